/*
 * Pages through car listings for a search carried in the arguments, appending each page to one
 * list and showing a title with the total record count. Every load goes through loadSearchResults.
 * It is blocked by the loading flag, sends the current pageIndex and then advances it, and tags
 * the request with a serial so only the newest request's callbacks touch the screen. Scrolling to
 * the end, swipe-to-refresh and sort changes each reset or advance the page and call it.
 * showNewsletters merges the response, decides whether another page exists and builds the adapter
 * once. A floating button opens a sheet to sort, save the search to the local repository, or
 * share.
 */
package net.miravik.banxehoi.view.search;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;

import com.nhaarman.listviewanimations.appearance.simple.ScaleInAnimationAdapter;

import java.util.ArrayList;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.common.ConfigUtil;
import net.miravik.banxehoi.common.Constants;
import net.miravik.banxehoi.database.BackgroundTask;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.entity.SearchAutoEntity;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.model.vo.NewsletterItem2;
import net.miravik.banxehoi.model.vo.NewsletterListData;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.search.SearchFilter;
import net.miravik.banxehoi.util.AppUtils;
import net.miravik.banxehoi.util.DateUtils;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.util.UiHelper;
import net.miravik.banxehoi.view.adapter.NewsletterAdapter;
import net.miravik.banxehoi.view.callback.ProgressCallback;
import net.miravik.banxehoi.view.callback.ResultListener;
import net.miravik.banxehoi.view.car4u.NewsletterDetailsFragment;
import net.miravik.banxehoi.view.dialog.ShareOptionsDialog;
import net.miravik.banxehoi.view.customviews.BXHSwipeRefreshLayout;
import net.miravik.banxehoi.view.fragment.BaseFragment;

public class NewsletterFragment extends BaseFragment implements View.OnClickListener {

    @Override
    protected final String getScreenName() {
        return getString(R.string.car_searched_fragment);
    }

    /**
     * Items accumulated across pages; the adapter holds this same list, so changes become visible
     * after notifyDataSetChanged.
     */
    ArrayList<NewsletterItem2> newsletters;
    NewsletterAdapter adapter;
    private ListView listView;
    private TextView titleView;
    private TextView cityView;
    private TextView notFoundView;
    ProgressBar progressBar;

    private Handler handler;
    private SearchAutoEntity searchEntity;
    private long maxPrice;
    private long minPrice;
    private int searchType;
    /**
     * True while a request is in flight; loadSearchResults returns at once while it is set.
     */
    boolean loading;
    /**
     * Page to request next; it is post-incremented on each load, so it is 2 right after a page-1
     * request.
     */
    int pageIndex;
    /**
     * Next page reported by the server; 0 stops the scroll listener from loading more.
     */
    int nextPage;
    private String link;
    private String makeName;
    private String modelName;
    private FloatingActionButton moreButton;
    private BXHSwipeRefreshLayout swipeRefresh;
    /**
     * null means no explicit sort is sent.
     */
    private Integer sortBy;
    /**
     * Set by setSortOption so the next response replaces the list instead of extending it.
     */
    private boolean sortChanged;
    /**
     * Increases with every request; a callback whose serial no longer matches is ignored.
     */
    private int requestSerial;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_newsletters;
    }

    @Override
    protected final void onViewReady() {
        super.onViewReady();

        contentView = findView(R.id.v_loading);

        swipeRefresh = findView(R.id.swipeRefreshLayout);

        titleView = findView(R.id.tvTitle);
        cityView = findView(R.id.tvCity);
        notFoundView = findView(R.id.tvNotFound);
        listView = findView(R.id.lsvNewsletters);
        progressBar = findView(R.id.progressBar);
        moreButton = findView(R.id.fabMore);

        // On older SDKs the button is pinned bottom-right with explicit layout params and 1-pixel
        // margins.
        if (!AppUtils.isSdkAtLeastIceCreamSandwich()) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 1 , 1);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            moreButton.setLayoutParams(layoutParams);
        }

        handler = new Handler();
        newsletters = new ArrayList<>();
        loading = false;

        Bundle bundle = getArguments();
        if (bundle != null) {

            if (bundle.containsKey("SEARCH_CAR_REQUEST")) {

                searchEntity = bundle.getParcelable("SEARCH_CAR_REQUEST");
                searchType = bundle.getInt("TYPE_SIMILAR_CAR_LIST");

                // type 2: cars in a similar price range
                if (searchEntity != null && searchType == 2) {
                    minPrice = searchEntity.getMinPrice();
                    maxPrice = searchEntity.getMaxPrice();
                }

                // A search flagged for saving is stored straight away, without the progress
                // dialog.
                if (searchEntity != null && searchEntity.isSave()) {
                    saveSearch(false);
                }
            }
        }

        // The last chosen sort comes from preferences, so the first page already uses it.
        sortBy = MainApplication.getPreferences().getSortOption();
        pageIndex = 1;
        loadSearchResults();

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Nothing to do
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (loading) {
                    return;
                }

                // Load when the last row is visible, the list is not at its top and a next page
                // exists. For example, with first 0, visible 10 and total 10, nothing loads
                // because a list that fits on screen does not page.
                if (firstVisibleItem != 0 && (firstVisibleItem + visibleItemCount >= totalItemCount)
                        && nextPage != 0) {

                    loadSearchResults();
                    // The request is only posted, so the footer spinner is shown before any
                    // callback can hide it.
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public final void onRefresh() {

                // Restart from page 1 with an empty list. Resetting loading lets the call go
                // through even while a request is pending, and the new serial makes that older
                // request's callbacks no-ops.
                pageIndex = 1;
                newsletters.clear();

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                loading = false;
                loadSearchResults();
            }
        });

        moreButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Option 0 maps to no sort. Old items stay until the response arrives, when sortChanged makes
     * showNewsletters clear them.
     */
    private void setSortOption(int selectedOption) {
        if (selectedOption == 0) {
            sortBy = null;
        } else {
            sortBy = selectedOption;
        }
        pageIndex = 1;
        sortChanged = true;
        loading = false;
        loadSearchResults();
    }

    private void loadSearchResults() {

        if (loading) {
            return;
        }

        loading = true;
        // Captured by the callbacks below to detect that a newer request has started since.
        final int serial = ++requestSerial;

        // onDestroy clears the handler, so it is recreated if a load happens afterwards.
        if (handler == null) {
            handler = new Handler();
        }

        // Post-increment: the request carries the current page and the field moves on to the next
        // one.
        searchEntity.setPageIndex(pageIndex++);
        searchEntity.setSortBy(sortBy);
        // Searches without a keyword use the filter endpoint; otherwise the keyword endpoint is
        // used.
        if (searchEntity.getKeyword() == null) {

            // The call runs later on the looper of the thread that created the handler.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    ApiClient.getInstance().api.searchCar(searchEntity, new ProgressCallback(getMainActivity(), false, false) {

                        @Override
                        public void success(BaseResponse baseResponse) {
                            // Stale response: loading stays set, because the newer request will
                            // clear it.
                            if (serial != requestSerial) {
                                return;
                            }
                            DataResponse response = (DataResponse) baseResponse;
                            showNewsletters(response);
                            hideContent();
                            loading = false;
                            progressBar.setVisibility(View.GONE);
                            hideProgress();
                            swipeRefresh.setRefreshing(false);
                        }

                        @Override
                        public void failure() {
                            if (serial != requestSerial) {
                                return;
                            }
                            hideContent();
                            loading = false;
                            progressBar.setVisibility(View.GONE);
                            hideProgress();
                            swipeRefresh.setRefreshing(false);
                        }
                    });
                }
            });

        } else {

            // keyword searches ignore the other filters
            searchEntity.setMaxPrice(null);
            // These nulls persist on searchEntity, so later pages and a save also see them
            // cleared.
            searchEntity.setMinPrice(null);
            searchEntity.setMaxYear(null);
            searchEntity.setMinYear(null);
            searchEntity.setMakeID(null);
            searchEntity.setModelID(null);
            handler.post(new Runnable() {

                @Override
                public void run() {
                    ApiClient.getInstance().api.getAutoByKeyWord(searchEntity, new ProgressCallback(getMainActivity(), false, false) {

                        @Override
                        public void success(BaseResponse baseResponse) {
                            if (serial != requestSerial) {
                                return;
                            }
                            DataResponse response = (DataResponse) baseResponse;
                            showNewsletters(response);
                            hideContent();
                            loading = false;
                            progressBar.setVisibility(View.GONE);
                            hideProgress();
                            swipeRefresh.setRefreshing(false);
                        }

                        @Override
                        public void failure() {
                            if (serial != requestSerial) {
                                return;
                            }
                            hideContent();
                            loading = false;
                            progressBar.setVisibility(View.GONE);
                            hideProgress();
                            swipeRefresh.setRefreshing(false);
                        }
                    });

                }
            });
        }
    }

    /**
     * Stores the search only when it is not yet in SearchFilter's id map; otherwise it shows the
     * already-saved message. The map check runs on the calling thread, while the defaults and the
     * insert run in the background. showProgress is false for the automatic save from onViewReady
     * and true when the save comes from the menu.
     */
    private void saveSearch(final boolean showProgress) {
        LongSparseArray<SearchAutoEntity> routes = SearchFilter.getInstance().autoSearchById;

        if (searchEntity != null && getMainActivity() != null && (routes == null || routes.get(searchEntity.getId()) == null)) {
            BackgroundTask task = new BackgroundTask(new BackgroundTask.TaskListener() {

                @Override
                public void onPreExecute2() {

                    if (showProgress) {
                        showProgress(true);
                    }
                }

                @Override
                public void onBackground() {
                    // These defaults fill every null range so the stored row is complete. They
                    // mutate the same entity that later page requests send.
                    searchEntity.setDate(DateUtils.getCurrentTimeString());
                    searchEntity.setPageIndex(1);

                    if (searchEntity.getMakeID() == null) {
                        searchEntity.setMakeID(-1);
                    }

                    if (searchEntity.getModelID() == null) {
                        searchEntity.setModelID(-1);
                    }

                    if (searchEntity.getMinYear() == null) {
                        searchEntity.setMinYear(1900);
                    }

                    if (searchEntity.getMaxYear() == null) {
                        searchEntity.setMaxYear(DateUtils.getTomorrowDateInt());
                    }

                    if (searchEntity.getMinModelYear() == null) {
                        searchEntity.setMinModelYear(1900);
                    }

                    if (searchEntity.getMaxModelYear() == null) {
                        searchEntity.setMaxModelYear(DateUtils.getTomorrowDateInt());
                    }

                    if (searchEntity.getMinPrice() == null) {
                        searchEntity.setMinPrice((long) 0);
                    }

                    if (searchEntity.getMaxPrice() == null) {
                        searchEntity.setMaxPrice((long) 99000);
                    }

                    if (searchEntity.getCityName() == null) {
                        searchEntity.setCityName("");
                    }

                    // -1 means the insert failed, so the entity gets no id and stays out of the
                    // SearchFilter map.
                    long id = MainApplication.getRepository().insertSearch(searchEntity);

                    if (id != -1) {
                        searchEntity.setId(id);
                        SearchFilter.getInstance().putAutoSearch(searchEntity);
                    }

                }

                @Override
                public void onComplete() {

                    if (showProgress) {
                        hideProgress();
                    }

                    // Checked because the fragment may have been detached while the background
                    // work ran, and getString needs it attached.
                    if (isAdded()) {
                        UiHelper.showMessageDialog(getMainActivity(), getString(R.string.save_your_search),
                                net.miravik.banxehoi.util.StringHelper.buildSearchTitle(getMainActivity(), searchEntity),
                                getString(R.string.ok), null);
                    }
                }
            });

            task.execute();
        } else {
            showMessageRes(R.string.this_search_saved);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        final int id = view.getId();

        switch (id) {

            case R.id.fabMore:

                if (!isAdded()) {
                    return;
                }

                // Get animation interpolator
                final OvershootInterpolator interpolator = new OvershootInterpolator();

                // Rotates the button 90 degrees while the sheet is open; the dismiss listener
                // turns it back to 0.
                ViewCompat.animate(moreButton)
                        .rotation(90.0f)
                        .withLayer()
                        .setDuration(500)
                        .setInterpolator(interpolator)
                        .start();

                BottomSheet.Builder as = new BottomSheet.Builder(getMainActivity());
                as.listener(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (!isAdded()) {
                            return;
                        }

                        switch (which) {

                            case 0:
                                // Preselects the current option in the dialog, with row 0 used
                                // when no sort is set.
                                int index = (sortBy == null) ? 0 : Constants.SortOption.getIndexByValue(sortBy);

                                if (getMainActivity() != null) {
                                    UiHelper.showListDialog(getMainActivity(), getResources().getStringArray(R.array.sort_options),
                                            getString(R.string.sort), index, new ResultListener() {

                                                @Override
                                                public void onResult(Object object) {

                                                    if (isAdded()) {
                                                        // The result is the chosen row index. It is mapped
                                                        // to its label and then to a sort value, and that
                                                        // value is stored so the next launch starts with it.
                                                        int sortValue = Constants.SortOption.getValueByLabel(getResources().getStringArray(R.array.sort_options)[(Integer) object]);
                                                        setSortOption(sortValue);
                                                        MainApplication.getPreferences().saveSortOption(String.valueOf(sortBy));
                                                    }
                                                }

                                            });
                                }
                                break;

                            case 1:
                                saveSearch(true);
                                break;

                            case 2:

                                if (getMainActivity() != null) {
                                    // Empty when no page has supplied a link yet; otherwise the
                                    // link is prefixed with a configured value.
                                    String encryptedUrl = link == null ? "" : ConfigUtil.decryptKey(3) + link;
                                    ShareOptionsDialog dialog2 = new ShareOptionsDialog(getMainActivity(), encryptedUrl);
                                    dialog2.show();
                                }
                                break;

                            default:
                                break;
                        }
                    }
                });

                BottomSheet sheet = as.build();
                Menu menu = sheet.getMenu();

                // These ids, 0 to 2, are the values the listener's switch handles.
                menu.add(0, 0, 0, R.string.sort).setIcon(R.mipmap.ic_sort);
                menu.add(1, 1, 1, R.string.save_searching).setIcon(R.mipmap.ic_save);
                menu.add(2, 2, 2, R.string.share_list).setIcon(R.mipmap.ic_share);
                sheet.show();

                sheet.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Rotate the icon
                        ViewCompat.animate(moreButton)
                                .rotation(0.0f)
                                .withLayer()
                                .setDuration(500)
                                .setInterpolator(interpolator)
                                .start();
                    }

                });

                break;
        }

    }

    @Override
    public final void onRestoreState(Bundle bundle) {
        super.onRestoreState(bundle);
        // restore state here
        if (MainApplication.getPreferences().getSortOption() != null) {
            if (!MainApplication.getPreferences().getSortOption().equals(sortBy)) {
                sortBy = MainApplication.getPreferences().getSortOption();
                if (sortBy == null) {
                    sortBy = 0;
                }
                setSortOption(sortBy);
            }
        } else if (sortBy != null) {
            sortBy = MainApplication.getPreferences().getSortOption();
            if (sortBy == null) {
                sortBy = 0;
            }
            setSortOption(sortBy);
        }
    }

    @Override
    public synchronized final void refresh() {
        super.refresh();
        // Replaces the inherited bundle field with an empty bundle.
        bundle = new Bundle(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler = null;
    }

    /**
     * Merges one response into the list and refreshes the views. It returns early when the
     * fragment is detached, the response is null, the status is not 200 (after showing the server
     * message) or the data cannot be read. Link, make and model are taken from every successful
     * page.
     */
    private void showNewsletters(DataResponse response) {

        if (!isAdded() || response == null) {
            return;
        }

        if (response.getStatus() != 200) {
            showMessage(response.getMessage());
            return;
        }

        NewsletterListData data = CarDataCache.getNewsletters(response.getData());
        if (data == null) {
            return;
        }

        link = data.getLink();
        makeName = data.getMakeName();
        modelName = data.getModelName();

        if (sortChanged) {
            newsletters.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        sortChanged = false;

        // An empty page leaves nextPage at its previous value.
        if (data.getNewsletterCollapseVos() != null && data.getNewsletterCollapseVos().size() > 0) {
            newsletters.addAll(data.getNewsletterCollapseVos());
            nextPage = data.getNextPage();
        }

        // 18 results per page
        if (Math.ceil(data.getRecords() / 18.0) < nextPage) {
            nextPage = 0;
        }

        // Only the first response builds the adapter around the shared list, wrapped in a scale-in
        // animation on newer SDKs. Later responses just notify it.
        if (adapter == null) {
            adapter = new NewsletterAdapter(getActivity(), newsletters);

            if (AppUtils.isSdkAtLeastIceCreamSandwich()) {
                ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapter);
                animationAdapter.setAbsListView(listView);
                listView.setAdapter(animationAdapter);
            } else {
                listView.setAdapter(adapter);
            }
        } else {
            adapter.notifyDataSetChanged();
            // pageIndex is 2 only after a page-1 request, such as a refresh or a sort change, so
            // the list jumps back to the top.
            if (pageIndex == 2) {
                listView.setSelection(0);
            }
        }

        // Reassigned on every response; opens the details screen with the tapped item's id as a
        // string.
        adapter.listener = new NewsletterAdapter.NewsletterItemClickListener() {

            @Override
            public void onItemClick(int position) {
                if (adapter != null) {
                    Bundle data = new Bundle();
                    data.putString("OBJECT_ID",
                            String.valueOf(adapter.getItemId(position)));
                    openScreen(NewsletterDetailsFragment.class, data);
                }
            }
        };

        // With no items the list and swipe layout are hidden, which also removes pull-to-refresh.
        if (newsletters.size() == 0) {
            notFoundView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.GONE);
        } else {
            notFoundView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            swipeRefresh.setVisibility(View.VISIBLE);
        }

        // Non-zero search types are the similar-car modes, with type 1 for the model and type 2
        // for the price range. Their title uses the record count, not the list size.
        if (searchType != 0) {

            if (newsletters != null && newsletters.size() > 0) {

                // type 1: similar model, otherwise similar price
                if (searchType == 1) {
                    titleView.setText(Html.fromHtml(String.format(getString(R.string.similar_model_title),
                            makeName + " " + modelName, StringHelper.formatWithDots(data.getRecords()))));
                } else {
                    titleView.setText(Html.fromHtml(String.format(getString(R.string.similar_price_title),
                            StringHelper.formatVndPrice(getActivity(), String.valueOf(minPrice))
                                    + " - " + StringHelper.formatVndPrice(getActivity(), String.valueOf(maxPrice)),
                            StringHelper.formatWithDots(data.getRecords()))));
                }

                if (searchEntity != null) {

                    if (searchType == 1) {
                        // Copies make and model from the first item, so later requests and a save
                        // use the concrete model.
                        searchEntity.setMakeID(newsletters.get(0).getMakeID());
                        searchEntity.setModelID(newsletters.get(0).getModelID());
                    }

                    searchEntity.setCityName(newsletters.get(0).getCity());
                    searchEntity.setCarBranchName(makeName == null ? "" : makeName);
                    searchEntity.setModelName(modelName == null ? "" : modelName);
                }

                titleView.setTypeface(Typeface.DEFAULT);
                titleView.setVisibility(View.VISIBLE);
            }

        } else if (searchEntity != null) {

            String title = getString(R.string.newsletter_details_title);

            // The title starts as the default text, becomes the make plus model when these are not
            // the "all" label, and a non-empty keyword overrides both.
            if (!getString(R.string.all).equals(searchEntity.getCarBranchName())) {
                title = searchEntity.getCarBranchName();
                if (!getString(R.string.all).equals(searchEntity.getModelName())) {
                    title += " " + searchEntity.getModelName();
                }
            }

            if (!StringHelper.isEmptyString(searchEntity.getKeyword())) {
                title = searchEntity.getKeyword();
            }

            titleView.setText(Html.fromHtml(String.format(getString(R.string.newsletters_title), title, StringHelper.formatWithDots(data.getRecords()))));
            titleView.setVisibility(View.VISIBLE);

            // A null city name means no city filter, shown with the nationwide label.
            String cityName = searchEntity.getCityName() == null ? getString(R.string.nationally) : searchEntity.getCityName();

            cityView.setText(cityName);
            cityView.setVisibility(View.VISIBLE);
        }
    }

}
