/*
 * Paged list of promotion articles with pull-to-refresh and load-more when scrolling reaches the
 * end. Each load sends the current page number. The reply callback compares it with the page field
 * to drop stale replies. The shared fields page, loading, articles and adapter carry paging state
 * between the scroll handler, refresh and the callbacks. The first non-empty page builds the
 * adapter and registers the click and scroll listeners. Later pages are appended through the
 * adapter. Tapping a row opens ArticleDetailFragment with that article's id.
 */
package net.miravik.banxehoi.view.article;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.request.ArticleListRequest;
import net.miravik.banxehoi.model.response.ArticlePageResponse;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.model.vo.NewsArticle;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.view.adapter.ArticleAdapter;
import net.miravik.banxehoi.view.callback.ProgressCallback;
import net.miravik.banxehoi.view.customviews.BXHSwipeRefreshLayout;
import net.miravik.banxehoi.view.fragment.BaseFragment;

public class PromotionListFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * May be left null. loadArticles then builds a fresh request on each call, and when it is set,
     * the same object has its page and title overwritten on every load.
     */
    public ArticleListRequest listRequest;

    private TextView emptyView;

    private BXHSwipeRefreshLayout refreshLayout;

    private ListView listView;

    private ProgressBar progressBar, loadMoreBar;

    /**
     * One-based. Reset to 1 by reload and refresh, raised by the scroll handler, lowered again
     * when a later page fails.
     */
    private int page = 1;

    /**
     * Replaced by the first page's list. onItemClick looks ids up here by row position.
     */
    private ArrayList<NewsArticle> articles = new ArrayList<>();

    private ArticleAdapter adapter;
    /**
     * True while a request is out. It also stays true after an empty page or a null model, which
     * stops further load-more requests until a refresh or reload.
     */
    private boolean loading;
    /**
     * Set by onStop and cleared on restore or activity creation. It is passed to the activity menu
     * in onResume and onStop.
     */
    private boolean paused;

    @Override
    protected final String getScreenName() {
        return getString(R.string.article_list_fragment);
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
        reload(listRequest);
    }

    /**
     * Starts over from page 1 and swaps the list for the full-screen progress bar until the reply
     * arrives.
     */
    public final void reload(ArticleListRequest listRequest){
        this.page = 1;
        loadArticles(listRequest);
        progressBar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void loadArticles(ArticleListRequest request) {
        // Set before sending so the scroll handler cannot start a second request meanwhile.
        loading = true;
        if (request == null) {
            request = new ArticleListRequest();
        }
        request.setPageIndex(page);
        // The title is always set to this fixed value, replacing whatever the caller put in the
        // request.
        request.setTitle("khuyen-mai-tren-ban-xe-hoi");
        ApiClient client = ApiClient.getInstance();
        // The callback keeps the page it was sent for and ignores a reply once the page field has
        // moved on, for example after a refresh.
        final int requestPage = page;
        ProgressCallback callback = new ProgressCallback(getMainActivity(), false) {
            @Override
            public final void success(BaseResponse baseResponse) {
                if (requestPage != page) {
                    return;
                }
                DataResponse response = (DataResponse) baseResponse;
                // A reply that arrives with no activity attached is dropped before any view is
                // touched.
                if (getMainActivity() == null) {
                    return;
                }
                ArticlePageResponse model = CarDataCache.getListArticle(response.getData());
                if (model != null) {
                    if (page > 1) {
                        // An empty page ends paging: loading stays set so no further page is requested.
                        if (model.getListArticles() == null || model.getListArticles().size() == 0) {
                            loading = true;
                        } else {
                            if (model.getListArticles() != null && adapter != null && isAdded()) {
                                adapter.addAll(model.getListArticles());
                            }
                            loading = false;
                        }
                    } else {
                        // Only a non-empty first page installs the adapter and the scroll
                        // listener, so load-more cannot start until a first page with items has
                        // arrived.
                        if (model.getListArticles() != null && model.getListArticles().size() > 0) {
                            articles = model.getListArticles();

                            if (isAdded()) {
                                adapter = new ArticleAdapter(getMainActivity(), articles);
                                // The adapter is wrapped so rows fade in. The wrapper needs the
                                // list view to drive the animation.
                                AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(adapter);
                                animationAdapter.setAbsListView(listView);
                                listView.setAdapter(animationAdapter);
                                listView.setOnItemClickListener(PromotionListFragment.this);
                                listView.setOnScrollListener(PromotionListFragment.this);
                            }

                            listView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            loading = false;
                        } else {
                            // An empty first page shows the empty view and leaves loading set.
                            listView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // When no model can be parsed, the list is hidden and the empty view shown,
                    // whichever page was requested.
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                // All three indicators are cleared on every non-stale reply, whichever branch ran.
                refreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                loadMoreBar.setVisibility(View.GONE);
            }

            @Override
            public final void failure() {
                if (requestPage != page) {
                    return;
                }
                // Clearing the flag lets the next scroll to the end request again. The page number
                // is rolled back, so that request asks for the failed page again.
                loading = false;
                if (page > 1) {
                    page--;
                }
                refreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
                loadMoreBar.setVisibility(View.GONE);

                // requestPage equals page here. A failed first page shows the empty view, while a
                // failed later page keeps the rows already shown.
                if (requestPage <= 1) {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        };
        client.api.getListArticle(request, callback);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // The position is checked against articles, so a row past the end of that list opens
        // nothing.
        if (articles != null && articles.size() > i) {
            Bundle args = new Bundle();
            args.putString("ID", articles.get(i).getId());
            openScreen(ArticleDetailFragment.class, args);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int state) {
        // Example: with 20 rows, stopping with row 19 visible meets the end test. If no load is
        // running, page goes from 1 to 2 and page 2 is requested.
        int count = listView.getCount();
        if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (listView.getLastVisiblePosition() >= count - 1) {
                if (!loading) {
                    loading = true;
                    page++;
                    loadMoreBar.setVisibility(View.VISIBLE);
                    loadArticles(listRequest);
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    @Override
    public void onRefresh() {
        // Unlike reload, this keeps the list visible and relies on the refresh spinner. Moving
        // page back to 1 also makes any in-flight later-page reply stale.
        page = 1;
        loadArticles(listRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The paused flag, false unless onStop ran without a later restore, goes to the activity's
        // menu selection.
        getMainActivity().setMenuSelected(4, paused);
    }

    @Override
    public final void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        paused = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        paused = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Set before the menu call so the activity receives the stopped state.
        paused = true;
        getMainActivity().setMenuSelected(4, paused);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_promotion_list;
    }
}
