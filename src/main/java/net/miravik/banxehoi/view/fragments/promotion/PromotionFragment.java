/*
 * refresh and onRefresh reset page to 1, and onScrollStateChanged raises it by one. Each of them
 * then calls loadPromotions, which sends the filter dates and the page. The shared fields page and
 * loading tie these together: loading blocks new page requests while one runs or after an empty
 * page. The failure callback moves page back so the same page is asked for again. Page 1 rebuilds
 * the adapter, and later pages append to it. hideLoading ends whichever indicator started the
 * load.
 */
package net.miravik.banxehoi.view.fragments.promotion;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.request.DateRangeRequest;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.model.response.CarPageResponse;
import net.miravik.banxehoi.model.vo.CarVo;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.view.adapter.PromotionAdapter;
import net.miravik.banxehoi.view.callback.ProgressCallback;
import net.miravik.banxehoi.view.customviews.BXHSwipeRefreshLayout;
import net.miravik.banxehoi.view.fragment.BaseFragment;

/**
 * Paged promotion list within the date range of request (all promotions while it is null). Page 1
 * replaces the list; later pages are appended when a scroll stops at the last row. A tap opens
 * PromotionDetailFragment with the promotion's id under "ID".
 */
public class PromotionFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * The filter that MainActivity's PromotionFilterPopup edits.
     */
    public DateRangeRequest request;

    private TextView emptyView;

    private BXHSwipeRefreshLayout refreshLayout;

    private ListView listView;

    private ProgressBar progressBar, loadMoreBar;

    /**
     * The page number is 1-based and is sent as the page index.
     */
    private int page = 1;

    private ArrayList<CarVo> promotions = new ArrayList<>();

    private PromotionAdapter adapter;
    /**
     * Set while a request is in flight, and after an empty page, so no further page is requested.
     */
    private boolean loading;

    @Override
    protected final String getScreenName() {
        return getString(R.string.promotion);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_promotion_list;
    }

    @Override
    protected final void onViewReady() {
        super.onViewReady();

        emptyView = findView(R.id.tvNotFound);
        refreshLayout = findView(R.id.swipeRefreshLayout);
        listView = findView(R.id.lvPromotion);
        progressBar = findView(R.id.progressBar);
        loadMoreBar = findView(R.id.progressBarLoadMore);

        refreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        // On first display request may still be null, which loads every promotion.
        refresh(request);
    }

    /**
     * Keeps the given filter and reloads from page 1 with the full-screen spinner.
     */
    public final void refresh(DateRangeRequest request) {
        // The views bound in onViewReady must exist before this is called, since the spinner and
        // list are touched below.
        this.request = request;
        page = 1;
        progressBar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        loadPromotions();
    }

    private void loadPromotions() {
        loading = true;
        // A fresh request for each load keeps the page index out of the shared filter object.
        DateRangeRequest listRequest = new DateRangeRequest();
        if (request != null) {
            listRequest.setFromDate(request.getFromDate());
            listRequest.setToDate(request.getToDate());
        }
        listRequest.setPageIndex(page);
        ApiClient.getInstance().api.getListPromotion(listRequest, new ProgressCallback(getMainActivity(), false) {
            @Override
            public final void success(BaseResponse baseResponse) {
                DataResponse response = (DataResponse) baseResponse;
                if (getMainActivity() == null || !isAdded()) {
                    return;
                }
                // Any null along the way (response, model or list) leads to the empty case below.
                CarPageResponse model = response == null ? null : CarDataCache.getListPromotion(response.getData());
                ArrayList<CarVo> list = model == null ? null : model.getList();
                if (page <= 1) {
                    // A null list becomes an empty one, so page 1 shows the not-found text rather
                    // than failing.
                    promotions = list == null ? new ArrayList<CarVo>() : list;
                    // A new adapter drops the rows of any earlier filter.
                    adapter = new PromotionAdapter(getMainActivity(), promotions);
                    listView.setAdapter(adapter);
                    listView.setVisibility(promotions.isEmpty() ? View.GONE : View.VISIBLE);
                    emptyView.setVisibility(promotions.isEmpty() ? View.VISIBLE : View.GONE);
                } else if (list != null && adapter != null) {
                    adapter.addAll(list);
                }
                // An empty page ends paging.
                loading = list == null || list.isEmpty();
                hideLoading();
            }

            @Override
            public final void failure() {
                // The next scroll to the end asks again for the failed page.
                loading = false;
                // Stepping back means a failure on page 3 leaves page at 2, so the next scroll to
                // the end asks for 3 again.
                final boolean firstPage = page <= 1;
                if (!firstPage) {
                    page--;
                }
                if (!isAdded()) {
                    return;
                }
                // When page 1 fails, the not-found text replaces the list.
                if (firstPage) {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                hideLoading();
            }
        });
    }

    private void hideLoading() {
        // All three indicators are cleared, whether the load came from refresh, a swipe or a
        // scroll.
        refreshLayout.setRefreshing(false);
        progressBar.setVisibility(View.GONE);
        loadMoreBar.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position is checked against promotions, the list handed to the adapter on page 1.
        if (promotions != null && promotions.size() > i) {
            Bundle args = new Bundle();
            args.putString("ID", String.valueOf(promotions.get(i).getId()));
            openScreen(PromotionDetailFragment.class, args);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int state) {
        // Only fires once scrolling stops with the last row visible.
        if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && listView.getLastVisiblePosition() >= listView.getCount() - 1 && !loading) {
            // The page is raised before the load, and the failure callback undoes this.
            page++;
            loadMoreBar.setVisibility(View.VISIBLE);
            loadPromotions();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at page 1 but leaves the list visible.
        page = 1;
        loadPromotions();
    }
}
