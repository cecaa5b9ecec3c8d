/*
 * Shows the user's payment transactions as a paged list with a record count above it. onViewReady
 * sets up an adapter over the items list and a request for the current user. It then calls
 * refresh, which clears the list and calls loadHistory. loadHistory raises the request's page
 * index before each call and appends the rows returned. Scrolling to the end calls loadHistory
 * again while nextPage from the last answer is not 0 and no load is running. updateView chooses
 * between the list and the not-found text after each answer.
 */
package net.miravik.banxehoi.view.account;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.request.TransactionSearchRequest;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.model.response.HistoryPageResponse;
import net.miravik.banxehoi.model.vo.PaymentRecord;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.view.adapter.TransactionAdapter;
import net.miravik.banxehoi.view.callback.ProgressCallback;
import net.miravik.banxehoi.view.fragment.BaseFragment;

public class TransactionsHistoryFragment extends BaseFragment {

    private ListView listView;
    private TextView notFoundView;
    private TransactionAdapter adapter;
    private ArrayList<PaymentRecord> items;
    /**
     * Next page reported by the last answer. It is 0 before any answer and after an unreadable
     * one, which stops loading on scroll.
     */
    int nextPage;
    boolean loading;
    public TransactionSearchRequest request;
    private TextView countView;

    @Override
    protected final String getScreenName() {
        return getString(R.string.transactions_history_fragment);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_transactions_history;
    }

    @Override
    protected final void onViewReady() {
        super.onViewReady();

        countView = findView(R.id.tvNumOfHistory);
        notFoundView = findView(R.id.tvNotFound);
        listView = findView(R.id.lsvTransaction);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Skipped while the top row is first on screen. The end counts as reached when
                // first + visible >= total, for example 15 + 5 >= 20.
                if (!loading) {
                    if (firstVisibleItem == 0)
                        return;

                    if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                        if (nextPage != 0) {
                            loadHistory();
                        }
                    }
                }
            }
        });

        loading = false;
        nextPage = 0;
        items = new ArrayList<>();
        request = new TransactionSearchRequest();
        request.setUserid(MainApplication.getPreferences().getUserId());

        // The adapter is built over the items list once, here. refresh clears that list rather
        // than replacing it.
        adapter = new TransactionAdapter(getActivity(), items);
        listView.setAdapter(adapter);

        refresh(request);
    }

    /**
     * The page index is raised before the call, so a request at index n asks for n + 1. A failure
     * clears loading without moving the index back.
     */
    private void loadHistory() {
        if (loading)
            return;

        loading = true;
        showProgress(true);
        request.setPageIndex(request.getPageIndex() + 1);
        ApiClient.getInstance().api.getTransactionHistory(request, new ProgressCallback(getMainActivity()) {
            @Override
            public void success(BaseResponse response) {
                int records = 0;

                DataResponse dataResponse = (DataResponse) response;
                HistoryPageResponse historyPage = CarDataCache.getTransactionsHistory(dataResponse.getData());
                if (historyPage != null) {
                    records = historyPage.getRecords();
                    nextPage = historyPage.getNextPage();
                    // An empty page sets loading so no more pages are asked for, but it still
                    // updates the count and visibility from the reported records.
                    if (historyPage.getHistoryVos().isEmpty()) {
                        loading = true;
                        updateView(records);
                        hideProgress();
                        return;
                    }

                    items.addAll(historyPage.getHistoryVos());
                } else {
                    // An unreadable answer empties the list, and updateView then treats the list as
                    // empty.
                    items.clear();
                    nextPage = 0;
                }

                updateView(records);
                hideProgress();
                loading = false;
            }

            @Override
            public void failure() {
                hideProgress();
                loading = false;
            }
        });
    }

    /**
     * A null request is ignored. loading is cleared so that this forced load is not blocked by a
     * pending one.
     */
    public final void refresh(TransactionSearchRequest request) {
        if (request == null)
            return;

        this.request = request;
        if (items != null) {
            items.clear();
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }

        loading = false;
        loadHistory();
    }

    private void updateView(int records) {
        if (!isAdded())
            return;

        if (items == null || items.size() == 0) {
            listView.setVisibility(View.GONE);
            notFoundView.setVisibility(View.VISIBLE);
            countView.clearAnimation();
            countView.setVisibility(View.GONE);
        } else {
            adapter.notifyDataSetChanged();
            listView.setVisibility(View.VISIBLE);
            notFoundView.setVisibility(View.GONE);
            countView.setVisibility(View.VISIBLE);

            // The count text is set only while nextPage is below 3, for example 2 but not 5.
            // Otherwise the earlier text stays.
            if (nextPage < 3) {
                countView.setAnimation(AnimationUtils.loadAnimation(getMainActivity(), R.anim.bounce));
                countView.setText(StringHelper.toSpannedHtml(String.format(getString(R.string.num_of_history), records)));
            }
        }
    }
}
