/*
 * Shows one salon's details, an image gallery and a contact form, and lets the user call, text or
 * save the salon's number, browse its cars or register for a test drive. onViewReady binds the
 * views and marks the fragment initialized. It then requests the salon detail and, for a logged-in
 * user, the user's profile. The package-private fields are filled by the callback classes that
 * handle those responses. salonDetail stays null until the detail arrives, so each handler that
 * uses it checks for null first.
 */
package net.miravik.banxehoi.view.salon;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.andreabaccega.widget.FormEditText;
import com.viewpagerindicator.CirclePageIndicator;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.model.request.ContactRequest;
import net.miravik.banxehoi.model.request.LongIdRequestAlt;
import net.miravik.banxehoi.model.request.UserIdWrapper;
import net.miravik.banxehoi.model.vo.Salon;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.util.AppUtils;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.util.UiHelper;
import net.miravik.banxehoi.view.account2.LoginFragment;
import net.miravik.banxehoi.view.account2.RegisterFragment;
import net.miravik.banxehoi.view.adapter.ImagePagerAdapter;
import net.miravik.banxehoi.view.activities.ImageFullScreenActivity;
import net.miravik.banxehoi.view.activities.MainActivity;
import net.miravik.banxehoi.view.callback.ResultListener;
import net.miravik.banxehoi.view.car4u.NewsletterFragment;
import net.miravik.banxehoi.view.customviews.ExpandTextView;
import net.miravik.banxehoi.view.customviews.ExtendedViewPager;
import net.miravik.banxehoi.view.fragment.BaseFragment;
import net.miravik.banxehoi.util.IntentUtils;

public class SalonDetailFragment extends BaseFragment implements View.OnClickListener, ImagePagerAdapter.OnImageTapListener {

    /**
     * Set by SalonDetailCallback and shown as the header title once the page scrolls past the
     * image pager.
     */
    String            salonName;
    /**
     * Null until SalonDetailCallback parses the detail response.
     */
    Salon             salonDetail;
    ScrollView scrollView;
    /**
     * Created once in onViewReady; its fields are overwritten on each valid send.
     */
    private ContactRequest     contactRequest;
    /**
     * Parsed from the OBJECT_ID argument, or 0 when the fragment has no arguments; also passed to
     * the car-listing screen as SALON_ID.
     */
    private long               salonId;
    ExtendedViewPager imagePager;
    CirclePageIndicator pageIndicator;
    RelativeLayout coverLayout;
    EditText           phoneEdit;
    TextView           salonNameView;
    TextView           descriptionView;
    TextView           phoneView;
    TextView           addressView;
    TextView           registerTestDriveView;
    RatingBar          ratingBar;
    FormEditText       emailInput;
    FormEditText       nameInput;
    ExpandTextView introductionView;
    EditText           addressInput;

    private FormEditText contentInput;
    private TextView     emailView;
    private TextView     nameView;
    private TextView     contentView3;
    private TextView     contactPhoneView;
    private TextView     cancelView;
    private TextView     sendView;
    private TextView     loginView;
    private TextView     registerView;
    private LinearLayout contactWithoutLoginLayout;
    private LinearLayout contactWithLoginLayout;
    private TextView carSellingLabel;
    /**
     * Becomes true in onViewReady after every view is found; updateContactLayout returns early
     * while it is false, because the layouts it changes are still null.
     */
    private boolean initialized = false;
    /**
     * Kept so onDestroyView can remove the listener that was added after the first layout pass.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;

    /**
     * Opens the full-screen gallery at the pager's current page. The array holds the avatar at
     * index 0 followed by each gallery URL, so three URLs give a four-element array with the URLs
     * at indices 1 to 3. Request code 143 lets onActivityResult recognise the return.
     */
    @Override
    public final void onImageTap() {
        if (salonDetail != null && salonDetail.getImagesUrl() != null) {
            String[] images = new String[salonDetail.getImagesUrl().length + 1];

            images[0] = salonDetail.getAvatar();

            if (salonDetail.getImagesUrl().length > 0) {
                int count = 0;

                for (String url : salonDetail.getImagesUrl()) {
                    count++;
                    images[count] = url;
                }
            }

            Intent intent = new Intent(getMainActivity(), ImageFullScreenActivity.class);
            intent.putExtra("LIST_IMAGES", images);
            intent.putExtra("POSITION", imagePager.getCurrentItem());
            startActivityForResult(intent, 143);
        }
    }

    /**
     * Moves the pager to the page the gallery showed when it closed, or to page 0 when
     * IMAGE_POSITION is absent. Results with another request code, a non-OK result or no data are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 143 && resultCode == Activity.RESULT_OK && data != null) {
            // Update current image position of view pager
            imagePager.setCurrentItem(data.getIntExtra("IMAGE_POSITION", 0));
        }
    }

    @Override
    protected final String getScreenName() {
        return getString(R.string.salon_detail_fragment);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_salon_detail;
    }

    @Override
    protected final void onViewReady() {
        super.onViewReady();

        scrollView = findView(R.id.scrollView);

        imagePager = findView(R.id.viewPager);
        pageIndicator = findView(R.id.indicator);
        coverLayout = findView(R.id.layoutCover);

        contactWithoutLoginLayout = findView(R.id.layoutContactWithoutLogin);
        contactWithLoginLayout = findView(R.id.layoutContactHasLogin);

        salonNameView = findView(R.id.tvSalonName);
        descriptionView = findView(R.id.tvDescription);
        phoneView = findView(R.id.tvPhone);
        addressView = findView(R.id.tvAddress);
        introductionView = findView(R.id.tvIntroduction);
        ratingBar = findView(R.id.rtbReviewer);
        registerTestDriveView = findView(R.id.tvRegisterTestDrive);

        emailInput = findView(R.id.etEmail);
        nameInput = findView(R.id.etName);
        phoneEdit = findView(R.id.etPhone);
        addressInput = findView(R.id.etAddress);
        contentInput = findView(R.id.etContent);

        emailView = findView(R.id.tvEmail);
        nameView = findView(R.id.tvName);
        contentView3 = findView(R.id.txtContent);
        contactPhoneView = findView(R.id.tvContactPhone);
        cancelView = findView(R.id.tvCancel);
        sendView = findView(R.id.tvSend);
        registerView = findView(R.id.tvRegister);
        loginView = findView(R.id.tvLogin);
        carSellingLabel = findView(R.id.tvCarSelling);

        // Must come after the findView calls: updateContactLayout does nothing until this is true,
        // and it needs both contact layouts bound.
        initialized = true;
        updateContactLayout();

        final MainActivity activity = getMainActivity();
        // The scroll listener is registered only after the first global layout. The layout
        // listener then removes itself, so this happens once per view creation.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                final ViewTreeObserver observer = scrollView.getViewTreeObserver();

                // removeOnGlobalLayoutListener exists from Jelly Bean on; earlier versions only
                // have the older removeGlobalOnLayoutListener name.
                if (AppUtils.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
                    observer.removeOnGlobalLayoutListener(this);
                } else {
                    observer.removeGlobalOnLayoutListener(this);
                }

                scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public final void onScrollChanged() {
                        // isAdded guards getString, which throws on a fragment that is not
                        // attached.
                        if (isAdded()) {
                            // Example: with a 600 px pager, a scroll of 600 px or more shows the
                            // salon name, and anything less shows the generic salon label.
                            if (scrollView.getScrollY() >= imagePager.getMeasuredHeight()) {
                                activity.setHeaderTitle(salonName, false);
                            } else {
                                activity.setHeaderTitle(getString(R.string.salon_car), false);
                            }
                        }
                    }
                };
                observer.addOnScrollChangedListener(scrollChangedListener);
            }
        });

        contactRequest = new ContactRequest();

        Bundle bundle = getArguments();

        if (bundle != null) {
            // OBJECT_ID must hold a decimal number as a string; Long.parseLong throws on null or
            // non-numeric text.
            salonId = Long.parseLong(bundle.getString("OBJECT_ID"));
        } else {
            salonId = 0;
        }

        // These labels come from HTML string resources, which is why they pass through
        // Html.fromHtml.
        nameView.setText(Html.fromHtml(getString(R.string.name_require)));
        emailView.setText(Html.fromHtml(getString(R.string.email_require)));
        contentView3.setText(Html.fromHtml(getString(R.string.content_require)));

        registerView.setText(Html.fromHtml(getString(R.string.let_register)));
        contactPhoneView.setText(Html.fromHtml(getString(R.string.phone_contact_require)));

        // SalonDetailCallback handles the response: it fills the views, stores salonDetail and may
        // start the test-drive status check.
        ApiClient.getInstance().apiService.getSalonDetail(new LongIdRequestAlt(salonId), new SalonDetailCallback(this, getMainActivity()));

        long userId = MainApplication.getPreferences().getUserId();
        // A user id of -1 is treated as logged out, as in updateContactLayout, so no profile is
        // fetched.
        if (userId != -1) {
            boolean isSocialLogin = MainApplication.getPreferences().isSocialLogin();
            // Whichever user-info callback answers hides this progress, on success or failure.
            showProgress(true);
            // Social logins fetch the profile through getSocialUserInfo and others through
            // getUserInfo; both callbacks prefill the contact form the same way.
            if (isSocialLogin) {
                ApiClient.getInstance().getSocialUserInfo(new UserIdWrapper(userId), new UserInfoCallback(this, getMainActivity()));
            } else {
                ApiClient.getInstance().getUserInfo(new UserIdWrapper(userId), new UserInfoFallbackCallback(this, getMainActivity()));
            }
        }

        sendView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        loginView.setOnClickListener(this);
        registerView.setOnClickListener(this);
        carSellingLabel.setOnClickListener(this);

        registerTestDriveView.setOnClickListener(this);
        phoneView.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        // Re-evaluated on every resume so the contact area follows the user id stored in
        // preferences, for example after the user returns from the login screen.
        super.onResume();
        updateContactLayout();
    }

    @Override
    public void onDestroyView() {
        // Detaches the scroll listener before the view hierarchy goes away, then drops the
        // reference.
        removeScrollListener(scrollView, scrollChangedListener);
        scrollChangedListener = null;
        super.onDestroyView();
    }

    /**
     * Logged-out users see the login and register prompt. Logged-in users see the contact form
     * unless the salon has loaded with an empty email, because that email becomes the request's
     * mailto. The form is shown while the detail is still loading.
     */
    void updateContactLayout() {
        if(!initialized)
            return;
        if(MainApplication.getPreferences().getUserId() == -1) {
            contactWithoutLoginLayout.setVisibility(View.VISIBLE);
            contactWithLoginLayout.setVisibility(View.GONE);
        } else {
            contactWithoutLoginLayout.setVisibility(View.GONE);

            if (salonDetail != null && StringHelper.isEmptyString(salonDetail.getEmail()))
                contactWithLoginLayout.setVisibility(View.GONE);
            else
                contactWithLoginLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks the action by comparing the tapped view with the bound views by identity.
     */
    @Override
    public void onClick(View view) {

        if (sendView == view) {
            boolean isValid = true;
            // testValidity() is evaluated before isValid so it still runs on every field after an
            // earlier one has failed.
            FormEditText[] allFields    = {emailInput, nameInput, contentInput };
            // test all fields and set flag accordingly
            for (FormEditText field : allFields) {
                isValid = field.testValidity() && isValid;
            }

            // The phone is checked separately: blank gives one error text, a number that fails the
            // Vietnamese-format check gives another, and a valid number clears any earlier error.
            String phone = phoneEdit.getText().toString().trim();
            if (StringHelper.isBlank(phone)) {
                UiHelper.showErrorText(phoneEdit, getString(R.string.mobile_required_1));
                isValid = false;
            } else if (!StringHelper.isValidVietnamPhone(phone)) {
                UiHelper.showErrorText(phoneEdit, getString(R.string.mobile_required));
                isValid = false;
            } else {
                phoneEdit.setError(null);
            }

            // Nothing is sent before the salon detail has loaded, even when the form is valid;
            // ContactCallback hides the progress shown here.
            if (isValid && salonDetail != null) {
                showProgress(true);

                // The request carries the raw field text, while the phone check above used the
                // trimmed value.
                contactRequest.setAddress(addressInput.getText().toString());
                contactRequest.setContent(contentInput.getText().toString());
                contactRequest.setEmail(emailInput.getText().toString());
                contactRequest.setFullname(nameInput.getText().toString());
                contactRequest.setMobile(phoneEdit.getText().toString());
                contactRequest.setMailto(salonDetail.getEmail());
                ApiClient.getInstance().apiService.contactToSalon(contactRequest, new ContactCallback(this, getMainActivity()));
            }
        } else if (loginView == view) {
            openScreen(LoginFragment.class);
        } else if (cancelView == view) {
            // Cancel clears all five inputs, including the optional address.
            addressInput.setText("");
            emailInput.setText("");
            nameInput.setText("");
            phoneEdit.setText("");
            contentInput.setText("");
        } else if (registerView == view) {
            openScreen(RegisterFragment.class);
        } else if (carSellingLabel == view) {
            // Opens the car-listing screen for this salon by id and name, with the filter hidden
            // and a fixed title.
            if (salonDetail != null) {
                Bundle bundle = new Bundle();
                bundle.putString("SALON_ID", String.valueOf(salonId));
                bundle.putString("SALON_NAME", salonDetail.getSalonName());
                bundle.putBoolean("SHOULD_HIDE_FILTER", true);
                bundle.putInt("FRAGMENT_TITLE", R.string.newsletter_details_title);
                openScreen(NewsletterFragment.class, bundle);
            }
        } else if (registerTestDriveView == view) {
            if (salonDetail != null) {
                long userId = salonDetail.getUserId();
                // Fetches the cars for the salon's user id; CarTestDriveCallback shows either the
                // registration dialog or a notice.
                ApiClient.getInstance().getCarTestDrives(userId, new CarTestDriveCallback(this, getMainActivity()));
            }
        } else if (phoneView == view) {
            // The guard keeps getResources from running on a fragment that is not attached.
            if (!isAdded()) {
                return;
            }
            String[] items = getResources().getStringArray(R.array.contact_actions);
            UiHelper.showListDialog(getMainActivity(), items, getString(R.string.contact), -1, new ResultListener() {

                        @Override
                        public final void onResult(Object selectedItem) {

                            Integer selectedIndex = (Integer) selectedItem;

                            // The dialog can outlive a reload, so salonDetail is checked again
                            // when an item is picked.
                            if(salonDetail == null)
                                return;

                            // Indices follow the order of R.array.contact_actions: 0 dials, 1
                            // starts an SMS and 2 adds a contact named after the salon; any other
                            // index does nothing.
                            switch (selectedIndex) {
                                case 0:
                                    IntentUtils.dialNumber(getMainActivity(), salonDetail.getMobile().trim());
                                    break;
                                case 1:
                                    IntentUtils.sendSms(getMainActivity(), salonDetail.getMobile().trim(), null);
                                    break;
                                case 2:
                                    IntentUtils.addContact(getMainActivity(), salonDetail.getMobile().trim(), salonDetail.getSalonName());
                                    break;
                                default:
                                    break;
                            }
                        }
                    });

        }
    }
}
