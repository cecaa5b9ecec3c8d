/*
 * Collects the car-specification step of posting a listing: door and seat counts, transmission,
 * drive train and fuel type, fuel use, size, weight, engine data and the comfort and safety option
 * checkboxes. onViewReady binds the views, reads the earlier steps' arguments, builds the
 * checkboxes and prefills the form from either the passed CarListing2 or the shared SearchFilter
 * editor, which serves as the draft store. Picking a transmission, drive train or fuel type opens
 * SearchingOptionFragment, and the choice comes back through onRestoreState, after which onResume
 * shows it on the buttons. syncDraft copies the form into the draft on refresh and onStop. The
 * save button validates the size fields, then writeState packs the earlier arguments plus this
 * screen's values into a new bundle for PostNewsContactFragment.
 */
package net.miravik.banxehoi.view.newsletter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.common.Constants;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.vo.CarListing2;
import net.miravik.banxehoi.model.vo.ListItem;
import net.miravik.banxehoi.search.SearchFilter;
import net.miravik.banxehoi.util.BitFlagUtils;
import net.miravik.banxehoi.util.UiHelper;
import net.miravik.banxehoi.util.IntentUtils;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.view.customviews.CheckBoxWithPaddingFix;
import net.miravik.banxehoi.view.customviews.MoreButton;
import net.miravik.banxehoi.view.fragment.BaseFragment;
import net.miravik.banxehoi.view.search.SearchingOptionFragment;

/////////////////////////////////////////////////////////////////////////
/////////-----------Post News - News Info-------////////////////
///FEATURE: Specications: Car Specifications
public class PostNewsInfoFragment extends BaseFragment implements View.OnClickListener {
    //---------------------------------------------------------------------------------------
    private boolean initialized = false;
    //---------------------------------------------------------------------------------------
    //Cozy - Safe
    private WeakReference<ArrayList<ListItem>> cozyOptions;
    /**
     * Option lists from CarDataCache are held through weak references, so get() can return null
     * once a list is collected, and every use checks it first. Option i in each list pairs with
     * checkbox i in cozyLayout or safeLayout, because createCheckBoxes adds one box per option in
     * list order.
     */
    private WeakReference<ArrayList<ListItem>> safeOptions;
    //---------------------------------------------------------------------------------------
    private String extendInfoValues = "";
    /**
     * Scratch strings that writeState and syncDraft rebuild from scratch on each call: checked
     * option values and checkbox labels, joined with commas.
     */
    private String extendInfoNames = "";
    //---------------------------------------------------------------------------------------
    // Params
    private int createUserId, vipType;
    /**
     * These fields carry the earlier steps' arguments through this screen unchanged: onViewReady
     * reads them from getArguments and writeState writes them back under the same keys.
     */
    private String startDates, endDates;
    private boolean autoUp;
    private int paymentMoneyId;
    private int makeId, modelId, year;
    private int modelYear;
    private String modelDetail;
    private int madeIn, secondHand, exteriorColor, interiorColor, classificationId, numOfKm;
    private String strPrice;
    private int priceType;
    private boolean numberPlateBlur;
    private String title, description;
    /**
     * A Boolean rather than a boolean so that null can mean the IS_TEST_DRIVE key was absent;
     * writeState only puts the key back when this is non-null, so an absent key stays absent.
     */
    private Boolean isTestDrive;
    private String bdsGuestUpload, embedVideo;
    private String makeName, modelName;
    /**
     * The listing being edited or reposted. When present and no draft is saved, fillFromVo
     * prefills the form from it, and writeState forwards it together with a title chosen by
     * rePostMode.
     */
    private CarListing2 newsDetail;
    private boolean rePostMode;
    //---------------------------------------------------------------------------------------
    //Specification: Car Specification
    private EditText doorsEdit, seatsEdit;
    //Specification:Transmission
    String transmissionName = "";
    /**
     * Selected transmission id, sent as TRANSMISSION. It is 0 at start and after the button is
     * cleared, and -1 when the option screen returns an empty id; transmissionName is the text
     * shown on gearBoxButton.
     */
    int transmissionId;
    //Specification: Driver Train
    int driveTrainId;
    String driveTrainName = "";
    //Specification: fuel Type
    int fuelTypeId;
    String fuelTypeName = "";
    //Specification: more Button
    private MoreButton gearBoxButton;
    private MoreButton drivingButton;
    private MoreButton fuelButton;
    //Specification:Vehicle Information
    private EditText townConsumeEdit, longRoadConsumeEdit;
    //Specification:Dimension
    EditText lengthEdit, widthEdit, heightEdit;
    //Specification:Basic Information
    private EditText basicLengthEdit, weightEdit, engineEdit, cylinderEdit,
            fuelVolumeEdit;
    //Specification:Other Information
    private EditText brakeEdit, absEdit, tyreEdit, rimEdit;
    //Specification:Comfortable Option
    private LinearLayout cozyLayout;
    //Specification:Safe Option
    private LinearLayout safeLayout;
    //Savebutton
    private TextView saveButton;
    /**
     * Shared SearchFilter editor whose fields store this screen's draft values; syncDraft sets the
     * mapping (doors in rank, seats in priceMin, size in address and so on), and onViewReady reads
     * it back through the same fields.
     */
    private SearchFilter.SearchFilterEditor draft = SearchFilter.getEditor();
    /**
     * Copied from draft.hasPhotos when the view is ready and set true by syncDraft; it decides
     * whether the draft or newsDetail fills the form.
     */
    private boolean draftSaved;

    //---------------------------------------------------------------------------------------
    @Override
    protected final String getScreenName() {
        // Name of this screen, taken from a string resource.
        return getString(R.string.post_news_info_fragment);
    }

    /////-----------Post News - News Info Start Up-------////////////////
    //---------------------------------------------------------------------------------------
    @Override
    protected final void onViewReady() {
        // Every view lookup below must finish before the listeners, the checkbox building and the
        // prefill further down, since they all use these fields.
        super.onViewReady();
        //-----------------Specifications: Car Specifications-----------------//
        doorsEdit = findView(R.id.edtAddDoor);
        seatsEdit = findView(R.id.edtAddSeat);
        gearBoxButton = findView(R.id.btnGearBox);
        drivingButton = findView(R.id.btnDriving);
        fuelButton = findView(R.id.btnFuel);
        townConsumeEdit = findView(R.id.edtAddTownConsume);
        longRoadConsumeEdit = findView(R.id.edtAddLongRoadConsume);
        lengthEdit = findView(R.id.edtAddL);
        widthEdit = findView(R.id.edtAddW);
        heightEdit = findView(R.id.edtAddH);
        basicLengthEdit = findView(R.id.edtBasicLength);
        weightEdit = findView(R.id.edtBasicWeight);
        engineEdit = findView(R.id.edtEngine);
        cylinderEdit = findView(R.id.edtCylinder);
        fuelVolumeEdit = findView(R.id.edtFuelVolume);
        brakeEdit = findView(R.id.edtBrake);
        absEdit = findView(R.id.edtAbs);
        tyreEdit = findView(R.id.edtTyreParam);
        rimEdit = findView(R.id.edtRim);
        cozyLayout = findView(R.id.layoutCozy);
        safeLayout = findView(R.id.layoutSafe);
        saveButton = findView(R.id.btnSaveContinue);
        findView(R.id.btnMinusDoor).setOnClickListener(this);
        findView(R.id.btnMinusSeat).setOnClickListener(this);
        findView(R.id.btnPlusDoor).setOnClickListener(this);
        findView(R.id.btnPlusSeat).setOnClickListener(this);
        // Sets up keyboard hiding for the whole screen through its root layout.
        IntentUtils.setupHideKeyboard(getMainActivity(), findView(R.id.rl_parent));
        // Numeric input fields
        UiHelper.setupNumberInput(doorsEdit);
        // engineEdit, brakeEdit, absEdit, tyreEdit and rimEdit get no numeric setup; doors, seats
        // and weight are later parsed with Integer.parseInt and the two consumption fields with
        // Double.parseDouble.
        UiHelper.setupNumberInput(seatsEdit);
        UiHelper.setupNumberInput(townConsumeEdit);
        UiHelper.setupNumberInput(longRoadConsumeEdit);
        UiHelper.setupNumberInput(lengthEdit);
        UiHelper.setupNumberInput(widthEdit);
        UiHelper.setupNumberInput(heightEdit);
        UiHelper.setupNumberInput(basicLengthEdit);
        UiHelper.setupNumberInput(weightEdit);
        UiHelper.setupNumberInput(cylinderEdit);
        UiHelper.setupNumberInput(fuelVolumeEdit);
        gearBoxButton.setOnClickListener(this);
        drivingButton.setOnClickListener(this);
        fuelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        lengthEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once the length reaches 4 characters, focus jumps to width, and the width
                // watcher below moves on to height; 4 is the length validateSizeInputs asks of
                // each dimension.
                if (lengthEdit.getText().toString().length() == 4)
                    widthEdit.requestFocus();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        widthEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (widthEdit.getText().toString().length() == 4)
                    heightEdit.requestFocus();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //-----------------Cozy-----------------//
        cozyOptions = new WeakReference<>(CarDataCache.getListCozy());
        //-----------------Safe-----------------//
        safeOptions = new WeakReference<>(CarDataCache.getListSafe());
        //-----------------Cylinder-----------------//
        gearBoxButton.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {
            @Override
            public void onCleared() {
                // Clearing the button resets the id to 0 and the name to empty, the same values
                // the fields start with, so writeState then sends TRANSMISSION as 0 and syncDraft
                // stores 0.
                transmissionId = 0;
                transmissionName = "";
            }
        });
        //-----------------Driver Train-----------------//
        drivingButton.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {
            @Override
            public void onCleared() {
                driveTrainId = 0;
                driveTrainName = "";
            }
        });
        //-----------------Fuel Type-----------------//
        fuelButton.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {
            @Override
            public void onCleared() {
                fuelTypeId = 0;
                fuelTypeName = "";
            }
        });
        //-----------------Intialize-----------------//
        initialized = true;
        // Setting options from IntentData During Navigation
        Bundle bundle = getArguments();
        // Without arguments no checkboxes are built and nothing is prefilled, though initialized
        // is already true, so onResume still builds the checkboxes.
        if (bundle != null) {
            createUserId = bundle.getInt("CREATE_USER_ID");
            vipType = bundle.getInt("VIP_TYPE");
            startDates = bundle.getString("START_DATES");
            endDates = bundle.getString("END_DATES");
            autoUp = bundle.getBoolean("AUTO_UP");
            paymentMoneyId = bundle.getInt("PAYMENT_MONEY_ID");
            makeId = bundle.getInt("MAKE_ID");
            modelId = bundle.getInt("MODEL_ID");
            year = bundle.getInt("YEAR");
            modelYear = bundle.getInt("MODEL_YEAR");
            modelDetail = bundle.getString("MODEL_DETAIL");
            madeIn = bundle.getInt("MADE_IN");
            secondHand = bundle.getInt("SECOND_HAND");
            exteriorColor = bundle.getInt("EXTERIOR_COLOR");
            interiorColor = bundle.getInt("INTERIOR_COLOR");
            classificationId = bundle.getInt("CLASSIFICATION_ID");
            numOfKm = bundle.getInt("NUM_OF_KM");
            strPrice = bundle.getString("STR_PRICE");
            priceType = bundle.getInt("PRICE_TYPE");
            numberPlateBlur = bundle.getBoolean("IS_NUMBER_PLATE_BLUR");
            title = bundle.getString("TITLE");
            description = bundle.getString("DESCRIPTION");
            // Read only when present, leaving isTestDrive null otherwise so writeState can skip
            // the key.
            if (bundle.containsKey("IS_TEST_DRIVE")) {
                isTestDrive = bundle.getBoolean("IS_TEST_DRIVE");
            }
            bdsGuestUpload = bundle.getString("BDS_GUEST_UPLOAD_NON_FLASH");
            embedVideo = bundle.getString("EMBED_VIDEO");
            //Other News Info
            makeName = bundle.getString("MAKE_NAME");
            modelName = bundle.getString("MODEL_NAME");
            newsDetail = bundle.getParcelable("NEWS_DETAIL_VO");
            rePostMode = bundle.getBoolean("IS_RE_POST_MODE");
            //---------------------------------------------------------------------------------------
            // Render the cozy, safe list view
            createCheckBoxes();
            // createCheckBoxes has just run, so fillFromVo and the draft branch can check boxes by
            // index. syncDraft sets hasPhotos true, so once a draft is saved it takes precedence
            // over newsDetail.
            draftSaved = draft.hasPhotos;
            // With a listing and no saved draft, the form is filled from the listing and then
            // copied straight into the draft, so the draft matches the listing from the start.
            if ((newsDetail != null) && !draftSaved) {
                fillFromVo(newsDetail);
                syncDraft();
            } else if (draft != null && draftSaved) {
                // A stored 0 means unset and leaves the field blank instead of showing "0",
                // matching syncDraft, which stores 0 for an empty field.
                if (draft.rank != 0) doorsEdit.setText(Integer.toString(draft.rank));
                if (draft.priceMin != 0) seatsEdit.setText(Integer.toString(draft.priceMin));
                // The three choices come back from the same draft fields syncDraft wrote them to:
                // transmission in priceMax and brand, drive train in brandId and model, fuel type
                // in modelId and color.
                transmissionId = draft.priceMax;
                //-----------------Transmission-----------------//
                transmissionName = draft.brand;
                gearBoxButton.setButtonValue(transmissionName);
                driveTrainId = draft.brandId;
                driveTrainName = draft.model;
                drivingButton.setButtonValue(driveTrainName);
                fuelTypeId = draft.modelId;
                fuelTypeName = draft.color;
                fuelButton.setButtonValue(fuelTypeName);
                //-----------------fuel economy-----------------//
                townConsumeEdit.setText(String.valueOf(draft.latitude));
                longRoadConsumeEdit.setText(String.valueOf(draft.longitude));
                //---------------------------------------------------------------------------------------
                //-----------------Vehicle Dimesion-----------------//
                if (!StringHelper.isEmpty(draft.address)) {
                    // The limit of -1 keeps trailing empty parts, so "4500x1800x" splits into
                    // three parts with an empty height; only exactly three parts fill the fields,
                    // and anything else leaves them as they are.
                    String[] sizeParts = draft.address.split("x", -1);
                    if (sizeParts.length == 3) {
                        lengthEdit.setText(sizeParts[0]);
                        widthEdit.setText(sizeParts[1]);
                        heightEdit.setText(sizeParts[2]);
                    }
                }
                //---------------------------------------------------------------------------------------
                //-----------------Basic Info-----------------//
                basicLengthEdit.setText(draft.district);
                // The weight is always written, so a stored 0 shows as "0".
                weightEdit.setText(Integer.toString(draft.provinceId));
                engineEdit.setText(draft.province);
                cylinderEdit.setText(draft.fuelType);
                fuelVolumeEdit.setText(draft.transmission);
                //---------------------------------------------------------------------------------------
                //-----------------Other Parameter-----------------//
                if (!StringHelper.isEmpty(draft.bodyStyle))
                    brakeEdit.setText(StringHelper.formatForDisplay(draft.bodyStyle));
                // The absorber text is set as stored, while brake, tyre and rim are set only when
                // non-empty and go through StringHelper.formatForDisplay.
                absEdit.setText(draft.origin);
                if (!StringHelper.isEmpty(draft.condition))
                    tyreEdit.setText(StringHelper.formatForDisplay(draft.condition));
                if (!StringHelper.isEmpty(draft.rim))
                    rimEdit.setText(StringHelper.formatForDisplay(draft.rim));

            }
        }
    }

    /**
     * Fills bundleIn for PostNewsContactFragment: first every argument read in onViewReady under
     * its original key, then this screen's values. Doors, seats, weight and the two consumption
     * values are put only when their fields are non-empty; the three ids are always put, 0 when
     * unset. Text fields are put as typed, empty included.
     */
    private void writeState(Bundle bundleIn) {
        Bundle bundle = bundleIn;
        bundle.putInt("CREATE_USER_ID", createUserId);
        bundle.putInt("VIP_TYPE", vipType);
        bundle.putString("START_DATES", startDates);
        bundle.putString("END_DATES", endDates);
        bundle.putBoolean("AUTO_UP", autoUp);
        bundle.putInt("PAYMENT_MONEY_ID", paymentMoneyId);
        bundle.putInt("MAKE_ID", makeId);
        bundle.putInt("MODEL_ID", modelId);
        bundle.putInt("YEAR", year);
        bundle.putInt("MODEL_YEAR", modelYear);
        bundle.putString("MODEL_DETAIL", modelDetail);
        bundle.putInt("MADE_IN", madeIn);
        bundle.putInt("SECOND_HAND", secondHand);
        bundle.putInt("EXTERIOR_COLOR", exteriorColor);
        bundle.putInt("INTERIOR_COLOR", interiorColor);
        bundle.putInt("CLASSIFICATION_ID", classificationId);
        bundle.putInt("NUM_OF_KM", numOfKm);
        bundle.putString("STR_PRICE", strPrice);
        bundle.putInt("PRICE_TYPE", priceType);
        bundle.putBoolean("IS_NUMBER_PLATE_BLUR", numberPlateBlur);
        bundle.putString("TITLE", title);
        bundle.putString("DESCRIPTION", description);
        if (isTestDrive != null) {
            bundle.putBoolean("IS_TEST_DRIVE", isTestDrive);
        }
        bundle.putString("BDS_GUEST_UPLOAD_NON_FLASH", bdsGuestUpload);
        bundle.putString("EMBED_VIDEO", embedVideo);
        bundle.putString("MAKE_NAME", makeName);
        bundle.putString("MODEL_NAME", modelName);
        //num of doors
        if (!StringHelper.isEmpty(doorsEdit.getText().toString()))
            bundle.putInt("NUM_OF_DOOR", Integer.parseInt(doorsEdit.getText().toString()));
        //num of seats
        if (!StringHelper.isEmpty(seatsEdit.getText().toString()))
            bundle.putInt("NUM_OF_SEAT", Integer.parseInt(seatsEdit.getText().toString()));
        //transmission
        bundle.putInt("TRANSMISSION", transmissionId);
        //drive train
        bundle.putInt("DRIVE_TRAIN", driveTrainId);
        //fuel type
        bundle.putInt("FUEL_TYPE", fuelTypeId);
        //fuel consume in city
        if (!StringHelper.isEmpty(townConsumeEdit.getText().toString()))
            bundle.putDouble("FUEL_ECONOMY_IN_CITY", Double.parseDouble(townConsumeEdit.getText().toString()));
        //fuel consume
        if (!StringHelper.isEmpty(longRoadConsumeEdit.getText().toString()))
            bundle.putDouble("FUEL_ECONOMY", Double.parseDouble(longRoadConsumeEdit.getText().toString()));
        //size
        if (!StringHelper.isEmpty(lengthEdit.getText().toString()) && !StringHelper.isEmpty(lengthEdit.getText().toString()) && !StringHelper.isEmpty(lengthEdit.getText().toString())) {
            // SIZE joins length, width and height with "x"; 4500, 1800 and 1500 give
            // "4500x1800x1500", the 14-character layout that fillFromVo splits back apart.
            bundle.putString("SIZE", lengthEdit.getText().toString() + "x" + widthEdit.getText().toString() + "x" + heightEdit.getText().toString());
        }
        //basic length
        bundle.putString("BASIC_LENGTH", basicLengthEdit.getText().toString());
        //weight
        if (!StringHelper.isEmpty(weightEdit.getText().toString()))
            bundle.putInt("WEIGHT", Integer.parseInt(weightEdit.getText().toString()));
        //engine
        bundle.putString("ENGINE", engineEdit.getText().toString());
        //cylinder
        bundle.putString("CYLINDER_CAPACITY", cylinderEdit.getText().toString());
        //fuel volume
        bundle.putString("FUEL_CAPACITY", fuelVolumeEdit.getText().toString());
        //brake
        bundle.putString("BRAKE", brakeEdit.getText().toString());
        //absorber
        bundle.putString("ABSORBER", absEdit.getText().toString());
        //tyre
        bundle.putString("TYRE", tyreEdit.getText().toString());
        //rim
        bundle.putString("RIM", rimEdit.getText().toString());
        //Interior and Safe data
        extendInfoValues = "";
        extendInfoNames = "";
        //Interior
        if (cozyLayout.getChildCount() > 0 && cozyOptions != null && cozyOptions.get() != null && cozyOptions.get().size() > 0) {
            // Walks the checkboxes by child index and takes the value from the same index in the
            // option list; checking options with values 1 and 4 gives "1,4," before the trailing
            // comma is removed.
            for (int i = 0; i < cozyLayout.getChildCount(); i++) {
                if (((CheckBox) cozyLayout.getChildAt(i)).isChecked()) {
                    extendInfoValues += cozyOptions.get().get(i).getValue() + ",";
                    extendInfoNames += ((CheckBox) cozyLayout.getChildAt(i)).getText() + ",";
                }
            }
        }
        //Safe
        if (safeLayout.getChildCount() > 0 && safeOptions != null && safeOptions.get() != null && safeOptions.get().size() > 0) {
            for (int i = 0; i < safeLayout.getChildCount(); i++) {
                if (((CheckBox) safeLayout.getChildAt(i)).isChecked()) {
                    extendInfoValues += safeOptions.get().get(i).getValue() + ",";
                    extendInfoNames += ((CheckBox) safeLayout.getChildAt(i)).getText() + ",";
                }
            }
        }
        // Drops the trailing comma, so "1,4," becomes "1,4"; with nothing checked the string stays
        // empty and CB_EXTEND_INFO is sent empty.
        if (extendInfoValues.length() > 0) {
            extendInfoValues = extendInfoValues.substring(0, extendInfoValues.length() - 1);
        }
        bundle.putString("CB_EXTEND_INFO", extendInfoValues);
        if (extendInfoNames.length() > 0) {
            extendInfoNames = extendInfoNames.substring(0, extendInfoNames.length() - 1);
        }
        bundle.putString("CB_EXTEND_INFO_NAME", extendInfoNames);
        //News Detail
        if (newsDetail != null) {
            // Only an edit or repost carries the listing on, along with IS_FROM_NEWS_INFO and a
            // title resource that rePostMode picks between the repost and edit strings.
            bundle.putParcelable("NEWS_DETAIL_VO", newsDetail);
            bundle.putBoolean("IS_FROM_NEWS_INFO", true);
            if (rePostMode) {
                bundle.putInt("FRAGMENT_TITLE", R.string.re_post);
            } else {
                bundle.putInt("FRAGMENT_TITLE", R.string.edit_post);
            }
            bundle.putBoolean("IS_RE_POST_MODE", rePostMode);
        }
    }

    /**
     * Prefills every field from the listing, including the three choices and their button labels,
     * and checks option boxes from the listing's extendInfo. It must run after createCheckBoxes,
     * because it checks boxes by the index of each option in cozyOptions and safeOptions.
     */
    private void fillFromVo(CarListing2 newsDetail) {
        doorsEdit.setText(Integer.toString(newsDetail.getNumOfDoor()));
        seatsEdit.setText(Integer.toString(newsDetail.getNumOfSeat()));
        transmissionId = newsDetail.getTransmission();
        transmissionName = newsDetail.getTransmissionName();
        gearBoxButton.setButtonValue(newsDetail.getTransmissionName());
        driveTrainId = newsDetail.getDrivetrain();
        driveTrainName = newsDetail.getDrivetrainName();
        drivingButton.setButtonValue(driveTrainName);
        fuelTypeId = newsDetail.getFuelType();
        fuelTypeName = newsDetail.getFuelTypeName();
        fuelButton.setButtonValue(fuelTypeName);
        townConsumeEdit.setText(String.valueOf(newsDetail.getFuelEconomyInCity()));
        longRoadConsumeEdit.setText(String.valueOf(newsDetail.getFuelEconomy()));
        // This uses the 14-character "LLLLxWWWWxHHHH" layout, and strings of other lengths are
        // not split.
        if (!StringHelper.isEmpty(newsDetail.getSize()) && newsDetail.getSize().length() == 14) {
            // For "4500x1800x1500", characters 0 to 3 give "4500", 5 to 8 give "1800" and 10 to 13
            // give "1500"; the separators at 4 and 9 are skipped.
            lengthEdit.setText(newsDetail.getSize().substring(0, 4));
            widthEdit.setText(newsDetail.getSize().substring(5, 9));
            heightEdit.setText(newsDetail.getSize().substring(10, 14));
        }
        // Integer values are always written, so a listing with no weight or capacity shows "0" in
        // those fields.
        basicLengthEdit.setText(Integer.toString(newsDetail.getBasicLength()));
        weightEdit.setText(Integer.toString(newsDetail.getWeight()));
        engineEdit.setText(newsDetail.getEngine());
        cylinderEdit.setText(Integer.toString(newsDetail.getCylinderCapacity()));
        fuelVolumeEdit.setText(Integer.toString(newsDetail.getFuelCapacity()));
        if (!StringHelper.isEmpty(newsDetail.getBrake()))
            brakeEdit.setText(StringHelper.formatForDisplay(newsDetail.getBrake()));
        absEdit.setText(newsDetail.getAbsorber());
        if (!StringHelper.isEmpty(newsDetail.getTyre()))
            tyreEdit.setText(StringHelper.formatForDisplay(newsDetail.getTyre()));
        if (!StringHelper.isEmpty(newsDetail.getRim()))
            rimEdit.setText(StringHelper.formatForDisplay(newsDetail.getRim()));
        //Cozy data
        long extendInfo = newsDetail.getExtendInfo();
        // Each comfort option for which BitFlagUtils.hasLongFlags(extendInfo, value) holds gets
        // its checkbox checked; boxes are only ever set, never cleared here.
        if (cozyOptions != null && cozyOptions.get() != null && cozyOptions.get().size() > 0) {
            for (int i = 0; i < cozyOptions.get().size(); i++) {
                if (BitFlagUtils.hasLongFlags(extendInfo, cozyOptions.get().get(i).getValue())) {
                    ((CheckBox) cozyLayout.getChildAt(i)).setChecked(true);
                }
            }
        }
        //Safe data
        if (safeOptions != null && safeOptions.get() != null && safeOptions.get().size() > 0) {
            for (int i = 0; i < safeOptions.get().size(); i++) {
                if (BitFlagUtils.hasLongFlags(extendInfo, safeOptions.get().get(i).getValue())) {
                    ((CheckBox) safeLayout.getChildAt(i)).setChecked(true);
                }
            }
        }
    }

    //---------------------------------------------------------------------------------------
    private void createCheckBoxes() {
        // Clearing both layouts first keeps repeated calls (onViewReady, then each onResume) from
        // piling up duplicate boxes, and it also leaves every box unchecked, so callers must check
        // them again afterwards.
        cozyLayout.removeAllViews();
        safeLayout.removeAllViews();
        // One LayoutParams object is shared by every checkbox: wrap content, a 20-pixel left
        // margin, 5-pixel top and bottom margins, centred vertically.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 5, 0, 5);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        //Cozy
        if (cozyOptions != null && cozyOptions.get() != null && cozyOptions.get().size() > 0) {
            for (int i = 0; i < cozyOptions.get().size(); i++) {
                CheckBoxWithPaddingFix checkBox = new CheckBoxWithPaddingFix(getMainActivity());
                // Ids are the list index, so both layouts reuse 0 to n-1; boxes are found by child
                // index, not by id.
                checkBox.setId(i);
                checkBox.setText(cozyOptions.get().get(i).getText());
                cozyLayout.addView(checkBox, layoutParams);
            }
        }
        //Safe
        if (safeOptions != null && safeOptions.get() != null && safeOptions.get().size() > 0) {
            for (int i = 0; i < safeOptions.get().size(); i++) {
                CheckBoxWithPaddingFix checkBox = new CheckBoxWithPaddingFix(getMainActivity());
                checkBox.setId(i);
                checkBox.setText(safeOptions.get().get(i).getText());
                safeLayout.addView(checkBox, layoutParams);
            }
        }
    }

    //---------------------------------------------------------------------------------------
    @Override
    public final void onRestoreState(Bundle inState) {
        super.onRestoreState(inState);
        //Update the selected option
        if (inState != null) {
            // The choice made in SearchingOptionFragment arrives here; the view type says which of
            // the three fields it belongs to.
            if (inState.containsKey("SEARCHING_OPTION_ID_SELECTED")) {
                String selectedOptionId = inState.getString("SEARCHING_OPTION_ID_SELECTED");
                // onClick sends the enum's ordinal as SEARCHING_OPTION_VIEW_TYPE, which
                // Constants.SpecsType.fromValue turns back into the enum; a null result skips the
                // update.
                WeakReference<Constants.SpecsType> type = new WeakReference<Constants.SpecsType>(Constants.SpecsType.fromValue(inState.getInt("SEARCHING_OPTION_VIEW_TYPE")));
                if (type.get() != null) {
                    switch (type.get()) {
                        case CYLINDER:
                            if (!StringHelper.isEmpty(selectedOptionId)) {
                                transmissionId = Integer.parseInt(selectedOptionId);
                            } else {
                                // An empty returned id is stored as -1 instead of 0; the returned
                                // name is kept as given, and onResume then shows it on the button.
                                transmissionId = -1;
                            }
                            transmissionName = inState.getString("SEARCHING_OPTION_NAME_SELECTED");
                            break;
                        case FUEL_TYPE:
                            if (!StringHelper.isEmpty(selectedOptionId)) {
                                fuelTypeId = Integer.parseInt(selectedOptionId);
                            } else {
                                fuelTypeId = -1;
                            }
                            fuelTypeName = inState.getString("SEARCHING_OPTION_NAME_SELECTED");
                            break;
                        case DRIVER_TRAIN:
                            if (!StringHelper.isEmpty(selectedOptionId)) {
                                driveTrainId = Integer.parseInt(selectedOptionId);
                            } else {
                                driveTrainId = -1;
                            }
                            driveTrainName = inState.getString("SEARCHING_OPTION_NAME_SELECTED");
                            break;
                    }
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Before onViewReady the view fields are still null, so this guard skips all work on a
        // resume that comes too early.
        if (initialized) {
            // Rebuilding the boxes unchecks them all, so they are checked again from
            // draft.postedTime, the sum of checked option values that syncDraft stores; a
            // postedTime of 0 leaves them all unchecked.
            createCheckBoxes();
            if (draft != null && draft.postedTime != 0L) {
                long postedTime = 0L;
                if (draft != null) {
                    postedTime = draft.postedTime;
                }
                if (postedTime != 0L) {
                    //Cozy
                    if (cozyOptions != null && cozyOptions.get() != null && cozyOptions.get().size() > 0) {
                        for (int i = 0; i < cozyOptions.get().size(); i++) {
                            if (BitFlagUtils.hasLongFlags(postedTime, cozyOptions.get().get(i).getValue())) {
                                ((CheckBox) cozyLayout.getChildAt(i)).setChecked(true);
                            }
                        }
                    }
                    //Safe
                    if (safeOptions != null && safeOptions.get() != null && safeOptions.get().size() > 0) {
                        for (int i = 0; i < safeOptions.get().size(); i++) {
                            if (BitFlagUtils.hasLongFlags(postedTime, safeOptions.get().get(i).getValue())) {
                                ((CheckBox) safeLayout.getChildAt(i)).setChecked(true);
                            }
                        }
                    }
                }
            }
            //Cylinder
            gearBoxButton.setButtonValue(transmissionName);
            //Driver Train
            drivingButton.setButtonValue(driveTrainName);
            //Fuel
            fuelButton.setButtonValue(fuelTypeName);
        }
    }

    //---------------------------------------------------------------------------------------
    @Override
    public void onClick(View view) {
        //------Specification: Cylinder------//
        if (view == gearBoxButton) {
            // Opens the single-choice option screen for transmission with the current id as text,
            // so an unset 0 is sent as "0"; the choice returns through onRestoreState.
            Bundle bundle = new Bundle();
            bundle.putInt("SEARCHING_OPTION_VIEW_TYPE", Constants.SpecsType.CYLINDER.ordinal());
            bundle.putString("SEARCHING_OPTION_ID_SELECTED", Integer.toString(transmissionId));
            bundle.putInt("FRAGMENT_TITLE", R.string.cylinder);
            bundle.putBoolean("IS_SINGLE_CHOICE", true);
            openScreen(SearchingOptionFragment.class, bundle);
        }
        //------Specification: DRIVER TRAIN------//
        else if (view == drivingButton) {
            Bundle bundle = new Bundle();
            bundle.putInt("SEARCHING_OPTION_VIEW_TYPE", Constants.SpecsType.DRIVER_TRAIN.ordinal());
            bundle.putString("SEARCHING_OPTION_ID_SELECTED", Integer.toString(driveTrainId));
            bundle.putInt("FRAGMENT_TITLE", R.string.driving);
            bundle.putBoolean("IS_SINGLE_CHOICE", true);
            openScreen(SearchingOptionFragment.class, bundle);
        }
        //------Specification: FUEL TYPE------//
        else if (view == fuelButton) {
            Bundle bundle = new Bundle();
            bundle.putInt("SEARCHING_OPTION_VIEW_TYPE", Constants.SpecsType.FUEL_TYPE.ordinal());
            bundle.putString("SEARCHING_OPTION_ID_SELECTED", Integer.toString(fuelTypeId));
            bundle.putInt("FRAGMENT_TITLE", R.string.fuel_type);
            bundle.putBoolean("IS_SINGLE_CHOICE", true);
            openScreen(SearchingOptionFragment.class, bundle);
        }
        //------Specification: SAVE BUTTON------//
        else if (view == saveButton) {
            // Continues only when the size fields pass; a fresh bundle filled by writeState goes
            // to PostNewsContactFragment.
            if (validateSizeInputs()) {
                Bundle bundle = new Bundle();
                writeState(bundle);
                openScreen(PostNewsContactFragment.class, bundle);
            }
        }
        //------Specification: -/+------//
        //Number of doors
        else if (view.getId() == R.id.btnMinusDoor) {
            // Minus does nothing on an empty field and stops at 0, so the count never goes
            // negative.
            String numOfDoor = doorsEdit.getText().toString();
            if (!StringHelper.isEmpty(numOfDoor)) {
                int dooNum = Integer.parseInt(numOfDoor);
                if (dooNum > 0) {
                    doorsEdit.setText(String.valueOf(--dooNum));
                }
            }
        } else if (view.getId() == R.id.btnPlusDoor) {
            // Plus on an empty field starts at "1" and stops at 99, so 99 stays 99.
            String numOfDoor = doorsEdit.getText().toString();
            if (!StringHelper.isEmpty(numOfDoor)) {
                int dooNum = Integer.parseInt(numOfDoor);
                if (dooNum < 99) {
                    doorsEdit.setText(String.valueOf(++dooNum));
                }
            } else {
                doorsEdit.setText("1");
            }
        }
        //Number of Seats
        else if (view.getId() == R.id.btnMinusSeat) {
            String numOfSeat = seatsEdit.getText().toString();
            if (!StringHelper.isEmpty(numOfSeat)) {
                int seatNum = Integer.parseInt(numOfSeat);
                if (seatNum > 0) {
                    seatsEdit.setText(String.valueOf(--seatNum));
                }
            }
        } else if (view.getId() == R.id.btnPlusSeat) {
            String numOfSeat = seatsEdit.getText().toString();
            if (!StringHelper.isEmpty(numOfSeat)) {
                int seatNum = Integer.parseInt(numOfSeat);
                if (seatNum < 99) {
                    seatsEdit.setText(String.valueOf(++seatNum));
                }
            } else {
                seatsEdit.setText("1");
            }
        }
    }

    //---------------------------------------------------------------------------------------
    private boolean validateSizeInputs() {
        // Lengths are measured after trimming, so a field of only spaces counts as empty.
        int lengthSize = (lengthEdit.getText().toString()).trim().length();
        int widthSize = (widthEdit.getText().toString()).trim().length();
        int heightSize = (heightEdit.getText().toString()).trim().length();
        // A dimension typed with 1 to 3 characters shows an error on its own field, for example
        // "450"; a length of 0 or of at least 4 passes this test.
        if (lengthSize > 0 && lengthSize < 4) {
            UiHelper.showError(lengthEdit, getString(R.string.format_size_invalid));
            return false;
        } else if (widthSize > 0 && widthSize < 4) {
            UiHelper.showError(widthEdit, getString(R.string.format_size_invalid));
            return false;
        } else if (heightSize > 0 && heightSize < 4) {
            UiHelper.showError(heightEdit, getString(R.string.format_size_invalid));
            return false;
        } else if ((lengthSize > 0 && (widthSize == 0 || heightSize == 0)) ||
                (widthSize > 0 && (lengthSize == 0 || heightSize == 0)) ||
                (heightSize > 0 && (lengthSize == 0 || widthSize == 0))) {
            // The all-or-none rule: one or two dimensions filled with the rest empty, such as a
            // length of 4500 alone, shows a general message instead of a field error.
            showMessageRes(R.string.format_size_invalid);
            return false;
        } else {
            // When all checks pass, any earlier error marks on the three fields are removed.
            lengthEdit.setError(null);
            widthEdit.setError(null);
            heightEdit.setError(null);
        }
        return true;
    }

    //---------------------------------------------------------------------------------------
    @Override
    public final synchronized void refresh() {
        // A refresh saves the form into the draft so the stored values stay current.
        super.refresh();
        syncDraft();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen saves the form into the draft, which onViewReady and onResume read
        // back later.
        syncDraft();
    }

    /**
     * Copies the whole form into the shared draft editor and marks it saved through draftSaved and
     * hasPhotos. Empty numeric fields become 0, which the restore path reads as unset; checked
     * options are stored three ways: joined values, joined labels and their sum in postedTime.
     */
    private void syncDraft() {
        draftSaved = true;
        if (draft != null) {
            // Doors and seats go into rank and priceMin; an empty field stores 0.
            draft.rank = (!StringHelper.isEmpty(doorsEdit.getText().toString())) ? Integer.parseInt(doorsEdit.getText().toString()) : 0;
            draft.priceMin = (!StringHelper.isEmpty(seatsEdit.getText().toString())) ? Integer.parseInt(seatsEdit.getText().toString()) : 0;
            draft.priceMax = transmissionId;
            //-----------------Transmission-----------------//
            draft.brand = transmissionName;
            draft.brandId = driveTrainId;
            draft.model = driveTrainName;
            draft.modelId = fuelTypeId;
            draft.color = fuelTypeName;
            draft.latitude = (!StringHelper.isEmpty(townConsumeEdit.getText().toString())) ? Double.parseDouble(townConsumeEdit.getText().toString()) : 0;
            draft.longitude = (!StringHelper.isEmpty(longRoadConsumeEdit.getText().toString())) ? Double.parseDouble(longRoadConsumeEdit.getText().toString()) : 0;
            //-----------------Vehicle Dimesion-----------------//
            String modifiedEdit = lengthEdit.getText().toString() + "x" + widthEdit.getText().toString() + "x" + heightEdit.getText().toString();
            // With all three size fields empty the join is just "xx", stored as empty so the
            // restore path skips splitting it.
            if (modifiedEdit.equals("xx")) {
                modifiedEdit = "";
            }
            draft.address = modifiedEdit;
            //-----------------Basic Info-----------------//
            draft.district = basicLengthEdit.getText().toString();
            draft.provinceId = (!StringHelper.isEmpty(weightEdit.getText().toString())) ? Integer.parseInt(weightEdit.getText().toString()) : 0;
            draft.province = engineEdit.getText().toString();
            draft.fuelType = cylinderEdit.getText().toString();
            draft.transmission = fuelVolumeEdit.getText().toString();
            //-----------------Other Parameter-----------------//
            draft.bodyStyle = brakeEdit.getText().toString();
            draft.origin = absEdit.getText().toString();
            draft.condition = tyreEdit.getText().toString();
            draft.rim = rimEdit.getText().toString();
            //-----------------Advance Computation-----------------//
            extendInfoValues = "";
            extendInfoNames = "";
            // postedTime holds the sum of checked option values; with values 1 and 4 checked it
            // becomes 5, and onResume later tests each option's value against that sum with
            // hasLongFlags.
            long extendInfoPostedTime = 0;
            // Cozy options
            if (cozyLayout.getChildCount() > 0 && cozyOptions != null && cozyOptions.get() != null && cozyOptions.get().size() > 0) {
                for (int i = 0; i < cozyLayout.getChildCount(); i++) {
                    if (((CheckBox) cozyLayout.getChildAt(i)).isChecked()) {
                        extendInfoValues += cozyOptions.get().get(i).getValue() + ",";
                        extendInfoNames += ((CheckBox) cozyLayout.getChildAt(i)).getText() + ",";
                        extendInfoPostedTime += cozyOptions.get().get(i).getValue();
                    }
                }
            }

            if (safeLayout.getChildCount() > 0 && safeOptions != null && safeOptions.get() != null && safeOptions.get().size() > 0) {
                for (int i = 0; i < safeLayout.getChildCount(); i++) {
                    if (((CheckBox) safeLayout.getChildAt(i)).isChecked()) {
                        extendInfoValues += safeOptions.get().get(i).getValue() + ",";
                        extendInfoNames += ((CheckBox) safeLayout.getChildAt(i)).getText() + ",";
                        extendInfoPostedTime += safeOptions.get().get(i).getValue();
                    }
                }
            }
            // Only the values string loses its trailing comma here; it then goes into draft.year.
            if (extendInfoValues.length() > 0) {
                extendInfoValues = extendInfoValues.substring(0, extendInfoValues.length() - 1);
            }
            // Joined option values go into year and joined labels into sortOrder, alongside the
            // sum in postedTime.
            draft.year = extendInfoValues;
            draft.sortOrder = extendInfoNames;
            draft.postedTime = extendInfoPostedTime;

            // Marks the draft as saved, so the next onViewReady restores from the draft instead of
            // from newsDetail.
            draft.hasPhotos = draftSaved;
        }
    }

    @Override
    protected final int getLayoutId() {
        // Layout resource inflated for this screen.
        return R.layout.fragment_post_news_info;
    }
}
