/*
 * Collects the seller's contact details (name, address, city, phone numbers, emails and a mail
 * opt-in) as the last step of posting a car ad, then either opens a preview or submits the whole
 * ad. The car fields arrive as fragment arguments and are later re-read from the shared
 * SearchFilter singleton, whose fields are reused here as a scratch store: onPause writes the
 * contact form into it, and fillForm reads it back. Logged-in users get the form prefilled from
 * their user or salon profile. Submitting runs a chain of calls: get an upload key, upload local
 * images one at a time, fetch the server time, then build, HTML-escape, RSA-encrypt and send the
 * post request.
 */
package net.miravik.banxehoi.view.postnews;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andreabaccega.widget.FormEditText;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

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
import net.miravik.banxehoi.model.vo.City;
import net.miravik.banxehoi.model.vo.SalonInfo;
import net.miravik.banxehoi.model.vo.StringBooleanPairVo;
import net.miravik.banxehoi.model.vo.VipPackageInfo;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.network.FileUploader;
import net.miravik.banxehoi.search.SearchFilter;
import net.miravik.banxehoi.util.AppUtils;
import net.miravik.banxehoi.util.IntentUtils;
import net.miravik.banxehoi.util.PermissionHelper;
import net.miravik.banxehoi.util.RsaEncryptor;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.util.UiHelper;
import net.miravik.banxehoi.view.callback.ProgressCallback;
import net.miravik.banxehoi.view.callback.ResultListener;
import net.miravik.banxehoi.view.customviews.AddFieldItem;
import net.miravik.banxehoi.view.customviews.CheckBoxWithPaddingFix;
import net.miravik.banxehoi.view.customviews.CustomEditText;
import net.miravik.banxehoi.view.dialog.CityPickerDialog;
import net.miravik.banxehoi.view.dialog.ProgressDialog2;
import net.miravik.banxehoi.view.fragment.BaseFragment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PostNewsContactFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Car fields copied from the arguments in onViewReady. Before a preview or a submit,
     * fillFromSearchFilter overwrites most of them. uploadedUris gathers comma-separated image
     * paths across uploads and is cleaned up in submitPost.
     */
    String cityName = "", uploadedUris = "", cbExtendInfoName, makeName, modelName, embedVideo, cbExtendInfo,
            tyre, rim, brake, absorber, cylinderCapacity, fuelCapacity,
            size, basicLength, engine, strPrice, title, description, bdsGuestUploadNonFlash, modelDetail, startDates, endDates;
    /**
     * hasDealerMobile is true once fillFromSalon sees a non-blank profile mobile. It switches the
     * phone UI from a single phoneEdit plus free rows to checkable profile rows, and it changes
     * how collectMobiles and validateAndSubmit treat phoneEdit.
     */
    boolean autoUp, isNumberPlateBlur, hasDealerMobile = false;
    /**
     * Boxed so that it stays null when the arguments carry no "IS_TEST_DRIVE" key. saveState then
     * leaves that key out rather than writing false.
     */
    Boolean isTestDrive;

    int vipType, cityId, paymentMoneyId, makeId, modelId, year, modelYear, madeIn, driveTrain, secondHand,
            transmission, exteriorColor, interiorColor, numOfDoor, numOfSeat, classificationId, numOfKm, priceType
            , fuelType, weight;
    double fuelEconomyInCity, fuelEconomy;
    ProgressDialog2 loadingDialog;
    long userId;
    private boolean isPremium;
    private LinearLayout mobileLayout, emailLayout, addPhoneLayout;
    private CustomEditText fullNameEdit;
    private EditText addressEdit, emailEdit;
    private TextView cityButton;
    private FormEditText phoneEdit;
    private Handler handler;
    private CheckBoxWithPaddingFix receiveEmailCheckbox;
    private SearchFilter searchFilter;
    /**
     * Set from the restored "SHOULD_NOT_REFRESH_DATA" flag. When it is true, onViewReady does not
     * request the profile again.
     */
    private boolean skipRefresh;
    /**
     * Texts of the extra email rows, captured by collectEmails. onResume writes them back into the
     * rows by index.
     */
    private String[] emailTexts;
    /**
     * Phone numbers from the salon or user profile. populateMobileFields turns them into checkable
     * rows when hasDealerMobile is set.
     */
    String phoneOfAutos;
    String phoneOfAutos1;
    String phoneOfAutos2;
    String mobile;
    /**
     * Pending image entries split from bdsGuestUploadNonFlash. uploadNextImage consumes it from
     * the head, one entry per step.
     */
    ArrayList<String> uploadQueue;
    /**
     * Display or salon name from the profile. It is passed to the name validity check in
     * validateAndSubmit.
     */
    String salonName = "";
    /**
     * Server time from fetchServerTime. It is sent as the request timespan, so submitPost must
     * only run after that call succeeds.
     */
    private long timespan;

    /**
     * The premium flag is read once here. For guests, onViewReady forces it to false, which
     * decides whether the salon or the user profile is fetched.
     */
    public PostNewsContactFragment() {
        searchFilter = SearchFilter.getInstance();
        handler = new Handler();
        isPremium = MainApplication.getPreferences().isPremium();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_post_news_contact;
    }


    @Override
    protected final String getScreenName() {
        return getString(R.string.post_news_contact_fragment);
    }

    /**
     * Binds the views, copies every argument into fields, and queues existing images for upload.
     * Then it fills the form: guests get it straight from SearchFilter, and logged-in users get it
     * after a profile request that ends in fillFromSalon.
     */
    @Override
    protected final void onViewReady() {
        super.onViewReady();

        userId = MainApplication.getPreferences().getUserId();
        // A stored id of -1 is mapped to 0, and 0 is what the rest of the class treats as a guest.
        // It drives the guest branch below, the email enabling in fillForm and the finish screen
        // chosen in handlePostNewsResult.
        if (userId == -1) {
            userId = 0;
        }
        TextView txtFullName = findView(R.id.txtFullName);
        fullNameEdit = findView(R.id.edtFullName);
        addressEdit = findView(R.id.edtAddress);
        TextView txtCity = findView(R.id.txtCity);
        cityButton = findView(R.id.btnCity);
        TextView txtPhone = findView(R.id.txtPhone);
        phoneEdit = findView(R.id.edtPhone);
        addPhoneLayout = findView(R.id.layoutAddPhone);
        mobileLayout = findView(R.id.layoutMobile);
        emailEdit = findView(R.id.edtEmail);
        emailLayout = findView(R.id.layoutEmail);
        receiveEmailCheckbox = findView(R.id.cbReceiveEmail);

        // The custom edit text is registered as its own text watcher.
        fullNameEdit.addTextChangedListener(fullNameEdit);

        IntentUtils.setupHideKeyboard(getMainActivity(), findView(R.id.rl_parent));


        cityButton.setOnClickListener(this);

        findView(R.id.ivAddPhone).setOnClickListener(this);
        findView(R.id.ivAddEmail).setOnClickListener(this);
        findView(R.id.btnPreview).setOnClickListener(this);
        findView(R.id.btnPost).setOnClickListener(this);

        // The labels are parsed as HTML because the required-field strings carry markup.
        txtFullName.setText(Html.fromHtml(getString(R.string.name_require)));
        txtCity.setText(Html.fromHtml(getString(R.string.city_require)));
        txtPhone.setText(Html.fromHtml(getString(R.string.phone_require)));

        Bundle extras = getArguments();
        if (extras != null) {
            vipType = extras.getInt("VIP_TYPE");
            startDates = extras.getString("START_DATES");
            endDates = extras.getString("END_DATES");
            autoUp = extras.getBoolean("AUTO_UP");
            paymentMoneyId = extras.getInt("PAYMENT_MONEY_ID");
            makeId = extras.getInt("MAKE_ID");
            modelId = extras.getInt("MODEL_ID");

            year = extras.getInt("YEAR");
            modelYear = extras.getInt("MODEL_YEAR");
            modelDetail = extras.getString("MODEL_DETAIL");
            madeIn = extras.getInt("MADE_IN");
            secondHand = extras.getInt("SECOND_HAND");
            exteriorColor = extras.getInt("EXTERIOR_COLOR");
            interiorColor = extras.getInt("INTERIOR_COLOR");
            classificationId = extras.getInt("CLASSIFICATION_ID");
            numOfKm = extras.getInt("NUM_OF_KM");
            strPrice = extras.getString("STR_PRICE");
            priceType = extras.getInt("PRICE_TYPE");
            isNumberPlateBlur = extras.getBoolean("IS_NUMBER_PLATE_BLUR");
            title = extras.getString("TITLE");
            description = extras.getString("DESCRIPTION");
            // getBoolean would return false for a missing key, so containsKey keeps isTestDrive
            // null when no value was passed.
            if (extras.containsKey("IS_TEST_DRIVE")) {
                isTestDrive = extras.getBoolean("IS_TEST_DRIVE");
            }
            bdsGuestUploadNonFlash = extras.getString("BDS_GUEST_UPLOAD_NON_FLASH");
            embedVideo = extras.getString("EMBED_VIDEO");

            makeName = extras.getString("MAKE_NAME");
            modelName = extras.getString("MODEL_NAME");

            numOfDoor = extras.getInt("NUM_OF_DOOR");
            numOfSeat = extras.getInt("NUM_OF_SEAT");
            transmission = extras.getInt("TRANSMISSION");
            driveTrain = extras.getInt("DRIVE_TRAIN");
            fuelType = extras.getInt("FUEL_TYPE");
            fuelEconomyInCity = extras.getDouble("FUEL_ECONOMY_IN_CITY");
            fuelEconomy = extras.getDouble("FUEL_ECONOMY");
            size = extras.getString("SIZE");
            basicLength = extras.getString("BASIC_LENGTH");
            weight = extras.getInt("WEIGHT");
            engine = extras.getString("ENGINE");
            cylinderCapacity = extras.getString("CYLINDER_CAPACITY");
            fuelCapacity = extras.getString("FUEL_CAPACITY");
            brake = extras.getString("BRAKE");
            absorber = extras.getString("ABSORBER");
            tyre = extras.getString("TYRE");
            rim = extras.getString("RIM");
            cbExtendInfo = extras.getString("CB_EXTEND_INFO");
            cbExtendInfoName = extras.getString("CB_EXTEND_INFO_NAME");


            // Splits the stored image list into uploadQueue. The queue stays null when the string
            // is empty or splits into nothing, and uploadNextImage then goes straight to
            // fetchServerTime.
            if (!StringHelper.isEmptyString(bdsGuestUploadNonFlash)) {
                String[] urls = StringHelper.splitMultiValue(bdsGuestUploadNonFlash);
                if (urls.length > 0) {
                    uploadQueue = new ArrayList<>();
                    Collections.addAll(uploadQueue, urls);
                }
            }

            // Guests cannot use a paid package or a profile, so the payment id and premium flag
            // are reset. The form is filled only from SearchFilter, with empty defaults.
            if (userId == 0) {
                paymentMoneyId = 0;
                isPremium = false;
                fillForm("", "", 0, "", "");
            } else {
                if (!skipRefresh) {
                    showProgress(true);
                    UserIdWrapper requestData = new UserIdWrapper(userId);
                    // Premium accounts load salon info and others load user info. Both replies are
                    // parsed into SalonInfo, and a null parse leaves the form empty.
                    if (isPremium) {
                        ApiClient.getInstance().getSalonInfo(requestData, new ProgressCallback(getMainActivity()) {
                            @Override
                            public void success(BaseResponse baseResponse) {
                                DataResponse response = (DataResponse) baseResponse;
                                Gson gson = new Gson();
                                SalonInfo salonDetail = gson.fromJson(response.getData(), SalonInfo.class);
                                if (salonDetail != null) {
                                    fillFromSalon(salonDetail);
                                }
                                hideProgress();

                            }

                            @Override
                            public void failure() {
                                hideProgress();
                            }
                        });
                    } else {
                        ApiClient.getInstance().getUserInfo(requestData, new ProgressCallback(getMainActivity()) {
                            @Override
                            public void success(BaseResponse baseResponse) {
                                DataResponse response = (DataResponse) baseResponse;
                                Gson gson = new Gson();
                                SalonInfo salonDetail = gson.fromJson(response.getData(), SalonInfo.class);
                                if (salonDetail != null) {

                                    fillFromSalon(salonDetail);
                                }
                                hideProgress();
                            }

                            @Override
                            public void failure() {
                                hideProgress();
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Builds the argument bundle for the preview screen. fillFromSearchFilter runs first so the
     * car fields carry the latest values kept in SearchFilter rather than the original arguments.
     */
    private void saveState(Bundle outState) {
        fillFromSearchFilter();

        outState.putString("START_DATES", startDates);
        outState.putInt("YEAR", year);
        outState.putInt("MODEL_YEAR", modelYear);

        outState.putInt("MADE_IN", madeIn);
        outState.putInt("SECOND_HAND", secondHand);
        outState.putInt("EXTERIOR_COLOR", exteriorColor);
        outState.putInt("INTERIOR_COLOR", interiorColor);
        outState.putInt("CLASSIFICATION_ID", classificationId);
        outState.putInt("NUM_OF_KM", numOfKm);
        outState.putString("STR_PRICE", strPrice);
        outState.putInt("PRICE_TYPE", priceType);
        outState.putString("TITLE", title);
        outState.putString("DESCRIPTION", description);
        if (isTestDrive != null) {
            outState.putBoolean("IS_TEST_DRIVE", isTestDrive);
        }
        outState.putString("BDS_GUEST_UPLOAD_NON_FLASH", bdsGuestUploadNonFlash);
        outState.putString("EMBED_VIDEO", embedVideo);
        outState.putInt("NUM_OF_DOOR", numOfDoor);
        outState.putInt("NUM_OF_SEAT", numOfSeat);
        outState.putInt("TRANSMISSION", transmission);
        outState.putInt("DRIVE_TRAIN", driveTrain);
        outState.putInt("FUEL_TYPE", fuelType);
        outState.putDouble("FUEL_ECONOMY_IN_CITY", fuelEconomyInCity);
        outState.putDouble("FUEL_ECONOMY", fuelEconomy);
        outState.putString("SIZE", size);
        outState.putString("BASIC_LENGTH", basicLength);
        outState.putInt("WEIGHT", weight);
        outState.putString("ENGINE", engine);
        outState.putString("CYLINDER_CAPACITY", cylinderCapacity);
        outState.putString("FUEL_CAPACITY", fuelCapacity);
        outState.putString("BRAKE", brake);
        outState.putString("ABSORBER", absorber);
        outState.putString("TYRE", tyre);
        outState.putString("RIM", rim);
        outState.putString("CB_EXTEND_INFO_NAME", cbExtendInfoName);
        outState.putString("FULL_NAME", fullNameEdit.getText().toString());
        outState.putString("ADDRESS", addressEdit.getText().toString());

        // Mobiles are joined with "-" and emails with ",", as in the request. The "CITY_ID" key
        // carries the city name text, not the numeric cityId.
        outState.putString("ARR_MOBILE", collectMobiles(mobileLayout));
        outState.putString("ARR_EMAIL", collectEmails(emailEdit, emailLayout));
        outState.putString("CITY_ID", cityName);
    }

    /**
     * Fills the contact form. A non-empty value saved in SearchFilter by onPause wins over the
     * given profile default. For example, with keyword "An" stored and name "Salon B" passed, the
     * name box shows "An". A city id of 0 in SearchFilter.page counts as unset.
     */
    private void fillForm(String name, String address, int cityID, String cityName, String email) {
        if (this.searchFilter != null) {

            if (!StringHelper.isEmptyString(searchFilter.keyword)) {
                fullNameEdit.setText(searchFilter.keyword);
            } else {
                fullNameEdit.setText(name);
            }
            if (!StringHelper.isEmptyString(searchFilter.contact)) {
                addressEdit.setText(searchFilter.contact);
            } else {
                addressEdit.setText(address);
            }
            this.cityId = (searchFilter.page != 0) ? searchFilter.page : cityID;

            this.cityName = (StringHelper.isEmptyString(searchFilter.phone)) ? cityName : searchFilter.phone;
            cityButton.setText(this.cityName);

            // Phone rows are built later on the handler rather than here, so this call returns
            // before the rows exist.
            populateMobileFields();

            // Emails are split on ",". With "a@x,b@x,c@x", emailEdit gets "a@x", and two extra
            // rows are added after the old rows are removed. With a single email no rows are
            // touched.
            String[] arrEmail = TextUtils.split(nullToEmpty(
                    StringHelper.isEmptyString(searchFilter.website) ? email : searchFilter.website
            ), ",");

            if (arrEmail.length == 1) {
                emailEdit.setText(arrEmail[0].trim());
            } else if (arrEmail.length > 1) {
                emailEdit.setText(arrEmail[0].trim());
                this.emailLayout.removeAllViews();
                int k = 1;
                while (k < arrEmail.length) {
                    addEmailField(arrEmail[k].trim());
                    k++;
                }
            }
            // The main email stays editable for guests or when it is empty. A logged-in user's
            // prefilled profile email is locked.
            boolean enableEmail = userId == 0 || StringHelper.isEmptyString(emailEdit.getText().toString());
            emailEdit.setEnabled(enableEmail);

            receiveEmailCheckbox.setChecked(searchFilter.hasPhotos);
        }
    }

    /**
     * Rebuilds the phone rows 50 ms after the call, and only while the fragment is added. It is
     * called from fillForm and onResume. If onDestroy dropped the handler, a new one is created.
     */
    private void populateMobileFields() {
        if (handler == null) handler = new Handler();
        if (isAdded()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mobileLayout.removeAllViews();
                    // With a profile mobile, rows come from the profile or the saved pairs and the
                    // add-phone button is hidden. Otherwise phoneEdit plus free rows are used.
                    if (hasDealerMobile) {
                        addPhoneLayout.setVisibility(View.GONE);
                    } else {
                        addPhoneLayout.setVisibility(View.VISIBLE);
                    }
                    // No saved phone state. In dealer mode the first row is phoneOfAutos, or the
                    // profile mobile when that is empty, and it is pre-checked only when
                    // non-empty. phoneOfAutos1 and phoneOfAutos2 are added unchecked when present.
                    // Without dealer mode nothing is added.
                    if (StringHelper.isEmptyString(searchFilter.email)) {
                        if (hasDealerMobile) {
                            String mobiles = phoneOfAutos;
                            if (StringHelper.isEmptyString(phoneOfAutos)) {
                                mobiles = mobile;
                            }
                            addMobileFieldWithCheck(mobiles, !StringHelper.isEmptyString(mobiles));
                            if (!StringHelper.isEmptyString(phoneOfAutos1)) {
                                addMobileFieldWithCheck(phoneOfAutos1, false);
                            }
                            if (!StringHelper.isEmptyString(phoneOfAutos2)) {
                                addMobileFieldWithCheck(phoneOfAutos2, false);
                            }
                            return;
                        }
                    } else {
                        // Saved state from onPause, a list of "number-flag" pairs. In dealer mode
                        // each pair becomes a row with its check state restored. Otherwise the
                        // first number goes into phoneEdit, the rest become plain rows, and the
                        // flags are ignored.
                        ArrayList<StringBooleanPairVo> pairVos = StringHelper.parseBooleanPairs(searchFilter.email);
                        if (hasDealerMobile) {
                            for (StringBooleanPairVo pair : pairVos) {
                                addMobileFieldWithCheck(pair.getKey(), pair.getValue());
                            }
                            return;
                        }
                        if (pairVos.size() > 0) {
                            phoneEdit.setText(pairVos.get(0).getKey());
                            int k = 1;
                            while (k < pairVos.size()) {
                                addMobileField(pairVos.get(k).getKey());
                                k++;
                            }
                        }
                    }
                }
            }, 50);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCity:
                // The picker returns an index into the cached city list. The cache is read through
                // a local weak reference, and if it is gone the current city stays unchanged.
                new CityPickerDialog(getMainActivity(), new ResultListener() {
                    @Override
                    public void onResult(Object object) {
                        WeakReference<ArrayList<City>> weakCities = new WeakReference<>(CarDataCache.getCityVos());
                        if (weakCities.get() != null) {
                            cityId = (int) weakCities.get().get((Integer) object).getCityId();
                            cityName = weakCities.get().get((Integer) object).getCityName();
                            cityButton.setText(cityName);
                            cityButton.setError(null);
                        }
                    }
                }, -1).show();
                break;
            case R.id.ivAddPhone:
                // A row can be added only when the main phone is filled and fewer than 2 extra
                // rows exist. That gives at most 3 numbers from this button.
                if (!phoneEdit.getText().toString().equals("")) {
                    if (mobileLayout.getChildCount() < 2) {
                        addMobileField("");
                    } else {
                        showMessageRes(R.string.reach_limit_mobile);
                    }
                } else {
                    showMessageRes(R.string.at_least_1_mobile);
                }
                break;
            case R.id.ivAddEmail:
                // The same rule applies to emails with a limit of 4 extra rows, so at most 5
                // addresses can be added here.
                if (!emailEdit.getText().toString().equals("")) {
                    if (emailLayout.getChildCount() < 4) {
                        addEmailField("");
                    } else {
                        showMessageRes(R.string.reach_limit_email);
                    }
                } else {
                    showMessageRes(R.string.at_least_1_email);
                }
                break;
            case R.id.btnPreview:
                validateAndSubmit(false);
                break;
            case R.id.btnPost:
                // Posting needs READ_PHONE_STATE. If it is already granted, validation and submit
                // run at once. Otherwise the permission is requested, and
                // onRequestPermissionsResult resumes the submit when it is granted.
                PermissionHelper.requestPermission(this.getMainActivity(), Manifest.permission.READ_PHONE_STATE, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onRequestPermission() {
                        PostNewsContactFragment.this.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                                153);
                    }

                    @Override
                    public void onShowRationale() {
                        PostNewsContactFragment.this.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                                153);
                    }

                    @Override
                    public void onPermissionGranted() {
                        validateAndSubmit(true);
                    }
                });

                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            validateAndSubmit(true);
        }
    }

    /**
     * Joins the numbers with "-". phoneEdit comes first when there is no dealer mobile, then every
     * row whose isValid() is true, and the trailing "-" is cut. For example, "0901" plus a valid
     * row "0902" gives "0901-0902".
     */
    private String collectMobiles(LinearLayout mobileLayout) {
        String mobiles = "";
        if (!hasDealerMobile) {
            mobiles += phoneEdit.getText().toString().trim() + "-";
        }
        if (mobileLayout.getChildCount() > 0) {
            int childCount = mobileLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                AddFieldItem addFieldItem = ((AddFieldItem) mobileLayout.getChildAt(i));
                if (addFieldItem.isValid()) {
                    mobiles += addFieldItem.getTextEditText() + "-";
                }
            }
        }
        return mobiles.length() > 0 ? mobiles.substring(0, mobiles.length() - 1) : mobiles;
    }

    /**
     * Joins the main email and the valid extra emails with ",", which no email holds. As a side
     * effect it sets emailTexts to the text of every extra row, valid or not, so onResume can
     * restore them.
     */
    private String collectEmails(EditText emailText, LinearLayout emailLayout) {
        String emails = "";
        if (emailText != null && emailText.getText().toString().length() > 0) {
            emails += emailText.getText().toString() + ",";
        }
        if (emailLayout.getChildCount() > 0) {
            int childCount = emailLayout.getChildCount();
            emailTexts = new String[childCount];
            for (int i = 0; i < childCount; i++) {
                AddFieldItem addFieldItem = ((AddFieldItem) emailLayout.getChildAt(i));
                if (addFieldItem.isValid()) {
                    emails += addFieldItem.getTextEditText() + ",";
                }
                emailTexts[i] = addFieldItem.getTextEditText();
            }
        }
        // Removes the trailing "," added after the last address. An empty result stays "".
        return emails.length() > 0 ? emails.substring(0, emails.length() - 1) : emails;
    }

    @Override
    public void onResume() {
        super.onResume();

        populateMobileFields();
        if (emailTexts != null && emailTexts.length > 0) {
            if (emailLayout.getChildCount() > 0) {
                for (int i = 0; i < emailTexts.length; i++) {
                    AddFieldItem item = (AddFieldItem) emailLayout.getChildAt(i);
                    if (item != null) {
                        item.setTextEditText(emailTexts[i]);
                    }
                }
            }
        }

    }

    @Override
    public final void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey("SHOULD_NOT_REFRESH_DATA")) {
            skipRefresh = savedInstanceState.getBoolean("SHOULD_NOT_REFRESH_DATA");
        }
    }

    /**
     * Validates the form. With submit false it opens the preview. With submit true it shows a
     * loading dialog and starts the upload and post chain. Phone and email-row errors show a
     * message and return early. Name, city and main email errors are marked on the fields.
     */
    private void validateAndSubmit(boolean submit) {

        // The name is trimmed and lower-cased only for the checks. submitPost sends the raw text
        // of the box.
        String fullName = fullNameEdit.getText().toString().trim().toLowerCase();
        String email = emailEdit.getText().toString();


        // Error codes: 0 means OK, 1 means no usable phone, 2 means a duplicate number, and 3 or
        // more means the number at index error-3 is invalid.
        int error = 0;
        if (!hasDealerMobile) {
            if (!StringHelper.isBlank(phoneEdit.getText().toString())) {
                // Each joined number is checked as a Vietnamese phone, and the first bad one stops
                // the loop. For example, if the second number fails, i is 1 and error is 4. The
                // message below then formats 4-2 = 2, its 1-based position.
                String[] arrMobiles = StringHelper.splitMultiValue(collectMobiles(mobileLayout));

                int arrLen = arrMobiles.length;

                for (int i = 0; i < arrMobiles.length; i++) {
                    if (!StringHelper.isValidVietnamPhone(arrMobiles[i])) {
                        error = i + 3;
                        break;
                    }
                }

                // Duplicates are checked only when the format checks pass, and only for 2 or 3
                // numbers, by comparing each pair.
                if (error == 0) {
                    if (arrLen == 2) {
                        if (arrMobiles[0].equals(arrMobiles[1])) {
                            error = 2;
                        }
                    } else if (arrLen == 3) {
                        if (arrMobiles[0].equals(arrMobiles[1])
                                || arrMobiles[0].equals(arrMobiles[2])
                                || arrMobiles[2].equals(arrMobiles[1])) {
                            error = 2;
                        }
                    }
                }
            } else {
                error = 1;
            }
        } else {
            // In dealer mode phoneEdit is not used. At least one row must report isValid(), or
            // error 1 is raised.
            boolean isChecked = false;
            for (int i = 0; i < mobileLayout.getChildCount(); i++) {
                AddFieldItem addFieldItem = ((AddFieldItem) mobileLayout.getChildAt(i));
                if (addFieldItem.isValid()) {
                    isChecked = true;
                    break;
                }
            }
            if (!isChecked) {
                error = 1;
            }
        }
        switch (error) {
            default:
                break;
            case 1:
                showMessageRes(R.string.mobile_required_2);
                return;
            case 2:
                showMessageRes(R.string.mobile_duplicated);
                return;
        }

        // Codes 1 and 2 have already returned in the switch, so only format errors reach this
        // branch.
        if (error >= 3) {
            showMessage(String.format(getString(R.string.mobile_required_3), (error - 2)));
            return;
        }

        boolean failEmail = false;
        if (emailLayout.getChildCount() > 0) {
            // Only the first extra email that is non-empty but invalid is marked. Empty rows pass
            // and are left out later by collectEmails.
            for (int i = 0; i < emailLayout.getChildCount(); i++) {
                AddFieldItem addFieldItem = ((AddFieldItem) emailLayout.getChildAt(i));
                if (addFieldItem.getTextEditText().length() > 0 && !StringHelper.isValidEmail(addFieldItem.getTextEditText())) {
                    failEmail = true;
                    addFieldItem.setEditTextError(getString(R.string.email_invalid));
                    break;
                }
            }
        }
        if (failEmail) {
            return;
        }

        // The name must be non-empty and accepted by the name check, which also gets the premium
        // flag and salon name. A city must be chosen. The main email may be empty, but if it is
        // set it must be valid.
        if (!StringHelper.isEmptyString(fullName)
                && StringHelper.isValidTitleForCarMake(getActivity(), fullName, isPremium, salonName)
                && !StringHelper.isEmptyString(cityButton.getText().toString())
                && (StringHelper.isEmptyString(email) || StringHelper.isValidEmail(email))) {
            if (submit) {
                loadingDialog = new ProgressDialog2(getActivity(), getString(R.string.waiting_progress), false);
                loadingDialog.show();

                // When image entries exist, an upload key is fetched first and its data is passed
                // to uploadNextImage as the folder suffix. Without images the chain starts at the
                // server time.
                if (!StringHelper.isEmptyString(bdsGuestUploadNonFlash)) {
                    ApiClient.getInstance().getUploadKey(new Object(), new ProgressCallback(getMainActivity()) {
                        public void failure() {
                            // The callback may arrive after the fragment has left its activity, so
                            // nothing touches the UI then.
                            if (getActivity() == null) {
                                return;
                            }
                            dismissLoadingDialog();
                        }

                        @Override
                        public void success(BaseResponse baseResponse) {
                            DataResponse dataResponse = (DataResponse) baseResponse;
                            if (getActivity() == null) {
                                return;
                            }

                            // A response with no data shows the server message, or an empty one,
                            // and closes the dialog. A null response leaves the dialog open.
                            if (dataResponse != null && dataResponse.getData() == null) {
                                showMessage(StringHelper.isEmptyString(dataResponse.getMessage()) ? "" : dataResponse.getMessage());
                                dismissLoadingDialog();
                                return;
                            }

                            if (dataResponse != null) {
                                uploadNextImage(dataResponse.getData());
                            }
                        }

                    });
                } else {
                    fetchServerTime();
                }
            } else {
                Bundle outState = new Bundle();
                saveState(outState);
                openScreen(NewsDetailFragment.class, outState);
            }
            fullNameEdit.setError(null);
            cityButton.setError(null);
        } else {
            if (StringHelper.isEmptyString(fullName)) {
                UiHelper.showErrorText(fullNameEdit, getString(R.string.contact_name_required));
                fullNameEdit.requestFocus();
            } else if (!StringHelper.isValidTitleForCarMake(getActivity(), fullName, isPremium, salonName)) {
                UiHelper.showErrorText(fullNameEdit, getString(R.string.invalid_full_name));
                fullNameEdit.requestFocus();
            } else {
                fullNameEdit.setError(null);
            }

            if (StringHelper.isEmptyString(cityButton.getText().toString())) {
                UiHelper.showErrorText(cityButton, getString(R.string.city_required));
            } else {
                cityButton.setError(null);
            }

            if (!StringHelper.isEmptyString(email) && !StringHelper.isValidEmail(email)) {
                UiHelper.showErrorText(emailEdit, getString(R.string.email_invalid));
                emailEdit.requestFocus();
            } else {
                emailEdit.setError(null);
            }
        }
    }

    /**
     * Adds a free phone row without a check state. It is used by the add button and when restoring
     * non-dealer numbers.
     */
    private void addMobileField(String mobile) {
        AddFieldItem addFieldItem = new AddFieldItem(getMainActivity(), R.layout.layout_add_field_phone, false);
        addFieldItem.setEditTextInputType(InputType.TYPE_CLASS_PHONE);
        addFieldItem.setEditable(true);
        addFieldItem.setTextEditText(mobile);
        mobileLayout.addView(addFieldItem);
    }

    private void addEmailField(String email) {
        AddFieldItem addFieldItem = new AddFieldItem(getMainActivity(), R.layout.layout_add_field_email, true);
        // The web-email input variation is used from Ice Cream Sandwich on, and the plain email
        // variation on older platforms.
        if (AppUtils.isSdkAtLeastIceCreamSandwich()) {
            addFieldItem.setEditTextInputType(InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
        } else {
            addFieldItem.setEditTextInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        addFieldItem.setTextEditText(email);
        emailLayout.addView(addFieldItem);
    }

    @Override
    public synchronized void onPause() {
        super.onPause();

        if (this.searchFilter != null) {
            this.searchFilter.keyword = fullNameEdit.getText().toString();
            this.searchFilter.contact = addressEdit.getText().toString();

            this.searchFilter.page = cityId;
            this.searchFilter.phone = cityName;
            String mobiles = "";
            // Phones are stored as "number-flag;" pairs, with " " standing in for an empty number.
            // phoneEdit always gets flag 1, and each row gets 1 or 0 from isValid(). For example,
            // "0901" plus an unchecked "0902" gives "0901-1;0902-0" once the last ";" is cut.
            if (!hasDealerMobile) {
                String value = phoneEdit.getText().toString().trim();
                mobiles = "" + (StringHelper.isEmptyString(value) ? " " : value) + "-1;";
            }

            LinearLayout mobileLayout = this.mobileLayout;
            if (mobileLayout.getChildCount() > 0) {
                int childCount = mobileLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    mobiles += (StringHelper.isEmptyString(((AddFieldItem) mobileLayout.getChildAt(i)).getTextEditText())
                            ? " " : ((AddFieldItem) mobileLayout.getChildAt(i)).getTextEditText())
                            + "-" + (((AddFieldItem) mobileLayout.getChildAt(i)).isValid() ? "1" : "0") + ";";
                }
            }
            this.searchFilter.email = !StringHelper.isBlank(mobiles) ? mobiles.substring(0, mobiles.length() - 1) : mobiles;


            this.searchFilter.website = collectEmails(emailEdit, emailLayout);
            this.searchFilter.hasPhotos = receiveEmailCheckbox.isChecked();
        }

    }

    /**
     * Reloads the car fields from SearchFilter, where the earlier posting steps keep them under
     * unrelated field names such as pageIndex for the year. It runs before a preview and before a
     * submit, so those values override the fragment arguments.
     */
    private void fillFromSearchFilter() {
        if (this.searchFilter != null) {

            this.year = searchFilter.pageIndex;
            this.modelYear = searchFilter.pageSize;
            // SearchFilter.hasNext holds the origin flag: true maps to the import value and false
            // to domestic.
            this.madeIn = searchFilter.hasNext ? Constants.OriginType.IMPORT.value : Constants.OriginType.DOMESTIC.value;
            this.exteriorColor = searchFilter.count;
            this.interiorColor = searchFilter.rating;
            this.classificationId = searchFilter.distance;
            this.numOfKm = searchFilter.total;
            // The price is carried as the numeric timestamp and sent as its string form.
            strPrice = String.valueOf(searchFilter.timestamp);
            this.priceType = searchFilter.currency;
            this.title = searchFilter.region;
            if (StringHelper.isEmptyString(this.title)) {
                // An empty stored title is replaced by the template filled with make name, model
                // name and year.
                title = String.format(getString(R.string.template_title), makeName, modelName, this.year);
            }
            this.description = searchFilter.query;
            this.isTestDrive = searchFilter.favorite;
            this.embedVideo = searchFilter.title;

            this.numOfDoor = searchFilter.rank;
            this.numOfSeat = searchFilter.minPrice;
            this.transmission = searchFilter.maxPrice;
            this.driveTrain = searchFilter.brandId;
            this.fuelType = searchFilter.modelId;
            this.fuelEconomyInCity = searchFilter.latitude;
            this.fuelEconomy = searchFilter.longitude;
            this.size = searchFilter.address;
            this.basicLength = searchFilter.district;
            this.weight = searchFilter.provinceId;
            this.engine = searchFilter.province;
            this.cylinderCapacity = searchFilter.fuelType;
            this.fuelCapacity = searchFilter.transmission;
            this.brake = searchFilter.bodyStyle;
            this.absorber = searchFilter.origin;
            this.tyre = searchFilter.tyre;
            this.rim = searchFilter.rim;
            this.cbExtendInfo = searchFilter.sortOrder;
            this.cbExtendInfoName = searchFilter.year;
        }
    }

    /**
     * Third step of the submit chain. It stores the server time in timespan and then calls
     * submitPost. A null response, or one without data, shows any message and closes the loading
     * dialog instead.
     */
    void fetchServerTime() {
        ApiClient.getInstance().getServerTime(new Object(), new ProgressCallback(getMainActivity()) {
            public void failure() {
                if (getMainActivity() == null) {
                    return;
                }

                dismissLoadingDialog();
            }

            @Override
            public void success(BaseResponse baseResponse) {
                TimeResponse response = (TimeResponse) baseResponse;
                if (getMainActivity() == null) {
                    return;
                }

                if (response == null) {
                    failure();
                    return;
                } else if (response.getData() == null) {
                    showMessage(response.getMessage() == null ? "" : response.getMessage());
                    failure();
                    return;
                }

                timespan = CarDataCache.getTimeVo(response.getData()).getTimeLong();
                submitPost();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the handler means populateMobileFields has to recreate it if it is called
        // again.
        handler = null;
    }

    /**
     * Adds a profile phone row with a check state. A number taken from the profile is locked, and
     * only a blank row can be edited.
     */
    private void addMobileFieldWithCheck(String value, boolean isChecked) {
        AddFieldItem addFieldItem = new AddFieldItem(getMainActivity(), R.layout.layout_add_field_phone, true);
        addFieldItem.setEditTextInputType(InputType.TYPE_CLASS_PHONE);
        addFieldItem.setEditable(StringHelper.isBlank(value));
        addFieldItem.setTextEditText(value);
        addFieldItem.setCheck(isChecked);
        mobileLayout.addView(addFieldItem);
    }


    /**
     * Takes the city from the user fields first and then the salon fields. With neither it uses id
     * -1 and an empty name. The display name wins over the salon name. A non-blank mobile turns on
     * dealer mode before fillForm builds the rows.
     */
    private void fillFromSalon(SalonInfo salonInfo) {
        if (salonInfo.getCityID() != null) {
            cityId = salonInfo.getCityID().intValue();
        } else if (salonInfo.getCityIdSalon() != null) {
            cityId = salonInfo.getCityIdSalon().intValue();
        } else {
            cityId = -1;
        }
        if (!StringHelper.isEmptyString(salonInfo.getCityName())) {
            cityName = salonInfo.getCityName();
        } else if (!StringHelper.isEmptyString(salonInfo.getCityNameSalon())) {
            cityName = salonInfo.getCityNameSalon();
        } else {
            cityName = "";
        }
        salonName = StringHelper.isEmptyString(salonInfo.getDisplayName()) ? salonInfo.getSalonName() : salonInfo.getDisplayName();
        mobile = salonInfo.getMobile();
        phoneOfAutos = salonInfo.getPhoneOfAutos();
        phoneOfAutos1 = salonInfo.getPhoneOfAutos1();
        phoneOfAutos2 = salonInfo.getPhoneOfAutos2();

        if (StringHelper.isBlank(mobile)) {
            hasDealerMobile = false;
        } else {
            hasDealerMobile = true;
        }

        String address = salonInfo.getAddress();
        String mobT = salonInfo.getMobile();
        fillForm(salonName, address, cityId, cityName, salonInfo.getEmail());
    }

    /**
     * Walks uploadQueue from the head. Entries without "_URI" are already uploaded paths and are
     * moved straight into uploadedUris. The first entry with "_URI" is a local file: its scheme
     * and marker are stripped, it is uploaded, and the method returns. The success callback
     * removes the entry and recurses, so uploads run one at a time in order. fetchServerTime runs
     * once nothing is left.
     */
    private void uploadNextImage(final String folderSuffix) {
        while (uploadQueue != null && uploadQueue.size() > 0) {
            String url = uploadQueue.get(0);
            if (!url.contains("_URI")) {
                uploadQueue.remove(0);
                uploadedUris += (url + ",");
            } else {
                if (url.contains("file://"))
                    url = (url.replace("file://", ""));
                if (url.contains("_URI"))
                    url = url.replace("_URI", "");
                // The upload uses the key data fetched in validateAndSubmit as the folder suffix.
                FileUploader.getInstance().uploadImage(url, folderSuffix, new Callback() {
                    @Override
                    public void success(Object uploadResponse, Response response) {
                        UploadResponse uploadResponse1 = (UploadResponse) uploadResponse;
                        if (getActivity() == null) {
                            return;
                        }

                        // On a null response or a server error the entry stays at the head of the
                        // queue and the chain stops with the dialog closed.
                        if (uploadResponse1 == null) {
                            showMessage(getString(R.string.error_upload));
                            dismissLoadingDialog();
                            return;
                        } else if (uploadResponse1.getError() != null) {
                            showMessage(uploadResponse1.getError());
                            dismissLoadingDialog();
                            return;
                        }
                        uploadQueue.remove(0);

                        // An upload with an empty path is dropped from the queue but adds nothing
                        // to uploadedUris.
                        if (!StringHelper.isEmptyString(uploadResponse1.getPath())) {
                            uploadedUris += (uploadResponse1.getPath() + ",");
                        }

                        if (uploadQueue != null && !uploadQueue.isEmpty()) {
                            uploadNextImage(folderSuffix);
                        } else {
                            fetchServerTime();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (getActivity() == null) {
                            return;
                        }

                        showMessage(error.getMessage() == null ? "" : error.getMessage());
                        dismissLoadingDialog();
                    }
                });
                return;
            }
        }

        // Reached when the queue is null, empty, or held only already-uploaded entries. In that
        // case no upload callback will continue the chain.
        fetchServerTime();
    }

    /**
     * Parses the post result. Guests, with userId 0, are popped back to PostNewsletterFragment
     * before PostNewsFinishFragment opens. Logged-in users get PostNewsFinishFragment2. Nothing
     * opens if parsing fails or the fragment is detached.
     */
    private void handlePostNewsResult(String json) {
        VipPackageInfo vo = CarDataCache.getPostNewsResult(json);
        if (vo != null && isAdded()) {
            Bundle extras = new Bundle();
            extras.putParcelable("POST_NEWS_VO", vo);
            if (userId == 0) {
                getMainActivity().popToFragmentTop(PostNewsletterFragment.class);
                openScreen(PostNewsFinishFragment.class, extras);
            } else {
                openScreen(PostNewsFinishFragment2.class, extras);
            }
        }
    }

    /**
     * Closes the dialog only when it is showing and then drops the reference. Calling it again is
     * harmless.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Last step of the submit chain. It refreshes the car fields from SearchFilter, fills the
     * request from fields and views, escapes free-text fields, encrypts the JSON and posts it. It
     * needs timespan from fetchServerTime and the image paths from uploadNextImage.
     */
    private void submitPost() {

        CarPostRequest requestData = new CarPostRequest();

        fillFromSearchFilter();

        requestData.setCreateUserID(userId);
        requestData.setVipType(vipType);
        requestData.setStartDates(startDates);
        requestData.setEndDates(endDates);
        requestData.setAutoUp(autoUp);
        requestData.setPaymentMoneyID(paymentMoneyId);
        requestData.setMakeID(makeId);
        requestData.setModelID(modelId);

        requestData.setYear(year);
        requestData.setVersion(modelYear);
        requestData.setModelDetail(nullToEmpty(modelDetail));
        requestData.setMadeIn(madeIn);
        requestData.setSecondHand(secondHand);
        requestData.setExteriorColor(exteriorColor);
        requestData.setInteriorColor(interiorColor);
        requestData.setClassificationID(classificationId);
        requestData.setNumOfKm(numOfKm);
        requestData.setStrPrice(strPrice);
        requestData.setPriceType(priceType);
        requestData.setIsNumberPlateBlur(isNumberPlateBlur);
        requestData.setTitle(title);
        requestData.setDescription(description);
        requestData.setTestDrive(isTestDrive);

        // Collapses ",," left by skipped entries and cuts the trailing comma. For example,
        // "a.jpg,,b.jpg," becomes "a.jpg,b.jpg".
        if (!StringHelper.isEmptyString(uploadedUris)) {
            if (uploadedUris.contains(",,"))
                uploadedUris = uploadedUris.replace(",,", ",");

            if (uploadedUris.endsWith(","))
                uploadedUris = uploadedUris.substring(0, uploadedUris.length() - 1);
        }

        requestData.setBDSGuestUploadNonFlash(nullToEmpty(uploadedUris));
        requestData.setVideoEmbed(nullToEmpty(embedVideo));
        requestData.setNumOfDoor(numOfDoor);
        requestData.setNumOfSeat(numOfSeat);
        requestData.setTransmission(transmission);
        requestData.setDrivetrain(driveTrain);
        requestData.setFuelType(fuelType);
        requestData.setFuelEconomyInCity(fuelEconomyInCity);
        requestData.setFuelEconomy(fuelEconomy);
        requestData.setSize(nullToEmpty(size));
        // Empty numeric text fields are sent as "0" instead of an empty string.
        if (StringHelper.isEmptyString(basicLength)) {
            basicLength = "0";
        }
        requestData.setBasicLength(basicLength);
        requestData.setWeight(weight);
        requestData.setEngine(nullToEmpty(engine));
        if (StringHelper.isEmptyString(cylinderCapacity)) {
            cylinderCapacity = "0";
        }
        requestData.setCylinderCapacity(cylinderCapacity);
        if (StringHelper.isEmptyString(fuelCapacity)) {
            fuelCapacity = "0";
        }
        requestData.setFuelCapacity(fuelCapacity);
        requestData.setBrake(nullToEmpty(brake));
        requestData.setAbsorber(nullToEmpty(absorber));
        requestData.setTyre(nullToEmpty(tyre));
        requestData.setRim(nullToEmpty(rim));
        requestData.setCbExtendInfo(nullToEmpty(cbExtendInfo));

        requestData.setFullName(fullNameEdit.getText().toString());
        requestData.setAddress(nullToEmpty(addressEdit.getText().toString()));
        requestData.setArrMobile(collectMobiles(mobileLayout));
        requestData.setArrEmail(nullToEmpty(collectEmails(emailEdit, emailLayout)));
        requestData.setCityID(cityId);
        requestData.setIsReceiveMail(receiveEmailCheckbox.isChecked());

        requestData.setDeviceInfo(AppUtils.getDeviceInfo());
        requestData.setToken(AppUtils.generateDeviceToken(getActivity()));
        requestData.setTimespan(timespan);

        // Submit data
        ApiClient apiClient = ApiClient.getInstance();
        ProgressCallback callback = new ProgressCallback(getMainActivity()) {
            public void failure() {
                if (getActivity() == null) {
                    return;
                }
                dismissLoadingDialog();
            }

            @Override
            public void success(BaseResponse baseResponse) {
                DataResponse dataResponse = (DataResponse) baseResponse;
                if (getActivity() == null) {
                    return;
                }

                // Only status 200 leads to the result screen. Any other status shows the server
                // message. The dialog is closed in both cases.
                if (dataResponse.getStatus() == 200) {
                    handlePostNewsResult(dataResponse.getData());
                } else {
                    showMessage(dataResponse.getMessage());
                }
                dismissLoadingDialog();
            }


        };
        BaseRequest request = new BaseRequest();
        // Escaping happens after all setters, so the free-text fields are escaped once, just
        // before serialization.
        requestData.setFullName(StringHelper.escapeHtml(requestData.getFullName()));
        requestData.setModelDetail(StringHelper.escapeHtml(requestData.getModelDetail()));
        requestData.setTitle(StringHelper.escapeHtml(requestData.getTitle()));
        requestData.setDescription(StringHelper.escapeHtml(requestData.getDescription()));
        requestData.setAddress(StringHelper.escapeHtml(requestData.getAddress()));

        requestData.setBrake(StringHelper.escapeHtml(requestData.getBrake()));
        requestData.setTyre(StringHelper.escapeHtml(requestData.getTyre()));
        requestData.setRim(StringHelper.escapeHtml(requestData.getRim()));

        String json = ApiClient.gson.toJson(requestData);
        // The request JSON is RSA-encrypted and placed in the data field of a plain BaseRequest
        // sent to postNews.
        request.setData(RsaEncryptor.encrypt(ApiClient.gson.toJson(requestData)));
        apiClient.service.postNews(request, callback);
    }

    /**
     * Maps null to "" so the optional text fields never go out as null.
     */
    private static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }
}
