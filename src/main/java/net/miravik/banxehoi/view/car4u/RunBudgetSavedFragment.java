/*
 * Lists the running-cost estimates saved in the local database and lets the user reopen or delete
 * them. bindList loads the rows from the repository when the view is ready and on state restore,
 * then shows either the list or the not-found text. Tapping a row sends its stored inputs to
 * RunBudgetFragment under the argument keys that fragment reads. The adapter's more button asks
 * for confirmation, deletes the row by ID on a background task, then removes the same entry from
 * the list held in memory. The stopped flag follows onStop and is passed to the activity's
 * setMenuSelected.
 */
package net.miravik.banxehoi.view.car4u;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.database.BackgroundTask;
import net.miravik.banxehoi.database.DatabaseHelper;
import net.miravik.banxehoi.model.entity.RunBudgetSavedEntity;
import net.miravik.banxehoi.util.UiHelper;
import net.miravik.banxehoi.view.dialog.ConfirmDialog;
import net.miravik.banxehoi.view.adapter.SavedRunBudgetAdapter;
import net.miravik.banxehoi.view.fragment.BaseFragment;

public class RunBudgetSavedFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        SavedRunBudgetAdapter.OnMoreClickListener {

    private TextView notFoundText;

    private ListView listView;

    /**
     * Entries shown by the adapter. The constructor makes it an empty list so it is not null
     * before bindList runs, but bindList may replace it with null from the repository, and every
     * use checks for that.
     */
    private ArrayList<RunBudgetSavedEntity> runBudgets;

    private SavedRunBudgetAdapter adapter;

    /**
     * @see BaseFragment#getScreenName().
     */
    @Override
    protected final String getScreenName() {
        return getString(R.string.run_budget_saved_fragment);
    }

    /**
     * @see BaseFragment#getLayoutId().
     */
    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_run_budget_saved;
    }

    public RunBudgetSavedFragment() {
        runBudgets = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes false with menu index 7 on every resume; onStop passes true.
        getMainActivity().setMenuSelected(7, false);
    }

    /**
     * @see BaseFragment#onViewReady().
     */
    @Override
    protected final void onViewReady() {
        super.onViewReady();

        // Points the inherited contentView at the loading view.
        contentView = findView(R.id.v_loading);

        listView = findView(R.id.lvRunBudgetSaved);
        notFoundText = findView(R.id.tvNotFound);

        bindList();
    }

    private void bindList() {
        // The repository returns the rows directly, so the read happens on the calling thread.
        runBudgets = MainApplication.getRepository().getRunBudgets();

        if (null != runBudgets && runBudgets.size() > 0) {
            // A new adapter is built on each bind, with this fragment as its more-button listener.
            adapter = new SavedRunBudgetAdapter(getMainActivity(),
                    runBudgets);

            adapter.listener = this;
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);

            listView.setVisibility(View.VISIBLE);
            notFoundText.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            notFoundText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // Building the adapter needs the activity; without one the list keeps what it already
        // showed.
        if (getMainActivity() != null) {
            bindList();
        }
        stopped = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        stopped = false;
    }

    /**
     * True from onStop until the next state restore or activity creation.
     */
    private boolean stopped;

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
        getMainActivity().setMenuSelected(7, stopped);
    }

    @Override
    public final void onMoreClick(final int index) {
        if (!isAdded()) {
            return;
        }
        // The entry is looked up when the button is pressed; an index past the end gives null.
        final RunBudgetSavedEntity entity = null != runBudgets && runBudgets.size() > index
                ? runBudgets.get(index) : null;

        UiHelper.showConfirmDialog(getMainActivity(),
                null,
                getString(R.string.delete_save_run_budget),
                getString(R.string.yes),
                getString(R.string.no), new ConfirmDialog.ConfirmListener() {

                    @Override
                    public void onConfirm() {
                        // The entry at the adapter index is taken when the more button is
                        // pressed, so an out-of-range position does nothing.
                        if (null != entity) {
                            BackgroundTask task = new BackgroundTask(new BackgroundTask.TaskListener() {

                                @Override
                                public void onBackground() {
                                    DatabaseHelper helper = MainApplication.getRepository();
                                    long id = entity.getId();
                                    // SaveRunBudgetCallback locks the same string literal, and
                                    // literals are interned, so this delete and that insert check
                                    // never run at the same time.
                                    synchronized ("lock") {
                                        SQLiteDatabase db = helper.getWritableDatabase();
                                        // Deletes by the ID column, which holds the same id that
                                        // RunBudgetFragment receives as its ID argument.
                                        db.delete("RunBudget", "ID = ?", new String[]{String.valueOf(id)});
                                        db.close();
                                    }
                                }

                                @Override
                                public void onComplete() {
                                    // Runs after the background delete and removes the same entry
                                    // from the in-memory list, so the adapter matches the table
                                    // again.
                                    if (null != runBudgets) {
                                        runBudgets.remove(entity);
                                    }
                                    // adapter exists here, because a non-null entity means the
                                    // list was non-empty, and bindList creates the adapter for a
                                    // non-empty list.
                                    adapter.notifyDataSetChanged();

                                    //display empty text view if needed
                                    if (null != runBudgets && runBudgets.size() == 0) {
                                        notFoundText.setVisibility(View.VISIBLE);
                                        listView.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onPreExecute2() {
                                }
                            });

                            task.execute();
                        }
                    }
                });
    }

    /**
     * @see AdapterView.OnItemClickListener#onItemClick(AdapterView, View, int, long).
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Forwards each stored field under the key RunBudgetFragment reads. The title goes in as
        // OBJECT_ID, so it is the car name shown there and the value that lets the fee request
        // run.
        if (null != runBudgets && runBudgets.size() > position) {
            Bundle bundle = new Bundle();
            // Carries the row id back, so a save from that screen uses the same id and finds this
            // row.
            bundle.putLong("ID", runBudgets.get(position).getId());
            bundle.putString("OBJECT_ID", String.valueOf(runBudgets.get(position).getTitle()));
            bundle.putLong("PRICE", runBudgets.get(position).getPrice());
            bundle.putInt("NUM_OF_SEAT", runBudgets.get(position).getNumOfSeat());
            bundle.putBoolean("CAR_STATUS", runBudgets.get(position).isXeMoi());
            bundle.putString("LINK_SHARE", runBudgets.get(position).getLinkShare());
            bundle.putBoolean("IS_BAN_TAI_OR_16_SEATS", runBudgets.get(position).isBt16());
            bundle.putString("MAKE_NAME", runBudgets.get(position).getMakeName());
            bundle.putString("MODEL_NAME", runBudgets.get(position).getModelName());
            bundle.putString("CLASSIFICATION_NAME", runBudgets.get(position).getClassificationName());

            openScreen(RunBudgetFragment.class, bundle);
        }
    }

}
