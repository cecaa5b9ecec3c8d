/*
 * Shows a salon's profile read-only in two switchable sections, info and introduction. onViewReady
 * binds the views, reads the UserAccountInfo passed under "user_profile", requests the salon
 * profile for the user id in AppPreferences and wires the radio group that toggles the sections.
 * The JSON payload of the DataResponse is parsed with Gson into a SalonProfileInfoVo and passed to
 * bindProfile, which fills logo, avatar and text views, looks up the city in CarDataCache and
 * rebuilds the image pager. The bound profile is kept in profileInfo, which onRestoreState,
 * openProfileEdit and onImageTap depend on. An empty payload or a failed call shows a dialog whose
 * OK goes back.
 */
package net.miravik.banxehoi.view.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.viewpagerindicator.CirclePageIndicator;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.common.AppSettings;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.prefs.AppPreferences;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.request.UserIdWrapper;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.model.vo.City;
import net.miravik.banxehoi.model.vo.SalonProfileInfoVo;
import net.miravik.banxehoi.model.vo.UserAccountInfo;
import net.miravik.banxehoi.util.ImageLoader2;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.util.UiHelper;
import net.miravik.banxehoi.view.adapter.ImagePagerAdapter;
import net.miravik.banxehoi.view.activities.ImageFullScreenActivity;
import net.miravik.banxehoi.view.callback.ProgressCallback;
import net.miravik.banxehoi.view.customviews.BXHRadioGroup;
import net.miravik.banxehoi.view.customviews.ExtendedViewPager;
import net.miravik.banxehoi.view.dialog.MessageDialog;
import net.miravik.banxehoi.view.fragment.BaseFragment;

public class SalonInfoFragment extends BaseFragment implements ImagePagerAdapter.OnImageTapListener {

    /**
     * Taken from the fragment arguments; only openProfileEdit reads it here, and it stays null
     * when no "user_profile" argument was given.
     */
    private UserAccountInfo userProfile;
    /**
     * Last profile passed to bindProfile; null until the request succeeds or state is restored,
     * and onImageTap does nothing while it is null.
     */
    private SalonProfileInfoVo profileInfo;

    private ExtendedViewPager pager;
    private CirclePageIndicator indicator;
    private ImageView logoView;
    private ImageView avatarView;
    private TextView sloganView;
    private TextView mobileView;
    private TextView nameView;
    private TextView phoneView;
    private TextView addressView;
    private TextView provinceCityView;
    private TextView skypeView;
    private TextView yahooView;
    private TextView facebookView;
    private TextView websiteView;
    private TextView summaryView;
    private TextView introView;
    /**
     * The two content panes; the radio listener hides both and then shows the one matching the
     * checked button.
     */
    View infoSection;
    View introSection;
    private BXHRadioGroup actionRadioGroup;

    /**
     * Pager source built by bindProfile, avatar first when present and then the non-null gallery
     * URLs; also handed to the full-screen viewer.
     */
    private String[] imageUrls;
    /**
     * Created on the first bind and reused, so later binds only swap its URL list.
     */
    private ImagePagerAdapter imagePagerAdapter;

    @Override
    protected final String getScreenName() {
        return getString(R.string.account_info_fragment);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_account_info_salon;
    }

    @Override
    protected final void onViewReady() {
        super.onViewReady();

        actionRadioGroup = findView(R.id.rg_action);
        infoSection = findView(R.id.v_info);
        introSection = findView(R.id.v_intro);

        pager = findView(R.id.pager);
        indicator = findView(R.id.indicator);
        logoView = findView(R.id.iv_logo);
        avatarView = findView(R.id.iv_avatar);

        sloganView = findView(R.id.et_slogan);
        mobileView = findView(R.id.et_mobile);
        nameView = findView(R.id.et_name);
        phoneView = findView(R.id.et_phone_numbner);
        addressView = findView(R.id.et_address);
        provinceCityView = findView(R.id.et_province_city);
        skypeView = findView(R.id.et_skype);
        yahooView = findView(R.id.et_yahoo);
        facebookView = findView(R.id.et_facebook);
        websiteView = findView(R.id.et_website);
        summaryView = findView(R.id.et_summary);
        introView = findView(R.id.et_intro);

        Bundle bundle = getArguments();
        if ((bundle != null) && (bundle.containsKey("user_profile"))) {
            userProfile = bundle.getParcelable("user_profile");
        }

        // The progress shown here is hidden in both callback paths.
        showProgress(true);
        AppPreferences mAppPreferences = MainApplication.getPreferences();
        final UserIdWrapper data = new UserIdWrapper(mAppPreferences.getUserId());
        ApiClient.getInstance().getSalonProfile(data, new ProgressCallback(getMainActivity()) {
            @Override
            public final void success(BaseResponse response) {
                // A null response takes neither branch below and only hides the progress.
                DataResponse dataResponse = (DataResponse) response;
                // A reply without data counts as an error: the server's message, or the generic
                // error text when it sent none, is shown, and OK leaves the screen.
                if ((dataResponse != null) && (dataResponse.getData() == null)) {
                    // getString and the dialog need an attached fragment, so a reply arriving
                    // after the fragment was removed shows nothing.
                    if (SalonInfoFragment.this.isAdded()) {
                        String message = dataResponse.getMessage() == null ? getString(R.string.error_occurred) : dataResponse.getMessage();
                        UiHelper.showMessageDialog(getMainActivity(), getString(R.string.notify), message, getString(R.string.cancel), new MessageDialog.OkListener() {
                            @Override
                            public final void onOk() {
                                goBack();
                            }
                        });
                    }
                } else {
                    if ((dataResponse != null) && (dataResponse.getData() != null)) {
                        String userInfo = dataResponse.getData();
                        // The data field is a JSON string, decoded here into the salon profile
                        // before binding.
                        SalonProfileInfoVo info = new Gson().fromJson(userInfo, SalonProfileInfoVo.class);
                        bindProfile(info);
                    }
                }
                hideProgress();
            }

            @Override
            public final void failure() {
                // The progress is hidden before the attach check, so it goes away even when no
                // dialog can be shown.
                hideProgress();
                if (SalonInfoFragment.this.isAdded()) {
                    String message = getString(R.string.error_occurred);
                    UiHelper.showMessageDialog(getMainActivity(), getString(R.string.notify), message, getString(R.string.cancel), new MessageDialog.OkListener() {
                        @Override
                        public final void onOk() {
                            goBack();
                        }
                    });
                }
            }
        });
        // Switch between the info and intro sections
        actionRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public final void onCheckedChanged(RadioGroup group, int checkedId) {
                // Both sections are hidden first so a switch never leaves two visible; a checked
                // id other than rbInfo or rbIntro leaves both hidden.
                infoSection.setVisibility(View.GONE);
                introSection.setVisibility(View.GONE);
                switch (checkedId) {
                case R.id.rbInfo:
                    infoSection.setVisibility(View.VISIBLE);
                    break;
                case R.id.rbIntro:
                    introSection.setVisibility(View.VISIBLE);
                    break;
                }

            }
        });
    }

    @Override
    public final void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // Rebinds from the profile saved under "user_profile_info", the same key openProfileEdit
        // passes on, so the views fill without waiting for the network reply.
        if ((savedInstanceState != null) && (savedInstanceState.containsKey("user_profile_info"))) {
            profileInfo = savedInstanceState.getParcelable("user_profile_info");
            bindProfile(profileInfo);
        }
    }

    /**
     * Copies a parsed salon profile into the views and rebuilds the image pager; a null profile is
     * ignored and leaves the previous content in place.
     */
    private void bindProfile(SalonProfileInfoVo info) {
        if (info == null) {
            return;
        }
        this.profileInfo = info;
        // Logo
        ImageLoader2.display(AppSettings.resizeFolder + "300x300" + StringHelper.ensureLeadingSlash(profileInfo.getLogo()), logoView);

        // Avatar
        ImageLoader2.display(AppSettings.resizeFolder + "300x300" + StringHelper.ensureLeadingSlash(profileInfo.getAvatar()), avatarView);

        // Slogan, both descriptions, name and address go through Html.fromHtml so their markup and
        // entities are interpreted; phones and social fields are set as plain text.
        sloganView.setText(Html.fromHtml(StringHelper.trimOrEmpty(profileInfo.getSlogan())));
        summaryView.setText(Html.fromHtml(StringHelper.trimOrEmpty(profileInfo.getShortDescription())));
        introView.setText(Html.fromHtml(StringHelper.trimOrEmpty(profileInfo.getLongDescription())));
        nameView.setText(Html.fromHtml(StringHelper.trimOrEmpty(profileInfo.getSalonName())));
        addressView.setText(Html.fromHtml(StringHelper.trimOrEmpty(profileInfo.getAddress())));
        phoneView.setText(StringHelper.trimOrEmpty(profileInfo.getPhone()));
        mobileView.setText(StringHelper.trimOrEmpty(profileInfo.getMobile()));
        skypeView.setText(StringHelper.trimOrEmpty(profileInfo.getSkype()));
        yahooView.setText(StringHelper.trimOrEmpty(profileInfo.getYahoo()));
        facebookView.setText(StringHelper.trimOrEmpty(profileInfo.getFacebook()));
        websiteView.setText(StringHelper.trimOrEmpty(StringHelper.nullToEmpty(profileInfo.getWebsiteURL())));

        // City
        if ((CarDataCache.getCityVos() != null) && (!CarDataCache.getCityVos().isEmpty())) {
            for (City cityVo : CarDataCache.getCityVos()) {
                // The boxed city id is unboxed only after its null check and compared as a long.
                if ((cityVo != null) && (profileInfo.getCityID() != null) && (cityVo.getCityId() == profileInfo.getCityID().longValue())) {
                    provinceCityView.setText(StringHelper.nullToEmpty(cityVo.getCityName()));
                    break;
                }
            }
        }

        // Image viewpager: avatar first, then the other images
        int capacity = 0;
        if (profileInfo.getImagesUrl() != null) {
            capacity = profileInfo.getImagesUrl().length;
        }
        // One slot is added for a non-empty avatar, e.g. no avatar and 2 gallery URLs give 2 slots
        // filled from index 0, while an avatar with the same gallery gives 3 with the avatar at
        // index 0.
        capacity = StringHelper.isEmptyString(profileInfo.getAvatar()) ? capacity : (capacity + 1);
        imageUrls = new String[capacity];

        if (!StringHelper.isEmptyString(profileInfo.getAvatar())) {
            imageUrls[0] = profileInfo.getAvatar();
            // Offset 1 keeps index 0 for the avatar.
            imageUrls = mergeImageUrls(imageUrls, profileInfo.getImagesUrl(), 1);
        } else {
            imageUrls = mergeImageUrls(imageUrls, profileInfo.getImagesUrl(), 0);
        }

        // The first bind wires the adapter, its tap listener and the indicator; later binds only
        // replace the URLs.
        if (imagePagerAdapter == null) {
            imagePagerAdapter = new ImagePagerAdapter(getActivity(), R.layout.item_list_image_pager, imageUrls);
            imagePagerAdapter.listener = this;
            pager.setAdapter(imagePagerAdapter);
            indicator.setViewPager(pager);
        } else {
            imagePagerAdapter.setImageUrls(imageUrls);
        }
    }

    /**
     * Copies non-null entries of balance into yellow starting at offset and returns yellow itself.
     * A skipped null does not advance count, so each one leaves a trailing slot null because the
     * capacity was counted from balance.length. A null or empty balance returns yellow unchanged.
     */
    private static String[] mergeImageUrls(String[] yellow, String[] balance, int offset) {
        int count = offset;
        if ((balance != null) && (balance.length > 0)) {
            for (String string : balance) {
                if (string == null) {
                    continue;
                }
                yellow[count] = string;
                count++;
            }
        }
        return yellow;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public final synchronized void refresh() {
        // Replaces the inherited bundle field with an empty Bundle before the base refresh runs.
        bundle = new Bundle();
        super.refresh();
    }

    /**
     * Opens the edit screen for the account type, passing the account, the bound profile (null if
     * none was bound yet) and a title resource id under "FRAGMENT_TITLE"; does nothing without a
     * userProfile.
     */
    public final void openProfileEdit() {
        if (userProfile == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The title comes from the same getIsSalon flag that picks the target fragment below.
        bundle.putInt("FRAGMENT_TITLE", userProfile.getIsSalon() ? R.string.salon_info : R.string.user_info);
        bundle.putParcelable("user_profile", userProfile);
        bundle.putParcelable("user_profile_info", profileInfo);
        if (!userProfile.getIsSalon()) {
            openScreen(AccountInfoEditFragment.class, bundle);
        } else {
            openScreen(SalonEditFragment.class, bundle);
        }
    }

    @Override
    public final void onImageTap() {
        // Ignored until a profile is bound, since imageUrls is built in bindProfile; the viewer
        // then opens on the page the pager currently shows.
        if (profileInfo == null) {
            return;
        }
        Intent addIntent = new Intent(getMainActivity(), ImageFullScreenActivity.class);
        addIntent.putExtra("LIST_IMAGES", imageUrls);
        addIntent.putExtra("POSITION", pager.getCurrentItem());
        startActivity(addIntent);
    }

}
