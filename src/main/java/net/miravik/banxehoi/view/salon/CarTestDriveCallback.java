/*
 * Handles the test-drive car list that is fetched when the user taps the register-test-drive link
 * on the salon screen. If the salon has cars, it opens the registration dialog with them;
 * otherwise it shows a notice. Dismissing the registration dialog triggers
 * CarPopupDismissListener, which hides the keyboard shortly afterwards.
 */
package net.miravik.banxehoi.view.salon;

import java.util.ArrayList;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.model.vo.CarListing;
import net.miravik.banxehoi.view.activities.BaseActivity;
import net.miravik.banxehoi.view.callback.ProgressCallback;
import net.miravik.banxehoi.view.dialog.NotifyDialog;
import net.miravik.banxehoi.view.dialog.TestDriveRegisterDialog;

final class CarTestDriveCallback extends ProgressCallback {
    final SalonDetailFragment fragment;

    CarTestDriveCallback(SalonDetailFragment fragment, BaseActivity activity) {
        super(activity);
        this.fragment = fragment;
    }

    @Override
    public final void success(BaseResponse response) {
        final DataResponse salonTestDriveRegResponse = (DataResponse) response;
        if (salonTestDriveRegResponse != null) {
            ArrayList<CarListing> carTestDriveList = CarDataCache.getListCarTestDrive(salonTestDriveRegResponse.getData());
            // A null list and an empty list are handled alike: both lead to the notice dialog that
            // says the salon has no cars.
            if (carTestDriveList != null && carTestDriveList.size() > 0) {
                TestDriveRegisterDialog testDriveRegisterDialog = new TestDriveRegisterDialog(fragment.getMainActivity(), -1L, carTestDriveList);
                // The dismiss listener keeps a reference to this callback so HideKeyboardRunnable
                // can get the fragment's activity.
                testDriveRegisterDialog.setOnDismissListener(new CarPopupDismissListener(this));
                testDriveRegisterDialog.show();
            } else {
                NotifyDialog notifyDialog = new NotifyDialog(fragment.getMainActivity(), fragment.getString(R.string.register_car_trial_car_popup_title),
                        fragment.getString(R.string.register_car_trial_car_salon_no_car));
                notifyDialog.show();
            }
        }
    }

    /**
     * When the request fails, no dialog opens and the screen stays as it was.
     */
    @Override
    public final void failure() {

    }
}
