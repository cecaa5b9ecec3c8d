/*
 * Runs the contact step of posting or editing a car listing: it takes the listing details from the
 * fragment arguments and fills a contact form with a name, an address, a city, phone rows and
 * email rows. The form is filled from an existing listing, from a draft kept in the shared
 * SearchFilter editor, or from salon or user info fetched from the server. Posting validates the
 * form, then runs a fixed chain: optional upload token, image uploads one at a time, server time,
 * then submitEditPost builds, encodes and sends the request and opens a finish screen. Preview
 * instead packs everything into a bundle for NewsDetailFragment. onPause writes the form into the
 * editor so the next onViewReady can restore it.
 */
package net.miravik.banxehoi.view.newsletter;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.common.Constants;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.request.CarPostRequest;
import net.miravik.banxehoi.model.request.UserIdWrapper;
import net.miravik.banxehoi.model.request.base.BaseRequest;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.model.response.TimeResponse;
import net.miravik.banxehoi.model.response.UploadResponse;
import net.miravik.banxehoi.model.vo.CarListing2;
import net.miravik.banxehoi.model.vo.City;
import net.miravik.banxehoi.model.vo.ListItem;
import net.miravik.banxehoi.model.vo.SalonInfo;
import net.miravik.banxehoi.model.vo.StringBooleanPairVo;
import net.miravik.banxehoi.model.vo.VipPackageInfo;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.network.FileUploader;
import net.miravik.banxehoi.search.SearchFilter;
import net.miravik.banxehoi.util.AppUtils;
import net.miravik.banxehoi.util.BitFlagUtils;
import net.miravik.banxehoi.util.IntentUtils;
import net.miravik.banxehoi.util.RsaEncryptor;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.util.UiHelper;
import net.miravik.banxehoi.view.callback.ResultListener;
import net.miravik.banxehoi.view.callback.ProgressCallback;
import net.miravik.banxehoi.view.customviews.AddFieldItem;
import net.miravik.banxehoi.view.customviews.CheckBoxWithPaddingFix;
import net.miravik.banxehoi.view.dialog.CityPickerDialog;
import net.miravik.banxehoi.view.dialog.ProgressDialog2;
import net.miravik.banxehoi.view.fragment.BaseFragment;
import net.miravik.banxehoi.view.postnews.NewsDetailFragment;
import net.miravik.banxehoi.view.postnews.PostNewsFinishFragment;
import net.miravik.banxehoi.view.postnews.PostNewsFinishFragment2;
import net.miravik.banxehoi.view.postnews.PostNewsletterFragment;

/**
 * A single click listener serves all four clickable views (city picker, add email, preview, post)
 * and dispatches on the view id in onClick.
 */
public class PostNewsContactFragment extends BaseFragment implements View.OnClickListener {

    private int interiorColor;
    private int classificationId;
    private int numOfKm;
    private String strPrice;
    private int priceType;
    private boolean isNumberPlateBlur;
    private String title;
    private String description;
    /**
     * Boxed so that null can mean the argument never carried the key; saveFormToBundle then leaves
     * IS_TEST_DRIVE out rather than writing false.
     */
    private Boolean testDrive;
    private String embedVideo;
    private String makeName;
    private String modelName;
    private int numOfDoor;
    private int numOfSeat;
    private int transmission;
    private int driveTrain;
    private int fuelType;
    private double fuelEconomyInCity;
    private double fuelEconomy;
    private String size;
    private String basicLength;
    private int weight;
    private String engine;
    private String cylinderCapacity;
    private String fuelCapacity;
    private String brake;
    private String absorber;
    private String tyre;
    private String rim;
    private String cbExtendInfo;
    /**
     * Set from the listing, the draft, the city picker or the salon info; applySalonInfo sets it
     * to -1 when the salon has neither city id.
     */
    int cityId;
    /**
     * Server time from loadServerTimeAndPost; submitEditPost sends it, so the request is only
     * built after that call succeeds.
     */
    private long timespan;
    CarListing2 newsDetailVo;
    /**
     * True when an existing listing is being posted again; it makes the listing not editable,
     * skips fillForm and changes the post button and finish screen titles.
     */
    boolean isRePostMode;
    /**
     * Restored by onRestoreState; when true, onViewReady skips the salon or user info request.
     */
    private boolean shouldNotRefreshData;
    private String cbExtendInfoName;
    /**
     * Account mobile from applySalonInfo; refreshPhones uses it as the first phone when
     * phoneOfAutos is empty.
     */
    String mobile;
    /**
     * Text of every extra email row, including empty ones, in row order; written by collectEmails
     * and written back into the rows by onResume.
     */
    private String[] emailValues;
    /**
     * Multi-value string of image paths from the arguments; when non-empty, posting first fetches
     * an upload token and runs uploadNextFile.
     */
    private String bdsGuestUploadNonFlash;
    /**
     * Queue for uploadNextFile, which removes paths from the front; null when there are no images.
     */
    ArrayList<String> uploadPaths;
    /**
     * Copied from searchFilterEditor.archived and set true in onPause; when true, onViewReady
     * keeps the draft instead of copying specs from the listing.
     */
    private boolean restoredDraft;

    @Override
    protected final String getScreenName() {
        return getString(R.string.post_news_contact_fragment);
    }

    String phoneOfAutos;
    String phoneOfAutos1;
    String phoneOfAutos2;

    EditText fullNameInput;
    EditText addressInput;
    TextView cityButton;
    private int modelYear;
    private LinearLayout mobileLayout;
    EditText emailInput;
    private LinearLayout emailLayout;
    private TextView postButton;
    ProgressDialog2 loadingDialog;
    CheckBoxWithPaddingFix receiveEmailCheckBox;

    long userId;
    private int vipType;
    private String startDates;
    private String endDates;
    private boolean autoUp;
    private int paymentMoneyId;
    private int makeId;
    private int modelId;
    private int year;
    private String modelDetail;
    private int madeIn;
    private int secondHand;
    private int exteriorColor;
    /**
     * Collects server paths with a trailing comma after each; submitEditPost removes doubled and
     * trailing commas before sending.
     */
    String uploadedPaths = "";
    /**
     * Chooses getSalonInfo over getUserInfo and is passed to the name check in submitForm; a guest
     * (userId -1) forces it false.
     */
    private boolean isVipAccount = MainApplication.getPreferences().isVipAccount();
    String salonName = "";
    String cityName = "";
    /**
     * Passed to new email and listing phone rows and to the main email input; true only for a
     * published listing outside repost mode, or after applySalonInfo finds no phoneOfAutos.
     */
    boolean isEditable = false;
    /**
     * True for an unpublished listing or in repost mode; it makes refreshPhones build the phone
     * rows from the salon phones instead of the listing's mobile string.
     */
    private boolean isUnpublished = false;
    /**
     * Runs the delayed phone rebuild; onDestroy sets it to null and refreshPhones creates a new
     * one when needed.
     */
    private Handler handler = new Handler();

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_post_news_contact;
    }

    /**
     * Shared editor that serves as a draft store: onPause writes the contact fields into it and
     * loadEditFields reads the listing fields from it.
     */
    private SearchFilter.SearchFilterEditor searchFilterEditor = SearchFilter.getEditor();

    /**
     * Binds the views, reads every listing value from the arguments, picks the form mode, fills
     * the form and, for a signed-in user, requests account info.
     */
    @Override
    protected final void onViewReady() {
        super.onViewReady();

        final TextView txtFullName = findView(R.id.txtFullName);
        fullNameInput = findView(R.id.edtFullName);
        addressInput = findView(R.id.edtAddress);

        final TextView txtCity = findView(R.id.txtCity);
        cityButton = findView(R.id.btnCity);
        final TextView txtPhone = findView(R.id.txtPhone);
        mobileLayout = findView(R.id.layoutMobile);
        emailInput = findView(R.id.edtEmail);
        emailLayout = findView(R.id.layoutEmail);
        receiveEmailCheckBox = findView(R.id.cbReceiveEmail);
        postButton = findView(R.id.btnPost);

        // Sets up keyboard hiding on the root layout.
        IntentUtils.setupHideKeyboard(getMainActivity(), findView(R.id.rl_parent));
        cityButton.setOnClickListener(this);
        findView(R.id.ivAddEmail).setOnClickListener(this);
        findView(R.id.btnPreview).setOnClickListener(this);
        postButton.setOnClickListener(this);

        // The required-field labels come from HTML string resources, so they are parsed rather
        // than set as plain text.
        txtFullName.setText(Html.fromHtml(getString(R.string.name_require)));
        txtCity.setText(Html.fromHtml(getString(R.string.city_require)));
        txtPhone.setText(Html.fromHtml(getString(R.string.phone_require)));

        final Bundle bundle = getArguments();

        if (bundle != null) {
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
            isNumberPlateBlur = bundle.getBoolean("IS_NUMBER_PLATE_BLUR");
            title = bundle.getString("TITLE");
            description = bundle.getString("DESCRIPTION");
            // Checked with containsKey so that testDrive stays null when the previous step never
            // supplied it.
            if (bundle.containsKey("IS_TEST_DRIVE")) {
                testDrive = bundle.getBoolean("IS_TEST_DRIVE");
            }
            bdsGuestUploadNonFlash = bundle.getString("BDS_GUEST_UPLOAD_NON_FLASH");
            embedVideo = bundle.getString("EMBED_VIDEO");
            makeName = bundle.getString("MAKE_NAME");
            modelName = bundle.getString("MODEL_NAME");
            numOfDoor = bundle.getInt("NUM_OF_DOOR");
            numOfSeat = bundle.getInt("NUM_OF_SEAT");
            transmission = bundle.getInt("TRANSMISSION");
            driveTrain = bundle.getInt("DRIVE_TRAIN");
            fuelType = bundle.getInt("FUEL_TYPE");
            fuelEconomyInCity = bundle.getDouble("FUEL_ECONOMY_IN_CITY");
            fuelEconomy = bundle.getDouble("FUEL_ECONOMY");
            size = bundle.getString("SIZE");
            basicLength = bundle.getString("BASIC_LENGTH");
            weight = bundle.getInt("WEIGHT");
            engine = bundle.getString("ENGINE");
            cylinderCapacity = bundle.getString("CYLINDER_CAPACITY");
            fuelCapacity = bundle.getString("FUEL_CAPACITY");
            brake = bundle.getString("BRAKE");
            absorber = bundle.getString("ABSORBER");
            tyre = bundle.getString("TYRE");
            rim = bundle.getString("RIM");

            cbExtendInfo = bundle.getString("CB_EXTEND_INFO");

            newsDetailVo = bundle.getParcelable("NEWS_DETAIL_VO");
            isRePostMode = bundle.getBoolean("IS_RE_POST_MODE");

            // A true flag means onPause ran earlier, so the draft already holds what the user
            // typed and must not be overwritten by listing data.
            restoredDraft = searchFilterEditor.archived;

            // Mode table: editing a published listing gives editable and not unpublished; editing
            // an unpublished listing or reposting gives unpublished and not editable.
            if (newsDetailVo != null) {
                if (!isRePostMode) {
                    if (newsDetailVo.isPublish()) {
                        isEditable = true;
                        isUnpublished = false;
                    } else {
                        isUnpublished = true;
                        isEditable = false;
                    }
                } else {
                    isEditable = false;
                    isUnpublished = true;
                }
            }

            // The listing's technical specs replace the argument values only when no draft is
            // restored and the arguments do not carry IS_FROM_NEWS_INFO as true.
            if (newsDetailVo != null && !restoredDraft) {
                if (!bundle.getBoolean("IS_FROM_NEWS_INFO")) {

                    final CarListing2 data = newsDetailVo;
                    numOfDoor = data.getNumOfDoor();
                    numOfSeat = data.getNumOfSeat();
                    transmission = data.getTransmission();
                    driveTrain = data.getDrivetrain();
                    fuelType = data.getFuelType();
                    fuelEconomyInCity = data.getFuelEconomyInCity();
                    fuelEconomy = (int) data.getFuelEconomy();
                    size = data.getSize();
                    basicLength = Integer.toString(data.getBasicLength());
                    weight = data.getWeight();
                    engine = data.getEngine();
                    cylinderCapacity = Integer.toString(data.getCylinderCapacity());
                    fuelCapacity = Integer.toString(data.getFuelCapacity());
                    brake = data.getBrake();
                    absorber = data.getAbsorber();
                    tyre = data.getTyre();
                    rim = data.getRim();

                    if (StringHelper.isEmptyString(cbExtendInfo)) {
                        cbExtendInfo = "";
                    }

                    // extendInfo is a bit mask; each cozy and safety option whose value
                    // BitFlagUtils.hasLongFlags finds in it is appended followed by a comma.
                    final long extendInfo = data.getExtendInfo();

                    final ArrayList<ListItem> listCozy = CarDataCache.getListCozy();
                    final ArrayList<ListItem> listSafe = CarDataCache.getListSafe();

                    if (listCozy != null && listCozy.size() > 0) {
                        for (int i = 0; i < listCozy.size(); i++) {
                            if (BitFlagUtils.hasLongFlags(extendInfo, listCozy.get(i).getValue())) {
                                cbExtendInfo += listCozy.get(i).getValue() + ",";
                            }
                        }
                    }

                    if (listSafe != null && listSafe.size() > 0) {
                        for (int i = 0; i < listSafe.size(); i++) {
                            if (BitFlagUtils.hasLongFlags(extendInfo, listSafe.get(i).getValue())) {
                                cbExtendInfo += listSafe.get(i).getValue() + ",";
                            }
                        }
                    }

                    // Removes the last comma. Starting from an empty string with options 2 and 8
                    // present, the loops give "2,8," and this leaves "2,8".
                    if (cbExtendInfo.length() > 0) {
                        cbExtendInfo = cbExtendInfo.substring(0, cbExtendInfo.length() - 1);
                    }
                }

                // In repost mode the contact fields stay empty here, so applySalonInfo can fill
                // them from the account.
                if (!isRePostMode) {
                    fillForm(newsDetailVo);
                }
            } else {
                // With no listing, or with a restored draft, the form is filled from the draft
                // only, with empty strings as the fallbacks.
                fillFormFromDraft("", "", "", "");
            }

            if (newsDetailVo != null) {
                if (isRePostMode) {
                    postButton.setText(R.string.re_post);
                } else {
                    postButton.setText(R.string.edit_post);
                }
            }

            cbExtendInfoName = bundle.getString("CB_EXTEND_INFO_NAME");

            // Turns the image path string into the mutable queue that uploadNextFile consumes.
            if (!StringHelper.isEmptyString(bdsGuestUploadNonFlash)) {
                final String[] array = StringHelper.splitMultiValue(bdsGuestUploadNonFlash);
                if (array.length > 0) {
                    uploadPaths = new ArrayList<>();
                    Collections.addAll(uploadPaths, array);
                }
            }

            userId = MainApplication.getPreferences().getUserId();
            // A guest has userId -1; it is stored as 0 with no payment id and no VIP status, and
            // the account info request is skipped. onPostNewsSuccess tests userId 0 to pick the
            // guest finish screen.
            if (userId == -1) {
                userId = 0;
                paymentMoneyId = 0;
                isVipAccount = false;
                return;
            }
            if (!shouldNotRefreshData) {
                showProgress(true);
                final UserIdWrapper request = new UserIdWrapper(userId);
                // Both branches parse the data JSON into SalonInfo with Gson; VIP accounts take
                // salonName from the salon name, others from the display name, and applySalonInfo
                // runs only when parsing gives an object.
                if (isVipAccount) {
                    ApiClient.getInstance().getSalonInfo(request, new ProgressCallback(getMainActivity()) {
                        @Override
                        public final void success(BaseResponse baseResponse) {
                            final DataResponse data = (DataResponse) baseResponse;
                            final SalonInfo item = new Gson().fromJson(data.getData(), SalonInfo.class);
                            if (item != null) {
                                salonName = item.getSalonName();
                                applySalonInfo(item);
                            }
                            hideProgress();
                        }

                        @Override
                        public final void failure() {
                            hideProgress();
                        }
                    });
                } else {
                    ApiClient.getInstance().getUserInfo(request, new ProgressCallback(getMainActivity()) {
                        @Override
                        public final void success(BaseResponse baseResponse) {
                            final DataResponse data = (DataResponse) baseResponse;
                            final SalonInfo item = new Gson().fromJson(data.getData(), SalonInfo.class);
                            if (item != null) {
                                salonName = item.getDisplayName();
                                applySalonInfo(item);
                            }
                            hideProgress();
                        }

                        @Override
                        public final void failure() {
                            hideProgress();
                        }
                    });
                }
            }
        }
    }

    /**
     * Fills the preview bundle. loadEditFields runs first, so draft values replace the argument
     * values in the fields before they are written.
     */
    private void saveFormToBundle(Bundle bundle) {
        loadEditFields();

        bundle.putString("START_DATES", startDates);
        bundle.putInt("YEAR", year);
        bundle.putInt("MODEL_YEAR", modelYear);
        bundle.putInt("MADE_IN", madeIn);
        bundle.putInt("SECOND_HAND", secondHand);
        bundle.putInt("EXTERIOR_COLOR", exteriorColor);
        bundle.putInt("INTERIOR_COLOR", interiorColor);
        bundle.putInt("CLASSIFICATION_ID", classificationId);
        bundle.putInt("NUM_OF_KM", numOfKm);
        bundle.putString("STR_PRICE", strPrice);
        bundle.putInt("PRICE_TYPE", priceType);
        bundle.putString("TITLE", title);
        bundle.putString("DESCRIPTION", description);

        if (testDrive != null) {
            bundle.putBoolean("IS_TEST_DRIVE", testDrive);
        }

        bundle.putString("BDS_GUEST_UPLOAD_NON_FLASH", bdsGuestUploadNonFlash);
        bundle.putString("EMBED_VIDEO", embedVideo);
        bundle.putInt("NUM_OF_DOOR", numOfDoor);
        bundle.putInt("NUM_OF_SEAT", numOfSeat);
        bundle.putInt("TRANSMISSION", transmission);
        bundle.putInt("DRIVE_TRAIN", driveTrain);
        bundle.putInt("FUEL_TYPE", fuelType);
        bundle.putDouble("FUEL_ECONOMY_IN_CITY", fuelEconomyInCity);
        bundle.putDouble("FUEL_ECONOMY", fuelEconomy);
        bundle.putString("SIZE", size);
        bundle.putString("BASIC_LENGTH", basicLength);
        bundle.putInt("WEIGHT", weight);
        bundle.putString("ENGINE", engine);
        bundle.putString("CYLINDER_CAPACITY", cylinderCapacity);
        bundle.putString("FUEL_CAPACITY", fuelCapacity);
        // brake, tyre and rim are replaced in the fields by their toSpannedHtml text, so the
        // fields themselves change, not only the bundle.
        brake = String.valueOf(StringHelper.toSpannedHtml(brake));
        bundle.putString("BRAKE", brake);
        bundle.putString("ABSORBER", absorber);
        tyre = String.valueOf(StringHelper.toSpannedHtml(tyre));
        rim = String.valueOf(StringHelper.toSpannedHtml(rim));
        bundle.putString("TYRE", tyre);
        bundle.putString("RIM", rim);

        bundle.putString("CB_EXTEND_INFO_NAME", cbExtendInfoName);

        bundle.putString("FULL_NAME", fullNameInput.getText().toString());
        bundle.putString("ADDRESS", addressInput.getText().toString());
        // ARR_MOBILE holds only the checked numbers joined by "-"; ARR_MOBILE_CACHE holds every
        // row with its check state, in the format described at collectPhonesWithCheck.
        bundle.putString("ARR_MOBILE", collectCheckedPhones(mobileLayout));
        bundle.putString("ARR_MOBILE_CACHE", collectPhonesWithCheck(mobileLayout));
        bundle.putString("ARR_EMAIL", collectEmails(emailInput, emailLayout));
        // The CITY_ID key carries cityName, not cityId.
        bundle.putString("CITY_ID", cityName);
    }

    /**
     * Fills the contact fields from an existing listing. The phone rows are built later by
     * refreshPhones after its delay.
     */
    private void fillForm(final CarListing2 newsVo) {
        fullNameInput.setText(StringHelper.fromHtmlOrEmpty(newsVo.getFullName()));
        addressInput.setText(StringHelper.fromHtmlOrEmpty(newsVo.getAddress()));

        cityId = newsVo.getCityID();
        cityName = newsVo.getCityName();
        cityButton.setText(cityName);

        refreshPhones();

        // One address goes into the main input as the whole trimmed email string; with more, the
        // first goes into the main input and the rest into new rows after the old rows are
        // cleared. With none, the inputs stay as they are.
        final String[] emails = StringHelper.splitMultiValue(newsVo.getEmail());

        if (emails.length == 1) {
            emailInput.setText(newsVo.getEmail().trim());
        } else if (emails.length > 1) {
            emailInput.setText(emails[0].trim());
            emailLayout.removeAllViews();
            for (int i = 1; i < emails.length; i++) {
                addEmailField(emails[i].trim());
            }
        }

        receiveEmailCheckBox.setChecked(newsVo.isReceiveMail());
    }

    /**
     * Each draft value is used when non-empty; otherwise the matching argument is used.
     */
    private void fillFormFromDraft(String newsTitle, String mobile, String city, String email) {
        if (searchFilterEditor != null) {
            fullNameInput.setText(!StringHelper.isEmptyString(searchFilterEditor.query) ? searchFilterEditor.query : newsTitle);
            addressInput.setText(!StringHelper.isEmptyString(searchFilterEditor.contact) ? searchFilterEditor.contact : mobile);
            // A draft city id of 0 leaves cityId at 0.
            cityId = searchFilterEditor.page != 0 ? searchFilterEditor.page : 0;
            cityName = !StringHelper.isEmptyString(searchFilterEditor.phone) ? searchFilterEditor.phone : city;
            cityButton.setText(cityName);

            refreshPhones();

            final String emailTemp = !StringHelper.isEmptyString(searchFilterEditor.website) ? searchFilterEditor.website : email;
            // TextUtils.split returns an empty array for an empty string, so with no draft and an
            // empty argument no email is set.
            final String[] emails = TextUtils.split(nullToEmpty(emailTemp), ",");

            if (emails.length == 1) {
                emailInput.setText(emails[0].trim());
            } else if (emails.length > 1) {
                emailInput.setText(emails[0].trim());
                emailLayout.removeAllViews();
                for (int i = 1; i < emails.length; i++) {
                    addEmailField(emails[i].trim());
                }
            }

            receiveEmailCheckBox.setChecked(searchFilterEditor.featured);
        }
    }

    /**
     * Rebuilds the phone rows 50 ms later on the handler, and only while the fragment is added.
     * Every run clears the rows first, so repeated calls from fillForm, onResume and
     * applySalonInfo do not stack rows.
     */
    private void refreshPhones() {
        if (handler == null) {
            handler = new Handler();
        }
        if (isAdded()) {
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    mobileLayout.removeAllViews();
                    // Order of sources: the draft phone string from onPause when it is non-empty;
                    // otherwise the salon phones for unpublished or repost mode; otherwise the
                    // listing's mobile string.
                    if (StringHelper.isEmptyString(searchFilterEditor.email)) {
                        if (isUnpublished) {
                            // The first row falls back to the account mobile when phoneOfAutos is
                            // empty, and it is checked only when that number is non-empty; the
                            // second and third salon phones are added unchecked and only when
                            // present.
                            final String firstPhone = StringHelper.isEmptyString(phoneOfAutos) ? mobile : phoneOfAutos;
                            addPhoneField(StringHelper.isEmptyString(phoneOfAutos) ? mobile : phoneOfAutos, !StringHelper.isEmptyString(firstPhone));
                            if (!StringHelper.isEmptyString(phoneOfAutos1)) {
                                addPhoneField(phoneOfAutos1, false);
                            }
                            if (!StringHelper.isEmptyString(phoneOfAutos2)) {
                                addPhoneField(phoneOfAutos2, false);
                            }
                        } else {
                            // Published listings show each stored number as a checked row whose
                            // editability follows isEditable.
                            final String[] phones = StringHelper.splitMultiValue(newsDetailVo.getMobile());
                            if (phones.length > 0) {
                                for (int i = 0; i < phones.length; i++) {
                                    addMobileField(phones[i]);
                                }
                            }
                        }
                    } else {
                        // Reads back the string collectPhonesWithCheck wrote in onPause; each
                        // pair's key becomes the row text and its value the row's check state.
                        final List<StringBooleanPairVo> pairs = StringHelper.parseBooleanPairs(searchFilterEditor.email);
                        for (final StringBooleanPairVo item : pairs) {
                            addPhoneField(item.getKey(), item.getValue());
                        }
                    }
                }
            }, 50);
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            // An extra email row can be added only after the main email is filled, and at most
            // four rows are allowed, so five addresses in all.
            case R.id.ivAddEmail:
                if (emailInput.getText().toString().equals("")) {
                    showMessageRes(R.string.at_least_1_email);
                } else if (emailLayout.getChildCount() < 4) {
                    addEmailField("");
                } else {
                    showMessageRes(R.string.reach_limit_email);
                }
                break;

            case R.id.btnCity:
                // The picker returns the chosen position as an Integer, which indexes the cached
                // city list; if that list is gone, the choice is ignored and the city stays
                // unchanged.
                new CityPickerDialog(getMainActivity(), new ResultListener() {
                    @Override
                    public final void onResult(final Object which) {
                        final WeakReference<ArrayList<City>> cityVosRef = new WeakReference<>(CarDataCache.getCityVos());
                        if (cityVosRef.get() != null) {
                            cityId = (int) cityVosRef.get().get((Integer) which).getCityId();
                            cityName = cityVosRef.get().get((Integer) which).getCityName();
                            cityButton.setText(cityName);
                            cityButton.setError(null);
                        }
                    }
                }, -1).show();
                break;

            // Post and preview share one validation path; the flag only chooses between sending
            // the request and opening the preview.
            case R.id.btnPost:
                submitForm(true);
                break;

            case R.id.btnPreview:
                submitForm(false);
                break;
        }
    }

    /**
     * Joins the main email and each non-empty extra row with commas and removes the final comma.
     * Example: main "a@x" with rows "" and "b@y" gives "a@x,b@y" and sets emailValues to ["",
     * "b@y"].
     */
    private String collectEmails(final EditText emailInput, final LinearLayout emailLayout) {
        String rv = "";

        if (emailInput.getText().toString().length() > 0) {
            rv += emailInput.getText().toString() + ",";
        }

        if (emailLayout.getChildCount() > 0) {
            final int childCount = emailLayout.getChildCount();
            emailValues = new String[childCount];
            for (int i = 0; i < childCount; i++) {
                final AddFieldItem emailEditText = (AddFieldItem) emailLayout.getChildAt(i);
                if (emailEditText.getTextEditText().length() > 0) {
                    rv += emailEditText.getTextEditText() + ",";
                }
                emailValues[i] = emailEditText.getTextEditText();
            }
        }

        if (rv.length() > 0) {
            return rv.substring(0, rv.length() - 1);
        }

        return rv;
    }

    /**
     * Writes every phone row as text, "-", then 1 or 0 for its check state, with rows separated by
     * ";"; an empty row is written as a single space. Example: a checked "0901" and an empty
     * unchecked row give "0901-1; -0".
     */
    private static String collectPhonesWithCheck(final LinearLayout phonePanel) {
        String rv = "";

        if (phonePanel.getChildCount() > 0) {
            final int count = phonePanel.getChildCount();

            for (int i = 0; i < count; ++i) {
                final AddFieldItem item = (AddFieldItem) phonePanel.getChildAt(i);
                final String itemString = item.getTextEditText();
                rv += (StringHelper.isEmptyString(itemString) ? " " : itemString) + "-" + (item.isValid() ? "1" : "0") + ";";
            }
        }

        return !StringHelper.isBlank(rv) ? rv.substring(0, rv.length() - 1) : rv;
    }

    /**
     * Joins only the checked rows with "-". Example: checked "0901" and "0912" with one unchecked
     * row give "0901-0912"; no checked row gives "".
     */
    private static String collectCheckedPhones(final LinearLayout phonePanel) {
        String rv = "";

        if (phonePanel.getChildCount() > 0) {
            final int count = phonePanel.getChildCount();

            for (int i = 0; i < count; ++i) {
                final AddFieldItem item = (AddFieldItem) phonePanel.getChildAt(i);
                if (item.isValid()) {
                    rv += item.getTextEditText() + "-";
                }
            }
        }

        if (rv.length() > 0) {
            return rv.substring(0, rv.length() - 1);
        }

        return rv;
    }

    /**
     * Rebuilds the phone rows and puts the saved email texts back into the rows by index; a
     * missing row is skipped when fewer rows exist than saved values.
     */
    @Override
    public void onResume() {
        super.onResume();

        refreshPhones();

        if (emailValues != null && emailValues.length > 0 && emailLayout.getChildCount() > 0) {
            for (int i = 0; i < emailValues.length; i++) {
                final AddFieldItem item = (AddFieldItem) emailLayout.getChildAt(i);
                if (item != null) {
                    item.setTextEditText(emailValues[i]);
                }
            }
        }
    }

    @Override
    public final void onRestoreState(Bundle outState) {
        super.onRestoreState(outState);

        if (outState != null) {
            final String SHOULD_NOT_REFRESH_DATA = "SHOULD_NOT_REFRESH_DATA";
            if (outState.containsKey(SHOULD_NOT_REFRESH_DATA)) {
                shouldNotRefreshData = outState.getBoolean(SHOULD_NOT_REFRESH_DATA);
            }
        }
    }

    /**
     * Validates in three steps and stops at the first one that fails: phones, then extra emails,
     * then name, city and main email. Only after all three pass does it post or preview.
     */
    private void submitForm(boolean isPost) {
        // The local named mobile holds the full name input, trimmed and lowercased; it is the
        // value checked as the contact name.
        final String mobile = fullNameInput.getText().toString().trim().toLowerCase();
        final String email = emailInput.getText().toString();
        boolean hasMobileFilled = false;

        for (int i = 0, len = mobileLayout.getChildCount(); i < len; ++i) {
            if (((AddFieldItem) mobileLayout.getChildAt(i)).isValid()) {
                hasMobileFilled = true;
                break;
            }
        }
        // 0 = ok, 1 = no phone checked, 2 = duplicated phones, >= 3 = invalid phone at index (flag - 3)
        char validateMobileFlag = (char) (hasMobileFilled ? 0 : 1);
        if (validateMobileFlag == 0) {

            // The checked numbers are split again so that each one can be checked as a Vietnamese
            // phone number and compared for duplicates.
            final String[] mobileArray = StringHelper.splitMultiValue(collectCheckedPhones(mobileLayout));
            final int mobileArrayLength = mobileArray.length;

            for (int i = 0; i < mobileArray.length; i++) {
                if (!StringHelper.isValidVietnamPhone(mobileArray[i])) {
                    validateMobileFlag = (char) (i + 3);
                    break;
                }
            }

            if (validateMobileFlag == 0) {
                if (mobileArrayLength == 2 && mobileArray[0].equals(mobileArray[1])) {
                    validateMobileFlag = (char) 2;
                } else if (mobileArrayLength == 3 && (mobileArray[0].equals(mobileArray[1]) || mobileArray[0].equals(mobileArray[2]) || mobileArray[2].equals(mobileArray[1]))) {
                    validateMobileFlag = (char) 2;
                }
            }
        } else {
            validateMobileFlag = (char) 1;
        }

        if (validateMobileFlag != 0) {
            if (validateMobileFlag == 1) {
                showMessageRes(R.string.mobile_required_2);
            } else if (validateMobileFlag == 2) {
                showMessageRes(R.string.mobile_duplicated);
            } else if (validateMobileFlag >= 3) {
                showMessage(String.format(getString(R.string.mobile_required_3), validateMobileFlag - 2));
            }
            return;
        }

        /**
         * Ktra cac input
         */
        boolean emailError = true;
        // emailError stays true when every extra row is empty or valid; the first invalid row gets
        // an error message and ends the scan.
        if (emailLayout.getChildCount() > 0) {
            for (int i = 0; i < emailLayout.getChildCount(); i++) {
                final AddFieldItem emailEditText = (AddFieldItem) emailLayout.getChildAt(i);
                final String trimmedEmail = emailEditText.getTextEditText();

                if (emailEditText.getTextEditText().length() > 0
                        && !StringHelper.isValidEmail(trimmedEmail)) {
                    emailEditText.setEditTextError(getString(R.string.email_invalid));
                    emailError = false;
                    break;
                }
            }
        }

        if (emailError) {
            // The name must be non-empty and pass the car-make title check, which also receives
            // the VIP flag and salonName. The city label must be non-empty, and the main email may
            // be empty but must be valid if filled.
            if (StringHelper.isEmptyString(mobile)
                    || !StringHelper.isValidTitleForCarMake(getActivity(), mobile, isVipAccount, salonName)
                    || StringHelper.isEmptyString(cityButton.getText().toString())
                    || !StringHelper.isEmptyString(email) && !StringHelper.isValidEmail(email)) {
                // Each failing field gets its own error so that all problems show at once; focus
                // goes to the name and then to the email, so the email takes focus when both fail.
                if (StringHelper.isEmptyString(mobile)) {
                    UiHelper.showErrorText(fullNameInput, getString(R.string.contact_name_required));
                    fullNameInput.requestFocus();
                } else if (!StringHelper.isValidTitleForCarMake(getActivity(), mobile, isVipAccount, salonName)) {
                    UiHelper.showErrorText(fullNameInput, getString(R.string.invalid_full_name));
                    fullNameInput.requestFocus();
                } else {
                    fullNameInput.setError(null);
                }

                if (StringHelper.isEmptyString(cityButton.getText().toString())) {
                    UiHelper.showErrorText(cityButton, getString(R.string.city_required));
                } else {
                    cityButton.setError(null);
                }

                if (!StringHelper.isEmptyString(email) && !StringHelper.isValidEmail(email)) {
                    UiHelper.showErrorText(emailInput, getString(R.string.email_invalid));
                    emailInput.requestFocus();
                } else {
                    emailInput.setError(null);
                }
            } else {
                if (isPost) {

                    // The blocking dialog stays up across the whole upload and post chain;
                    // dismissLoadingDialog closes it on failure or after the final response.
                    loadingDialog = new ProgressDialog2(getActivity(), getString(R.string.message_waiting), false);
                    loadingDialog.show();

                    if (!StringHelper.isEmptyString(bdsGuestUploadNonFlash)) {
                        // When images are pending, an upload token is fetched first. A response
                        // with a null payload only shows its message; a payload is passed to
                        // uploadNextFile as its deviceInfo argument.
                        ApiClient.getInstance().getUploadToken(new Object(), new ProgressCallback(getMainActivity()) {
                            @Override
                            public final void success(BaseResponse baseResponse) {
                                final DataResponse data = (DataResponse) baseResponse;
                                if (getActivity() != null) {
                                    if (data != null && data.getData() == null) {
                                        showMessage(StringHelper.isEmptyString(data.getMessage()) ? "" : data.getMessage());
                                        return;
                                    }
                                    if (data != null) {
                                        uploadNextFile(data.getData());
                                    }
                                }
                            }

                            @Override
                            public final void failure() {
                                dismissLoadingDialog();
                            }
                        });
                    } else {
                        loadServerTimeAndPost();
                    }
                } else {
                    // Preview sends nothing to the server; it packs the form and listing values
                    // into a bundle and opens the detail screen.
                    final Bundle bundle = new Bundle();
                    saveFormToBundle(bundle);
                    openScreen(NewsDetailFragment.class, bundle);
                }

                fullNameInput.setError(null);
                cityButton.setError(null);
            }
        }
    }

    /**
     * Adds an extra email row with the given text. The web email input type is used when the
     * platform supports it; the row's editability follows isEditable.
     */
    private void addEmailField(String value) {
        final AddFieldItem addFieldItem = new AddFieldItem(getMainActivity(), R.layout.layout_add_field_email, true);

        if (AppUtils.isSdkAtLeastIceCreamSandwich()) {
            addFieldItem.setEditTextInputType(InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
        } else {
            addFieldItem.setEditTextInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }

        addFieldItem.setTextEditText(value);
        addFieldItem.setEditable(isEditable);
        emailLayout.addView(addFieldItem);
    }

    /**
     * Saves the contact form into the shared editor under reused field names: query for the name,
     * contact for the address, page for the city id, phone for the city name, email for the phone
     * rows, website for the emails, featured for the receive mail box. archived is set true so
     * that the next onViewReady restores this draft.
     */
    @Override
    public synchronized void onPause() {
        super.onPause();
        restoredDraft = true;
        if (searchFilterEditor != null) {
            searchFilterEditor.query = fullNameInput.getText().toString();
            searchFilterEditor.contact = addressInput.getText().toString();
            searchFilterEditor.page = cityId;
            searchFilterEditor.phone = cityName;
            searchFilterEditor.email = collectPhonesWithCheck(mobileLayout);
            searchFilterEditor.website = collectEmails(emailInput, emailLayout);
            searchFilterEditor.featured = receiveEmailCheckBox.isChecked();
            searchFilterEditor.archived = restoredDraft;
        }
    }

    /**
     * Loads the listing values kept in the shared editor into the fields before preview or submit.
     * madeIn becomes import or domestic from a boolean, and strPrice is the text of the editor's
     * timestamp.
     */
    private void loadEditFields() {
        if (searchFilterEditor != null) {
            year = searchFilterEditor.pageIndex;
            modelYear = searchFilterEditor.pageSize;
            madeIn = searchFilterEditor.hasNext ? Constants.OriginType.IMPORT.value : Constants.OriginType.DOMESTIC.value;
            exteriorColor = searchFilterEditor.count;
            interiorColor = searchFilterEditor.rating;
            classificationId = searchFilterEditor.distance;
            numOfKm = searchFilterEditor.total;
            strPrice = String.valueOf(searchFilterEditor.timestamp);
            priceType = searchFilterEditor.currency;
            title = searchFilterEditor.region;
            // An empty title is built from the title template with makeName, modelName and year.
            if (StringHelper.isEmptyString(title)) {
                title = String.format(getString(R.string.template_title), makeName, modelName, year);
            }
            description = searchFilterEditor.sortBy;

            testDrive = searchFilterEditor.favorite;
            embedVideo = searchFilterEditor.searchText;
            // The specs are read only when a listing exists. A zero or null editor value falls
            // back to the listing: rank 0 keeps the listing's door count, while rank 5 gives 5
            // doors.
            if (newsDetailVo != null) {
                numOfDoor = searchFilterEditor.rank == 0 ? newsDetailVo.getNumOfDoor() : searchFilterEditor.rank;
                numOfSeat = searchFilterEditor.priceMin == 0 ? newsDetailVo.getNumOfSeat() : searchFilterEditor.priceMin;
                transmission = searchFilterEditor.priceMax == 0 ? newsDetailVo.getTransmission() : searchFilterEditor.priceMax;
                driveTrain = searchFilterEditor.brandId == 0 ? newsDetailVo.getDrivetrain() : searchFilterEditor.brandId;
                fuelType = searchFilterEditor.modelId == 0 ? newsDetailVo.getFuelType() : searchFilterEditor.modelId;
                fuelEconomyInCity = searchFilterEditor.latitude == 0d ? newsDetailVo.getFuelEconomyInCity() : searchFilterEditor.latitude;
                fuelEconomy = searchFilterEditor.longitude == 0d ? newsDetailVo.getFuelEconomy() : searchFilterEditor.longitude;
                size = searchFilterEditor.address == null ? newsDetailVo.getSize() : searchFilterEditor.address;
                basicLength = searchFilterEditor.district == null ? String.valueOf(newsDetailVo.getBasicLength()) : searchFilterEditor.district;
                weight = searchFilterEditor.provinceId == 0 ? newsDetailVo.getWeight() : searchFilterEditor.provinceId;
                engine = searchFilterEditor.province == null ? newsDetailVo.getEngine() : searchFilterEditor.province;
                cylinderCapacity = searchFilterEditor.fuelType == null ? String.valueOf(newsDetailVo.getCylinderCapacity()) : searchFilterEditor.fuelType;
                fuelCapacity = searchFilterEditor.transmission == null ? String.valueOf(newsDetailVo.getFuelCapacity()) : searchFilterEditor.transmission;
                brake = searchFilterEditor.bodyStyle == null ? newsDetailVo.getBrake() : searchFilterEditor.bodyStyle;
                absorber = searchFilterEditor.origin == null ? newsDetailVo.getAbsorber() : searchFilterEditor.origin;
                tyre = searchFilterEditor.condition == null ? newsDetailVo.getTyre() : searchFilterEditor.condition;
                rim = searchFilterEditor.rim == null ? newsDetailVo.getRim() : searchFilterEditor.rim;
                cbExtendInfo = searchFilterEditor.year == null ? StringHelper.toCommaSeparated(newsDetailVo.getCbExtendInfo()) : searchFilterEditor.year;
                cbExtendInfoName = searchFilterEditor.sortOrder;
            }
        }
    }

    /**
     * Gets the server time, stores it in timespan and only then calls submitEditPost. A null
     * response or a null payload goes through failure, which closes the dialog; nothing happens
     * once the activity is gone.
     */
    final void loadServerTimeAndPost() {
        ApiClient.getInstance().getServerTime(new Object(), new ProgressCallback(getMainActivity()) {
            @Override
            public final void success(BaseResponse baseResponse) {
                final TimeResponse data = (TimeResponse) baseResponse;
                if (getMainActivity() == null) {
                    return;
                }
                if (data == null) {
                    failure();
                    return;
                }
                if (data.getData() == null) {
                    showMessage(data.getMessage() == null ? "" : data.getMessage());
                    failure();
                    return;
                }
                timespan = CarDataCache.getTimeVo(data.getData()).getTimeLong();
                submitEditPost();
            }

            @Override
            public final void failure() {
                if (getMainActivity() == null) {
                    return;
                }
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Drops the handler; a later refreshPhones call creates a new one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler = null;
    }

    /**
     * Adds a phone row that is editable only when its value is blank, so numbers from the account
     * are locked while empty slots can be filled.
     */
    private void addPhoneField(String value, boolean isValid) {
        final AddFieldItem addFieldItem = new AddFieldItem(getMainActivity(), R.layout.layout_add_field_phone, true);
        addFieldItem.setEditTextInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_CLASS_PHONE);
        addFieldItem.setEditable(StringHelper.isBlank(value));
        addFieldItem.setTextEditText(value);
        addFieldItem.setCheck(isValid);
        mobileLayout.addView(addFieldItem);
    }

    /**
     * Adds a listing phone row that is always checked, with editability following isEditable.
     */
    private void addMobileField(String value) {
        final AddFieldItem addFieldItem = new AddFieldItem(getMainActivity(), R.layout.layout_add_field_phone, true);
        addFieldItem.setEditTextInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_CLASS_PHONE);
        addFieldItem.setTextEditText(value);
        addFieldItem.setEditable(isEditable);
        addFieldItem.setCheck(true);
        mobileLayout.addView(addFieldItem);
    }

    /**
     * In repost or unpublished mode, replaces the contact fields with the account's data. The city
     * id and name each fall back from the account value to the salon value and then to -1 or "".
     * The display name is preferred over the salon name.
     */
    private void applySalonInfo(SalonInfo item) {
        if (isRePostMode || !newsDetailVo.isPublish()) {
            if (item.getCityID() != null) {
                cityId = item.getCityID().intValue();
            } else if (item.getCityIdSalon() != null) {
                cityId = item.getCityIdSalon().intValue();
            } else {
                cityId = -1;
            }

            if (!StringHelper.isEmptyString(item.getCityName())) {
                cityName = item.getCityName();
            } else if (!StringHelper.isEmptyString(item.getCityNameSalon())) {
                cityName = item.getCityNameSalon();
            } else {
                cityName = "";
            }

            salonName = StringHelper.isEmptyString(item.getDisplayName()) ? item.getSalonName() : item.getDisplayName();
            mobile = item.getMobile();
            phoneOfAutos = item.getPhoneOfAutos();
            phoneOfAutos1 = item.getPhoneOfAutos1();
            phoneOfAutos2 = item.getPhoneOfAutos2();

            fullNameInput.setText(salonName);
            cityButton.setText(cityName);
            addressInput.setText(item.getAddress());
            refreshPhones();
            emailInput.setText(item.getEmail());

            emailInput.setEnabled(false);
            receiveEmailCheckBox.setChecked(false);
        } else {
            // For a published listing the fields are left as they are; a blank salon phone makes
            // the email input editable.
            if (StringHelper.isBlank(item.getPhoneOfAutos())) {
                isEditable = true;
            }
        }
        emailInput.setEnabled(isEditable);
    }

    private void uploadNextFile(final String deviceInfo) {
        while (uploadPaths != null && uploadPaths.size() > 0) {
            String path = uploadPaths.remove(0);
            if (!path.contains("_URI")) {
                if (path.contains("file://")) {
                    path = path.replace("file://", "");
                }
                uploadedPaths = uploadedPaths + path + ",";
                continue;
            }

            if (path.contains("file://")) {
                path = path.replace("file://", "");
            }
            if (path.contains("_URI")) {
                path = path.replace("_URI", "");
            }

            FileUploader.getInstance().uploadImage(path, deviceInfo, new Callback() {
                @Override
                public final void success(final Object o, Response response) {
                    final UploadResponse data = (UploadResponse) o;
                    if (getActivity() == null) {
                        return;
                    }
                    if (data == null) {
                        showMessage(getString(R.string.error_upload));
                        return;
                    }
                    if (data.getError() != null) {
                        showMessage(data.getError());
                        return;
                    }
                    // After each upload the returned path is added; if files remain, the next
                    // upload starts, otherwise the chain moves on to the server time request.
                    if (!StringHelper.isEmptyString(data.getPath())) {
                        uploadedPaths = uploadedPaths + data.getPath() + ",";
                    }

                    if (uploadPaths != null && !uploadPaths.isEmpty()) {
                        uploadNextFile(deviceInfo);
                        return;
                    }
                    loadServerTimeAndPost();
                }

                @Override
                public final void failure(RetrofitError retrofitError) {
                    if (getActivity() == null) {
                        return;
                    }
                    // A failed upload shows the error, closes the dialog and stops the chain, so
                    // no post request is sent.
                    showMessage(retrofitError.getMessage() == null ? "" : retrofitError.getMessage());
                    dismissLoadingDialog();
                }
            });
            return;
        }
        // Reached when the queue is empty or holds only unmarked paths, so posting goes on without
        // any upload.
        loadServerTimeAndPost();
    }

    /**
     * Parses the post result and opens a finish screen only while the fragment is added. A guest
     * is first popped back to the PostNewsletterFragment screen; a signed-in user gets the second
     * finish screen with the repost flag.
     */
    private void onPostNewsSuccess(String info) {
        final VipPackageInfo postNewsResult = CarDataCache.getPostNewsResult(info);
        if (postNewsResult != null && isAdded()) {
            final Bundle bundle = new Bundle();
            bundle.putParcelable("POST_NEWS_VO", postNewsResult);
            bundle.putBoolean("IS_EDIT_MODE", true);
            if (isRePostMode) {
                bundle.putInt("FRAGMENT_TITLE", R.string.re_post);
            } else {
                bundle.putInt("FRAGMENT_TITLE", R.string.edit_post);
            }

            if (userId == 0) {
                getMainActivity().popToFragmentTop(PostNewsletterFragment.class);
                openScreen(PostNewsFinishFragment.class, bundle);
            } else {
                bundle.putBoolean("IS_RE_POST_MODE", isRePostMode);
                openScreen(PostNewsFinishFragment2.class, bundle);
            }
        }
    }

    /**
     * Safe to call more than once, since it dismisses only a dialog that is showing and then drops
     * the reference.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Builds and sends the post request. loadEditFields runs first so the draft values are used;
     * the listing id is set only when an existing listing is edited or reposted.
     */
    private void submitEditPost() {
        final CarPostRequest request = new CarPostRequest();

        loadEditFields();

        if (newsDetailVo != null) {
            request.setAutoID(newsDetailVo.getAutoID());
        }

        request.setCreateUserID(userId);
        request.setVipType(vipType);
        request.setStartDates(startDates);
        request.setEndDates(endDates);
        request.setAutoUp(autoUp);
        request.setPaymentMoneyID(paymentMoneyId);
        request.setMakeID(makeId);
        request.setModelID(modelId);

        request.setYear(year);
        request.setVersion(modelYear);
        request.setModelDetail(nullToEmpty(modelDetail));
        request.setMadeIn(madeIn);
        request.setSecondHand(secondHand);
        request.setExteriorColor(exteriorColor);
        request.setInteriorColor(interiorColor);

        request.setClassificationID(classificationId);
        request.setNumOfKm(numOfKm);
        request.setStrPrice(strPrice);
        request.setPriceType(priceType);
        request.setIsNumberPlateBlur(isNumberPlateBlur);
        request.setTitle(title);
        request.setDescription(description);

        request.setTestDrive(testDrive);

        // Removes doubled and trailing commas. Example: "a,,b," becomes "a,b".
        if (!StringHelper.isEmptyString(uploadedPaths)) {
            if (uploadedPaths.contains(",,")) {
                uploadedPaths = uploadedPaths.replace(",,", ",");
            }

            if (uploadedPaths.endsWith(",")) {
                uploadedPaths = uploadedPaths.substring(0, uploadedPaths.length() - 1);
            }
        }

        request.setBDSGuestUploadNonFlash(nullToEmpty(uploadedPaths));
        request.setVideoEmbed(nullToEmpty(embedVideo));
        request.setNumOfDoor(numOfDoor);
        request.setNumOfSeat(numOfSeat);

        request.setTransmission(transmission);
        request.setDrivetrain(driveTrain);
        request.setFuelType(fuelType);
        request.setFuelEconomyInCity(fuelEconomyInCity);
        request.setFuelEconomy(fuelEconomy);

        request.setSize(nullToEmpty(size));

        // Empty numeric text fields are sent as "0" rather than empty.
        if (StringHelper.isEmptyString(basicLength)) {
            basicLength = "0";
        }
        request.setBasicLength(basicLength);
        request.setWeight(weight);
        request.setEngine(nullToEmpty(engine));

        if (StringHelper.isEmptyString(cylinderCapacity)) {
            cylinderCapacity = "0";
        }

        request.setCylinderCapacity(cylinderCapacity);

        if (StringHelper.isEmptyString(fuelCapacity)) {
            fuelCapacity = "0";
        }
        request.setFuelCapacity(fuelCapacity);

        // As in saveFormToBundle, brake, tyre and rim are passed through toSpannedHtml and the
        // fields keep the converted text.
        brake = String.valueOf(StringHelper.toSpannedHtml(brake));
        request.setBrake(nullToEmpty(brake));
        request.setAbsorber(nullToEmpty(absorber));
        tyre = String.valueOf(StringHelper.toSpannedHtml(tyre));
        rim = String.valueOf(StringHelper.toSpannedHtml(rim));
        request.setTyre(nullToEmpty(tyre));
        request.setRim(nullToEmpty(rim));

        request.setCbExtendInfo(nullToEmpty(cbExtendInfo));

        request.setFullName(fullNameInput.getText().toString());
        request.setAddress(nullToEmpty(addressInput.getText().toString()));
        request.setArrMobile(collectCheckedPhones(mobileLayout));
        request.setArrEmail(nullToEmpty(collectEmails(emailInput, emailLayout)));
        request.setCityID(cityId);
        request.setIsReceiveMail(receiveEmailCheckBox.isChecked());
        request.setDeviceInfo(AppUtils.getDeviceInfo());
        request.setToken(MainApplication.getPreferences().getToken());
        request.setTimespan(timespan);

        final ApiClient apiClient = ApiClient.getInstance();
        // Status 200 goes to onPostNewsSuccess with the payload, any other status shows the server
        // message; the dialog closes in both cases and on failure while the activity exists.
        final ProgressCallback callback = new ProgressCallback(getMainActivity()) {
            @Override
            public final void success(BaseResponse baseResponse) {
                final DataResponse data = (DataResponse) baseResponse;
                if (getActivity() == null) {
                    return;
                }
                if (data.getStatus() == 200) {
                    onPostNewsSuccess(data.getData());
                } else {
                    showMessage(data.getMessage());
                }
                dismissLoadingDialog();
            }

            @Override
            public final void failure() {
                if (getActivity() == null) {
                    return;
                }
                dismissLoadingDialog();
            }
        };
        // Special characters are escaped only in the free-text fields, after every setter has run
        // and before serialization, so the earlier setters store the raw text.
        final BaseRequest baseRequest = new BaseRequest();
        request.setFullName(StringHelper.escapeSpecialChars(request.getFullName()));
        request.setModelDetail(StringHelper.escapeSpecialChars(request.getModelDetail()));
        request.setTitle(StringHelper.escapeSpecialChars(request.getTitle()));
        request.setDescription(StringHelper.escapeSpecialChars(request.getDescription()));
        request.setAddress(StringHelper.escapeSpecialChars(request.getAddress()));
        request.setBrake(StringHelper.escapeSpecialChars(request.getBrake()));
        request.setTyre(StringHelper.escapeSpecialChars(request.getTyre()));
        request.setRim(StringHelper.escapeSpecialChars(request.getRim()));
        // The request is serialized to JSON and encoded before being sent
        baseRequest.setData(RsaEncryptor.encrypt(ApiClient.gson.toJson(request)));
        apiClient.apiService.editPost(baseRequest, callback);
    }

    /**
     * Turns null into "" so that the request fields that need text get an empty string.
     */
    private static String nullToEmpty(final String input) {
        String newInput = input;
        if (newInput == null) {
            newInput = "";
        }

        return newInput;
    }
}
