/*
 * Shows the user's test drive requests as a paged list and lets each row be edited or acted on.
 * onViewReady finds the views and calls refresh, which loads page 1. When the list comes to rest
 * with its last row showing, onScrollStateChanged raises pageIndex and loadList fetches and
 * appends the next page. The loading flag is shared by the load and scroll paths, so scrolling
 * starts no second page while one is pending, and an empty later page leaves it set so paging
 * stops. Status and note edits change the row in items, redraw the adapter and send both values
 * through updateNote.
 */
package net.miravik.banxehoi.view.account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.request.testdrive.TestDriveManageRequest;
import net.miravik.banxehoi.model.request.testdrive.UpdateNoteRequest;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.model.response.ItemPageResponse;
import net.miravik.banxehoi.model.vo.ContactRequest;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.util.AppUtils;
import net.miravik.banxehoi.util.IntentUtils;
import net.miravik.banxehoi.util.UiHelper;
import net.miravik.banxehoi.view.adapter.TestDriveAdapter;
import net.miravik.banxehoi.view.callback.ProgressCallback;
import net.miravik.banxehoi.view.callback.ResultListener;
import net.miravik.banxehoi.view.dialog.NoteDialog;
import net.miravik.banxehoi.view.fragment.BaseFragment;
import net.miravik.banxehoi.view.car4u.NewsletterDetailsFragment;

public class ManageTestDriveFragment extends BaseFragment implements AbsListView.OnScrollListener,
        TestDriveAdapter.OnManageActionListener, NoteDialog.NoteDialogListener {

    /**
     * The request used for every later page. refresh takes its own argument for page 1 and does
     * not store it here. May be null, in which case loadList builds a default request on each
     * call.
     */
    public TestDriveManageRequest request;
    private LinearLayout listLayout;
    private ListView listView;
    private TextView notFoundView;
    private ProgressBar progressBar;
    private ProgressBar loadMoreProgress;
    /**
     * Set at the start of each load and cleared when a page arrives with rows or the load fails.
     * While it is set, scrolling requests no further page.
     */
    private boolean loading;
    private TestDriveAdapter adapter;
    /**
     * One-based page number sent with each request. refresh resets it to 1 and each load-more adds
     * 1.
     */
    private int pageIndex = 1;
    /**
     * Rows that the position-based actions index into. setupAdapter replaces it with the first
     * page's list.
     */
    private ArrayList<ContactRequest> items = new ArrayList<>();

    @Override
    protected final String getScreenName() {
        return getString(R.string.manage_car_trial_fragment);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_manage_test_drive;
    }

    @Override
    protected final void onViewReady() {
        super.onViewReady();

        listLayout = findView(R.id.layoutList);
        listView = findView(R.id.lvManageTestDrive);
        notFoundView = findView(R.id.tvNotFound);
        progressBar = findView(R.id.progressBar);
        loadMoreProgress = findView(R.id.progressBarLoadMore);

        refresh(request);
    }

    /**
     * Resets to page 1 and shows the full-screen spinner with the list hidden until loadList's
     * callback chooses between the list and the not-found text.
     */
    public final void refresh(TestDriveManageRequest request) {
        pageIndex = 1;
        loadList(request);

        progressBar.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);
    }

    private void loadList(TestDriveManageRequest request) {
        loading = true;

        // A missing request is replaced by a default one for this call only, so the field stays
        // null.
        if (request == null)
            request = new TestDriveManageRequest();
        // Page and user id are written into the request on every call, so a shared request always
        // carries the current pageIndex.
        request.setPageIndex(pageIndex);
        request.setUserid(MainApplication.getPreferences().getUserId());

        ApiClient.getInstance().api.getListTestDriveManage(request, new ProgressCallback(getMainActivity(), false) {

            @Override
            public void success(BaseResponse response) {
                DataResponse res = (DataResponse) response;

                // Returns without touching any view when the fragment no longer has an activity,
                // so both spinners are left as they are.
                if (getMainActivity() == null)
                    return;

                ItemPageResponse json = CarDataCache.getListTestDriveManage(res.getData());
                if (json != null) {
                    // Later pages only append. An empty one keeps loading set, which blocks any
                    // further load-more and ends paging.
                    if (pageIndex > 1) {
                        if (json.getList() == null || json.getList().size() == 0) {
                            loading = true;
                        } else {
                            appendItems(json.getList());
                            loading = false;
                        }

                    } else {
                        // Page 1 builds a new adapter and installs the scroll listener. An empty
                        // first page shows the not-found text and leaves loading set from the
                        // start of the call.
                        if (json.getList() != null && json.getList().size() > 0) {
                            setupAdapter(json.getList());

                            listLayout.setVisibility(View.VISIBLE);
                            notFoundView.setVisibility(View.GONE);

                            loading = false;
                        } else {
                            listLayout.setVisibility(View.GONE);
                            notFoundView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    listLayout.setVisibility(View.GONE);
                    notFoundView.setVisibility(View.VISIBLE);
                }

                // Both spinners are hidden on every path that reaches this point, whichever page
                // was loaded.
                progressBar.setVisibility(View.GONE);
                loadMoreProgress.setVisibility(View.GONE);
            }

            @Override
            public void failure() {
                loading = false;
                progressBar.setVisibility(View.GONE);
                loadMoreProgress.setVisibility(View.GONE);
                // A failed later page keeps the rows already shown and steps the page back, so the
                // same page is asked for again. Clearing loading lets another scroll request again.
                if (pageIndex <= 1) {
                    listLayout.setVisibility(View.GONE);
                    notFoundView.setVisibility(View.VISIBLE);
                } else {
                    pageIndex -= 1;
                }
            }
        });
    }

    /**
     * Sends the row's current status and the given note together under the row's id, with a null
     * status sent as 0. Both callbacks are empty, so the local row keeps the edited value whatever
     * the server answers.
     */
    private void updateNote(int position, String note) {
        if (items == null || items.size() <= position)
            return;

        int status = items.get(position).getStatus() != null ? items.get(position)
                .getStatus() : 0;

        UpdateNoteRequest request = new UpdateNoteRequest();
        request.setId(items.get(position).getID());
        request.setStatus(status);
        request.setNote(note);

        ApiClient.getInstance().api.updateNoteTestDrive(request, new ProgressCallback(getMainActivity()) {

            @Override
            public void success(BaseResponse response) {
            }

            @Override
            public void failure() {
            }
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    /**
     * Load-more fires only once scrolling stops. Example: with 20 rows, a last visible position of
     * 19 meets 19 >= 19, so pageIndex goes from 1 to 2 and page 2 is requested with the lower
     * spinner shown.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int count = listView.getCount();
        if (scrollState == SCROLL_STATE_IDLE) {
            if (listView.getLastVisiblePosition() >= count - 1) {
                if (!loading) {
                    loading = true;
                    pageIndex += 1;
                    loadMoreProgress.setVisibility(View.VISIBLE);
                    loadList(request);
                }
            }
        }
    }

    /**
     * Adds the next page's rows through the adapter. Does nothing if no adapter exists yet or the
     * fragment is detached.
     */
    private void appendItems(ArrayList<ContactRequest> items) {
        if (items == null || adapter == null || !isAdded())
            return;

        adapter.addAll(items);
    }

    /**
     * The list is stored before the isAdded check, so items holds the page even when no adapter is
     * made.
     */
    private void setupAdapter(ArrayList<ContactRequest> items) {
        this.items = items;
        if (!isAdded())
            return;

        adapter = new TestDriveAdapter(getMainActivity(), items);
        adapter.listener = this;
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
    }

    @Override
    public final void onStatusClick(final int position) {
        if (items == null || items.size() <= position)
            return;

        // Status is stored one-based while the dialog works with zero-based indexes. A status of 3
        // preselects index 2, and a null status preselects index 0.
        int selectedPosition = items.get(position)
                .getStatus() != null ? items.get(position)
                .getStatus() - 1 : 0;
        UiHelper.showListDialog(getMainActivity(), getResources().getStringArray(R.array.status_car_trial),
                getString(R.string.status_), selectedPosition, new ResultListener() {

                    @Override
                    public void onResult(Object result) {
                        // Rechecked when the choice arrives, since a refresh can replace items
                        // while the dialog is open.
                        if (items == null || items.size() <= position)
                            return;

                        // Picking index 0 stores status 1. The row's existing note is sent along
                        // with the new status.
                        items.get(position).setStatus((Integer) result + 1);
                        adapter.notifyDataSetChanged();
                        updateNote(position, items.get(position).getNote());
                    }
                });
    }

    @Override
    public final void onNoteClick(int position) {
        if (items == null || items.size() <= position)
            return;

        // The dialog carries the row position, which comes back in onSave together with the edited
        // text.
        NoteDialog dialog = new NoteDialog(getMainActivity(), position, items.get(position)
                .getNote());
        dialog.listener = this;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Hides the keyboard half a second after the dialog closes rather than at once.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        AppUtils.hideKeyboard(getMainActivity());
                    }
                }, 500l);
            }
        });
        dialog.show();
    }

    @Override
    public final void onCarNameClick(int position) {
        if (items == null || items.size() <= position)
            return;

        Bundle args = new Bundle();
        // The details screen is opened with the row's auto id as a string and with the
        // IS_FROM_MANAGE_NEWS flag set.
        args.putString("OBJECT_ID", String
                .valueOf(items.get(position).getAutoID()));
        args.putBoolean("IS_FROM_MANAGE_NEWS", true);
        openScreen(NewsletterDetailsFragment.class, args);
    }

    @Override
    public final void onMobileClick(final int position) {
        if (!isAdded())
            return;

        String[] contactActions = getResources().getStringArray(R.array.contact_actions);
        // Passes -1 as the selected index, where onStatusClick passes the row's current one.
        UiHelper.showListDialog(getMainActivity(), contactActions, getString(R.string.contact), -1, new ResultListener() {

            @Override
            public void onResult(Object result) {
                if (items == null || items.size() <= position)
                    return;

                String mobile = items.get(position).getMobile();
                // Choice 0 dials the number, 1 opens an SMS to it, and 2 adds it as a contact
                // under the row's full name. Any other value does nothing.
                switch ((Integer) result) {
                    case 0:
                        IntentUtils.dialNumber(getMainActivity(), mobile);
                        break;

                    case 1:
                        IntentUtils.sendSms(getMainActivity(), mobile, null);
                        break;

                    case 2:
                        IntentUtils.addContact(getMainActivity(), mobile,
                                items.get(position).getFullName());
                        break;
                }
            }
        });
    }

    @Override
    public final void onSave(int position, String note) {
        if (items == null || items.size() <= position)
            return;

        // The local row is updated and redrawn before the server call, so the list shows the new
        // note at once.
        items.get(position).setNote(note);
        adapter.notifyDataSetChanged();
        updateNote(position, note);
    }
}
