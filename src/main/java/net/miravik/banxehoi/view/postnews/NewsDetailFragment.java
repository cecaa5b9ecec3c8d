/*
 * Shows a read-only preview of a car sale post from values passed in the fragment arguments. When
 * the view is ready, the fragment binds its views, selects the photo tab, copies every argument
 * into fields and fills the page from them. The media area switches between an image pager and a
 * video: YouTube links play in a WebView and other links play in a VideoView. The shared car lists
 * in CarDataCache turn numeric ids into display names. Lifecycle callbacks reload or clear the
 * WebView content and undo any paused WebView timers.
 */
package net.miravik.banxehoi.view.postnews;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.viewpagerindicator.CirclePageIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.common.Constants;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.vo.CarModelItem;
import net.miravik.banxehoi.model.vo.ListItem;
import net.miravik.banxehoi.util.AppUtils;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.util.TypedItemList;
import net.miravik.banxehoi.view.adapter.ImagePagerAdapter;
import net.miravik.banxehoi.view.activities.ImageFullScreenActivity;
import net.miravik.banxehoi.view.activities.MainActivity;
import net.miravik.banxehoi.view.customviews.ExtendedViewPager;
import net.miravik.banxehoi.view.customviews.ItemPhone;
import net.miravik.banxehoi.view.customviews.NewsletterItem;
import net.miravik.banxehoi.view.fragment.BaseFragment;

/**
 * Acts as its own click listener for the media tabs and the safe-and-comfort toggle, and as the
 * pager adapter's tap listener that opens the full-screen gallery.
 */
public class NewsDetailFragment extends BaseFragment implements View.OnClickListener, ImagePagerAdapter.OnImageTapListener {
    // Information
    private String startDates;
    private int year;
    private int modelYear;
    private int madeIn; // Origin
    private int secondHand;
    private int exteriorColor;
    private int interiorColor;
    private int classificationId;
    private int numOfKm;
    private String strPrice;
    /**
     * Other values are shown with the USD label after the grouping rule in getBaseActivity.
     */
    private int priceType; // 1: VND, otherwise USD
    /**
     * Pixel width of the display, set in onViewReady and later used to size the non-YouTube video
     * area.
     */
    private int screenWidth;
    private String title;
    private String description;
    /**
     * Boxed so that a missing IS_TEST_DRIVE key stays null; getBaseActivity treats null the same
     * as false.
     */
    private Boolean isTestDrive;
    /**
     * Holds the raw image list from the arguments, which getBaseActivity rewrites in place, so
     * onImageTap later splits the cleaned value.
     */
    private String imageUrls;
    /**
     * Decides the video path: text containing "youtube" or "youtu.be" goes to the WebView, and
     * anything else is handed to the VideoView as a path.
     */
    private String embedVideo;
    // Specific information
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
    // Technical information
    private String engine;
    private String cylinderCapacity;
    private String fuelCapacity;
    private String brake;
    private String absorber;
    private String tyre;
    private String rim;
    // Safe & comfort
    private String extraInfoNames;
    // Contact
    private String sellerFullName;
    private String address;
    private String mobiles;
    private String emails;
    /**
     * Shown as given in the place field, with no lookup.
     */
    private String cityId;

    // Views
    // Sliding images and video
    private ExtendedViewPager viewPager;
    private CirclePageIndicator indicator;
    private TextView photoTab, videoTab;
    private VideoView videoView;
    private WebView webView;
    private TextView notFoundText;
    private LinearLayout photoButton, videoButton;
    // Buttons
    private TextView testDriveButton, supportLoanButton;
    // Information
    private TextView carInfoText, priceText, placeText, carStatsText, originText, designText,
            prodYearText, modelYearText, postDateText, descriptionText;
    // Basic information
    private TextView basicInfoTitleText;
    private LinearLayout basicInfoLayout;
    // Safe & comfort
    private TextView safeComfortButton;
    private LinearLayout safeConvenientLayout;
    // Technical information
    private TextView techParamText;
    private LinearLayout techParamLayout;
    // Contact
    private TextView sellerInfoText, sellerNameText, addressText, emailText, noticeViolateText;
    private LinearLayout mobileLayout;


    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_newsletter_details;
    }

    @Override
    protected final String getScreenName() {
        return getString(R.string.post_news_preview_fragment);
    }

    @Override
    protected final void onViewReady() {
        super.onViewReady();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Reads the real display width through the activity's window manager, so the fragment must
        // already be attached here.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        screenWidth = width;
        // View pager and videos
        viewPager = findView(R.id.viewPager);
        indicator = findView(R.id.indicator);
        photoTab = findView(R.id.tvPhoto);
        videoTab = findView(R.id.tvVideo);
        videoView = findView(R.id.videoView);
        webView = findView(R.id.wvYoutube);
        notFoundText = findView(R.id.tvNotFound);
        photoButton = findView(R.id.btnPhoto);
        videoButton = findView(R.id.btnVideo);
        // Buttons
        testDriveButton = findView(R.id.btnTestDrive);
        supportLoanButton = findView(R.id.btnSupportLoan);
        // Information
        carInfoText = findView(R.id.tvCarInfo);
        priceText = findView(R.id.tvPrice);
        placeText = findView(R.id.tvPlace);
        carStatsText = findView(R.id.tvCarStats);
        originText = findView(R.id.tvOrigin);
        designText = findView(R.id.tvDesign);
        prodYearText = findView(R.id.tvProdYear);
        modelYearText = findView(R.id.tvModelYear);
        postDateText = findView(R.id.tvPostDate);
        descriptionText = findView(R.id.tvDescInfo);
        // Basic information
        basicInfoTitleText = findView(R.id.tvBasicInfo);
        basicInfoLayout = findView(R.id.layoutBasicInfo);
        // Safe & comfort
        safeComfortButton = findView(R.id.btnSafeComfort);
        safeConvenientLayout = findView(R.id.layoutSafeConvenient);
        // Technical information
        techParamText = findView(R.id.tvTechParam);
        techParamLayout = findView(R.id.layoutTechParam);
        // Seller information
        sellerInfoText = findView(R.id.txtSellerInfo);
        sellerNameText = findView(R.id.tvSellerName);
        mobileLayout = findView(R.id.layoutMobile);
        addressText = findView(R.id.tvAddress);
        emailText = findView(R.id.tvEmail);
        noticeViolateText = findView(R.id.tvNoticeViolate);
        // Some view will be hided
        findView(R.id.tvNewsId).setVisibility(View.INVISIBLE);
        findView(R.id.btnViewPost).setVisibility(View.GONE);
        findView(R.id.btnSimilarModel).setVisibility(View.GONE);
        findView(R.id.btnSimilarPrice).setVisibility(View.GONE);
        findView(R.id.ivSalon).setVisibility(View.GONE);

        photoButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        safeComfortButton.setOnClickListener(this);

        // The photo tab starts selected, so its button is disabled and only the video button
        // responds at first.
        switchMediaTab(true);
        getPreviewData();
    }

    @Override
    public void onResume() {
        super.onResume();

        loadVideo();
    }

    /**
     * Reads every preview value from the arguments and then renders. Missing int and double keys
     * read as 0 and missing strings as null, which the rendering treats as undefined. With no
     * arguments, all fields keep those defaults.
     */
    private void getPreviewData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            startDates = bundle.getString("START_DATES");
            year = bundle.getInt("YEAR");
            modelYear = bundle.getInt("MODEL_YEAR");
            madeIn = bundle.getInt("MADE_IN");
            secondHand = bundle.getInt("SECOND_HAND");
            exteriorColor = bundle.getInt("EXTERIOR_COLOR");
            interiorColor = bundle.getInt("INTERIOR_COLOR");
            classificationId = bundle.getInt("CLASSIFICATION_ID");
            numOfKm = bundle.getInt("NUM_OF_KM");
            strPrice = bundle.getString("STR_PRICE");
            priceType = bundle.getInt("PRICE_TYPE");
            title = bundle.getString("TITLE");
            description = bundle.getString("DESCRIPTION");
            // A missing key leaves the field null rather than false, though both render the same
            // disabled test-drive button.
            if (bundle.containsKey("IS_TEST_DRIVE")) {
                isTestDrive = bundle.getBoolean("IS_TEST_DRIVE");
            }
            imageUrls = bundle.getString("BDS_GUEST_UPLOAD_NON_FLASH");
            embedVideo = bundle.getString("EMBED_VIDEO");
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
            extraInfoNames = bundle.getString("CB_EXTEND_INFO_NAME");
            sellerFullName = bundle.getString("FULL_NAME");
            address = bundle.getString("ADDRESS");
            mobiles = bundle.getString("ARR_MOBILE");
            emails = bundle.getString("ARR_EMAIL");
            cityId = bundle.getString("CITY_ID");
        }

        // Rendering runs only after all fields are filled, since it reads them all.
        getBaseActivity();
    }

    /**
     * Fills every section from the fields. It does nothing if the fragment is not attached,
     * because it needs resources and the main activity.
     */
    private void getBaseActivity() {
        if (isAdded()) {
            ImagePagerAdapter adapter;
            if (!StringHelper.isEmptyString(imageUrls)) {
                // Collapses a doubled separator, e.g. "a.jpg,,b.jpg" becomes "a.jpg,b.jpg".
                if (imageUrls.contains(",,")) {
                    imageUrls = imageUrls.replaceAll(",,", ",");
                }
                if (imageUrls.contains("file://")) {
                    imageUrls = imageUrls.replaceAll("file://", "");
                }
                String[] arrUrls = StringHelper.splitMultiValue(imageUrls);
                // The pager shows the cleaned list, and onImageTap splits the same field again, so
                // page indexes match in both places.
                adapter = new ImagePagerAdapter(getMainActivity(), R.layout.item_list_image_pager, arrUrls);
                viewPager.setAdapter(adapter);
                indicator.setViewPager(viewPager);
                // Places the page dots at the bottom right of their parent RelativeLayout,
                // overriding the layout's own parameters.
                RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                indicator.setLayoutParams(indicatorParams);
            } else {
                // With no images, the whole cover area is removed from the layout.
                findView(R.id.layoutCover).setVisibility(View.GONE);
            }

            // Builds the YouTube player page here only for YouTube links. Other links are set up
            // when the video tab is tapped.
            if (!StringHelper.isEmptyString(embedVideo)) {
                if (embedVideo.contains("youtube") || embedVideo.contains("youtu.be")) {
                    loadVideo();
                }
            }
            // With null or false, the button is drawn grey with the "not available" text. It stays
            // clickable as far as this code goes.
            if (isTestDrive == null || !isTestDrive) {
                testDriveButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_rounded_stroke_gray));
                testDriveButton.setTextColor(getResources().getColor(R.color.gray));
                testDriveButton.setText(R.string.register_car_trial_news_details_fail);
            }
            // E.g. a used car from 2010 hides the loan button, while one from 2011 keeps it. A
            // used car with year 0 (not given) also hides it, because 0 <= 2010.
            if (secondHand == Constants.StatusType.OLD.value && year <= 2010) {
                supportLoanButton.setVisibility(View.GONE);
            }
            carInfoText.setText(title);
            if (!StringHelper.isEmptyString(strPrice)) {
                if (priceType == 1) {
                    String price = StringHelper.formatVndPrice(getActivity(), strPrice);
                    priceText.setText(price);
                } else {
                    // Every non-VND price goes through Long.parseLong. For example, "25000" is
                    // shown with dot grouping and the USD label, while "25,000" or "25.5" is shown
                    // as entered with the USD label.
                    try {
                        priceText.setText(StringHelper.formatWithDots(Long.parseLong(strPrice)) + " " + getString(R.string.usd_normal));
                    } catch (NumberFormatException e) {
                        priceText.setText(strPrice + " " + getString(R.string.usd_normal));
                    }
                }
            }
            placeText.setText(!StringHelper.isEmptyString(cityId) ? cityId : getString(R.string.undefined));
            // Any value other than NEW, including 0 from a missing key, is shown as used.
            carStatsText.setText(secondHand == Constants.StatusType.NEW.value ? R.string.status_new : R.string.status_old);
            // Any value other than IMPORT is shown as domestic.
            originText.setText(madeIn == Constants.OriginType.IMPORT.value ? R.string.origin_import : R.string.origin_domestic);
            designText.setText(getCarTypeName());
            // A year of 0 means it was not given.
            prodYearText.setText(year != 0 ? Integer.toString(year) : getString(R.string.undefined));
            modelYearText.setText(modelYear != 0 ? Integer.toString(modelYear) : getString(R.string.undefined));
            // Shown as passed, with no date formatting.
            postDateText.setText(startDates);
            // A null description leaves the text empty. Newlines are turned into <br /> before HTML parsing,
            // because HTML collapses raw newlines, e.g. "a\nb" is rendered on two lines.
            descriptionText.setText(description != null ? StringHelper.toSpannedHtml(description.replaceAll("\\n", "<br />")) : "");

            // Basic information
            basicInfoLayout.removeAllViews();

            MainActivity mainActivity = getMainActivity();
            // The int passed with each row is its position in the section, 0 to 8 here.
            NewsletterItem item = new NewsletterItem(mainActivity, 0);
            item.setLeftText(R.string.km_gone);
            // E.g. 45000 fills the numb_of_km resource with 45000, while 0 shows undefined.
            item.setRightText(numOfKm == 0 ? getString(R.string.undefined) : getString(R.string.numb_of_km, numOfKm));
            basicInfoLayout.addView(item);
            item = new NewsletterItem(mainActivity, 1);
            item.setLeftText(R.string.door_amount);
            item.setRightText(numOfDoor == 0 ? getString(R.string.undefined) : getString(R.string.numb_of_door, numOfDoor));
            basicInfoLayout.addView(item);
            item = new NewsletterItem(mainActivity, 2);
            item.setLeftText(R.string.seat_amount);
            item.setRightText(numOfSeat == 0 ? getString(R.string.undefined) : getString(R.string.numb_of_seat, numOfSeat));
            basicInfoLayout.addView(item);
            item = new NewsletterItem(mainActivity, 3);
            item.setLeftText(R.string.cylinder);
            item.setRightText(getCylinderName());
            basicInfoLayout.addView(item);
            item = new NewsletterItem(mainActivity, 4);
            item.setLeftText(R.string.driving);
            item.setRightText(getDriveTrainName());
            basicInfoLayout.addView(item);
            item = new NewsletterItem(mainActivity, 5);
            item.setLeftText(R.string.fuel_type);
            item.setRightText(getFuelTypeName());
            basicInfoLayout.addView(item);
            item = new NewsletterItem(mainActivity, 6);
            item.setLeftText(R.string.fuel_economy_in_city);
            // A double compared exactly with 0, so only an exact 0.0 shows undefined, and 0.01 is
            // formatted through numb_of_fuel_eco.
            item.setRightText(fuelEconomyInCity == 0 ? getString(R.string.undefined) : getString(R.string.numb_of_fuel_eco, fuelEconomyInCity));
            basicInfoLayout.addView(item);
            item = new NewsletterItem(mainActivity, 7);
            item.setLeftText(R.string.fuel_economy);
            item.setRightText(fuelEconomy == 0 ? getString(R.string.undefined) : getString(R.string.numb_of_fuel_eco, fuelEconomy));
            basicInfoLayout.addView(item);
            item = new NewsletterItem(mainActivity, 8);
            item.setLeftText(R.string.outdoor_color);
            // Looks up the exterior color only.
            item.setRightText(getColorName());
            basicInfoLayout.addView(item);
            if (basicInfoLayout.getChildCount() == 0) {
                basicInfoTitleText.setVisibility(View.GONE);
            }

            // Safe & comfort
            safeConvenientLayout.removeAllViews();
            if (!StringHelper.isEmptyString(extraInfoNames)) {
                String[] safeComfort = StringHelper.splitMultiValue(extraInfoNames);
                if (safeComfort.length > 0) {
                    // id runs alongside i, so rows are numbered 0, 1, 2 in list order.
                    int id = 0;
                    for (int i = 0; i < safeComfort.length; i++, id++) {
                        item = new NewsletterItem(mainActivity, id);
                        item.setLeftText(safeComfort[i]);
                        item.setRightText(getString(R.string.yes));
                        safeConvenientLayout.addView(item);
                    }
                }
                // The list itself keeps its layout visibility, and btnSafeComfort expands or
                // collapses it later.
                safeComfortButton.setVisibility(View.VISIBLE);
            } else {
                safeComfortButton.setVisibility(View.GONE);
            }

            // Technical information
            techParamLayout.removeAllViews();
            item = new NewsletterItem(mainActivity, 0);
            item.setLeftText(R.string.size);
            item.setRightText(!StringHelper.isEmptyString(size) ? size : getString(R.string.undefined));
            techParamLayout.addView(item);

            item = new NewsletterItem(mainActivity, 1);
            item.setLeftText(R.string.basic_length);
            // Only the exact string "0" counts as missing, e.g. "0" shows undefined but "0.0" is
            // shown as is.
            item.setRightText(!StringHelper.isEmptyString(basicLength) && !basicLength.equals("0") ? basicLength : getString(R.string.undefined));
            techParamLayout.addView(item);

            item = new NewsletterItem(mainActivity, 2);
            item.setLeftText(R.string.weight);
            // The weight has no unit appended and is printed as a plain integer.
            item.setRightText(weight != 0 ? Integer.toString(weight) : getString(R.string.undefined));
            techParamLayout.addView(item);

            item = new NewsletterItem(mainActivity, 3);
            item.setLeftText(R.string.engine);
            item.setRightText(!StringHelper.isEmptyString(engine) ? engine.trim() : getString(R.string.undefined));
            techParamLayout.addView(item);

            item = new NewsletterItem(mainActivity, 4);
            item.setLeftText(R.string.cylinder_capacity);
            item.setRightText(!StringHelper.isEmptyString(cylinderCapacity) && !cylinderCapacity.equals("0") ? cylinderCapacity : getString(R.string.undefined));
            techParamLayout.addView(item);

            item = new NewsletterItem(mainActivity, 5);
            item.setLeftText(R.string.fuel_capacity);
            item.setRightText(!StringHelper.isEmptyString(fuelCapacity) && !fuelCapacity.equals("0") ? fuelCapacity : getString(R.string.undefined));
            techParamLayout.addView(item);

            item = new NewsletterItem(mainActivity, 6);
            item.setLeftText(R.string.brake);
            item.setRightText(!StringHelper.isEmptyString(brake) ? brake.trim() : getString(R.string.undefined));
            techParamLayout.addView(item);

            item = new NewsletterItem(mainActivity, 7);
            item.setLeftText(R.string.absorber);
            item.setRightText(!StringHelper.isEmptyString(absorber) ? absorber.trim() : getString(R.string.undefined));
            techParamLayout.addView(item);

            item = new NewsletterItem(mainActivity, 8);
            item.setLeftText(R.string.tyre);
            // Tyre and rim text may hold HTML. Html.fromHtml drops the tags and decodes entities,
            // e.g. "<b>205/55</b>" becomes "205/55".
            item.setRightText(!StringHelper.isEmptyString(tyre) ? String.valueOf(Html.fromHtml(tyre.trim())) : getString(R.string.undefined));
            techParamLayout.addView(item);

            item = new NewsletterItem(mainActivity, 9);
            item.setLeftText(R.string.rim);
            item.setRightText(!StringHelper.isEmptyString(rim) ? String.valueOf(Html.fromHtml(rim.trim())) : getString(R.string.undefined));
            techParamLayout.addView(item);

            if (techParamLayout.getChildCount() == 0) {
                techParamText.setVisibility(View.GONE);
            }

            // Seller information
            sellerInfoText.setVisibility(View.VISIBLE);
            // The name is upper-cased with the default locale before trimming.
            sellerNameText.setText(!StringHelper.isEmptyString(sellerFullName) ? sellerFullName.toUpperCase().trim() : getString(R.string.undefined));
            // Either mobiles or sellerFullName may be null here. A null name is passed as empty,
            // and null numbers add no rows.
            addPhones(mobiles, sellerFullName != null ? sellerFullName.trim() : "");
            findView(R.id.v7).setVisibility(View.VISIBLE);
            mobileLayout.setVisibility(View.VISIBLE);
            if (!StringHelper.isEmptyString(address)) {
                addressText.setText(address.trim());
                addressText.setVisibility(View.VISIBLE);
                findView(R.id.v8).setVisibility(View.VISIBLE);
            } else {
                addressText.setVisibility(View.GONE);
            }
            // The e-mail is checked but never shown
            StringHelper.isEmptyString(emails);
            emailText.setVisibility(View.GONE);
            if (!StringHelper.isEmptyString(title)) {
                noticeViolateText.setText(StringHelper.toSpannedHtml(getString(R.string.news_violate, title)));
            }
        }
    }

    /**
     * Splits the number list on "-" and adds one row per part, e.g. "0901-0902" gives two rows. A
     * non-null empty string still gives one row with an empty number, and a null list only clears
     * the layout.
     */
    private void addPhones(String mobiles, String sellerName) {
        String contactArr[] = mobiles != null ? mobiles.split("-") : new String[0];
        // Clears the old rows so that repeated renders do not stack numbers.
        mobileLayout.removeAllViews();
        if (contactArr.length > 0) {
            MainActivity mainActivity = getMainActivity();
            // Rows need the main activity as their context, so none are added when it is null.
            if (mainActivity != null) {
                for (int i = 0; i < contactArr.length; i++) {
                    ItemPhone itemPhone = new ItemPhone(mainActivity);
                    itemPhone.bind(contactArr[i], sellerName);
                    // The rows only list numbers in this preview, with the call, message and
                    // add-contact buttons hidden.
                    itemPhone.callButton.setVisibility(View.GONE);
                    itemPhone.sendMsgButton.setVisibility(View.GONE);
                    itemPhone.addContactButton.setVisibility(View.GONE);
                    mobileLayout.addView(itemPhone);
                }
            }
        }
    }

    /**
     * Styles the chosen tab blue and the other grey. It disables the chosen tab's button so that
     * tapping the active tab does nothing, and enables the other one.
     */
    private void switchMediaTab(boolean isPhotoSwitch) {
        if (isAdded()) {
            if (isPhotoSwitch) {
                videoTab.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_video_gray, 0, 0, 0);
                photoTab.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_photo_blue, 0, 0, 0);
                photoTab.setTextColor(getResources().getColor(R.color.blue));
                videoTab.setTextColor(getResources().getColor(R.color.gray_hard));
                photoButton.setEnabled(false);
                videoButton.setEnabled(true);
            } else {
                photoButton.setEnabled(true);
                videoButton.setEnabled(false);
                videoTab.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_video_blue, 0, 0, 0);
                photoTab.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_photo_gray, 0, 0, 0);
                photoTab.setTextColor(getResources().getColor(R.color.gray_hard));
                videoTab.setTextColor(getResources().getColor(R.color.blue));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tab clicks change only visibility, playback and tab styling. The pager content built in
        // getBaseActivity is kept.
        switch (v.getId()) {
            case R.id.btnPhoto:
                videoView.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                // Pauses the page through the helper before the process-wide timer pause below.
                AppUtils.invokeWebViewMethod(webView, "onPause");
                // pauseTimers is process-wide, so it pauses JavaScript timers for every WebView in
                // the app, not only this one. It is undone by resumeTimers when the video tab is
                // chosen again or the fragment pauses.
                webView.pauseTimers();
                // The empty-text message replaces the pager when there are no images.
                if (!StringHelper.isEmptyString(imageUrls)) {
                    viewPager.setVisibility(View.VISIBLE);
                    indicator.setVisibility(View.VISIBLE);
                    notFoundText.setVisibility(View.GONE);
                } else {
                    viewPager.setVisibility(View.GONE);
                    indicator.setVisibility(View.GONE);
                    notFoundText.setVisibility(View.VISIBLE);
                }
                switchMediaTab(true);
                break;
            case R.id.btnVideo:
                viewPager.setVisibility(View.GONE);
                indicator.setVisibility(View.GONE);
                // Timers are resumed before branching, so the YouTube page and the cleared paths
                // both leave them running.
                webView.resumeTimers();

                if (!StringHelper.isEmptyString(embedVideo)) {
                    if (embedVideo.contains("youtube") || embedVideo.contains("youtu.be")) {
                        videoView.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                        // Resumes the page through the helper, the counterpart of the onPause call
                        // on the photo tab.
                        AppUtils.invokeWebViewMethod(webView, "onResume");
                        webView.resumeTimers();
                    } else {
                        videoView.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.GONE);
                        // Clears any YouTube page before playing in the VideoView.
                        clearWebView();
                        // 4:3 video area across the screen width
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenWidth * 3 / 4);
                        videoView.setLayoutParams(layoutParams);
                        MediaController mediaController= new MediaController(getActivity());
                        // The playback controls are anchored to the not-found text view.
                        mediaController.setAnchorView(notFoundText);
                        videoView.setMediaController(mediaController);
                        // The embed text is used directly as a path or URL, and playback starts at
                        // once.
                        videoView.setVideoPath(embedVideo);
                        videoView.start();
                    }
                    notFoundText.setVisibility(View.GONE);
                } else {
                    videoView.setVisibility(View.GONE);
                    webView.setVisibility(View.GONE);
                    clearWebView();
                    notFoundText.setVisibility(View.VISIBLE);
                }
                switchMediaTab(false);
                break;
            case R.id.btnSafeComfort:
                // isShown is true only if the layout and all its ancestors are visible, so a
                // hidden parent makes the next tap expand it.
                if (safeConvenientLayout.isShown()) {
                    safeComfortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_down_gray, 0);
                    safeConvenientLayout.setVisibility(View.GONE);
                } else {
                    safeComfortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_up_gray, 0);
                    safeConvenientLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public final synchronized void refresh() {
        super.refresh();
        Bundle bundle = new Bundle();
        bundle.putBoolean("SHOULD_NOT_REFRESH_DATA", true);
        this.bundle = bundle;

        clearWebView();
    }

    @Override
    public final void onImageTap() {
        // Opens the gallery at the pager's current page, so tapping the third image starts the
        // full-screen view at index 2.
        if (!StringHelper.isEmptyString(imageUrls)) {
            String[] arrUrls = StringHelper.splitMultiValue(imageUrls);
            Intent intent = new Intent(getMainActivity(), ImageFullScreenActivity.class);
            intent.putExtra("LIST_IMAGES", arrUrls);
            intent.putExtra("POSITION", viewPager.getCurrentItem());
            startActivity(intent);
        }
    }

    private String getCarTypeName() {
        // The first item whose value equals classificationId gives the name. A null cache list, an
        // empty list or no match all give undefined.
        WeakReference<ArrayList<CarModelItem>> classes = new WeakReference<>(CarDataCache.getListClasses());
        if (classes.get() != null && classes.get().size() > 0) {
            for (int i = 0; i < classes.get().size(); i++) {
                if (classificationId == classes.get().get(i).getValue()) {
                    return classes.get().get(i).getText();
                }
            }
        }
        return getString(R.string.undefined);
    }

    private String getCylinderName() {
        // Uses the same first-match scan over the cache's cylinder list, casting each entry to
        // ListItem to read its value and text.
        WeakReference<TypedItemList> cylinders = new WeakReference<>(CarDataCache.getCylinderVos());
        if (cylinders.get() != null && cylinders.get().size() > 0) {
            for (int i = 0; i < cylinders.get().size(); i++) {
                if (transmission == ((ListItem) cylinders.get().get(i)).getValue()) {
                    return ((ListItem) cylinders.get().get(i)).getText();
                }
            }
        }
        return getString(R.string.undefined);
    }

    private String getDriveTrainName() {
        // Scans the drive-train list by driveTrain and returns the first matching text or
        // undefined.
        WeakReference<TypedItemList> driverTrain = new WeakReference<>(CarDataCache.getListDriverTrain());
        if (driverTrain.get() != null && driverTrain.get().size() > 0) {
            for (int i = 0; i < driverTrain.get().size(); i++) {
                if (driveTrain == ((ListItem) driverTrain.get().get(i)).getValue()) {
                    return ((ListItem) driverTrain.get().get(i)).getText();
                }
            }
        }
        return getString(R.string.undefined);
    }

    private String getFuelTypeName() {
        // Scans the fuel-type list by fuelType. The local variable keeps the name driverTrain.
        WeakReference<TypedItemList> driverTrain = new WeakReference<>(CarDataCache.getFuelTypeVos());
        if (driverTrain.get() != null && driverTrain.get().size() > 0) {
            for (int i = 0; i < driverTrain.get().size(); i++) {
                if (fuelType == ((ListItem) driverTrain.get().get(i)).getValue()) {
                    return ((ListItem) driverTrain.get().get(i)).getText();
                }
            }
        }
        return getString(R.string.undefined);
    }

    private String getColorName() {
        // Scans the color list by exteriorColor and returns undefined when nothing matches.
        WeakReference<TypedItemList> colors = new WeakReference<>(CarDataCache.getColorVos());
        if (colors.get() != null && colors.get().size() > 0) {
            for (int i = 0; i < colors.get().size(); i++) {
                if (exteriorColor == ((ListItem) colors.get().get(i)).getValue()) {
                    return ((ListItem) colors.get().get(i)).getText();
                }
            }
        }
        return getString(R.string.undefined);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadVideo() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);

        // Before Ice Cream Sandwich only a plain link to the watch page is shown, and tapping it
        // opens an external viewer. The override returns true, so the web view does not load
        // the URL itself.
        if (!AppUtils.isSdkAtLeastIceCreamSandwich()) {
            // Any link tapped in the page is sent to startActivity as an ACTION_VIEW intent.
            // Returning true keeps the WebView from loading it itself.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
            });
            webView.setWebChromeClient(new WebChromeClient());
            // Only the id goes into the link, so any other parameters in embedVideo are dropped.
            String videoTag ="<a href=http://www.youtube.com/watch?v=" + StringHelper.extractYoutubeId(embedVideo) + ">Xem video tại đây</a>";
            webView.loadDataWithBaseURL(null, videoTag, "text/html", "UTF-8", "");
        }
        else {
            // Returning true without doing anything blocks all navigation inside the player page,
            // so tapped links go nowhere.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return true;
                }
            });
            webView.setWebChromeClient(new WebChromeClient());
            // The iframe spans the full width. fs=0 and controls=1 go into the embed URL, and
            // enablejsapi=1 allows script control.
            String videoTag = "<iframe class=\"youtube-player\" style=\"border: 0; max-width: 100%;min-width: 100%; height: 200; padding:0px; margin:0px\" id=\"ytplayer\" type=\"text/html\" src=\"http://www.youtube.com/embed/"
                    + StringHelper.extractYoutubeId(embedVideo) +"?enablejsapi=1&controls=1&fs=0\">\n</iframe>\n";
            // A null base URL and the given MIME type and encoding make the string render as a
            // local HTML page.
            webView.loadDataWithBaseURL(null, videoTag, "text/html", "UTF-8", "");
        }
    }

    /**
     * Called when the video tab falls back to the VideoView, when no video is given, on refresh
     * and on pause.
     */
    private void clearWebView() {
        webView.loadUrl("");
    }

    @Override
    public void onPause() {
        super.onPause();

        clearWebView();
        webView.resumeTimers();
    }
}
