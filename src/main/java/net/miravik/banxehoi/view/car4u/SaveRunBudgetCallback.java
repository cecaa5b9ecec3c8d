/*
 * Saves the estimate shown by a RunBudgetFragment as a row in the local RunBudget table, running
 * as a BackgroundTask listener. onBackground copies the fragment's car inputs, the four checkbox
 * states and the city for buyPlaceIndex into a RunBudgetSavedEntity. It then inserts the entity
 * under the shared lock unless the repository already has a row with that id, and onComplete shows
 * a confirmation. The row id comes from vehicleFees.getLocalId(), which the fragment sets from its
 * ID argument when a fee response arrives.
 */
package net.miravik.banxehoi.view.car4u;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.database.BackgroundTask;
import net.miravik.banxehoi.database.DatabaseHelper;
import net.miravik.banxehoi.model.entity.RunBudgetSavedEntity;
import net.miravik.banxehoi.model.vo.VehicleFees;
import net.miravik.banxehoi.util.DateUtils;

public final class SaveRunBudgetCallback implements BackgroundTask.TaskListener {

    /**
     * Only its local id is used; the fee amounts are not stored in the row.
     */
    final VehicleFees vehicleFees;

    final String linkShare;

    final RunBudgetFragment fragment;

    public SaveRunBudgetCallback(RunBudgetFragment fragment, VehicleFees vehicleFees, String linkShare) {
        this.fragment = fragment;
        this.vehicleFees = vehicleFees;
        this.linkShare = linkShare;
    }

    /**
     * @see net.miravik.banxehoi.database.BackgroundTask.TaskListener#onBackground().
     */
    @Override
    public final void onBackground() {
        RunBudgetSavedEntity runBudgetData = new RunBudgetSavedEntity();

        runBudgetData.setId(vehicleFees.getLocalId());
        runBudgetData.setTitle(fragment.objectId);
        // The date string and the insert time are both taken at save time.
        runBudgetData.setDate(DateUtils.getCurrentDateString());
        runBudgetData.setPrice(fragment.price);
        runBudgetData.setNumOfSeat(fragment.numOfSeat);
        // Checkbox states are read when the task runs, so the row records the boxes as they are at
        // that moment.
        runBudgetData.setBaoHiemDanSu(fragment.civilInsCheck.isChecked());
        runBudgetData.setBaoHiemVatChatXe(fragment.materialInsCheck.isChecked());
        runBudgetData.setPhiDuongBo(fragment.rmFeeCheck.isChecked());
        runBudgetData.setPhiDangKiem(fragment.valFeeCheck.isChecked());
        runBudgetData.setXeMoi(fragment.isNewCar);
        // Stores the city code, not the buy-place display name.
        runBudgetData.setCity(fragment.cities[fragment.buyPlaceIndex]);
        runBudgetData.setBt16(fragment.isBt16);
        runBudgetData.setMakeName(fragment.makeName);
        runBudgetData.setModelName(fragment.modelName);
        runBudgetData.setClassificationName(fragment.classificationName);
        runBudgetData.setLinkShare(linkShare);
        runBudgetData.setInsertTime(System.currentTimeMillis());

        DatabaseHelper helper = MainApplication.getRepository();

        //store run budget info if not saved yet
        synchronized ("lock") {
            // The check and the insert share one lock with the delete in RunBudgetSavedFragment,
            // so no delete can run between them. A row that already exists is left as it is, not
            // updated.
            if (null == helper.getRunBudget((int) runBudgetData.getId())) {
                SQLiteDatabase db = helper.getWritableDatabase();
                ContentValues values = new ContentValues();

                // ID holds the local id that the duplicate check above and the delete in
                // RunBudgetSavedFragment both use.
                values.put("ID", runBudgetData.getId());
                values.put("TITLE", runBudgetData.getTitle());
                values.put("DATE", runBudgetData.getDate());
                values.put("PRICES", runBudgetData.getPrice());
                values.put("NUM_OF_SEAT", runBudgetData.getNumOfSeat());
                values.put("CIVIL_INSURANCE", runBudgetData.isBaoHiemDanSu());
                values.put("MATERIAL_INSURANCE", runBudgetData.isBaoHiemVatChatXe());
                values.put("ROAD_MAINTAIN", runBudgetData.isPhiDuongBo());
                values.put("VALIDATION_FEE", runBudgetData.isPhiDangKiem());
                values.put("CAR_STATUS", runBudgetData.isXeMoi());
                values.put("CITY", runBudgetData.getCity());
                values.put("KEY_INSERT_TIME", runBudgetData.getInsertTime());
                values.put("LINK_SHARE", runBudgetData.getLinkShare());
                values.put("KEY_BT_16", runBudgetData.isBt16());
                values.put("KEY_MAKE_NAME", runBudgetData.getMakeName());
                values.put("MODEL_NAME", runBudgetData.getModelName());
                values.put("KEY_CLASSIFICATION_NAME", runBudgetData.getClassificationName());
                db.insert("RunBudget", null, values);
                db.close();
            }
        }
    }

    /**
     * @see net.miravik.banxehoi.database.BackgroundTask.TaskListener#onComplete().
     */
    @Override
    public final void onComplete() {
        String message = "";

        // getString needs an attached fragment, so a detached one gets an empty message. The same
        // success text appears whether a row was inserted or already existed.
        if (fragment.isAdded()) {
            message = fragment.getString(R.string.save_run_budget_success);
        }

        fragment.showMessage(message);
    }

    /**
     * @see net.miravik.banxehoi.database.BackgroundTask.TaskListener#onPreExecute2().
     */
    @Override
    public final void onPreExecute2() {

    }

}
