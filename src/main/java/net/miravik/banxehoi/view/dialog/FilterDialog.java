/*
 * Shows a top-anchored search filter dialog for car listings and hands the chosen criteria to
 * OnFilterApplyListener when the filter button is tapped. onCreate fills the fields from a
 * CarSearchRequest3, or from open defaults when it is null, plus the saved sort and city
 * preferences, and then mirrors them into the buttons, check boxes and two range seek bars. After
 * that, each widget's click, clear or change handler writes straight into the shared fields, and
 * updatePriceText, updateYearText and setMakeAndModel redraw the labels from those fields. Some
 * values stand for "no limit": makeId -1, null Integer filters, maxPrice 99000 and minYear 1900.
 * Model names come from ApiClient.loadCarModels, so they arrive later and are dropped if the
 * dialog is no longer showing.
 */
package net.miravik.banxehoi.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.common.Constants;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.request.CarSearchRequest3;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.model.vo.CarBranchListItem;
import net.miravik.banxehoi.model.vo.CarModel;
import net.miravik.banxehoi.model.vo.City;
import net.miravik.banxehoi.model.vo.ListItem;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.prefs.AppPreferences;
import net.miravik.banxehoi.util.DateUtils;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.util.TypedItemList;
import net.miravik.banxehoi.util.UiHelper;
import net.miravik.banxehoi.view.callback.ProgressCallback;
import net.miravik.banxehoi.view.callback.ResultListener;
import net.miravik.banxehoi.view.customviews.MoreButton;
import net.miravik.banxehoi.view.customviews.RangeSeekBar;

public final class FilterDialog extends BaseDialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Receives the whole filter state at once: makeId -1 and null Integers mean unset, maxPrice
     * 99000 means no upper price and minYear 1900 means no lower year.
     */
    public interface OnFilterApplyListener {
        void onApply(Integer sortOption, long makeId, Integer modelId, String makeName,
                     String modelName, long minPrice, long maxPrice,
                     Integer minYear, Integer maxYear, Integer secondHandStatus,
                     Integer madeIn, Integer cityId,
                     ArrayList<Integer> fuelTypeIds, ArrayList<Integer> cylinderIds,
                     String fuelTypesText, String cylindersText);
    }

    /**
     * Set by the caller before the filter button is tapped; if it is null, the filter button only
     * dismisses the dialog.
     */
    public OnFilterApplyListener listener;
    /**
     * Sort labels from R.array.sort_options, indexed by the row chosen in the sort list dialog.
     */
    private String[] sortLabels;
    private CheckBox newCheckBox;
    private CheckBox usedCheckBox;
    private CheckBox domesticCheckBox;
    private CheckBox importCheckBox;
    private TextView priceText;
    private TextView yearText;
    MoreButton sortButton;
    private MoreButton makeButton;
    private MoreButton modelButton;
    MoreButton cityButton;
    MoreButton fuelButton;
    MoreButton cylinderButton;
    private LinearLayout advancedLayout;
    private TextView advancedText;
    private RangeSeekBar<Long> priceSeekBar;
    private RangeSeekBar<Integer> yearSeekBar;
    Context context;
    /**
     * Position of the selected city in cityList, passed to CityPickerDialog to preselect a row; -1
     * means no city.
     */
    int cityIndex;
    /**
     * statusType and originType are null when no box of their pair is checked, which means no
     * restriction.
     */
    private Integer statusType;
    private Integer originType;
    Integer sortOption;
    Integer cityId;
    /**
     * -1 means no make is chosen; the model button does nothing until this holds a real make id.
     */
    long makeId;
    Integer modelId;
    String makeName;
    String modelName;
    String cityName;
    private CarSearchRequest3 filterRequest;
    /**
     * Full option lists from CarDataCache; fuelTypeIds and cylinderIds hold the selected values
     * out of these lists.
     */
    private TypedItemList<ListItem> fuelTypes;
    private TypedItemList<ListItem> cylinders;
    String fuelTypesText;
    String cylindersText;
    /**
     * The cached city and make lists are held weakly, so every use calls get() again and can see
     * null.
     */
    private WeakReference<ArrayList<City>> cityList;
    WeakReference<ArrayList<CarBranchListItem>> makeList;
    ArrayList<Integer> fuelTypeIds;
    ArrayList<Integer> cylinderIds;
    /**
     * Prices in the same units the seek bar uses after multiplying its step by 50; 99000 marks an
     * open upper bound.
     */
    long minPrice;
    long maxPrice;
    Integer minYear;
    Integer maxYear;
    private boolean advancedExpanded;
    private boolean searchMode;

    /**
     * Keeps the request and both id lists by reference without copying them; nothing is read from
     * them until onCreate builds the views.
     */
    public FilterDialog(Context context, CarSearchRequest3 request, ArrayList<Integer> fuelIds, ArrayList<Integer> cylinderIdList, boolean searchMode) {
        super(context, R.style.styleDialog_animation);
        this.context = context;
        filterRequest = request;
        this.fuelTypeIds = fuelIds;
        this.cylinderIds = cylinderIdList;
        this.searchMode = searchMode;

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // 48 is Gravity.TOP, so the dialog is anchored to the top of the window.
        getWindow().setGravity(48);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_filter);

        sortButton = findViewById(R.id.btnSort);
        makeButton = findViewById(R.id.btnMake);
        modelButton = findViewById(R.id.btnModel);
        priceText = findViewById(R.id.tvPrice);
        yearText = findViewById(R.id.tvModelYear);
        LinearLayout priceRangeSeekBar = findViewById(R.id.layoutRangeSeekBar);
        LinearLayout yearRangeSeekBar = findViewById(R.id.layoutSbProdYear);
        newCheckBox = findViewById(R.id.rdbNew);
        usedCheckBox = findViewById(R.id.rdbOld);
        domesticCheckBox = findViewById(R.id.rdbDomestic);
        importCheckBox = findViewById(R.id.rdbImport);
        cityButton = findViewById(R.id.btnCity);
        fuelButton = findViewById(R.id.btnFuelTypes);
        cylinderButton = findViewById(R.id.btnCylinder);
        advancedLayout = findViewById(R.id.layoutSearchAdvance);
        advancedText = findViewById(R.id.tvSearchAdvance);
        TextView tvFilter = findViewById(R.id.tvFilter);

        View tvReset = findViewById(R.id.tvReset);

        View switchModeLayout = findViewById(R.id.layoutSwitchMode);
        switchModeLayout.setOnClickListener(this);
        tvReset.setOnClickListener(this);
        tvFilter.setOnClickListener(this);
        sortButton.setOnClickListener(this);
        makeButton.setOnClickListener(this);
        modelButton.setOnClickListener(this);
        newCheckBox.setOnClickListener(this);
        usedCheckBox.setOnClickListener(this);
        domesticCheckBox.setOnClickListener(this);
        importCheckBox.setOnClickListener(this);
        cityButton.setOnClickListener(this);
        fuelButton.setOnClickListener(this);
        cylinderButton.setOnClickListener(this);

        // The price bar runs over steps 0 to 42, each worth 50, so its right end maps to 2100,
        // which the change listener below reads as no upper limit.
        priceSeekBar = new RangeSeekBar<>(0L, 42L, context);
        priceRangeSeekBar.addView(priceSeekBar);
        // The lower end of 1991 sits one below the 1992 threshold used by updateYearText, so
        // dragging fully left means no lower year limit.
        yearSeekBar = new RangeSeekBar<>(1991, DateUtils.getTomorrowDateInt(), context);
        yearRangeSeekBar.addView(yearSeekBar);

        // In search mode only the label of the apply button changes; it still reports through the
        // same listener.
        if (searchMode) tvFilter.setText(R.string.search);

        cityList = new WeakReference<>(CarDataCache.getCityVos());
        makeList = new WeakReference<>(CarDataCache.getListCarMakes());
        fuelTypes = CarDataCache.getFuelTypeVos();
        cylinders = CarDataCache.getCylinderVos();

        WeakReference<String[]> sortOptionsRef = new WeakReference<>(context.getResources().getStringArray(R.array.sort_options));
        sortLabels = sortOptionsRef.get();

        // With a request, the filters come from it, while sort and city come from saved
        // preferences instead.
        if (filterRequest != null) {
            sortOption = MainApplication.getPreferences().getSortForSearch();
            if (sortOption != null) sortButton.setButtonValue(Constants.SortOption.getLabelByValue(sortOption));
            else sortButton.setButtonValue(Constants.SortOption.SORT_NORMAL.label);
            makeId = filterRequest.getMakeID();
            modelId = filterRequest.getModelID();
            minPrice = filterRequest.getMinPrice();
            maxPrice = filterRequest.getMaxPrice();
            minYear = filterRequest.getMinYear();
            maxYear = filterRequest.getMaxYear();
            statusType = filterRequest.getSecondHand();
            originType = filterRequest.getMadeIn();
            cityId = MainApplication.getPreferences().getCityForSearch();
            cityName = MainApplication.getPreferences().getCityNameForSearch();
            
            if (minPrice == 0L) {
                minPrice = 0L;
            }
            // 99000 stands for "no upper price limit"
            if (maxPrice == 0L) {
                maxPrice = 99000L;
            }
            // Missing year bounds become the open values, 1900 and DateUtils.getTomorrowDateInt(),
            // which updateYearText treats as unlimited.
            if (minYear == null) minYear = 1900;
            if (maxYear == null) maxYear = DateUtils.getTomorrowDateInt();

        } else {
            // Without a request, every filter starts open: no sort, make or model, full price and
            // year span, and no status, origin or city.
            sortOption = null;
            sortButton.setButtonValue(Constants.SortOption.SORT_NORMAL.label);
            makeId = -1;
            makeName = null;
            modelId = null;
            modelName = null;
            minPrice = 0L;
            maxPrice = 99000L;
            minYear = 1900;
            maxYear = DateUtils.getTomorrowDateInt();
            statusType = null;
            originType = null;
            cityId = null;
            cityName = null;
        }

        // Looks up the saved city id in the cached list to set cityIndex and the button, and
        // writes the found name back to preferences; with no saved city or no list, the picker
        // starts with no selection and shows the nationwide label.
        if (cityId != null && cityList.get() != null) {
            for (int i = 0; i < cityList.get().size(); i++) {
                if (cityId.intValue() == cityList.get().get(i).getCityId()) {
                    cityIndex = i;
                    cityButton.setButtonValue(cityList.get().get(i).getCityName());
                    MainApplication.getPreferences().setCityNameForSearch(cityList.get().get(i).getCityName());
                    break;
                }
            }
        } else {
            cityIndex = -1;
            cityButton.setButtonValue(context.getString(R.string.nationally));
        }

        // setMakeAndModel here also fills makeName, which the model lookup below passes again when
        // its response arrives; modelName is still null at this point, so the model button stays
        // blank until then.
        if (makeId != -1L && makeList.get() != null) {
            for (int i = 0; i < makeList.get().size(); i++) {
                if (makeId == makeList.get().get(i).getId()) {
                    setMakeAndModel(makeList.get().get(i).getName(), modelName);
                    break;
                }
            }
            if (modelId != null) {
                // Resolve the name of the preselected model
                ApiClient.getInstance().loadCarModels((int) makeId, new ProgressCallback(context) {
                    @Override
                    public void success(BaseResponse baseResponse) {
                        DataResponse dataResponse = (DataResponse) baseResponse;
                        // The response is ignored once the dialog is closed, and the empty failure
                        // handler leaves the model button unnamed.
                        if (FilterDialog.this.isShowing()) {
                            ArrayList<CarModel> carModels = CarDataCache.getCarModels(dataResponse.getData());
                            if (carModels == null || carModels.size() <= 0) return;
                            for (int i = 0; i < carModels.size(); i++) {
                                if ((modelId != null) && (carModels.get(i).getModelID() == modelId.intValue())) {
                                    modelName = carModels.get(i).getModelName();
                                    setMakeAndModel(makeName, modelName);
                                    return;
                                }
                            }
                        }
                    }

                    @Override
                    public void failure() {
                    }
                });
            }
        }
        // Builds a comma-separated label by matching each selected id against the cached fuel
        // types, in the order of the id list, dropping ids with no match. For example, ids [3, 1],
        // where 3 is "A" and 1 is "B", give "A, B, ", which is trimmed to "A, B". Any
        // preselection, even an empty list, expands the advanced section.
        if (fuelTypeIds != null && fuelTypes != null) {
            fuelTypesText = "";
            for (int i = 0; i < fuelTypeIds.size(); i++) {
                for (int j = 0; j < fuelTypes.size(); j++) {
                    if (fuelTypeIds.get(i).intValue() == fuelTypes.get(j).getValue()) {
                        fuelTypesText += fuelTypes.get(j).getText() + ", ";
                    }
                }
            }
            if (fuelTypesText.endsWith(", ")) fuelTypesText = fuelTypesText.substring(0, fuelTypesText.length() - 2);
            fuelButton.setButtonValue(fuelTypesText);
            advancedExpanded = true;
            updateAdvancedSection();
        } else fuelButton.setButtonValue(context.getString(R.string.all));
        // Same label building as for fuel types, matched against the cached cylinder list.
        if (cylinderIds != null && cylinders != null) {
            cylindersText = "";
            for (int i = 0; i < cylinderIds.size(); i++) {
                for (int j = 0; j < cylinders.size(); j++) {
                    if (cylinderIds.get(i).intValue() == cylinders.get(j).getValue()) {
                        cylindersText += cylinders.get(j).getText() + ", ";
                    }
                }
            }
            if (cylindersText.endsWith(", ")) cylindersText = cylindersText.substring(0, cylindersText.length() - 2);
            cylinderButton.setButtonValue(cylindersText);
            advancedExpanded = true;
            updateAdvancedSection();
        } else cylinderButton.setButtonValue(context.getString(R.string.all));
        // Each clear handler resets only the state behind its own button, to the same defaults
        // that reset uses.
        sortButton.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {
            @Override
            public void onCleared() {
                sortOption = null;
                sortButton.setButtonValue(Constants.SortOption.SORT_NORMAL.label);
            }
        });
        // Clearing the make also clears the model, because a model id only has meaning together
        // with its make.
        makeButton.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {
            @Override
            public void onCleared() {
                makeId = -1L;
                modelId = null;
                setMakeAndModel(null, null);
            }
        });
        modelButton.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {
            @Override
            public void onCleared() {
                modelId = null;
                setMakeAndModel(makeName, null);
            }
        });
        // Clearing the city sets cityIndex back to -1, so the picker opens with no row
        // preselected.
        cityButton.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {
            @Override
            public void onCleared() {
                cityId = null;
                cityName = null;
                cityIndex = -1;
                cityButton.setButtonValue(context.getString(R.string.nationally));
            }
        });
        fuelButton.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {
            @Override
            public void onCleared() {
                fuelTypeIds = null;
                fuelTypesText = null;
                fuelButton.setButtonValue(context.getString(R.string.all));
            }
        });
        cylinderButton.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {
            @Override
            public void onCleared() {
                cylinderIds = null;
                cylindersText = null;
                cylinderButton.setButtonValue(context.getString(R.string.all));
            }
        });
        // The price seek bar works in steps of 50
        priceSeekBar.setSelectedMaxValue(maxPrice / 50L);
        priceSeekBar.setSelectedMinValue(minPrice / 50L);
        yearSeekBar.setSelectedMaxValue(maxYear);
        yearSeekBar.setSelectedMinValue(minYear);

        // Each pair presets at most one of its two boxes, from statusType and originType.
        if (statusType != null && statusType.intValue() == Constants.StatusType.NEW.value) {
            newCheckBox.setChecked(true);
        } else if (statusType != null && statusType.intValue() == Constants.StatusType.OLD.value) {
            usedCheckBox.setChecked(true);
        }

        if (originType != null && originType.intValue() == Constants.OriginType.DOMESTIC.value) {
            domesticCheckBox.setChecked(true);
        } else if (originType != null && originType.intValue() == Constants.OriginType.IMPORT.value) {
            importCheckBox.setChecked(true);
        }

        // Draws the initial labels from the fields; after this, the seek bar listeners redraw
        // them.
        updatePriceText();
        updateYearText();
        priceSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeChanged(Object minValue, Object maxValue) {
                // Converts steps back to prices. For example, thumbs at 4 and 42 give 200 and
                // 2100; 2100 is over 2000, so maxPrice becomes 99000 and the label reads as "above
                // 200". A minimum past 2000 (step 41 or 42) is held at 2000.
                minPrice = (Long) minValue * 50L;
                maxPrice = (Long) maxValue * 50L;
                if (maxPrice > 2000L) maxPrice = 99000L;
                if (minPrice > 2000L) minPrice = 2000L;
                updatePriceText();
            }
        });
        // With notify-while-dragging on, the labels update live as a thumb moves, not only on
        // release.
        priceSeekBar.setNotifyWhileDragging(true);
        yearSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeChanged(Object minValue, Object maxValue) {
                // This bar's values are years; a minimum of 1991 becomes 1900, the no-lower-limit
                // value.
                minYear = (int) minValue;
                maxYear = (int) maxValue;
                if (minYear < 1992) minYear = 1900;
                updateYearText();
            }
        });
        yearSeekBar.setNotifyWhileDragging(true);
    }

    /**
     * Picks one of four labels by which bounds are open, with 0 open below and 99000 open above.
     * For example, min 0 and max 1500 use price_range_below with 1500 formatted.
     */
    final void updatePriceText() {
        if (minPrice == 0L && maxPrice == 99000L) {
            priceText.setText(StringHelper.toSpannedHtml(context.getString(R.string.price_range_all)));
        } else if (minPrice == 0L) {
            priceText.setText(StringHelper.toSpannedHtml(String.format(context.getString(R.string.price_range_below), StringHelper.formatPrice(context, maxPrice))));
        } else if (maxPrice == 99000L) {
            priceText.setText(StringHelper.toSpannedHtml(String.format(context.getString(R.string.price_range_above), StringHelper.formatPrice(context, minPrice))));
        } else {
            priceText.setText(StringHelper.toSpannedHtml(String.format(context.getString(R.string.price_range), StringHelper.formatPrice(context, minPrice), StringHelper.formatPrice(context, maxPrice))));
        }
    }

    /**
     * Same four-way choice for years: minYear under 1992 is open below, and maxYear equal to
     * DateUtils.getTomorrowDateInt() is open above. For example, min 2005 with the open maximum
     * uses prod_year_after with 2005.
     */
    final void updateYearText() {
        if (minYear < 1992 && maxYear == DateUtils.getTomorrowDateInt()) {
            yearText.setText(StringHelper.toSpannedHtml(context.getString(R.string.prod_year_all)));
        } else if (minYear < 1992) {
            yearText.setText(StringHelper.toSpannedHtml(String.format(context.getString(R.string.prod_year_before), maxYear)));
        } else if (maxYear == DateUtils.getTomorrowDateInt()) {
            yearText.setText(StringHelper.toSpannedHtml(String.format(context.getString(R.string.prod_year_after), minYear)));
        } else {
            yearText.setText(StringHelper.toSpannedHtml(String.format(context.getString(R.string.prod_year), minYear, maxYear)));
        }
    }

    /**
     * Derives originType from the boxes after a click: import wins if both are checked, then
     * domestic, otherwise null for any origin.
     */
    private void updateOriginFromChecks() {
        if (importCheckBox.isChecked()) {
            originType = Constants.OriginType.IMPORT.value;
        } else if (domesticCheckBox.isChecked()) {
            originType = Constants.OriginType.DOMESTIC.value;
        } else {
            originType = null;
        }
    }

    /**
     * Derives statusType the same way, with new taking precedence over used.
     */
    private void updateStatusFromChecks() {
        if (newCheckBox.isChecked()) {
            statusType = Constants.StatusType.NEW.value;
        } else if (usedCheckBox.isChecked()) {
            statusType = Constants.StatusType.OLD.value;
        } else {
            statusType = null;
        }
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.rdbDomestic: {
                if (isChecked) {
                    originType = Constants.OriginType.DOMESTIC.value;
                    domesticCheckBox.setChecked(true);
                }
                if (importCheckBox.isChecked()) importCheckBox.setChecked(false);
            }
            break;
            case R.id.rdbImport: {
                if (isChecked) {
                    originType = Constants.OriginType.IMPORT.value;
                    importCheckBox.setChecked(true);
                }
                if (domesticCheckBox.isChecked()) domesticCheckBox.setChecked(false);
            }
            break;
            case R.id.rdbNew: {
                if (isChecked) {
                    statusType = Constants.StatusType.NEW.value;
                    newCheckBox.setChecked(true);
                }
                if (usedCheckBox.isChecked()) usedCheckBox.setChecked(false);
            }
            break;
            case R.id.rdbOld: {
                if (isChecked) {
                    statusType = Constants.StatusType.OLD.value;
                    usedCheckBox.setChecked(true);
                }
                if (newCheckBox.isChecked()) newCheckBox.setChecked(false);
            }
            break;
        }
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutSwitchMode:
                // Flips only the advanced section's visibility; the fuel and cylinder selections
                // are kept either way.
                advancedExpanded = !advancedExpanded;
                updateAdvancedSection();
                break;
            case R.id.tvReset:
                // Returns every field to the open defaults and redraws all widgets; nothing is
                // written to preferences here, only on filter.
                sortOption = null;
                makeId = -1L;
                makeName = null;
                modelId = null;
                modelName = null;
                minPrice = 0L;
                maxPrice = 99000L;
                statusType = null;
                originType = null;
                minYear = 1900;
                maxYear = DateUtils.getTomorrowDateInt();
                cityId = null;
                cityName = null;
                fuelTypeIds = null;
                fuelTypesText = null;
                cylinderIds = null;
                cylindersText = null;
                cityIndex = -1;
                sortButton.setButtonValue(Constants.SortOption.SORT_NORMAL.label);
                // Both names are null at this point, so this blanks the make and model buttons.
                setMakeAndModel(makeName, modelName);
                newCheckBox.setChecked(false);
                usedCheckBox.setChecked(false);
                domesticCheckBox.setChecked(false);
                importCheckBox.setChecked(false);
                cityButton.setButtonValue(context.getString(R.string.nationally));
                fuelButton.setButtonValue(context.getString(R.string.all));
                cylinderButton.setButtonValue(context.getString(R.string.all));
                priceSeekBar.setSelectedMaxValue(1980L);
                priceSeekBar.setSelectedMinValue(0L);
                yearSeekBar.setSelectedMaxValue(DateUtils.getTomorrowDateInt());
                yearSeekBar.setSelectedMinValue(1900);
                updatePriceText();
                updateYearText();
                break;
            case R.id.btnSort:
                if (context == null) return;
                // Preselects the row for the current sortOption, which may be null after a reset
                // or clear.
                int currentSortIndex = Constants.SortOption.getIndexByValue(sortOption);
                UiHelper.showListDialog(
                        context,
                        context.getResources().getStringArray(R.array.sort_options),
                        context.getString(R.string.sort),
                        currentSortIndex,
                        new ResultListener() {
                            @Override
                            public void onResult(Object result) {
                                // The chosen label is read back from the button to derive
                                // sortOption, and the choice is saved to preferences immediately
                                // rather than only on filter.
                                int index = (Integer) result;
                                sortButton.setButtonValue(sortLabels[index]);
                                sortOption = Constants.SortOption.getValueByLabel(sortButton.getValue());
                                MainApplication.getPreferences().setSortForSearch(String.valueOf(sortOption));
                            }
                        });
                break;
            case R.id.btnMake:
                // Lists the make names and preselects the row whose id equals makeId, or -1 when
                // no make is chosen.
                if (makeList.get() != null && makeList.get().size() > 0) {
                    String[] names = new String[makeList.get().size()];
                    int selection = -1;
                    for (int i = 0; i < makeList.get().size(); i++) {
                        names[i] = makeList.get().get(i).getName();
                        if (makeId == makeList.get().get(i).getId()) {
                            selection = i;
                        }
                    }
                    final String[] namesFinal = names;
                    UiHelper.showListDialog(
                            context,
                            names,
                            context.getString(R.string.car_branch),
                            selection,
                            new ResultListener() {
                                @Override
                                public void onResult(Object data) {
                                    // Picking a make clears the model, since the previous model
                                    // belongs to another make.
                                    Integer selected = (Integer) data;
                                    makeId = makeList.get().get(selected).getId();
                                    makeName = namesFinal[selected];
                                    modelId = null;
                                    setMakeAndModel(makeName, null);
                                }
                            });
                }
                break;
            case R.id.btnModel: {
                // Models are fetched for the current make on each tap; with no make, the tap does
                // nothing. The list opens only if the dialog is still showing and the response
                // holds at least one model.
                if (makeId != -1) {
                    ApiClient.getInstance().loadCarModels((int) makeId, new ProgressCallback(context) {
                        @Override
                        public void success(BaseResponse baseResponse) {
                            DataResponse dataResponse = (DataResponse) baseResponse;
                            if (FilterDialog.this.isShowing()) {
                                final ArrayList<CarModel> carModels = CarDataCache.getCarModels(dataResponse.getData());
                                if (carModels == null || carModels.size() <= 0) return;
                                String[] modelNames = new String[carModels.size()];
                                int currentSelection = -1;
                                for (int index = 0; index < carModels.size(); index++) {
                                    modelNames[index] = carModels.get(index).getModelName();
                                    // Preselects the row of the current model, or -1 when no model
                                    // is set or it is not in this make's list.
                                    if (modelId != null && modelId.intValue() == carModels.get(index).getModelID()) {
                                        currentSelection = index;
                                    }
                                }
                                final String[] modelNamesFinal = modelNames;
                                UiHelper.showListDialog(
                                        context,
                                        modelNames,
                                        context.getString(R.string.car_model),
                                        currentSelection,
                                        new ResultListener() {
                                            @Override
                                            public void onResult(Object data) {
                                                // A null result means nothing was picked, so the
                                                // current model stays.
                                                if (data != null) {
                                                    int selection = (Integer) data;
                                                    modelId = carModels.get(selection).getModelID();
                                                    modelName = modelNamesFinal[selection];
                                                    setMakeAndModel(makeName, modelName);
                                                }
                                            }
                                        });
                            }
                        }

                        @Override
                        public void failure() {

                        }
                    });
                }
                break;
            }
            case R.id.rdbNew:
                // The box has already toggled by the time onClick runs, so both being checked
                // means this one was just checked; its partner is unchecked, then statusType is
                // recomputed. For example, with used checked, tapping new leaves both checked,
                // clears used and gives NEW; tapping new again leaves none checked and gives null.
                if (newCheckBox.isChecked() && usedCheckBox.isChecked())
                    usedCheckBox.setChecked(false);
                updateStatusFromChecks();
                break;
            case R.id.rdbOld:
                if (newCheckBox.isChecked() && usedCheckBox.isChecked())
                    newCheckBox.setChecked(false);
                updateStatusFromChecks();
                break;
            case R.id.rdbDomestic:
                // Same exclusive pairing for origin, followed by recomputing originType from the
                // boxes.
                if (domesticCheckBox.isChecked() && importCheckBox.isChecked())
                    importCheckBox.setChecked(false);
                updateOriginFromChecks();
                break;
            case R.id.rdbImport:
                if (domesticCheckBox.isChecked() && importCheckBox.isChecked())
                    domesticCheckBox.setChecked(false);
                updateOriginFromChecks();
                break;
            case R.id.btnCity: {
                // The picker returns an index into cityList; the result is ignored if the cached
                // list is gone.
                new CityPickerDialog(context, new ResultListener() {
                    @Override
                    public void onResult(Object data) {
                        if (cityList.get() != null) {
                            cityIndex = (Integer) data;
                            cityId = (int) cityList.get().get(cityIndex).getCityId();
                            cityName = cityList.get().get(cityIndex).getCityName();
                            cityButton.setButtonValue(cityName);
                        }
                    }
                }, cityIndex).show();
            }
            break;
            case R.id.btnFuelTypes: {
                // The current ids are passed in to preselect choices; the callback replaces both
                // the id list and its summary text.
                new MultiChoiceDialog(context, context.getString(R.string.fuel_type), fuelTypeIds, fuelTypes, new MultiChoiceDialog.SelectListener() {
                    @Override
                    public void onSelected(String selectedText, ArrayList<Integer> selectedIds) {
                        fuelTypeIds = selectedIds;
                        fuelTypesText = selectedText;
                        fuelButton.setButtonValue(selectedText);
                    }
                }).show();
            }
            break;

            case R.id.btnCylinder: {
                // Same multi-choice flow as fuel types, over the cached cylinder options.
                new MultiChoiceDialog(context, context.getString(R.string.cylinder), cylinderIds, cylinders, new MultiChoiceDialog.SelectListener() {
                    @Override
                    public void onSelected(String selectedText, ArrayList<Integer> selectedIds) {
                        cylinderIds = selectedIds;
                        cylindersText = selectedText;
                        cylinderButton.setButtonValue(selectedText);
                    }
                }).show();
            }
            break;
            case R.id.tvFilter:
                // Saves sort and city to preferences before handing every field to the listener,
                // with the city id written through the preferences editor under "CityForSearch"
                // and committed. The dialog closes whether or not a listener is set.
                if (listener != null) {
                    MainApplication.getPreferences().setSortForSearch(String.valueOf(sortOption));
                    AppPreferences preferences = MainApplication.getPreferences();
                    String cityIdText = String.valueOf(cityId);
                    preferences.editor.putString("CityForSearch", cityIdText);
                    preferences.editor.commit();
                    MainApplication.getPreferences().setCityNameForSearch(cityName);
                    listener.onApply(sortOption, makeId, modelId, makeName, modelName, minPrice, maxPrice, minYear, maxYear, statusType, originType, cityId, fuelTypeIds, cylinderIds, fuelTypesText, cylindersText);
                }
                dismiss();
                break;
        }
    }

    /**
     * Shows or hides the advanced layout and swaps the toggle's label to match advancedExpanded.
     */
    private void updateAdvancedSection() {
        if (advancedExpanded) {
            advancedLayout.setVisibility(View.VISIBLE);
            advancedText.setText(context.getString(R.string.collapse_search_advanced));
        } else {
            advancedLayout.setVisibility(View.GONE);
            advancedText.setText(context.getString(R.string.search_advanced));
        }
    }

    /**
     * Updates both name fields and both button labels together; callers pass null to blank a
     * button.
     */
    final void setMakeAndModel(String makeName, String modelName) {
        this.makeName = makeName;
        this.modelName = modelName;
        makeButton.setButtonValue(this.makeName);
        modelButton.setButtonValue(this.modelName);
    }
}
