/*
 * Shows a paged list of car listings drawn from one of five sources chosen by the fragment
 * arguments: a model search, a salon, one user's postings, the saved Car4U preferences, or a make
 * search as the fallback. onViewReady picks the source, binds the views and starts
 * loadNewsletters. loadNewsletters fills the request for the active source and posts the call 300
 * ms later. Each request path then merges its response into the shared newsletters list behind one
 * NewsletterAdapter. Paging state (loading, pageIndex, nextPage, resetOnLoad) is shared by the
 * scroll listener, pull-to-refresh, sorting and applyFilters. A floating button opens a bottom
 * sheet to sort, save the search or share the list.
 */
package net.miravik.banxehoi.view.car4u;

import android.content.DialogInterface;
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

import com.nhaarman.listviewanimations.appearance.simple.ScaleInAnimationAdapter;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import com.cocosw.bottomsheet.BottomSheet;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.common.ConfigUtil;
import net.miravik.banxehoi.common.Constants;
import net.miravik.banxehoi.database.BackgroundTask;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.entity.SearchAutoEntity;
import net.miravik.banxehoi.model.request.CarSearchRequest3;
import net.miravik.banxehoi.model.request.SalonNewsletterRequest;
import net.miravik.banxehoi.model.request.SearchListRequest;
import net.miravik.banxehoi.model.request.CarModelSearchRequest;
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
import net.miravik.banxehoi.view.customviews.BXHSwipeRefreshLayout;
import net.miravik.banxehoi.view.dialog.ShareOptionsDialog;
import net.miravik.banxehoi.view.fragment.BaseFragment;

/**
 * Implements View.OnClickListener only for the floating more button; onClick switches on the view
 * id and handles no other id.
 */
public class NewsletterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Filter request reused for every page of the model search without model detail, the Car4U
     * mode and the make mode. applyFilters writes its filter fields; loadNewsletters adds sort and
     * page number before each call.
     */
    public CarSearchRequest3 requestParams;
    /**
     * Request reused for salon pages; only sort, salon id and page index are ever set on it here.
     */
    private SalonNewsletterRequest salonRequest;
    /**
     * Backing list handed to NewsletterAdapter on the first successful response; later loads clear
     * or append to this same list and then call notifyDataSetChanged on the adapter.
     */
    private ArrayList<NewsletterItem2> newsletters;
    BXHSwipeRefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Null until the first successful response builds it, and reset to null in onViewReady;
     * onResume and the reset paths therefore check it before notifying.
     */
    NewsletterAdapter adapter;
    /**
     * Next page number to request, starting at 1. Every request path reads it with a
     * post-increment, so once page 1 has been sent it holds 2, which the success handlers use to
     * detect a first page.
     */
    private int pageIndex;
    /**
     * Next page reported by the server; 0 stops the scroll listener from asking for more. The
     * success handlers also force it to 0 once it passes the last page derived from the record
     * count.
     */
    int nextPage;
    /**
     * Footer spinner made visible by the scroll listener when a further page is requested and
     * hidden again by hideLoading.
     */
    ProgressBar progressBar;
    private String subtitle;
    private TextView titleView;
    private TextView emptyView;
    private TextView cityView;
    /**
     * When true, the next response that parses to list data clears the list before adding its
     * items, so a new sort or filter replaces the rows rather than appending; it is then set back
     * to false.
     */
    private boolean resetOnLoad;
    /**
     * True in the model search and make modes; decides whether the bottom sheet offers to save the
     * current search.
     */
    private boolean isSearch;
    /**
     * Server sort value; null means no sort was chosen, which setSortOption uses for dialog value
     * 0. It is copied into the request each time loadNewsletters builds one.
     */
    private Integer sortOption;
    /**
     * Parcelable from BUNDLE_MODEL_SEARCH; when it is set, loadNewsletters takes the model search
     * path before checking any other mode.
     */
    private CarModelSearchRequest searchModel;
    private boolean stopped;
    /**
     * -1 means the mode is not in use. loadNewsletters checks salonId before userId, so when both
     * are set the salon mode wins.
     */
    private long salonId = -1;
    /**
     * Make for the fallback mode, read from OBJECT_ID; applyFilters overwrites it with the chosen
     * make.
     */
    private long makeId = -1;
    /**
     * Creator id for the user mode; applyFilters sets it back to -1 so a filtered search no longer
     * takes this path.
     */
    private long userId = -1;
    private boolean isCar4u;
    /**
     * Price bounds sent in the Car4U mode. loadCar4uFilters derives them from preferences, divided
     * by 1,000,000; once applyFilters has run, its values are used as given.
     */
    private long maxPrice;
    private long minPrice;
    /**
     * Car4U classification read from preferences; set to null once applyFilters has set a price
     * range.
     */
    private Integer classificationId;
    /**
     * Set only by applyFilters; once true, the Car4U path stops re-deriving prices, classification
     * and subtitle from preferences.
     */
    private boolean priceRangeSet;
    /**
     * Raw fuel type and transmission ids from applyFilters; requestParams and searchEntity get
     * them as comma-joined strings from StringHelper.
     */
    public ArrayList<Integer> fuelTypes;
    public ArrayList<Integer> transmissions;
    /**
     * Relative link from the latest parsed response, appended to a base string when the list is
     * shared; null until a response supplies one.
     */
    private String link;
    /**
     * Guards loadNewsletters against overlapping requests: it becomes true at the start of a load
     * and false in that load's hideLoading.
     */
    boolean loading;
    /**
     * City label shown under the title and stored on the saved search; in the fallback mode it
     * comes from CITY_NAME, after applyFilters from the preferences.
     */
    private String cityName;
    /**
     * Description of the current search, kept in step with each request and response so the save
     * action can store it. Its id is the key looked up in SearchFilter's cache to tell whether it
     * is already saved.
     */
    SearchAutoEntity searchEntity;
    /**
     * Posts each request 300 ms after loadNewsletters runs; onDestroy nulls it and loadNewsletters
     * creates a new one when it finds it null.
     */
    private Handler handler;
    private FloatingActionButton moreButton;
    /**
     * Set only in the salon mode, so the sort entry appears in the bottom sheet only there.
     */
    private boolean sortable;
    /**
     * Public flag set to true when the user or Car4U mode starts a load.
     */
    public boolean useAutoRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newsletters;
    }

    @Override
    protected String getScreenName() {
        return getString(R.string.news_letters_fragment);
    }

    /**
     * Runs once the layout is ready. It binds the views, resets the list state, picks the mode
     * from the arguments and starts the first load. Only after that does it attach the scroll,
     * refresh and button listeners.
     */
    @Override
    protected void onViewReady() {
        super.onViewReady();
        // The views are looked up before any load starts, because the delayed callbacks and the
        // listeners all write to them; contentView is the inherited field, here bound to the
        // v_loading view.
        contentView = findView(R.id.v_loading);
        refreshLayout = findView(R.id.swipeRefreshLayout);
        titleView = findView(R.id.tvTitle);
        cityView = findView(R.id.tvCity);
        emptyView = findView(R.id.tvNotFound);
        listView = findView(R.id.lsvNewsletters);
        progressBar = findView(R.id.progressBar);
        moreButton = findView(R.id.fabMore);
        // Before Ice Cream Sandwich the more button gets explicit RelativeLayout params pinning it
        // to the parent's bottom-right corner, with a 1-pixel right and bottom margin from
        // setMargins(left, top, right, bottom).
        if (!AppUtils.isSdkAtLeastIceCreamSandwich()) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 1, 1);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            moreButton.setLayoutParams(lp);
        }
        // Everything is reset on each view creation: a new Handler, an empty list, fresh request
        // objects and a null adapter. The first successful response therefore builds a new adapter
        // for this ListView.
        handler = new Handler();
        newsletters = new ArrayList<>();
        adapter = null;
        requestParams = new CarSearchRequest3();
        salonRequest = new SalonNewsletterRequest();
        searchEntity = new SearchAutoEntity();
        resetOnLoad = false;
        isSearch = false;
        subtitle = null;
        cityName = null;

        // Argument keys are checked in a fixed order and only the first match sets a mode. With no
        // arguments every id stays -1 and isCar4u false, so loadNewsletters falls through to the
        // make search with makeId -1.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.getString("SALON_ID") != null) {
                // SALON_ID arrives as a string, and Long.parseLong throws NumberFormatException
                // when it is not a number. This is the only branch that sets sortable.
                salonId = Long.parseLong(bundle.getString("SALON_ID"));
                subtitle = bundle.getString("SALON_NAME");
                sortable = true;
            } else if (bundle.containsKey("BUNDLE_MODEL_SEARCH")) {
                searchModel = bundle.getParcelable("BUNDLE_MODEL_SEARCH");
                subtitle = bundle.getString("SEARCH_NAME");
            } else if (bundle.containsKey("CREATE_USER_ID")) {
                // The user id is read as an int and widened to long. Bundle.getInt returns 0 when
                // the stored value is not an int, which would then be sent as user 0.
                userId = bundle.getInt("CREATE_USER_ID");
                subtitle = bundle.getString("CREATE_USER_NAME");
                String userName = subtitle;
                // Names longer than 100 characters are cut to their first 80 plus an ellipsis; a
                // 120-character name becomes 83 characters, while names of 81 to 100 characters
                // are kept whole.
                if (!StringHelper.isEmptyString(userName) && userName.length() > 100) {
                    subtitle = userName.substring(0, 80) + "...";
                }
            } else if (bundle.containsKey("IS_CAR_4U")) {
                isCar4u = true;
            } else {
                // Fallback mode: OBJECT_ID must be present and numeric. A missing key gives null,
                // and Long.parseLong throws NumberFormatException for null as well as for text.
                makeId = Long.parseLong(bundle.getString("OBJECT_ID"));
                subtitle = bundle.getString("OBJECT_NAME");
                cityName = bundle.getString("CITY_NAME");
            }
        }
        // Sort and city come from saved preferences, so every mode starts with the user's last
        // sort; the city is written to both the request and the entity that may later be saved.
        sortOption = MainApplication.getPreferences().getSortOption();
        requestParams.setCityID(MainApplication.getPreferences().getCityId());
        searchEntity.setCityID(MainApplication.getPreferences().getCityId());
        // pageIndex must be 1 before the first load. loadNewsletters only posts the delayed
        // request, so showContent is called right after, before any response has arrived.
        pageIndex = 1;
        loadNewsletters();
        showContent();

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll fires on every scroll frame, so this check stops it from queueing a
                // second page while one is in flight.
                if (!loading) {
                    // While firstVisibleItem is 0 no further page is requested, so a first page
                    // short enough to fit on screen does not trigger paging on its own.
                    if ((firstVisibleItem == 0)) {
                        // list is at the top
                        return;
                    }
                    // True when the last row is on screen; for example, first visible 12, 6
                    // visible rows and 18 items gives 18 >= 18.
                    if (visibleItemCount + firstVisibleItem >= totalItemCount) {
                        // LOADMORE
                        if (nextPage != 0) {
                            // nextPage 0 means the server or the page cap reported no further
                            // page. The footer spinner is shown after the call starts, and
                            // hideLoading hides it again.
                            loadNewsletters();
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh resets pageIndex to 1 and empties the list through
                // getBaseActivity, hides the pull spinner at once and disables the layout.
                // hideLoading re-enables it when the request ends.
                getBaseActivity();
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(false);
                // If a load is already running, this call returns at once; the layout stays
                // disabled until the running request's hideLoading re-enables it.
                loadNewsletters();
                showContent();
            }

        });
        moreButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws existing rows when the screen comes back, without fetching again. It then calls
        // setMenuSelected with 9 and false; onStop makes the same call with true.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        getMainActivity().setMenuSelected(9, false);
    }

    /**
     * Maps a sort dialog value to sortOption, with 0 meaning no sort (null), then restarts from
     * page 1 with resetOnLoad set. The old rows stay visible until the next response replaces
     * them. If a load is running, loadNewsletters returns at once and only this reset state waits
     * for the next load.
     */
    private void setSortOption(int checkedPosition) {
        if (checkedPosition == 0) {
            sortOption = null;
        } else {
            sortOption = checkedPosition;
        }
        pageIndex = 1;
        resetOnLoad = true;
        loadNewsletters();
    }

    /**
     * Takes a complete filter set and copies it into requestParams and searchEntity. It takes the
     * fragment out of the user mode, clears the list and reloads from page 1. loadNewsletters
     * still picks the request path, so a salon or model search mode keeps its own branch. The
     * Car4U branch then uses the given prices instead of the saved preferences.
     */
    public final void applyFilters(Integer sortBy, long makeID, Integer modelID, String branchName, String modelName,
                                   long minPrice, long maxPrice, Integer minYear, Integer maxYear, Integer secondHand, Integer madeIn, Integer cityID,
                                   ArrayList<Integer> fuelTypes, ArrayList<Integer> transmissionIDs, String fuelTypesName, String transmissionsName) {

        // The raw id lists are kept on the fragment, while the request and the entity receive the
        // comma-joined strings built from them by StringHelper.
        this.fuelTypes = fuelTypes;
        transmissions = transmissionIDs;

        sortOption = sortBy;
        resetOnLoad = true;
        // Marks the prices as chosen by the user, so the Car4U branch of loadNewsletters no longer
        // overwrites minPrice and maxPrice from preferences and clears classificationId.
        this.priceRangeSet = true;
        this.makeId = makeID;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
        requestParams.setMakeID(makeID);
        requestParams.setModelID(modelID);
        requestParams.setMinPrice(minPrice);
        requestParams.setMaxPrice(maxPrice);
        requestParams.setMinYear(minYear);
        requestParams.setMaxYear(maxYear);
        requestParams.setSecondHand(secondHand);
        requestParams.setMadeIn(madeIn);
        requestParams.setCityID(cityID);

        requestParams.setFuelTypeName(StringHelper.joinIntegersWithComma(fuelTypes));
        requestParams.setTransmission(StringHelper.joinIntegersWithComma(transmissionIDs));

        // userId -1 removes the user mode from the dispatch in loadNewsletters. getBaseActivity
        // then empties the list and sets pageIndex to 1, so the reload below starts from the first
        // page.
        userId = -1;
        getBaseActivity();
        if (searchEntity != null) {
            searchEntity.setMinPrice(minPrice);
            searchEntity.setMaxPrice(maxPrice);
            searchEntity.setMinYear(minYear);
            searchEntity.setMaxYear(maxYear);
            searchEntity.setSecondHand(secondHand);
            searchEntity.setMadeIn(madeIn);
            searchEntity.setCityID(cityID);

            searchEntity.setFuelTypeName(StringHelper.joinIntegersWithComma(fuelTypes));
            searchEntity.setTransmission(StringHelper.joinIntegersWithComma(transmissionIDs));

            searchEntity.setFuelTypesName(fuelTypesName);
            searchEntity.setCylindersName(transmissionsName);

            // An id of -1 marks the entity as a new, unsaved search. The save action looks this id
            // up in SearchFilter's cache, so after a filter change the search can be saved again
            // instead of being reported as already saved.
            searchEntity.setId(-1L);
            cityName = MainApplication.getPreferences().getCityName();
        }

        // The header is formatted from the brand name alone, before the model name is appended to
        // subtitle. With brand "A" and model "B", the header uses "A" and the list title later
        // uses "A B". Without a brand, one generic string serves as both.
        if (!StringHelper.isEmptyString(branchName)) {
            subtitle = branchName;
            getMainActivity().setHeaderTitle(String.format(getString(R.string.newsletter_long_title_1), subtitle), false);
            if (!StringHelper.isEmptyString(modelName)) {
                subtitle = branchName + " " + modelName;
            }
        } else {
            subtitle = getString(R.string.newsletter_details_title);
            getMainActivity().setHeaderTitle(subtitle, false);
        }

        // The load is posted before cityView is updated below; both this line and the success
        // handler show the city name read from the same preference.
        loadNewsletters();
        showContent();

        cityName = MainApplication.getPreferences().getCityName();
        if (!StringHelper.isEmptyString(cityName)) {
            cityView.setText(cityName);
        }
    }

    @Override
    public void onRestoreState(Bundle savedState) {
        super.onRestoreState(savedState);
        // If no response has set loaded yet, the list is emptied and a load is started; the sort
        // is then brought in line with the saved preference.
        if (!loaded) {
            getBaseActivity();
            loadNewsletters();
        }
        // Case check: saved sort 3 with current 1 adopts 3 and reloads from page 1. Saved null
        // with current 2 sets sortOption to 0, which setSortOption turns into null before
        // reloading. If both match, or both are null, no sort reload happens.
        if (MainApplication.getPreferences().getSortOption() != null) {
            if (!MainApplication.getPreferences().getSortOption().equals(sortOption)) {
                sortOption = MainApplication.getPreferences().getSortOption();
                if (sortOption == null) sortOption = 0;
                setSortOption(sortOption);
            }
        } else {
            if (sortOption != null) {
                sortOption = MainApplication.getPreferences().getSortOption();
                if (sortOption == null) sortOption = 0;
                setSortOption(sortOption);
            }
        }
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
        stopped = true;
        getMainActivity().setMenuSelected(9, stopped);
    }

    /**
     * Restarts paging without a network call: pageIndex goes back to 1 and the list is emptied
     * with an adapter refresh, so the rows disappear at once rather than when the next response
     * lands.
     */
    private void getBaseActivity() {
        pageIndex = 1;
        if (newsletters != null) {
            newsletters.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds the request for the active mode, checked in order searchModel, salonId, userId,
     * isCar4u and finally the make search, then posts the call 300 ms later on handler. Each
     * path's success handler parses the data, merges it into newsletters, updates paging and the
     * empty or title views, and ends in its own hideLoading.
     */
    final void loadNewsletters() {
        if (loading) return;
        // loading is cleared only in hideLoading, which runs for every response or failure, also
        // after detaching.
        loading = true;
        // onDestroy nulls the handler, so a load after that creates a new Handler bound to the
        // calling thread's Looper.
        if (handler == null) handler = new Handler();
        if (searchModel != null) {
            isSearch = true;
            // A model search with model detail goes to getAutoByModel, using the parcelable itself
            // as the request; without detail it continues to the searchNewsletters path with
            // requestParams further down.
            if (!StringHelper.isEmptyString(searchModel.getModelDetail())) {
                // Post-increment: the request carries the current page and pageIndex moves on, so
                // page 1 is sent and pageIndex becomes 2.
                searchModel.setPageIndex(pageIndex++);
                searchModel.setSortBy(sortOption);
                if (searchEntity != null) {
                    searchEntity.setMakeID(searchModel.getMakeID());
                    searchEntity.setModelID(searchModel.getModelID());
                    searchEntity.setModelDetail(searchModel.getModelDetail());
                    // The search's single year is stored as both bounds of the saved search, so
                    // 2015 becomes a 2015 to 2015 range.
                    searchEntity.setMinYear(searchModel.getYear());
                    searchEntity.setMaxYear(searchModel.getYear());
                    searchEntity.setCityName(cityName);
                }

                // The network call is made 300 ms after loadNewsletters returns, from this posted
                // runnable. loading stays true through the delay, so the scroll listener cannot
                // start a second page in the meantime.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ApiClient.getInstance().service.getAutoByModel(searchModel, new ProgressCallback(getMainActivity(), false, false) {
                            @Override
                            public void success(BaseResponse response) {
                                final DataResponse dataResponse = (DataResponse) response;
                                // A null response, or one arriving after the fragment is detached,
                                // skips all list and view work but still sets loaded and calls
                                // hideLoading. A non-200 status shows the server's message and
                                // leaves the current rows in place.
                                if (isAdded() && dataResponse != null) {
                                    if (dataResponse.getStatus() != HttpURLConnection.HTTP_OK) {
                                        showMessage(dataResponse.getMessage());
                                    } else {
                                        // CarDataCache.getNewsletters turns the raw response data
                                        // into list data; a null result leaves the rows, paging
                                        // and views as they were.
                                        final NewsletterListData listData = CarDataCache.getNewsletters(dataResponse.getData());
                                        if (listData != null) {
                                            // nextPage and link are replaced on every parsed
                                            // response, so sharing always uses the link from the
                                            // latest page.
                                            nextPage = listData.getNextPage();
                                            link = listData.getLink();
                                            // The server's make and model names fill the entity's
                                            // display names for the saved search title, but only
                                            // when they are non-empty, so earlier names survive a
                                            // response without them.
                                            if (!StringHelper.isEmptyString(listData.getMakeName())) {
                                                searchEntity.setCarBranchName(listData.getMakeName());
                                            }
                                            if (!StringHelper.isEmptyString(listData.getModelName())) {
                                                searchEntity.setModelName(listData.getModelName());
                                            }
                                            // With resetOnLoad the old rows are cleared before
                                            // this response's items are added, so a re-sorted or
                                            // re-filtered result replaces them; otherwise the new
                                            // page is appended.
                                            if (resetOnLoad) {
                                                newsletters.clear();
                                                if (adapter != null) {
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }
                                            resetOnLoad = false;
                                            // A missing or empty collection adds nothing; if the
                                            // list is still empty afterwards, the empty view is
                                            // shown further down.
                                            if (listData.getNewsletterCollapseVos() != null && listData.getNewsletterCollapseVos().size() > 0) {
                                                newsletters.addAll(listData.getNewsletterCollapseVos());
                                            }
                                            // 18 items per page; no further page past the last one
                                            if (Math.ceil(listData.getRecords() / 18.0) < nextPage) {
                                                // Example: 40 records give ceil(40 / 18.0) = 3
                                                // pages, so a nextPage of 4 becomes 0 and paging
                                                // stops, while a nextPage of 3 is kept.
                                                nextPage = 0;
                                            }
                                            // The adapter is built only once per view. On Ice
                                            // Cream Sandwich and later it is wrapped in
                                            // ScaleInAnimationAdapter, which receives the ListView
                                            // before being set as the list's adapter.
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
                                                // pageIndex is 2 only right after page 1 has loaded,
                                                // as after a sort, refresh or filter change, so the
                                                // list jumps back to its first row; later pages keep
                                                // the scroll position.
                                                if (pageIndex == 2) {
                                                    listView.setSelection(0);
                                                }
                                            }
                                            // The click listener is replaced on every success. It
                                            // opens NewsletterDetailsFragment and passes the row's
                                            // adapter id as the OBJECT_ID string.
                                            adapter.listener = new NewsletterAdapter.NewsletterItemClickListener() {
                                                @Override
                                                public void onItemClick(int position) {
                                                    if (adapter != null) {
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("OBJECT_ID", String.valueOf(adapter.getItemId(position)));
                                                        openScreen(NewsletterDetailsFragment.class, bundle);
                                                    }
                                                }
                                            };
                                            // With no rows, the empty view replaces the list,
                                            // title and city. Otherwise the title shows only when
                                            // a subtitle exists, combining it with the total
                                            // record count from formatWithDots. The city line
                                            // appears only when cityName is non-empty.
                                            if (newsletters.size() == 0) {
                                                emptyView.setVisibility(View.VISIBLE);
                                                listView.setVisibility(View.GONE);
                                                titleView.setVisibility(View.GONE);
                                                cityView.setVisibility(View.GONE);
                                            } else {
                                                emptyView.setVisibility(View.GONE);
                                                listView.setVisibility(View.VISIBLE);
                                                if (!StringHelper.isEmptyString(subtitle)) {
                                                    titleView.setVisibility(View.VISIBLE);
                                                    titleView.setText(StringHelper.toSpannedHtml(String.format(getString(R.string.newsletters_title), subtitle, StringHelper.formatWithDots(listData.getRecords()))));
                                                    if (!StringHelper.isEmptyString(cityName)) {
                                                        cityView.setVisibility(View.VISIBLE);
                                                        cityView.setText(cityName);
                                                    }
                                                } else {
                                                    titleView.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    }
                                }
                                // loaded is set even for error statuses or a detached fragment, so
                                // onRestoreState does not start another load once any response has
                                // come back.
                                loaded = true;
                                hideLoading();
                            }

                            @Override
                            public void failure() {
                                // A failed call leaves the rows and nextPage untouched and only
                                // ends the loading state.
                                hideLoading();
                            }

                            // Clears loading before the isAdded check, so a callback arriving
                            // after detach still lets the next loadNewsletters run. View updates
                            // are skipped when detached. It re-enables the refresh layout that
                            // onRefresh disabled.
                            private void hideLoading() {
                                loading = false;
                                if (isAdded()) {
                                    progressBar.setVisibility(View.GONE);
                                    hideProgress();
                                    hideContent();
                                    refreshLayout.setEnabled(true);
                                    refreshLayout.setRefreshing(false);
                                }
                            }
                        });
                    }
                }, 300);

                // Returns so the requestParams path below is not run as well for the same load.
                return;
            }
            // Model search without detail: make, model, detail and year are copied from
            // searchModel into the shared requestParams, along with the current sort and page.
            if (requestParams == null) {
                requestParams = new CarSearchRequest3();
            }

            requestParams.setSortBy(sortOption);
            requestParams.setMakeID(searchModel.getMakeID());
            requestParams.setModelID(searchModel.getModelID());
            requestParams.setModelDetail(searchModel.getModelDetail());
            requestParams.setYear(searchModel.getYear());
            requestParams.setPageIndex(pageIndex++);
            if (searchEntity != null) {
                searchEntity.setMakeID(searchModel.getMakeID());
                searchEntity.setModelID(searchModel.getModelID());
                // Here a year of 0 leaves the entity's year bounds as they are; when they are
                // still null, the save action later fills them with its defaults.
                if (searchModel.getYear() != 0) {
                    searchEntity.setMinYear(searchModel.getYear());
                    searchEntity.setMaxYear(searchModel.getYear());
                }

                searchEntity.setCityName(cityName);
            }

            // Posted with the same 300 ms delay as the other paths; requestParams is the shared
            // object, read when the runnable runs.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Goes through ApiClient.searchNewsletters rather than the service interface
                    // used by the detail path. The response handling is the same.
                    ApiClient.getInstance().searchNewsletters(requestParams, new ProgressCallback(getMainActivity(), false, false) {
                        @Override
                        public void success(BaseResponse response) {
                            final DataResponse dataResponse = (DataResponse) response;
                            if (isAdded() && dataResponse != null) {
                                if (dataResponse.getStatus() != HttpURLConnection.HTTP_OK) {
                                    showMessage(dataResponse.getMessage());
                                } else {
                                    final NewsletterListData listData = CarDataCache.getNewsletters(dataResponse.getData());
                                    if (listData != null) {
                                        nextPage = listData.getNextPage();
                                        link = listData.getLink();
                                        if (!StringHelper.isEmptyString(listData.getMakeName())) {
                                            searchEntity.setCarBranchName(listData.getMakeName());
                                        }
                                        if (!StringHelper.isEmptyString(listData.getModelName())) {
                                            searchEntity.setModelName(listData.getModelName());
                                        }
                                        if (resetOnLoad) {
                                            newsletters.clear();
                                            if (adapter != null) {
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                        resetOnLoad = false;
                                        if (listData.getNewsletterCollapseVos() != null && listData.getNewsletterCollapseVos().size() > 0) {
                                            newsletters.addAll(listData.getNewsletterCollapseVos());
                                        }
                                        // 18 items per page; no further page past the last one
                                        if (Math.ceil(listData.getRecords() / 18.0) < nextPage) {
                                            // Example: 36 records make exactly 2 pages, so a
                                            // nextPage of 3 is set to 0.
                                            nextPage = 0;
                                        }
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
                                            // The same first-page check: after a reset, page 1 has
                                            // just been sent, so the view scrolls back to the top.
                                            if (pageIndex == 2) {
                                                listView.setSelection(0);
                                            }
                                        }
                                        adapter.listener = new NewsletterAdapter.NewsletterItemClickListener() {
                                            @Override
                                            public void onItemClick(int position) {
                                                if (adapter != null) {
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("OBJECT_ID", String.valueOf(adapter.getItemId(position)));
                                                    openScreen(NewsletterDetailsFragment.class, bundle);
                                                }
                                            }
                                        };
                                        if (newsletters.size() == 0) {
                                            emptyView.setVisibility(View.VISIBLE);
                                            listView.setVisibility(View.GONE);
                                            titleView.setVisibility(View.GONE);
                                            cityView.setVisibility(View.GONE);
                                        } else {
                                            emptyView.setVisibility(View.GONE);
                                            listView.setVisibility(View.VISIBLE);
                                            if (!StringHelper.isEmptyString(subtitle)) {
                                                titleView.setVisibility(View.VISIBLE);
                                                titleView.setText(StringHelper.toSpannedHtml(String.format(getString(R.string.newsletters_title), subtitle, StringHelper.formatWithDots(listData.getRecords()))));
                                                if (!StringHelper.isEmptyString(cityName)) {
                                                    cityView.setVisibility(View.VISIBLE);
                                                    cityView.setText(cityName);
                                                }
                                            } else {
                                                titleView.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }
                            }
                            loaded = true;
                            hideLoading();
                        }

                        @Override
                        public void failure() {
                            hideLoading();
                        }

                        private void hideLoading() {
                            loading = false;
                            if (isAdded()) {
                                progressBar.setVisibility(View.GONE);
                                hideProgress();
                                hideContent();
                                refreshLayout.setEnabled(true);
                                refreshLayout.setRefreshing(false);
                            }
                        }
                    });
                }
            }, 300);

        } else if (salonId != -1) {
            // Salon mode: the request carries only sort, salon id and page, so filters from
            // applyFilters do not reach it. isSearch false hides the save entry in the bottom
            // sheet.
            isSearch = false;
            if (salonRequest == null) {
                salonRequest = new SalonNewsletterRequest();
            }

            salonRequest.setSortBy(sortOption);
            salonRequest.setId(salonId);
            // The page is fixed when loadNewsletters runs, before the 300 ms delay.
            salonRequest.setPageIndex(pageIndex++);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Salon pages come from the service's getNewslettersBySalon; the response goes
                    // through the same merge, paging and view updates as the other modes.
                    ApiClient.getInstance().service.getNewslettersBySalon(salonRequest, new ProgressCallback(getMainActivity(), false, false) {
                        @Override
                        public void success(BaseResponse response) {
                            final DataResponse dataResponse = (DataResponse) response;
                            if (isAdded() && dataResponse != null) {
                                if (dataResponse.getStatus() != HttpURLConnection.HTTP_OK) {
                                    showMessage(dataResponse.getMessage());
                                } else {
                                    final NewsletterListData listData = CarDataCache.getNewsletters(dataResponse.getData());
                                    if (listData != null) {
                                        nextPage = listData.getNextPage();
                                        link = listData.getLink();
                                        if (!StringHelper.isEmptyString(listData.getMakeName())) {
                                            searchEntity.setCarBranchName(listData.getMakeName());
                                        }
                                        if (!StringHelper.isEmptyString(listData.getModelName())) {
                                            searchEntity.setModelName(listData.getModelName());
                                        }
                                        if (resetOnLoad) {
                                            newsletters.clear();
                                            if (adapter != null) {
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                        resetOnLoad = false;
                                        if (listData.getNewsletterCollapseVos() != null && listData.getNewsletterCollapseVos().size() > 0) {
                                            newsletters.addAll(listData.getNewsletterCollapseVos());
                                        }
                                        // 18 items per page; no further page past the last one
                                        if (Math.ceil(listData.getRecords() / 18.0) < nextPage) {
                                            // Example: 18 records are exactly one page, so any
                                            // nextPage above 1 becomes 0.
                                            nextPage = 0;
                                        }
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
                                            if (pageIndex == 2) {
                                                listView.setSelection(0);
                                            }
                                        }
                                        adapter.listener = new NewsletterAdapter.NewsletterItemClickListener() {
                                            @Override
                                            public void onItemClick(int position) {
                                                if (adapter != null) {
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("OBJECT_ID", String.valueOf(adapter.getItemId(position)));
                                                    openScreen(NewsletterDetailsFragment.class, bundle);
                                                }
                                            }
                                        };
                                        if (newsletters.size() == 0) {
                                            emptyView.setVisibility(View.VISIBLE);
                                            listView.setVisibility(View.GONE);
                                            titleView.setVisibility(View.GONE);
                                            cityView.setVisibility(View.GONE);
                                        } else {
                                            emptyView.setVisibility(View.GONE);
                                            listView.setVisibility(View.VISIBLE);
                                            if (!StringHelper.isEmptyString(subtitle)) {
                                                titleView.setVisibility(View.VISIBLE);
                                                titleView.setText(StringHelper.toSpannedHtml(String.format(getString(R.string.newsletters_title), subtitle, StringHelper.formatWithDots(listData.getRecords()))));
                                                if (!StringHelper.isEmptyString(cityName)) {
                                                    cityView.setVisibility(View.VISIBLE);
                                                    cityView.setText(cityName);
                                                }
                                            } else {
                                                titleView.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }
                            }
                            loaded = true;
                            hideLoading();
                        }

                        @Override
                        public void failure() {
                            hideLoading();
                        }

                        private void hideLoading() {
                            loading = false;
                            if (isAdded()) {
                                progressBar.setVisibility(View.GONE);
                                hideProgress();
                                hideContent();
                                refreshLayout.setEnabled(true);
                                refreshLayout.setRefreshing(false);
                            }
                        }
                    });
                }
            }, 300);
        } else if (userId != -1) {
            // User mode: isSearch false hides the save entry. Unlike the other modes, the page
            // number is taken inside the runnable 300 ms later; loading stays true across that
            // gap, so no second load can take the same number.
            isSearch = false;
            useAutoRequest = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String id = String.valueOf(userId);
                    // Page and sort are captured into locals just before the request is built; the
                    // user id is sent as a string.
                    int page = pageIndex++;
                    Integer sort = sortOption;
                    ApiClient.getInstance().service.getListAutoSameUser(new SearchListRequest(id, page, sort), new ProgressCallback(getMainActivity(), false, false) {
                        @Override
                        public void success(BaseResponse response) {
                            final DataResponse dataResponse = (DataResponse) response;
                            if (isAdded() && dataResponse != null) {
                                if (dataResponse.getStatus() != HttpURLConnection.HTTP_OK) {
                                    showMessage(dataResponse.getMessage());
                                } else {
                                    final NewsletterListData listData = CarDataCache.getNewsletters(dataResponse.getData());
                                    if (listData != null) {
                                        nextPage = listData.getNextPage();
                                        link = listData.getLink();
                                        if (!StringHelper.isEmptyString(listData.getMakeName())) {
                                            searchEntity.setCarBranchName(listData.getMakeName());
                                        }
                                        if (!StringHelper.isEmptyString(listData.getModelName())) {
                                            searchEntity.setModelName(listData.getModelName());
                                        }
                                        if (resetOnLoad) {
                                            newsletters.clear();
                                            if (adapter != null) {
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                        resetOnLoad = false;
                                        if (listData.getNewsletterCollapseVos() != null && listData.getNewsletterCollapseVos().size() > 0) {
                                            newsletters.addAll(listData.getNewsletterCollapseVos());
                                        }
                                        // 18 items per page; no further page past the last one
                                        if (Math.ceil(listData.getRecords() / 18.0) < nextPage) {
                                            // Example: 0 records give ceil(0) = 0, so any positive
                                            // nextPage becomes 0 and the empty view is shown.
                                            nextPage = 0;
                                        }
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
                                            if (pageIndex == 2) {
                                                listView.setSelection(0);
                                            }
                                        }
                                        adapter.listener = new NewsletterAdapter.NewsletterItemClickListener() {
                                            @Override
                                            public void onItemClick(int position) {
                                                if (adapter != null) {
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("OBJECT_ID", String.valueOf(adapter.getItemId(position)));
                                                    openScreen(NewsletterDetailsFragment.class, bundle);
                                                }
                                            }
                                        };
                                        if (newsletters.size() == 0) {
                                            emptyView.setVisibility(View.VISIBLE);
                                            listView.setVisibility(View.GONE);
                                            titleView.setVisibility(View.GONE);
                                            cityView.setVisibility(View.GONE);
                                        } else {
                                            emptyView.setVisibility(View.GONE);
                                            listView.setVisibility(View.VISIBLE);
                                            if (!StringHelper.isEmptyString(subtitle)) {
                                                titleView.setVisibility(View.VISIBLE);
                                                titleView.setText(StringHelper.toSpannedHtml(String.format(getString(R.string.newsletters_title), subtitle, StringHelper.formatWithDots(listData.getRecords()))));
                                                if (!StringHelper.isEmptyString(cityName)) {
                                                    cityView.setVisibility(View.VISIBLE);
                                                    cityView.setText(cityName);
                                                }
                                            } else {
                                                titleView.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }
                            }
                            loaded = true;
                            hideLoading();
                        }

                        @Override
                        public void failure() {
                            hideLoading();
                        }

                        private void hideLoading() {
                            loading = false;
                            if (isAdded()) {
                                progressBar.setVisibility(View.GONE);
                                hideProgress();
                                hideContent();
                                refreshLayout.setEnabled(true);
                                refreshLayout.setRefreshing(false);
                            }
                        }
                    });
                }
            }, 300);
        } else if (isCar4u) {
            // Car4U mode: until applyFilters sets a price range, each load re-derives minPrice,
            // maxPrice, classificationId and subtitle from preferences. Afterwards the given
            // prices are used and classification is cleared.
            isSearch = false;
            useAutoRequest = true;
            if (requestParams == null) {
                requestParams = new CarSearchRequest3();
            }

            if (!priceRangeSet) {
                // loadCar4uFilters leaves the prices untouched when the preference is empty or the
                // fragment is detached, so minPrice and maxPrice keep their last values, 0 when
                // nothing has set them.
                loadCar4uFilters();
            } else {
                classificationId = null;
            }
            // Prices and classification are written to both the request and the entity on every
            // page, so a saved search records the bounds actually sent.
            requestParams.setMinPrice(minPrice);
            requestParams.setMaxPrice(maxPrice);
            requestParams.setClassificationID(classificationId);
            requestParams.setSortBy(sortOption);
            requestParams.setPageIndex(pageIndex++);
            if (searchEntity != null) {
                searchEntity.setMinPrice(minPrice);
                searchEntity.setMaxPrice(maxPrice);
                searchEntity.setClassificationID(classificationId);
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ApiClient.getInstance().searchNewsletters(requestParams, new ProgressCallback(getMainActivity(), false, false) {
                        @Override
                        public void success(BaseResponse response) {
                            final DataResponse dataResponse = (DataResponse) response;
                            if (isAdded() && dataResponse != null) {
                                if (dataResponse.getStatus() != HttpURLConnection.HTTP_OK) {
                                    showMessage(dataResponse.getMessage());
                                } else {
                                    final NewsletterListData listData = CarDataCache.getNewsletters(dataResponse.getData());
                                    if (listData != null) {
                                        nextPage = listData.getNextPage();
                                        link = listData.getLink();
                                        if (!StringHelper.isEmptyString(listData.getMakeName())) {
                                            searchEntity.setCarBranchName(listData.getMakeName());
                                        }
                                        if (!StringHelper.isEmptyString(listData.getModelName())) {
                                            searchEntity.setModelName(listData.getModelName());
                                        }
                                        if (resetOnLoad) {
                                            newsletters.clear();
                                            if (adapter != null) {
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                        resetOnLoad = false;
                                        if (listData.getNewsletterCollapseVos() != null && listData.getNewsletterCollapseVos().size() > 0) {
                                            newsletters.addAll(listData.getNewsletterCollapseVos());
                                        }
                                        // 18 items per page; no further page past the last one
                                        if (Math.ceil(listData.getRecords() / 18.0) < nextPage) {
                                            // Example: 55 records give ceil(55 / 18.0) = 4 pages,
                                            // so a nextPage of 5 becomes 0.
                                            nextPage = 0;
                                        }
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
                                            if (pageIndex == 2) {
                                                listView.setSelection(0);
                                            }
                                        }
                                        adapter.listener = new NewsletterAdapter.NewsletterItemClickListener() {
                                            @Override
                                            public void onItemClick(int position) {
                                                if (adapter != null) {
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("OBJECT_ID", String.valueOf(adapter.getItemId(position)));
                                                    openScreen(NewsletterDetailsFragment.class, bundle);
                                                }
                                            }
                                        };
                                        if (newsletters.size() == 0) {
                                            emptyView.setVisibility(View.VISIBLE);
                                            listView.setVisibility(View.GONE);
                                            titleView.setVisibility(View.GONE);
                                            cityView.setVisibility(View.GONE);
                                        } else {
                                            emptyView.setVisibility(View.GONE);
                                            listView.setVisibility(View.VISIBLE);
                                            if (!StringHelper.isEmptyString(subtitle)) {
                                                titleView.setVisibility(View.VISIBLE);
                                                titleView.setText(StringHelper.toSpannedHtml(String.format(getString(R.string.newsletters_title), subtitle, StringHelper.formatWithDots(listData.getRecords()))));
                                                if (!StringHelper.isEmptyString(cityName)) {
                                                    cityView.setVisibility(View.VISIBLE);
                                                    cityView.setText(cityName);
                                                }
                                            } else {
                                                titleView.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }
                            }
                            loaded = true;
                            hideLoading();
                        }

                        @Override
                        public void failure() {
                            hideLoading();
                        }

                        private void hideLoading() {
                            loading = false;
                            if (isAdded()) {
                                progressBar.setVisibility(View.GONE);
                                hideProgress();
                                hideContent();
                                refreshLayout.setEnabled(true);
                                refreshLayout.setRefreshing(false);
                            }
                        }
                    });
                }
            }, 300);
        } else {
            // Make mode, the fallback: isSearch true enables saving. The make comes from makeId,
            // and the entity's model id is copied from whatever applyFilters last put on
            // requestParams.
            isSearch = true;
            if (requestParams == null) {
                requestParams = new CarSearchRequest3();
            }

            requestParams.setSortBy(sortOption);
            requestParams.setMakeID(makeId);
            requestParams.setPageIndex(pageIndex++);
            if (searchEntity != null) {
                // The cast to int keeps the low 32 bits of makeId, so -1 stays -1.
                searchEntity.setMakeID((int) makeId);
                searchEntity.setModelID(requestParams.getModelID());
                searchEntity.setCityName(cityName);
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ApiClient.getInstance().searchNewsletters(requestParams, new ProgressCallback(getMainActivity(), false, false) {
                        @Override
                        public void success(BaseResponse response) {
                            final DataResponse dataResponse = (DataResponse) response;
                            if (isAdded() && dataResponse != null) {
                                if (dataResponse.getStatus() != HttpURLConnection.HTTP_OK) {
                                    showMessage(dataResponse.getMessage());
                                } else {
                                    final NewsletterListData listData = CarDataCache.getNewsletters(dataResponse.getData());
                                    if (listData != null) {
                                        nextPage = listData.getNextPage();
                                        link = listData.getLink();
                                        if (!StringHelper.isEmptyString(listData.getMakeName())) {
                                            searchEntity.setCarBranchName(listData.getMakeName());
                                        }
                                        if (!StringHelper.isEmptyString(listData.getModelName())) {
                                            searchEntity.setModelName(listData.getModelName());
                                        }
                                        if (resetOnLoad) {
                                            newsletters.clear();
                                            if (adapter != null) {
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                        resetOnLoad = false;
                                        if (listData.getNewsletterCollapseVos() != null && listData.getNewsletterCollapseVos().size() > 0) {
                                            newsletters.addAll(listData.getNewsletterCollapseVos());
                                        }
                                        // 18 items per page; no further page past the last one
                                        if (Math.ceil(listData.getRecords() / 18.0) < nextPage) {
                                            // Example: 19 records need 2 pages, so a nextPage of 2
                                            // is kept and the next scroll fetches the page holding
                                            // the 19th record.
                                            nextPage = 0;
                                        }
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
                                            if (pageIndex == 2) {
                                                listView.setSelection(0);
                                            }
                                        }
                                        adapter.listener = new NewsletterAdapter.NewsletterItemClickListener() {
                                            @Override
                                            public void onItemClick(int position) {
                                                if (adapter != null) {
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("OBJECT_ID", String.valueOf(adapter.getItemId(position)));
                                                    openScreen(NewsletterDetailsFragment.class, bundle);
                                                }
                                            }
                                        };
                                        if (newsletters.size() == 0) {
                                            emptyView.setVisibility(View.VISIBLE);
                                            listView.setVisibility(View.GONE);
                                            titleView.setVisibility(View.GONE);
                                            cityView.setVisibility(View.GONE);
                                        } else {
                                            emptyView.setVisibility(View.GONE);
                                            listView.setVisibility(View.VISIBLE);
                                            if (!StringHelper.isEmptyString(subtitle)) {
                                                titleView.setVisibility(View.VISIBLE);
                                                titleView.setText(StringHelper.toSpannedHtml(String.format(getString(R.string.newsletters_title), subtitle, StringHelper.formatWithDots(listData.getRecords()))));
                                                if (!StringHelper.isEmptyString(cityName)) {
                                                    cityView.setVisibility(View.VISIBLE);
                                                    cityView.setText(cityName);
                                                }
                                            } else {
                                                titleView.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }
                            }
                            loaded = true;
                            hideLoading();
                        }

                        @Override
                        public void failure() {
                            hideLoading();
                        }

                        private void hideLoading() {
                            loading = false;
                            if (isAdded()) {
                                progressBar.setVisibility(View.GONE);
                                hideProgress();
                                hideContent();
                                refreshLayout.setEnabled(true);
                                refreshLayout.setRefreshing(false);
                            }
                        }
                    });
                }
            }, 300);
        }
    }

    // derives the price range, body type and title from the saved Car4U preferences
    private void loadCar4uFilters() {
        // Returns at once when the fragment is detached, because getString and getActivity below
        // need an attached fragment.
        if (!isAdded()) return;

        // The preference holds one or more prices separated by '|'. An empty value only sets the
        // default title and leaves prices and classification as they were.
        String priceRange5Years = MainApplication.getPreferences().getCar4uPriceRange();
        if (StringHelper.isEmptyString(priceRange5Years)) {
            subtitle = getString(R.string.car_4u_title_default);
            return;
        }

        // The prices start at 0 and 99000. With one to three parts, each value is summed into
        // minPrice, while maxPrice follows the running sum. Both are then averaged over the part
        // count, widened by a tenth each way and divided by 1,000,000. With four or more parts, 0
        // and 99000 are kept.
        String[] priceRangeArr = priceRange5Years.split("\\|");
        minPrice = 0;
        maxPrice = 99000;
        if (priceRangeArr.length > 0 && priceRangeArr.length <= 3) {
            for (int i = 0; i < priceRangeArr.length; i++) {
                // An empty part adds nothing but still counts in the divisor; a non-numeric part
                // makes Long.parseLong throw NumberFormatException.
                if (!StringHelper.isEmptyString(priceRangeArr[i])) {
                    minPrice = minPrice + Long.parseLong(priceRangeArr[i]);
                    maxPrice = minPrice;
                }
            }
            // Example "500000000|700000000": sum 1,200,000,000, average 600,000,000, min
            // (600,000,000 − 60,000,000) / 1,000,000 = 540, max 660. Integer division drops
            // fractions, so an average of 555,555,555 gives 500 and 611.
            minPrice = minPrice / priceRangeArr.length;
            maxPrice = maxPrice / priceRangeArr.length;
            minPrice = (minPrice - (minPrice / 10)) / 1000000;      // triệu
            maxPrice = (maxPrice + (maxPrice / 10)) / 1000000;
        }
        // Classification and body type are read even when the part count was out of range. An
        // empty body type leaves that part of the title empty; otherwise it is wrapped in
        // car4u_style_name.
        classificationId = MainApplication.getPreferences().getCar4uClassificationId();
        String bodyType = MainApplication.getPreferences().sharedPreferences.getString("KEY_CAR4U_BODY_TYPE_NAME", "");
        // Html.fromHtml followed by toString keeps only the text of any markup in the formatted
        // strings, so subtitle is plain text; the success handlers later pass it through
        // toSpannedHtml inside the list title.
        subtitle = Html.fromHtml(String.format(getString(R.string.car4u_title), StringHelper.formatVndPrice(getActivity(), String.valueOf(minPrice)) +
                " - " + StringHelper.formatVndPrice(getActivity(), String.valueOf(maxPrice)), StringHelper.isEmptyString(bodyType) ? bodyType : String.format(getString(R.string.car4u_style_name), bodyType))).toString();
    }

    /**
     * Only the more button is handled. It turns 90 degrees with an overshoot while the bottom
     * sheet is open and turns back on dismiss, using the same interpolator.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fabMore:
                if (!isAdded()) return;
                final OvershootInterpolator interpolator = new OvershootInterpolator();
                ViewCompat.animate(moreButton)
                        .rotation(90.0f)
                        .withLayer()
                        .setDuration(500)
                        .setInterpolator(interpolator)
                        .start();
                BottomSheet.Builder builder = new BottomSheet.Builder(getMainActivity());
                builder.listener(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface d, int position) {
                        // Each choice first checks isAdded, since getResources, getString and
                        // getMainActivity below need an attached fragment.
                        if (!isAdded()) return;
                        // Cases 0, 1 and 2 match the ids given to menu.add below; an entry that
                        // was not added for the current mode cannot be chosen.
                        switch (position) {
                            case 0:
                                // Preselects the dialog row: a null sort maps to row 0, otherwise
                                // Constants.SortOption.getIndexByValue finds the row for the
                                // stored value.
                                int sel = (sortOption == null) ? 0 : Constants.SortOption.getIndexByValue(sortOption);
                                if (getMainActivity() != null) {
                                    UiHelper.showListDialog(getMainActivity(), getResources().getStringArray(R.array.sort_options),
                                            getString(R.string.sort), sel, new ResultListener() {
                                                @Override
                                                public void onResult(Object obj) {
                                                    if (!isAdded()) return;
                                                    // The chosen row is turned back into a value through
                                                    // its label, so the labels in R.array.sort_options
                                                    // are looked up by
                                                    // Constants.SortOption.getValueByLabel. The value is
                                                    // applied first, then saved as a string for
                                                    // onRestoreState and later sessions.
                                                    final int sel = (Integer) obj;
                                                    final String str = getResources().getStringArray(R.array.sort_options)[sel];
                                                    setSortOption(Constants.SortOption.getValueByLabel(str));
                                                    MainApplication.getPreferences().saveSortOption(String.valueOf(sortOption));
                                                }
                                            });
                                }
                                break;
                            case 1:
                                // Saving runs only when the cache is missing or has no entry under
                                // this entity's id; otherwise the already-saved message is shown
                                // and nothing is written.
                                LongSparseArray<SearchAutoEntity> searches = SearchFilter.getInstance().autoSearchById;
                                if (searchEntity != null && getMainActivity() != null && (searches == null || searches.get(searchEntity.getId()) == null)) {
                                    final boolean showProgress = true;
                                    BackgroundTask task = new BackgroundTask(new BackgroundTask.TaskListener() {

                                        @Override
                                        public void onPreExecute2() {
                                            if (showProgress) {
                                                showProgress(true);
                                            }
                                        }

                                        // The task's background step fills every null field of the
                                        // entity with a catch-all default before insertSearch.
                                        // Make and model become -1, with the model named by
                                        // R.string.all. Years run from 1900 to
                                        // DateUtils.getTomorrowDateInt(), prices from 0 to 99000,
                                        // and the city becomes the nationwide label.
                                        @Override
                                        public void onBackground() {
                                            if (isAdded()) {
                                                searchEntity.setDate(DateUtils.getCurrentTimeString());
                                                searchEntity.setPageIndex(1);
                                                if (searchEntity.getMakeID() == null) {
                                                    searchEntity.setMakeID(-1);
                                                }
                                                if (searchEntity.getModelID() == null) {
                                                    searchEntity.setModelID(-1);
                                                    searchEntity.setModelName(getString(R.string.all));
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
                                                    searchEntity.setMinPrice(0L);
                                                }
                                                if (searchEntity.getMaxPrice() == null) {
                                                    searchEntity.setMaxPrice(99000L);
                                                }
                                                if (searchEntity.getCityName() == null) {
                                                    searchEntity.setCityName(getString(R.string.nationally));
                                                }
                                                // A result of -1 leaves the entity unsaved. Any
                                                // other value becomes its id and it is added to
                                                // SearchFilter's cache, so the next tap reports it
                                                // as already saved.
                                                long dbId = MainApplication.getRepository().insertSearch(searchEntity);
                                                if (dbId != -1) {
                                                    searchEntity.setId(dbId);
                                                    SearchFilter.getInstance().putAutoSearch(searchEntity);
                                                }
                                            }
                                        }

                                        // Hides the progress shown in onPreExecute2 and, if still
                                        // attached, confirms with a dialog whose text comes from
                                        // StringHelper.buildSearchTitle for the entity.
                                        @Override
                                        public void onComplete() {
                                            if (showProgress) {
                                                hideProgress();
                                            }
                                            if (isAdded()) {
                                                UiHelper.showMessageDialog(getMainActivity(), getString(R.string.save_your_search), StringHelper.buildSearchTitle(getMainActivity(), searchEntity), getString(R.string.ok), null);
                                            }
                                        }

                                    });
                                    task.execute();
                                } else {
                                    showMessageRes(R.string.this_search_saved);
                                }
                                break;
                            case 2:
                                if (getMainActivity() != null) {
                                    // Without a link from any response, the share dialog gets an
                                    // empty string; otherwise the link is appended to the string
                                    // returned by ConfigUtil.decryptKey(3).
                                    String shareUrl;
                                    if (link == null) {
                                        shareUrl = "";
                                    } else {
                                        shareUrl = ConfigUtil.decryptKey(3) + link;
                                    }
                                    new ShareOptionsDialog(getMainActivity(), shareUrl).show();
                                }
                                break;
                        }
                    }
                });
                // Entries are added between build and show: sort only when sortable, save only
                // when isSearch is true, and share always, so at least one entry is present.
                BottomSheet bottomSheet = builder.build();
                Menu menu = bottomSheet.getMenu();
                if (sortable) {
                    menu.add(Menu.NONE, 0, 0, R.string.sort).setIcon(R.mipmap.ic_sort);
                }
                if (isSearch) {
                    menu.add(1, 1, 1, R.string.save_searching).setIcon(R.mipmap.ic_save);
                }
                menu.add(2, 2, 2, R.string.share_list).setIcon(R.mipmap.ic_share);
                bottomSheet.show();
                // The dismiss listener rotates the button back to 0 degrees with the same duration
                // and interpolator, whichever way the sheet is closed.
                bottomSheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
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

    /**
     * Runs the base refresh, then replaces the inherited bundle field with a new empty Bundle
     * sized for one entry.
     */
    @Override
    public final synchronized void refresh() {
        super.refresh();
        bundle = new Bundle(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the handler; loadNewsletters creates a new one if it is called again.
        handler = null;
    }
}
