/*
 * Builds a car search form whose filter state lives in plain fields, kept apart from the widgets
 * that show it. onViewReady binds the views and fills the fields, either from a SEARCH_CAR_REQUEST
 * argument or from resetSearch plus the saved city, and only then attaches listeners. Option
 * buttons open picker screens, whose picks come back through onRestoreState and reach the buttons
 * when refreshButtons runs in onResume. Seek bar and checkbox listeners write straight into the
 * fields. The search action copies every field not left at its -1 or null default into a
 * SearchAutoEntity and opens a results screen, while typing three or more non-blank characters
 * fetches keyword suggestions from the API.
 */
package net.miravik.banxehoi.view.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.common.Constants;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.entity.SearchAutoEntity;
import net.miravik.banxehoi.model.request.TextSearchRequest;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.model.vo.CarModelItem;
import net.miravik.banxehoi.model.vo.City;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.util.AppUtils;
import net.miravik.banxehoi.util.DateUtils;
import net.miravik.banxehoi.util.IntentUtils;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.util.UiHelper;
import net.miravik.banxehoi.view.adapter.BodyTypeAdapter;
import net.miravik.banxehoi.view.adapter.SearchAdapter;
import net.miravik.banxehoi.view.callback.ProgressCallback;
import net.miravik.banxehoi.view.customviews.CheckBoxWithPaddingFix;
import net.miravik.banxehoi.view.customviews.GridViewScrollable;
import net.miravik.banxehoi.view.customviews.MoreButton;
import net.miravik.banxehoi.view.customviews.RangeSeekBar;
import net.miravik.banxehoi.view.fragment.BaseFragment;
import net.miravik.banxehoi.view.car4u.NewsletterFragment;

/**
 * Serves as its own click listener for every button and checkbox and as the touch listener for the
 * root layout, telling them apart by view identity in onClick and onTouch.
 */
public class SearchFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    private LinearLayout rootLayout;

    /**
     * Option buttons whose shown value refreshButtons copies from the name fields, and whose clear
     * action resets the matching ID or list field through the listeners set in onViewReady.
     */
    private MoreButton carBranchButton, carModelButton, cityButton, fuelTypeButton, cylinderButton,
            outdoorColorButton,
            indoorColorButton, seatsButton,
            doorsButton;

    private TextView priceText, prodYearText, modelYearText;

    /**
     * The price bar counts steps of 50 price units rather than prices, so every read or write of
     * it multiplies or divides by 50; the year bars hold years directly.
     */
    private RangeSeekBar<Long> priceSeekBar;
    private RangeSeekBar<Integer> prodYearSeekBar, modelYearSeekBar;
    /**
     * Column count given to the body type grid in onViewReady; being static and public, a new
     * value applies to every instance whose view is set up afterwards.
     */
    public static int defaultNumColumns = 3;
    private CheckBoxWithPaddingFix statusNewBox, statusOldBox;
    private CheckBoxWithPaddingFix originDomesticBox, originImportBox;
    private CheckBox saveSearchingBox;
    private LinearLayout advancedLayout;
    private LinearLayout switchModeLayout;
    private TextView advancedToggleText, resetText, searchText, clearText;
    private EditText searchEdit;
    /**
     * Selected option IDs for the multi-choice filters; null means no filter, and each array is
     * comma-joined both for the request and for the picker screen's current selection.
     */
    Integer[] cylinders, fuelTypes, numOfDoors, numOfSeats, indoorColors, outdoorColors;

    private GridViewScrollable bodyTypeGrid;
    BodyTypeAdapter bodyTypeAdapter;

    /**
     * For these IDs -1 means no filter: resetSearch sets it, the clear listeners restore it, and
     * the search action leaves unset any field still at -1.
     */
    private int secondHandStatus, madeIn, makeId, modelId, cityId;
    int classificationId;
    /**
     * Year bounds; a minimum of 1900 and a maximum equal to DateUtils.getTomorrowDateInt() each
     * mean no limit, and both bounds at 0 are also shown as all years.
     */
    int minProdYear, maxProdYear, minModelYear, maxModelYear;
    /**
     * Display names shown on the option buttons and copied into the request; an empty string
     * leaves a multi-choice button blank, and the "all" or "nationally" strings mark an unfiltered
     * single choice.
     */
    String cylindersName, fuelTypesName, numOfDoorsName, numOfSeatsName,
            indoorColorsName, outdoorColorsName, cityName, modelName, carBranchName,
            keyword;
    private ArrayList<CarModelItem> carClassItems;
    /**
     * Price bounds equal to the bar step times 50; minPrice 0 means no lower limit and maxPrice
     * 99000 means no upper limit, as both updatePriceText and the range listener treat them.
     */
    long minPrice, maxPrice;
    private SearchAutoEntity searchRequest;
    /**
     * advancedExpanded flips on each click of the mode switch; while it is true the next click
     * shows the advanced layout. saveSearching mirrors the save checkbox and goes into the
     * request.
     */
    boolean advancedExpanded, saveSearching;
    /**
     * Set true in onStop and back to false in onActivityCreated and onRestoreState; onStop passes
     * it to the menu selection call.
     */
    private boolean paused;

    @Override
    protected final String getScreenName() {
        return getString(R.string.search_fragment);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_searching;
    }

    /**
     * Binds every view by ID, creates the three seek bars, restores or resets the filter state,
     * and only after that attaches the listeners.
     */
    @Override
    protected final void onViewReady() {
        super.onViewReady();
        rootLayout = findView(R.id.layoutRoot);
        suggestionList = findView(R.id.lsvKeySearchResult);
        carBranchButton = findView(R.id.btnCarBranch);
        carModelButton = findView(R.id.btnCarModel);
        cityButton = findView(R.id.btnCity);
        priceText = findView(R.id.tvPrice);
        prodYearText = findView(R.id.tvProdYear);
        modelYearText = findView(R.id.tvModelYear);
        LinearLayout priceSeekBarLayout = findView(R.id.layoutRangeSeekBar);
        LinearLayout prodYearLayout = findView(R.id.layoutSbProdYear);
        LinearLayout modelYearLayout = findView(R.id.layoutSbModelYear);
        moreLayout = findView(R.id.layoutSearchMore);
        advancedLayout = findView(R.id.layoutSearchAdvance);
        switchModeLayout = findView(R.id.layoutSwitchMode);
        advancedToggleText = findView(R.id.tvSearchAdvance);
        resetText = findView(R.id.tvReset);
        searchText = findView(R.id.tvSearch);
        clearText = findView(R.id.tvClear);
        searchEdit = findView(R.id.etSearch);
        fuelTypeButton = findView(R.id.btnFuelType);
        cylinderButton = findView(R.id.btnCylinder);
        outdoorColorButton = findView(R.id.btnOutdoorColor);
        indoorColorButton = findView(R.id.btnIndoorColor);
        seatsButton = findView(R.id.btnNumsSeat);
        doorsButton = findView(R.id.btnNumsDoor);
        statusNewBox = findView(R.id.cbStatusNew);
        statusOldBox = findView(R.id.cbStatusOld);
        originDomesticBox = findView(R.id.cbOriginDomestic);
        originImportBox = findView(R.id.cbOriginImport);
        saveSearchingBox = findView(R.id.cbSaveSearching);

        // Initialize Range seek bar
        priceSeekBar = new RangeSeekBar<>(0L, 42L, getActivity());
        priceSeekBarLayout.addView(priceSeekBar);
        // Year bars run from 1991 to DateUtils.getTomorrowDateInt(); 1991 is the only position
        // below 1992, which the year listeners turn into the 1900 no-lower-limit value.
        prodYearSeekBar = new RangeSeekBar<>(1991, DateUtils.getTomorrowDateInt(),
                getActivity());
        prodYearLayout.addView(prodYearSeekBar);
        modelYearSeekBar = new RangeSeekBar<>(1991, DateUtils.getTomorrowDateInt(),
                getActivity());
        modelYearLayout.addView(modelYearSeekBar);

        // Initialize car class
        bodyTypeGrid = findView(R.id.gvBodyType);

        bodyTypeGrid.setNumColumns(defaultNumColumns);

        // initialized is set here, after every view above is bound, because onResume uses it to
        // decide whether refreshButtons may touch those views.
        advancedExpanded = true;
        initialized = true;

        // Restore state from arguments
        if (getArguments() != null && getArguments()
                .containsKey("SEARCH_CAR_REQUEST")) {
            searchRequest = getArguments().getParcelable("SEARCH_CAR_REQUEST");
            if (searchRequest != null) {
                minPrice = searchRequest.getMinPrice();
                maxPrice = searchRequest.getMaxPrice();
                secondHandStatus = searchRequest.getSecondHand();
                madeIn = searchRequest.getMadeIn();
                makeId = searchRequest.getMakeID();
                modelId = searchRequest.getModelID();
                cityId = searchRequest.getCityID();
                classificationId = searchRequest.getClassificationID();
                minProdYear = searchRequest.getMinYear();
                maxProdYear = searchRequest.getMaxYear();
                minModelYear = searchRequest.getMinModelYear();
                maxModelYear = searchRequest.getMaxModelYear();
                keyword = searchRequest.getKeyword();
                advancedExpanded = true;
                saveSearching = false;
                carBranchName = searchRequest.getCarBranchName();
                modelName = searchRequest.getModelName();
                cityName = searchRequest.getCityName();
                cylindersName = searchRequest.getCylindersName();
                fuelTypesName = searchRequest.getFuelTypesName();
                numOfDoorsName = searchRequest.getNumOfDoorsName();
                numOfSeatsName = searchRequest.getNumOfSeatsName();
                indoorColorsName = searchRequest.getIndoorColorsName();
                outdoorColorsName = searchRequest.getOutdoorColorsName();
                // The multi-choice lists travel in the request as comma-separated strings and are
                // parsed back into Integer arrays; cylinders come from the transmission field and
                // fuel types from the fuel type name field, the same setters the search action
                // fills.
                cylinders = StringHelper.parseIntegerList(searchRequest.getTransmission());
                fuelTypes = StringHelper.parseIntegerList(searchRequest.getFuelTypeName());
                numOfDoors = StringHelper.parseIntegerList(searchRequest.getNumOfDoor());
                numOfSeats = StringHelper.parseIntegerList(searchRequest.getNumOfSeat());
                indoorColors = StringHelper.parseIntegerList(searchRequest.getInteriorColor());
                outdoorColors = StringHelper.parseIntegerList(searchRequest.getExteriorColor());

                // Price
                priceSeekBar.setSelectedMaxValue((long) (maxPrice / 50L));
                priceSeekBar.setSelectedMinValue((long) (minPrice / 50L));

                // Prod Year
                if (maxProdYear == 0) {
                    prodYearSeekBar.setSelectedMaxValue(DateUtils.getTomorrowDateInt());
                } else {
                    prodYearSeekBar.setSelectedMaxValue(maxProdYear);
                }
                prodYearSeekBar.setSelectedMinValue(minProdYear);

                // Model Year
                if (maxModelYear == 0) {
                    modelYearSeekBar.setSelectedMaxValue(DateUtils.getTomorrowDateInt());
                } else {
                    modelYearSeekBar.setSelectedMaxValue(maxModelYear);
                }
                modelYearSeekBar.setSelectedMinValue(minModelYear);

                // With the bars placed, the labels, buttons and body type grid are rebuilt from
                // the restored fields, the same sequence that ends resetSearch.
                updatePriceText();
                updateProdYearText();
                updateModelYearText();
                refreshButtons();
                carClassItems = CarDataCache.getListClasses();
                bodyTypeAdapter = new BodyTypeAdapter(getActivity(), carClassItems);
                bodyTypeGrid.setAdapter(bodyTypeAdapter);
                syncCarClassChecks();
            }
        } else {
            resetSearch();
            // Without arguments the form is reset first, then the city defaults to the one saved
            // in preferences; a null preference becomes -1, which means all cities.
            Integer cityIdInteger = MainApplication.getPreferences().getCityId();
            cityId = cityIdInteger == null ? -1 : cityIdInteger;
            ArrayList<City> cityVos = CarDataCache.getCityVos();

            // The saved ID is matched by a linear scan of the cached cities that stops at the
            // first hit; with no cache, no saved city, or no hit, the button keeps the nationwide
            // label.
            if (cityId == -1 || cityVos == null) {
                // Set default city to all cities
                cityButton.setButtonValue(getString(R.string.nationally));
            } else {
                for (int i = 0; i < cityVos.size(); i++) {
                    if (cityId == cityVos.get(i).getCityId()) {
                        cityName = cityVos.get(i).getCityName();
                        cityButton.setButtonValue(cityName);
                        break;
                    }
                }
            }
        }

        // Add listener
        rootLayout.setOnTouchListener(this);
        carBranchButton.setOnClickListener(this);
        carModelButton.setOnClickListener(this);
        cityButton.setOnClickListener(this);
        fuelTypeButton.setOnClickListener(this);
        cylinderButton.setOnClickListener(this);
        outdoorColorButton.setOnClickListener(this);
        indoorColorButton.setOnClickListener(this);
        seatsButton.setOnClickListener(this);
        doorsButton.setOnClickListener(this);
        // Clearing the branch also clears the model, since the model picker refuses to open
        // without a branch; both fall back to the "all" label and the model button is updated at
        // once.
        carBranchButton.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {

            @Override
            public void onCleared() {
                makeId = -1;
                modelId = -1;
                carBranchName = getString(R.string.all);
                modelName = getString(R.string.all);
                carModelButton.setButtonValue(modelName);
            }
        });
        carModelButton.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {

            @Override
            public void onCleared() {
                modelId = -1;
                modelName = getString(R.string.all);
            }
        });
        // Clearing the city returns to the nationwide choice, the same state resetSearch sets with
        // cityId -1.
        cityButton.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {

            @Override
            public void onCleared() {
                cityId = -1;
                cityName = getString(R.string.nationally);
            }
        });
        // Each multi-choice clear empties both the display name and the ID array, so the search
        // action sends no value for that filter.
        fuelTypeButton.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {

            @Override
            public void onCleared() {
                fuelTypesName = "";
                fuelTypes = null;
            }
        });
        cylinderButton.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {

            @Override
            public void onCleared() {
                cylindersName = "";
                cylinders = null;
            }
        });
        doorsButton.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {

            @Override
            public void onCleared() {
                numOfDoorsName = "";
                numOfDoors = null;
            }
        });
        outdoorColorButton.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {

            @Override
            public void onCleared() {
                outdoorColorsName = "";
                outdoorColors = null;
            }
        });
        indoorColorButton.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {

            @Override
            public void onCleared() {
                indoorColorsName = "";
                indoorColors = null;
            }
        });
        seatsButton.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {

            @Override
            public void onCleared() {
                numOfSeatsName = "";
                numOfSeats = null;
            }
        });
        // The mode switch, reset, search, clear-text control and all checkboxes are handled in
        // onClick.
        switchModeLayout.setOnClickListener(this);
        resetText.setOnClickListener(this);
        searchText.setOnClickListener(this);
        statusNewBox.setOnClickListener(this);
        statusOldBox.setOnClickListener(this);
        originDomesticBox.setOnClickListener(this);
        originImportBox.setOnClickListener(this);
        saveSearchingBox.setOnClickListener(this);
        clearText.setOnClickListener(this);

        // Set listener
        priceSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {

            @Override
            public void onRangeChanged(Object minValue, Object maxValue) {
                Long min = (Long) minValue;
                Long max = (Long) maxValue;
                minPrice = min * 50;
                maxPrice = max * 50;

                if (maxPrice > 2000) {
                    // Above the top step means no upper limit
                    maxPrice = 99000;
                }

                if (minPrice > 2000) {
                    // Clamp the lower bound to the top step
                    minPrice = 2000;
                }
                updatePriceText();
            }
        });
        priceSeekBar.setNotifyWhileDragging(true);

        // Year bars pass years unchanged, except that a minimum below 1992, which on this bar can
        // only be 1991, is stored as 1900 so the label and the request treat it as no lower limit.
        prodYearSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {

            @Override
            public void onRangeChanged(Object minValue, Object maxValue) {
                Integer min = (Integer) minValue;
                Integer max = (Integer) maxValue;
                minProdYear = min;
                maxProdYear = max;
                if (minProdYear < 1992) {
                    minProdYear = 1900;
                }
                updateProdYearText();
            }
        });
        prodYearSeekBar.setNotifyWhileDragging(true);

        modelYearSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {

            @Override
            public void onRangeChanged(Object minValue, Object maxValue) {
                Integer min = (Integer) minValue;
                Integer max = (Integer) maxValue;
                minModelYear = min;
                maxModelYear = max;
                if (minModelYear < 1992) {
                    minModelYear = 1900;
                }
                updateModelYearText();
            }
        });
        modelYearSeekBar.setNotifyWhileDragging(true);

        // Tapping a body type selects it and tapping the selected one again sets classificationId
        // to -1, so classificationId holds at most one type. Positions at or past the adapter's
        // count are ignored.
        bodyTypeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (bodyTypeAdapter == null || bodyTypeAdapter.getCount() <= position) {
                    return;
                }

                if (classificationId == (int) bodyTypeAdapter.getItemId(position)) {
                    classificationId = -1;
                } else {
                    classificationId = (int) bodyTypeAdapter.getItemId(position);
                }
                syncCarClassChecks();
            }
        });

        // Shows the clear control for any non-blank text and hides the suggestions and restores
        // the options panel for blank text; suggestions are requested only once the trimmed text
        // is longer than two characters.
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    if (s.toString().trim().length() > 0) {
                        clearText.setVisibility(View.VISIBLE);
                    } else {
                        clearText.setVisibility(View.GONE);
                        suggestionList.setVisibility(View.GONE);
                        moreLayout.setVisibility(View.VISIBLE);
                    }

                    // Search on text change
                    if (s.toString().trim().length() > 2) {
                        suggestionList.setVisibility(View.VISIBLE);
                        moreLayout.setVisibility(View.GONE);

                        if (lastQuery != null && s.toString().trim().equals(lastQuery)) {
                            return;
                        }
                        lastQuery = s.toString().trim();
                        // On success the suggestion adapter is replaced only while
                        // getMainActivity() still returns an activity, because the reply can
                        // arrive after the fragment has lost it; a failure leaves the previous
                        // suggestions in place.
                        ApiClient.getInstance().api
                                .getTextSearch(new TextSearchRequest(lastQuery), new ProgressCallback(getMainActivity(), false) {

                                    @Override
                                    public void success(BaseResponse baseResponse) {
                                        DataResponse response = (DataResponse) baseResponse;
                                        if (getMainActivity() != null) {
                                            suggestionAdapter =
                                                    new SearchAdapter(getMainActivity(),
                                                            CarDataCache.getTextSearch(response.getData()));
                                            suggestionList.setAdapter(suggestionAdapter);
                                        }
                                    }

                                    @Override
                                    public void failure() {

                                    }
                                });
                    }
                } else {
                    // When the watcher gets null text, lastQuery is cleared so the next non-blank
                    // text always sends a request, and the list is emptied and hidden.
                    lastQuery = null;
                    if (getMainActivity() == null) {
                        return;
                    }
                    suggestionAdapter =
                            new SearchAdapter(getMainActivity(), new ArrayList<>());
                    suggestionList.setAdapter(suggestionAdapter);
                    clearText.setVisibility(View.GONE);
                    suggestionList.setVisibility(View.GONE);
                    moreLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // do nothing
            }
        });

        // A suggestion opens the imported car4u NewsletterFragment with its SearchAutoEntity,
        // asking that screen to hide its filter when the entry has a model detail. The tapped name
        // is kept in keyword so refreshButtons puts it back in the search field later.
        suggestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (suggestionAdapter == null || suggestionAdapter.getSearchRequest(position) == null) {
                    return;
                }

                Bundle bundle = new Bundle();

                bundle.putParcelable("BUNDLE_MODEL_SEARCH", suggestionAdapter.getSearchRequest(position));
                if (!StringHelper.isEmptyString(suggestionAdapter.getSearchRequest(position).getModelDetail())) {
                    bundle.putBoolean("SHOULD_HIDE_FILTER", true);
                }

                keyword = suggestionAdapter.items.get(position).getName();
                bundle.putString("SEARCH_NAME", keyword);

                bundle.putInt("FRAGMENT_TITLE", R.string.search_by_keyword);
                openScreen(NewsletterFragment.class, bundle);
            }
        });
    }

    /**
     * Guards onResume from calling refreshButtons before onViewReady has bound the views.
     */
    private boolean initialized = false;

    /**
     * Keeps the soft keyboard hidden on entry and redraws every option button from the fields, so
     * values changed while the screen was away, such as picks applied by onRestoreState, become
     * visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        getMainActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        if (initialized) {
            refreshButtons();
        }
        // Pairs with setMenuSelected(1, true) in onStop.
        getMainActivity().setMenuSelected(1, false);
        if (!AppUtils.isSdkAtLeastIceCreamSandwich()) {
            searchEdit.clearFocus();
            searchEdit.requestFocus();
        }
    }

    /**
     * Returns every filter to its no-filter value, then pushes those values into the bars, labels,
     * buttons, grid and search field; the seek bars and views from onViewReady must already exist.
     */
    private void resetSearch() {
        minPrice = 0L;
        maxPrice = 99000L;
        secondHandStatus = -1;
        madeIn = -1;
        makeId = -1;
        modelId = -1;
        cityId = -1;
        classificationId = -1;
        saveSearching = false;
        keyword = null;
        carBranchName = getString(R.string.all);
        modelName = getString(R.string.all);
        cityName = getString(R.string.nationally);
        cylindersName = "";
        fuelTypesName = "";
        numOfDoorsName = "";
        numOfSeatsName = "";
        indoorColorsName = "";
        outdoorColorsName = "";
        minProdYear = 1900;
        maxProdYear = DateUtils.getTomorrowDateInt();
        minModelYear = 1900;
        maxModelYear = DateUtils.getTomorrowDateInt();
        cylinders = null;
        fuelTypes = null;
        numOfDoors = null;
        numOfSeats = null;
        indoorColors = null;
        outdoorColors = null;

        // Price
        priceSeekBar.setSelectedMaxValue(1980L);
        priceSeekBar.setSelectedMinValue(0L);

        // Prod Year
        prodYearSeekBar.setSelectedMaxValue(DateUtils.getTomorrowDateInt());
        prodYearSeekBar.setSelectedMinValue(1900);

        // Model Year
        modelYearSeekBar.setSelectedMaxValue(DateUtils.getTomorrowDateInt());
        modelYearSeekBar.setSelectedMinValue(1900);

        updatePriceText();
        updateProdYearText();
        updateModelYearText();
        refreshButtons();
        // The body type list is read again from CarDataCache and wrapped in a new adapter, and
        // syncCarClassChecks then applies the reset classificationId of -1 to it.
        carClassItems = CarDataCache.getListClasses();
        bodyTypeAdapter = new BodyTypeAdapter(getActivity(), carClassItems);
        bodyTypeGrid.setAdapter(bodyTypeAdapter);
        syncCarClassChecks();

        // Clearing the text runs the watcher's blank-text branch; the two visibility calls below
        // set the same panel state directly.
        searchEdit.setText("");
        AppUtils.hideKeyboard(getMainActivity());
        suggestionList.setVisibility(View.GONE);
        moreLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Panel holding the option controls; the text watcher and clear action show it whenever they
     * hide the suggestion list, and hide it when the list is shown.
     */
    LinearLayout moreLayout;

    ListView suggestionList;
    SearchAdapter suggestionAdapter;
    /**
     * Last trimmed query sent for suggestions; the same text is not sent twice in a row, and null
     * lets the next query go out.
     */
    String lastQuery;

    /**
     * Checks every cached body type item whose value equals classificationId and unchecks the
     * rest, then refreshes the grid; carClassItems and bodyTypeAdapter must already be set, as
     * both builders of them do first.
     */
    final void syncCarClassChecks() {
        for (int i = 0; i < carClassItems.size(); i++) {
            if (carClassItems.get(i).getValue() == classificationId) {
                carClassItems.get(i).setChecked(true);
            } else {
                carClassItems.get(i).setChecked(false);
            }
        }
        bodyTypeAdapter.notifyDataSetChanged();
    }

    /**
     * Picks one of four labels: 0 and 99000 give all prices; a minimum of 0 gives "below max"; a
     * maximum of 99000 gives "above min"; anything else, e.g. 500 to 1500, gives a range. Amounts
     * are formatted by StringHelper.formatBillionMillion.
     */
    final void updatePriceText() {
        if (minPrice == 0
                && maxPrice == 99000) {
            priceText.setText(StringHelper.toSpannedHtml(getString(R.string.price_range_all)));
        } else if (minPrice == 0) {
            priceText.setText(StringHelper.toSpannedHtml(String
                    .format(getString(R.string.price_range_below),
                            StringHelper.formatBillionMillion(getActivity(), (long) maxPrice))));
        } else if (maxPrice == 99000) {
            priceText.setText(StringHelper.toSpannedHtml(String
                    .format(getString(R.string.price_range_above),
                            StringHelper.formatBillionMillion(getActivity(), (long) minPrice))));
        } else {
            priceText.setText(StringHelper.toSpannedHtml(String
                    .format(getString(R.string.price_range),
                            StringHelper.formatBillionMillion(getActivity(), (long) minPrice),
                            StringHelper.formatBillionMillion(getActivity(), (long) maxPrice))));
        }
    }

    /**
     * Treats a minimum below 1992 as no lower limit and a maximum equal to
     * DateUtils.getTomorrowDateInt() as no upper limit; both open, or both 0 from an unset
     * request, gives all years. E.g. 1900 to 2010 reads "before 2010" and 2005 to the upper bound
     * reads "after 2005".
     */
    final void updateProdYearText() {
        if ((minProdYear == 0 && maxProdYear == 0)
                || (minProdYear < 1992 && maxProdYear == DateUtils
                .getTomorrowDateInt())) {
            prodYearText.setText(StringHelper.toSpannedHtml(getString(R.string.prod_year_all)));
        } else if (minProdYear < 1992) {
            prodYearText.setText(StringHelper.toSpannedHtml(String
                    .format(getString(R.string.prod_year_before), (int) maxProdYear)));
        } else if (maxProdYear == DateUtils.getTomorrowDateInt()) {
            prodYearText.setText(StringHelper.toSpannedHtml(String
                    .format(getString(R.string.prod_year_after), (int) minProdYear)));
        } else {
            prodYearText.setText(StringHelper.toSpannedHtml(String
                    .format(getString(R.string.prod_year), (int) minProdYear,
                            (int) maxProdYear)));
        }
    }

    /**
     * Same four-way choice as updateProdYearText, applied to the model year fields and labels.
     */
    final void updateModelYearText() {
        if ((minModelYear == 0 && maxModelYear == 0)
                || (minModelYear < 1992 && maxModelYear == DateUtils
                .getTomorrowDateInt())) {
            modelYearText.setText(StringHelper.toSpannedHtml(getString(R.string.model_year_all)));
        } else if (minModelYear < 1992) {
            modelYearText.setText(StringHelper.toSpannedHtml(String
                    .format(getString(R.string.model_year_before), (int) maxModelYear)));
        } else if (maxModelYear == DateUtils.getTomorrowDateInt()) {
            modelYearText.setText(StringHelper.toSpannedHtml(String
                    .format(getString(R.string.model_year_after), (int) minModelYear)));
        } else {
            modelYearText.setText(StringHelper.toSpannedHtml(String
                    .format(getString(R.string.model_year), (int) minModelYear,
                            (int) maxModelYear)));
        }
    }

    /**
     * Copies every display name and flag from the fields into the buttons, checkboxes and search
     * field; it returns early when the fragment is not attached, because getString needs an
     * attached context.
     */
    private void refreshButtons() {
        if (!isAdded()) {
            return;
        }

        // An ID of -1 forces its "all" label, overriding any older name still in the field.
        if (modelId == -1) {
            modelName = getString(R.string.all);
        }
        if (makeId == -1) {
            carBranchName = getString(R.string.all);
        }
        carBranchButton.setButtonValue(carBranchName);
        carModelButton.setButtonValue(modelName);
        cityButton.setButtonValue(cityName);
        fuelTypeButton.setButtonValue(fuelTypesName);
        cylinderButton.setButtonValue(cylindersName);
        outdoorColorButton.setButtonValue(outdoorColorsName);
        indoorColorButton.setButtonValue(indoorColorsName);
        doorsButton.setButtonValue(numOfDoorsName);
        seatsButton.setButtonValue(numOfSeatsName);
        saveSearchingBox.setChecked(saveSearching);
        // Emptying and then appending leaves the cursor after the keyword; both edits run the text
        // watcher, so a restored keyword longer than two characters sends a suggestion request
        // unless it equals lastQuery.
        searchEdit.setText("");
        searchEdit.append(keyword == null ? "" : keyword);

        // Each enum case checks at most one box of the origin pair and of the status pair, and any
        // other case leaves the boxes as they were.
        switch (Constants.OriginType.fromValue(madeIn)) {
            case NONE:
                originDomesticBox.setChecked(false);
                originImportBox.setChecked(false);
                break;
            case DOMESTIC:
                originDomesticBox.setChecked(true);
                originImportBox.setChecked(false);
                break;
            case IMPORT:
                originDomesticBox.setChecked(false);
                originImportBox.setChecked(true);
                break;
        }
        switch (Constants.StatusType.fromValue(secondHandStatus)) {
            case NONE:
                statusNewBox.setChecked(false);
                statusOldBox.setChecked(false);
                break;
            case NEW:
                statusNewBox.setChecked(true);
                statusOldBox.setChecked(false);
                break;
            case OLD:
                statusNewBox.setChecked(false);
                statusOldBox.setChecked(true);
                break;
        }
    }

    /**
     * The status boxes, and likewise the origin boxes, act as pairs in which checking one unchecks
     * the other, and the field is recomputed from both boxes after each click. E.g. with New
     * checked, clicking Old leaves only Old checked and secondHandStatus takes OLD's value.
     */
    @Override
    public void onClick(View view) {
        if (view == statusNewBox) {
            if (statusNewBox.isChecked() && statusOldBox.isChecked()) {
                statusOldBox.setChecked(false);
            }
            syncStatusFromBoxes();
        } else if (view == statusOldBox) {
            if (statusNewBox.isChecked() && statusOldBox.isChecked()) {
                statusNewBox.setChecked(false);
            }
            syncStatusFromBoxes();
        } else if (view == originDomesticBox) {
            if (originDomesticBox.isChecked() && originImportBox.isChecked()) {
                originImportBox.setChecked(false);
            }
            syncOriginFromBoxes();
        } else if (view == originImportBox) {
            if (originImportBox.isChecked() && originDomesticBox.isChecked()) {
                originDomesticBox.setChecked(false);
            }
            syncOriginFromBoxes();
        } else if (view == saveSearchingBox) {
            saveSearching = saveSearchingBox.isChecked();
        } else if (view == carBranchButton) {
            // Each option button opens a picker with its type as a SpecsType ordinal, the current
            // selection and a title; single choices pass an int ID, and multi-choice lists pass a
            // comma-joined string.
            Bundle bundle = new Bundle();

            bundle.putInt("SEARCHING_OPTION_VIEW_TYPE",
                    Constants.SpecsType.CAR_BRANCH.ordinal());
            bundle.putInt("SEARCHING_OPTION_ID_SELECTED",
                    makeId);
            bundle.putInt("FRAGMENT_TITLE",
                    R.string.car_branch);
            openScreen(CarBranchesFragment.class, bundle);
        } else if (view == carModelButton) {
            // The model picker needs a branch: while makeId is -1 a message dialog is shown and no
            // screen opens; otherwise the make ID goes along with the current model.
            if (makeId == -1) {
                UiHelper.showMessageDialog(getMainActivity(), null,
                        getString(R.string.message_choose_car_branch),
                        getString(R.string.ok), null);
                return;
            }
            Bundle bundle = new Bundle();

            bundle.putInt("SEARCHING_OPTION_VIEW_TYPE",
                    Constants.SpecsType.CAR_MODEL.ordinal());
            bundle.putInt("SEARCHING_OPTION_ID_SELECTED",
                    modelId);
            bundle.putInt("MAKE_ID", makeId);
            bundle.putInt("FRAGMENT_TITLE",
                    R.string.car_model);
            openScreen(CarModelFragment.class, bundle);
        } else if (view == cityButton) {
            Bundle bundle = new Bundle();

            bundle.putInt("SEARCHING_OPTION_VIEW_TYPE",
                    Constants.SpecsType.CITY.ordinal());
            bundle.putInt("SEARCHING_OPTION_ID_SELECTED",
                    cityId);
            bundle.putInt("FRAGMENT_TITLE", R.string.city);
            openScreen(CitySelectFragment.class, bundle);
        } else if (view == outdoorColorButton) {
            Bundle bundle = new Bundle();

            bundle.putInt("SEARCHING_OPTION_VIEW_TYPE",
                    Constants.SpecsType.COLOR_OUTDOOR.ordinal());
            bundle.putString("SEARCHING_OPTION_ID_SELECTED",
                    StringHelper.joinWithComma(outdoorColors));
            bundle.putInt("FRAGMENT_TITLE",
                    R.string.outdoor_color);
            openScreen(SearchingOptionFragment.class, bundle);
        } else if (view == indoorColorButton) {
            Bundle bundle = new Bundle();

            bundle.putInt("SEARCHING_OPTION_VIEW_TYPE",
                    Constants.SpecsType.COLOR_INDOOR.ordinal());
            bundle.putString("SEARCHING_OPTION_ID_SELECTED",
                    StringHelper.joinWithComma(indoorColors));
            bundle.putInt("FRAGMENT_TITLE",
                    R.string.indoor_color);
            openScreen(SearchingOptionFragment.class, bundle);
        } else if (view == fuelTypeButton) {
            Bundle bundle = new Bundle();

            bundle.putInt("SEARCHING_OPTION_VIEW_TYPE",
                    Constants.SpecsType.FUEL_TYPE.ordinal());
            bundle.putString("SEARCHING_OPTION_ID_SELECTED",
                    StringHelper.joinWithComma(fuelTypes));
            bundle.putInt("FRAGMENT_TITLE",
                    R.string.fuel_type);
            openScreen(SearchingOptionFragment.class, bundle);
        } else if (view == cylinderButton) {
            Bundle bundle = new Bundle();

            bundle.putInt("SEARCHING_OPTION_VIEW_TYPE",
                    Constants.SpecsType.CYLINDER.ordinal());
            bundle.putString("SEARCHING_OPTION_ID_SELECTED", StringHelper.joinWithComma(cylinders));
            bundle.putInt("FRAGMENT_TITLE", R.string.cylinder);
            openScreen(SearchingOptionFragment.class, bundle);
        } else if (view == doorsButton) {
            Bundle bundle = new Bundle();

            bundle.putInt("SEARCHING_OPTION_VIEW_TYPE",
                    Constants.SpecsType.NUM_OF_DOOR.ordinal());
            bundle.putString("SEARCHING_OPTION_ID_SELECTED",
                    StringHelper.joinWithComma(numOfDoors));
            bundle.putInt("FRAGMENT_TITLE",
                    R.string.nums_door);
            openScreen(SearchingOptionFragment.class, bundle);
        } else if (view == seatsButton) {
            Bundle bundle = new Bundle();

            bundle.putInt("SEARCHING_OPTION_VIEW_TYPE",
                    Constants.SpecsType.NUM_OF_SEAT.ordinal());
            bundle.putString("SEARCHING_OPTION_ID_SELECTED",
                    StringHelper.joinWithComma(numOfSeats));
            bundle.putInt("FRAGMENT_TITLE", R.string.nums_seat);
            openScreen(SearchingOptionFragment.class, bundle);
        } else if (view == switchModeLayout) {
            // The flag holds what the next click does: true shows the advanced layout with the
            // collapse label, false hides it with the advanced label, and the flag flips after
            // either.
            if (advancedExpanded) {
                advancedLayout.setVisibility(View.VISIBLE);
                advancedToggleText.setText(getString(R.string.collapse_search_advanced));
            } else {
                advancedLayout.setVisibility(View.GONE);
                advancedToggleText.setText(getString(R.string.search_advanced));
            }
            advancedExpanded = !advancedExpanded;
        } else if (view == resetText) {
            resetSearch();
        } else if (view == searchText) {
            // The checkbox-derived fields are re-read from the widgets first, so the request
            // matches the boxes as they are shown.
            saveSearching = saveSearchingBox.isChecked();
            syncStatusFromBoxes();
            syncOriginFromBoxes();
            // A new entity is built each time; IDs still at -1, null or empty lists and a blank
            // keyword are left unset, so only chosen filters are sent. The keyword is trimmed,
            // e.g. "  abc " is sent as "abc".
            searchRequest = new SearchAutoEntity();
            if (searchEdit.getText().toString().trim().length() > 0) {
                searchRequest.setKeyword(searchEdit.getText().toString().trim());
            }

            if (makeId != -1) {
                searchRequest.setMakeID(makeId);
            }
            if (modelId != -1) {
                searchRequest.setModelID(modelId);
            }
            if (classificationId != -1) {
                searchRequest.setClassificationID(classificationId);
            }
            if (cityId != -1) {
                searchRequest.setCityID(cityId);
            }
            if (secondHandStatus != -1) {
                searchRequest.setSecondHand(secondHandStatus);
            }
            if (madeIn != -1) {
                searchRequest.setMadeIn(madeIn);
            }
            if (fuelTypes != null && fuelTypes.length > 0) {
                searchRequest.setFuelTypeName(StringHelper
                        .joinWithComma(fuelTypes));
            }
            if (indoorColors != null && indoorColors.length > 0) {
                searchRequest.setInteriorColor(StringHelper
                        .joinWithComma(indoorColors));
            }
            if (outdoorColors != null && outdoorColors.length > 0) {
                searchRequest.setExteriorColor(StringHelper
                        .joinWithComma(outdoorColors));
            }
            if (cylinders != null && cylinders.length > 0) {
                searchRequest.setTransmission(StringHelper.joinWithComma(cylinders));
            }
            if (numOfDoors != null && numOfDoors.length > 0) {
                searchRequest.setNumOfDoor(StringHelper
                        .joinWithComma(numOfDoors));
            }
            if (numOfSeats != null && numOfSeats.length > 0) {
                searchRequest.setNumOfSeat(StringHelper
                        .joinWithComma(numOfSeats));
            }
            // Price bounds are set whenever maxPrice is non-zero, including the 0 to 99000 open
            // pair; only both thumbs at step 0 leave them unset. Years, page index 1, display
            // names, the save flag and the preference sort order are always set.
            if (maxPrice != 0) {
                searchRequest.setMinPrice(minPrice);
                searchRequest.setMaxPrice(maxPrice);
            }
            searchRequest.setMinYear(minProdYear);
            searchRequest.setMaxYear(maxProdYear);
            searchRequest.setMinModelYear(minModelYear);
            searchRequest.setMaxModelYear(maxModelYear);
            searchRequest.setPageIndex(1);
            searchRequest.setCityName(cityName);
            searchRequest.setModelName(modelName);
            searchRequest.setCarBranchName(carBranchName);
            searchRequest.setIsSave(saveSearching);
            searchRequest.setCylindersName(cylindersName);
            searchRequest.setFuelTypesName(fuelTypesName);
            searchRequest.setNumOfDoorsName(numOfDoorsName);
            searchRequest.setNumOfSeatsName(numOfSeatsName);
            searchRequest.setIndoorColorsName(indoorColorsName);
            searchRequest.setOutdoorColorsName(outdoorColorsName);
            searchRequest.setSortBy(MainApplication.getPreferences().getSortBy());

            Bundle bundle = new Bundle();
            bundle.putParcelable("SEARCH_CAR_REQUEST", searchRequest);
            if (!StringHelper.isEmptyString(searchRequest.getKeyword())) {
                bundle.putInt("FRAGMENT_TITLE", R.string.search_by_keyword);
            }

            // The fully qualified name picks the results screen in this package rather than the
            // imported car4u NewsletterFragment that suggestions open.
            openScreen(net.miravik.banxehoi.view.search.NewsletterFragment.class, bundle);
        } else if (view == clearText) {
            // Drops the keyword so refreshButtons will not put it back, and empties the field,
            // which also runs the watcher's blank-text branch.
            keyword = null;
            searchEdit.setText("");
            clearText.setVisibility(View.GONE);
            suggestionList.setVisibility(View.GONE);
            moreLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Import is tested first, so it wins if both boxes are checked, then domestic; with neither
     * checked madeIn becomes -1, meaning no filter.
     */
    private void syncOriginFromBoxes() {
        if (originImportBox.isChecked()) {
            madeIn = Constants.OriginType.IMPORT.value;
        } else if (originDomesticBox.isChecked()) {
            madeIn = Constants.OriginType.DOMESTIC.value;
        } else {
            madeIn = -1;
        }
    }

    /**
     * New is tested first, so it wins if both boxes are checked, then old; with neither checked
     * secondHandStatus becomes -1, meaning no filter.
     */
    private void syncStatusFromBoxes() {
        if (statusNewBox.isChecked()) {
            secondHandStatus = Constants.StatusType.NEW.value;
        } else if (statusOldBox.isChecked()) {
            secondHandStatus = Constants.StatusType.OLD.value;
        } else {
            secondHandStatus = -1;
        }
    }

    /**
     * Applies a pick returned from a picker screen, whose bundle holds the picker type, the
     * selected ID or comma-joined IDs as a string, and the display name. Any pick clears keyword,
     * so refreshButtons then empties the search field; an unknown type returns before paused is
     * reset.
     */
    @Override
    public final void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);

        if (savedInstanceState != null
                && savedInstanceState
                .containsKey("SEARCHING_OPTION_ID_SELECTED")) {
            keyword = null;
            String selectedId = savedInstanceState
                    .getString("SEARCHING_OPTION_ID_SELECTED");
            Constants.SpecsType specs = Constants.SpecsType.fromValue(savedInstanceState
                    .getInt("SEARCHING_OPTION_VIEW_TYPE"));

            if (specs == null) {
                return;
            }
            switch (specs) {
                case CAR_BRANCH:
                    // Single-choice IDs are parsed with Integer.parseInt, which throws
                    // NumberFormatException for a non-numeric string. Choosing a branch also sets
                    // modelId to -1, so refreshButtons shows the model as "all".
                    makeId = Integer.parseInt(selectedId);
                    carBranchName = savedInstanceState
                            .getString("SEARCHING_OPTION_NAME_SELECTED");
                    modelId = -1;
                    break;
                case CAR_MODEL:
                    modelId = Integer.parseInt(selectedId);
                    modelName = savedInstanceState
                            .getString("SEARCHING_OPTION_NAME_SELECTED");
                    break;
                case CITY:
                    cityId = Integer.parseInt(selectedId);
                    cityName = savedInstanceState
                            .getString("SEARCHING_OPTION_NAME_SELECTED");
                    break;
                case FUEL_TYPE:
                    // Multi-choice IDs come back comma-joined and are parsed into the array, the
                    // reverse of the joinWithComma call onClick used to send the current
                    // selection.
                    fuelTypes = StringHelper.parseIntegerList(selectedId);
                    fuelTypesName = savedInstanceState
                            .getString("SEARCHING_OPTION_NAME_SELECTED");
                    break;
                case COLOR_OUTDOOR:
                    outdoorColors = StringHelper.parseIntegerList(selectedId);
                    outdoorColorsName = savedInstanceState
                            .getString("SEARCHING_OPTION_NAME_SELECTED");
                    break;
                case COLOR_INDOOR:
                    indoorColors = StringHelper.parseIntegerList(selectedId);
                    indoorColorsName = savedInstanceState
                            .getString("SEARCHING_OPTION_NAME_SELECTED");
                    break;
                case CYLINDER:
                    cylinders = StringHelper.parseIntegerList(selectedId);
                    cylindersName = savedInstanceState
                            .getString("SEARCHING_OPTION_NAME_SELECTED");
                    break;
                case NUM_OF_DOOR:
                    numOfDoors = StringHelper.parseIntegerList(selectedId);
                    numOfDoorsName = savedInstanceState
                            .getString("SEARCHING_OPTION_NAME_SELECTED");
                    break;
                case NUM_OF_SEAT:
                    numOfSeats = StringHelper.parseIntegerList(selectedId);
                    numOfSeatsName = savedInstanceState
                            .getString("SEARCHING_OPTION_NAME_SELECTED");
                    break;
                default:
                    break;
            }
        } else if (savedInstanceState == null) {
            keyword = null;
        }
        paused = false;
    }

    /**
     * Returns false so the touch is not consumed and the view's own handling still runs after the
     * keyboard is hidden.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.layoutRoot) {
            // Hide keyboard when the background is touched
            IntentUtils.hideKeyboard(getActivity());
        }
        return false;
    }

    /**
     * Clears the paused flag once the host activity is created.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        paused = false;
    }

    @Override
    public void onStop() {
        // paused is set before the menu call, so that call always receives true here.
        super.onStop();
        paused = true;
        // Pairs with setMenuSelected(1, false) in onResume.
        getMainActivity().setMenuSelected(1, paused);
    }

    /**
     * While the screen is paused the window no longer resizes for the keyboard: from Ice Cream
     * Sandwich on it does not adjust at all, and on older versions it pans instead.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (AppUtils.isSdkAtLeastIceCreamSandwich()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
            );
        } else {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
            );
        }
    }

}
