/*
 * Shows a paged, swipe-refreshable list of car reviews for a CarSearchRequest taken from the
 * arguments, and opens ReviewDetailFragment when an item is tapped. setRequest resets the search
 * to page 1 and calls loadReviews, which sends a copy of the search fields to getListReview. On
 * success the server's next page number goes back into the shared request, and the rows are
 * replaced or appended in the reviews list that backs the adapter. A scroll listener then fetches
 * the following page once the last row is visible. The loading flag, shared by loadReviews, both
 * callbacks and that listener, keeps the listener from starting a page request while one is
 * pending.
 */
package net.miravik.banxehoi.view.carreviews;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;

import java.util.ArrayList;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.request.CarSearchRequest;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.model.response.CarReviewPageResponse;
import net.miravik.banxehoi.model.vo.CarReview;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.util.AppUtils;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.view.adapter.ReviewCarAdapter;
import net.miravik.banxehoi.view.callback.ProgressCallback;
import net.miravik.banxehoi.view.customviews.BXHSwipeRefreshLayout;
import net.miravik.banxehoi.view.fragment.BaseFragment;

public class ReviewListFragment extends BaseFragment {

    private TextView keywordText;
    private BXHSwipeRefreshLayout refreshLayout;
    private ListView listView;
    private TextView notFoundText;
    private ProgressBar progressBar;

    /**
     * Shared with the callbacks. Its page index is advanced after each success, and its price name
     * is rewritten for display.
     */
    public CarSearchRequest request;
    /**
     * Set to true when a request starts. After a success it stays true if that page was empty, so
     * scrolling stops asking for more.
     */
    boolean loading;
    /**
     * Holds the server's next page plus one. The scroll listener loads nothing while this value is
     * 1.
     */
    int currentPage;
    private ReviewCarAdapter adapter;
    /**
     * The adapter is given this same list, so it is changed in place and followed by
     * notifyDataSetChanged and never replaced.
     */
    ArrayList<CarReview> reviews;
    /**
     * Cleared when the activity is created or the state is restored, set in onStop, and passed to
     * setMenuSelected there.
     */
    private boolean stopped;

    public ReviewListFragment() {
        // Created in the constructor, so the list exists before any callback or tap handler reads
        // it.
        reviews = new ArrayList<>();
    }

    @Override
    protected String getScreenName() {
        return getString(R.string.car_review_list_fragment);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_car_review_list;
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();

        keywordText = findView(R.id.tvKeyword);
        refreshLayout = findView(R.id.swipeRefreshLayout);
        listView = findView(R.id.rvCarReview);
        notFoundText = findView(R.id.tvNotFound);
        progressBar = findView(R.id.progressBar);

        Bundle b = getArguments();
        if (b != null) {
            // May be null. setRequest replaces a null request with a new, empty CarSearchRequest.
            request = b.getParcelable("REVIEW_LIST_REQUEST");
        }

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Swipe-to-refresh restarts from page 1 and, through setRequest, clears the old
                // rows.
                if(request != null)
                    request.setPageIndex(1);
                setRequest(request);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a tap position beyond the rows loaded so far.
                if (reviews != null && reviews.size() > position) {
                    Bundle b = new Bundle();
                    b.putInt("OBJECT_ID", (int) reviews.get(position).getId());
                    b.putParcelable("REVIEW_LIST_REQUEST", request);
                    openScreen(ReviewDetailFragment.class, b);
                }
            }
        });

        setRequest(request);

    }

    /**
     * Always starts again from page 1 with firstPage true, so the result replaces the list and
     * does not extend it.
     */
    public void setRequest(CarSearchRequest request) {
        if (request == null)
            this.request = new CarSearchRequest();
        else
            this.request = request;
        this.request.setPageIndex(1);
        loadReviews(true);
    }

    final void loadReviews(final boolean firstPage) {

        // A first page hides the list and shows the large spinner. Later pages keep the list
        // visible while they load.
        refreshLayout.setVisibility(firstPage ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(firstPage ? View.VISIBLE : View.GONE);
        loading = true;

        // Only the filter fields and the page index are sent. Display names such as the make or
        // price name stay in the shared request.
        CarSearchRequest model = new CarSearchRequest();
        model.setKeyword(request.getKeyword());
        model.setMakeID(request.getMakeID());
        model.setModelID(request.getModelID());

        model.setClassificationID(request.getClassificationID());
        model.setMinPrice(request.getMinPrice());
        model.setMaxPrice(request.getMaxPrice());

        model.setPageIndex(request.getPageIndex());

        ApiClient.getInstance().api.getListReview(model, new ProgressCallback(this.getMainActivity(), false) {

            @Override
            public void success(BaseResponse response) {
                DataResponse re = (DataResponse) response;

                if (isAdded()) {
                    CarReviewPageResponse reviewList = CarDataCache.getListReviews(re.getData());

                    if (reviewList != null) {
                        currentPage = reviewList.getNextPage();
                        // Post-increment: when the server says the next page is 3, the request
                        // gets 3 and currentPage becomes 4. The next scroll load then sends page
                        // 3. A next page of 0 makes currentPage 1, which stops the scroll loads.
                        request.setPageIndex(currentPage++);
                        if (firstPage) {
                            // A first-page load replaces the earlier rows; a later page adds to
                            // them.
                            reviews.clear();
                        }
                        reviews.addAll(reviewList.getList());

                        if (reviews != null && reviews.size() > 0) {

                            // The adapter is built once. On ICS and later it is wrapped for a
                            // fade-in, and the wrapper is given the list view before it is set as
                            // the adapter.
                            if (adapter == null) {
                                adapter = new ReviewCarAdapter(getMainActivity(), reviews);
                                if (AppUtils.isSdkAtLeastIceCreamSandwich()) {
                                    AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(adapter);
                                    alphaAdapter.setAbsListView(listView);
                                    listView.setAdapter(alphaAdapter);
                                } else {
                                    listView.setAdapter(adapter);
                                }
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            // The listener is installed again on each success. Each new one reads
                            // the same fields, so none of them keeps a stale page.
                            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                                @Override
                                public void onScrollStateChanged(AbsListView view, int scrollState) {
                                }

                                @Override
                                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                    // Loads when idle, scrolled past the first row, and the last
                                    // row is showing. For example, first 8 plus visible 5 is 13,
                                    // which reaches a total of 13 and triggers a load.
                                    if (!loading && firstVisibleItem != 0) {
                                        if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                                            if (currentPage != 1) {
                                                loadReviews(false);
                                            }
                                        }
                                    }
                                }
                            });
                            notFoundText.setVisibility(View.GONE);
                            refreshLayout.setVisibility(View.VISIBLE);
                        } else {
                            notFoundText.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.GONE);
                        }

                        // An empty page leaves loading true, so the scroll listener stops. A page
                        // with items lets the next page load.
                        loading = reviewList.getList().size() == 0;

                        // Set text under Search text box
                        if (!StringHelper.isEmptyString(request.getMakeName())
                                || !StringHelper.isEmptyString(request.getModelName())
                                || !StringHelper.isEmptyString(request.getClassName())
                                || !StringHelper.isEmptyString(request.getPriceName()) && !getString(R.string.all).equals(request.getPriceName())) {
                            // A model name equal to the placeholder car_model string is shown as
                            // empty.
                            String text = String.format(getString(R.string.car_validation_text), StringHelper.isEmptyString(request.getMakeName()) ? "" : request.getMakeName(), request.getModelName().equals(getString(R.string.car_model)) ? "" : request.getModelName(), StringHelper.isEmptyString(request.getClassName()) ? "" : request.getClassName());
                            keywordText.setText(Html.fromHtml(text));

                            // The price name is rewritten in the shared request: a dash becomes
                            // the currency and "to" words, "all" becomes empty, and any other
                            // value is lowercased.
                            if (!StringHelper.isEmptyString(request.getPriceName())) {
                                if (request.getPriceName().contains("-")) {
                                    request.setPriceName(request.getPriceName().replace("-", getString(R.string.vnd_normal) + " " + getString(R.string.to)));
                                } else if (request.getPriceName().equals(getString(R.string.all))) {
                                    request.setPriceName("");
                                } else {
                                    request.setPriceName(request.getPriceName().toLowerCase());
                                }

                                // Replaces the text set just above. An empty price shows the "all"
                                // string; any other price gets the currency word appended.
                                String priceText = String.format(getString(R.string.car_validation_text_2), StringHelper.isEmptyString(request.getMakeName()) ? "" : request.getMakeName(), request.getModelName().equals(getString(R.string.car_model)) ? "" : request.getModelName(), StringHelper.isEmptyString(request.getClassName()) ? "" : request.getClassName(), StringHelper.isEmptyString(request.getPriceName()) ? getString(R.string.all) : request.getPriceName() + " " + getString(R.string.vnd_normal));
                                keywordText.setText(Html.fromHtml(priceText));
                            }
                            keywordText.setVisibility(View.VISIBLE);
                        } else {
                            keywordText.setVisibility(View.GONE);
                        }
                    }
                    // Runs after every attached success, even when the page data could not be
                    // parsed, so neither spinner is left running.
                    refreshLayout.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void failure() {
                if (!isAdded()) {
                    return;
                }
                // Clears the flag so that a later scroll can retry, and shows the list again even
                // if it was hidden for a first-page load.
                loading = false;
                refreshLayout.setRefreshing(false);
                refreshLayout.setVisibility(View.VISIBLE);

                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Passes false for menu entry 10 while the screen is visible. onStop passes true for the
        // same entry.
        getMainActivity().setMenuSelected(10, false);
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        stopped = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        stopped = false;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Set before the call below, so setMenuSelected always receives true from onStop.
        stopped = true;

        getMainActivity().setMenuSelected(10, stopped);
    }

}
