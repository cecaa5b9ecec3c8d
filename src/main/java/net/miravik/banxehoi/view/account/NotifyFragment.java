/*
 * Shows the user's notifications as a paged list with a count line above it, and marks an item
 * read when it is tapped. onViewReady builds a page 1 request for the current user and hands it to
 * refresh, which clears items and calls loadNotifications. Scrolling to the end calls loadMore,
 * which raises the page index, sets pageRaised and loads again. Each successful page is appended
 * to the same items list, and the adapter is made once, on the first answer. The loading flag, set
 * by loadMore, blocks further load-more while a page is pending and stays set after an empty page,
 * which ends paging.
 */
package net.miravik.banxehoi.view.account;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.model.request.NotifyReadRequest;
import net.miravik.banxehoi.model.request.NotifyRequest;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.model.response.NotifyPageResponse;
import net.miravik.banxehoi.model.vo.Notification;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.prefs.AppPreferences;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.view.adapter.NotifyAdapter;
import net.miravik.banxehoi.view.callback.ProgressCallback;
import net.miravik.banxehoi.view.fragment.BaseFragment;

public class NotifyFragment extends BaseFragment {

    ListView listView;
    NotifyAdapter adapter;

    ArrayList<Notification> items;
    public NotifyRequest request;

    TextView notFoundView;
    TextView countView;
    /**
     * Set by loadMore and cleared by a page that has rows or by a failure. An empty page leaves it
     * set, so no more pages are asked for.
     */
    boolean loading;
    /** Set by loadMore() when it has moved the request to the next page. */
    private boolean pageRaised;

    @Override
    protected final String getScreenName() {
        return getString(R.string.notify_fragment);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_notify;
    }

    @Override
    protected final void onViewReady() {
        super.onViewReady();

        countView = findView(R.id.tvNumOfNotify);
        notFoundView = findView(R.id.tvNotFound);
        listView = findView(R.id.lsvNewsletters);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // No page is requested while the top row is first on screen, so a list that fits
                // on screen never loads more. The end counts as reached when firstVisibleItem +
                // visibleItemCount meets totalItemCount, for example 15 + 5 >= 20.
                if (!loading) {
                    if (firstVisibleItem == 0)
                        return;

                    if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                        if (request.getPageIndex() != 0) {
                            loadMore();
                        }
                    }
                }
            }
        });


        loading = false;
        items = new ArrayList<>();
        request = new NotifyRequest();
        AppPreferences preferences = MainApplication.getPreferences();
        request.setUserid(preferences.getUserId());
        request.setPageIndex(1);
        refresh(request);
    }

    @Override
    public void onPause() {
        cancelProgress();
        super.onPause();
    }

    /**
     * A null request is ignored. The list is emptied before loading, but the adapter is only told
     * on the next success.
     */
    public final void refresh(NotifyRequest request) {
        if (request == null)
            return;
        items.clear();
        this.request = request;
        AppPreferences preferences = MainApplication.getPreferences();
        this.request.setUserid(preferences.getUserId());
        loadNotifications();
    }

    private void loadNotifications() {
        // Reads pageRaised and clears it at once, so only the load that loadMore started keeps its
        // request for stepping back on failure. Example: a failed load of page 3 puts the index
        // back to 2, and the next loadMore asks for page 3 again.
        final NotifyRequest raisedRequest = pageRaised ? request : null;
        pageRaised = false;
        showProgress(true);
        ApiClient.getInstance().api.getNotify(request, new ProgressCallback(getMainActivity()) {
            @Override
            public void success(BaseResponse response) {
                DataResponse res = (DataResponse) response;

                if (getMainActivity() == null || !isAdded())
                    return;

                String data = res.getData();
                Gson gson = new Gson();
                try {
                    // The data string is parsed with Gson. Any exception during parsing or the
                    // view updates is printed and skipped, and the progress is still hidden
                    // afterwards.
                    NotifyPageResponse notifyPage = gson.fromJson(data, NotifyPageResponse.class);
                    if (notifyPage != null) {
                        if (notifyPage.getNotifyVos() != null && notifyPage.getNotifyVos().size() > 0) {
                            items.addAll(notifyPage.getNotifyVos());
                            loading = false;
                        } else {
                            loading = true;
                        }

                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            // The adapter is made on the first answer only. Later pages reach it
                            // through notifyDataSetChanged after being added to items.
                            adapter = new NotifyAdapter(getMainActivity(), items);
                            listView.setAdapter(adapter);
                            adapter.listener = new NotifyAdapter.NotifyItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    markRead(position);
                                }
                            };
                        }

                        // The count text is refreshed only while the reported next page is below
                        // 3. For example, a next page of 2 updates it, and 5 leaves the earlier
                        // text in place.
                        if (notifyPage.getNextPage() < 3) {
                            countView.setAnimation(AnimationUtils.loadAnimation(getMainActivity(), R.anim.bounce));
                            countView.setText(StringHelper.toSpannedHtml(String.format(getString(R.string.num_of_notify), notifyPage.getRecords())));
                        }
                    }

                    // The empty check runs on the whole list, not on the latest page, so an empty
                    // later page keeps the shown rows visible.
                    if (items.size() == 0) {
                        countView.clearAnimation();
                        countView.setVisibility(View.GONE);
                        notFoundView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);

                    } else {
                        countView.setVisibility(View.VISIBLE);
                        notFoundView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideProgress();
            }

            @Override
            public void failure() {
                // Only a load started by loadMore steps the index back. A refresh leaves its
                // request unchanged on failure.
                if (raisedRequest != null)
                    raisedRequest.setPageIndex(raisedRequest.getPageIndex() - 1);
                loading = false;
                hideProgress();
            }
        });
    }

    private void loadMore() {
        if (!loading) {
            loading = true;
            request.setPageIndex(request.getPageIndex() + 1);
            pageRaised = true;
            loadNotifications();
        }
    }

    /**
     * Sends the item's notify id together with the user id. The row loses its new mark only when
     * the answer's message is exactly "Success".
     */
    private synchronized void markRead(final int position) {
        if (items == null || items.size() <= position)
            return;

        Notification item = items.get(position);
        if (item == null)
            return;

        showProgress(true);
        NotifyReadRequest request = new NotifyReadRequest();
        request.setId(item.getNotifyID());
        AppPreferences preferences = MainApplication.getPreferences();
        request.setUserId(preferences.getUserId());

        ApiClient.getInstance().api.setNotifyRead(request, new ProgressCallback(getMainActivity()) {
            @Override
            public void success(BaseResponse response) {
                String successString = ((DataResponse) response).getMessage();
                if (successString != null && "Success".equals(successString)) {
                    items.get(position).setIsNew(false);
                    adapter.notifyDataSetChanged();
                }
                hideProgress();
            }

            @Override
            public void failure() {
                hideProgress();
            }
        });
    }
}
