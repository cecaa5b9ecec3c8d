/*
 * Shows the signed-in account's profile read-only. onViewReady binds the views, takes the
 * UserAccountInfo passed under "user_profile" and asks ApiClient for the profile of the user id
 * stored in AppPreferences. The JSON string in the DataResponse is parsed with Gson into a
 * SalonInfo and handed to bindProfile, which fills the text views, resolves the city name from
 * CarDataCache and builds the image list for the pager. bindProfile also keeps the result in
 * profileInfo, which onRestoreState, openProfileEdit and onImageTap read later. A reply without
 * data or a failed call shows a dialog whose OK goes back.
 */
package net.miravik.banxehoi.view.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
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
import net.miravik.banxehoi.model.vo.SalonInfo;
import net.miravik.banxehoi.model.vo.UserAccountInfo;
import net.miravik.banxehoi.util.ImageLoader2;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.util.UiHelper;
import net.miravik.banxehoi.view.adapter.ImagePagerAdapter;
import net.miravik.banxehoi.view.activities.ImageFullScreenActivity;
import net.miravik.banxehoi.view.callback.ProgressCallback;
import net.miravik.banxehoi.view.customviews.ExtendedViewPager;
import net.miravik.banxehoi.view.dialog.MessageDialog;
import net.miravik.banxehoi.view.fragment.BaseFragment;

public class AccountInfoFragment extends BaseFragment implements ImagePagerAdapter.OnImageTapListener {

    /**
     * Comes from the fragment arguments; its getIsSalon flag picks the name field in bindProfile
     * and the edit screen in openProfileEdit.
     */
    private UserAccountInfo userProfile;
    /**
     * Last profile passed to bindProfile; null until the request succeeds or state is restored,
     * and onImageTap does nothing while it is null.
     */
    private SalonInfo profileInfo;

    private ExtendedViewPager pager;
    private CirclePageIndicator indicator;
    private ImageView avatarView;

    // Person info
    private TextView emailView, nameView;
    private TextView emailNotifyView;
    private TextView mobileView;
    private TextView addressView;
    private TextView provinceCityView;
    private TextView skypeView;
    private TextView yahooView;
    private TextView facebookView;
    private TextView websiteView;
    /**
     * Pager source built by bindProfile, with the avatar first when present and then the non-null
     * gallery URLs; also sent to the full-screen viewer.
     */
    private String[] imageUrls;
    /**
     * Created on the first bind and reused afterwards, so later binds only swap its URL list.
     */
    private ImagePagerAdapter imagePagerAdapter;
    private TextView mobilePostNews1View, mobilePostNews2View, mobilePostNews3View;

    @Override
    protected final String getScreenName() {
        return getString(R.string.account_info_fragment);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_account_info;
    }

    @Override
    protected final void onViewReady() {
        super.onViewReady();

        pager = findView(R.id.pager);
        indicator = findView(R.id.indicator);
        avatarView = findView(R.id.iv_avatar);

        emailView = findView(R.id.et_email);
        emailNotifyView = findView(R.id.et_email_notify);
        mobileView = findView(R.id.et_mobile);
        nameView = findView(R.id.et_name);
        mobilePostNews1View = findView(R.id.et_mobile_post_news1);
        mobilePostNews2View = findView(R.id.et_mobile_post_news2);
        mobilePostNews3View = findView(R.id.et_mobile_post_news3);
        addressView = findView(R.id.et_address);
        provinceCityView = findView(R.id.et_province_city);
        skypeView = findView(R.id.et_skype);
        yahooView = findView(R.id.et_yahoo);
        facebookView = findView(R.id.et_facebook);
        websiteView = findView(R.id.et_website);

        // Without a "user_profile" argument userProfile stays null and openProfileEdit returns
        // without opening anything.
        Bundle bundle = getArguments();
        if ((bundle != null) && (bundle.containsKey("user_profile"))) {
            userProfile = bundle.getParcelable("user_profile");
        }

        // The progress shown here is hidden in both callback paths.
        showProgress(true);
        AppPreferences mAppPreferences = MainApplication.getPreferences();
        final UserIdWrapper data = new UserIdWrapper(mAppPreferences.getUserId());
        ApiClient.getInstance().getUserProfile(data, new ProgressCallback(getMainActivity()) {
            @Override
            public final void success(BaseResponse response) {
                // A null response takes neither branch below and only hides the progress.
                DataResponse dataResponse = (DataResponse) response;
                // A reply that carries no data is handled as an error: the server's message, or
                // the generic error text when it sent none, is shown, and OK leaves the screen.
                if ((dataResponse != null) && (dataResponse.getData() == null)) {
                    // getString and the dialog need an attached fragment, so a reply arriving
                    // after the fragment was removed shows nothing.
                    if (AccountInfoFragment.this.isAdded()) {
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
                        // The data field is a JSON string, decoded here into SalonInfo before
                        // binding.
                        SalonInfo info = new Gson().fromJson(userInfo, SalonInfo.class);
                        bindProfile(info);
                    }
                }
                hideProgress();
            }

            @Override
            public final void failure() {
                // Unlike success, the progress is hidden before the attach check, so it goes away
                // even when no dialog can be shown.
                hideProgress();
                if (AccountInfoFragment.this.isAdded()) {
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

    }

    @Override
    public final void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // Rebinds from the profile saved under "user_profile_info", the same key openProfileEdit
        // uses to pass it on, so the views fill without waiting for the network reply.
        if ((savedInstanceState != null) && (savedInstanceState.containsKey("user_profile_info"))) {
            profileInfo = savedInstanceState.getParcelable("user_profile_info");
            bindProfile(profileInfo);
        }
    }

    /**
     * Copies a parsed profile into the views and rebuilds the image pager; a null profile is
     * ignored and leaves the previous content in place.
     */
    private void bindProfile(SalonInfo info) {
        if (info == null) {
            return;
        }
        this.profileInfo = info;

        // Avatar
        ImageLoader2.display(AppSettings.resizeFolder + "300x300" + StringHelper.ensureLeadingSlash(profileInfo.getAvatar()), avatarView);

        String email = StringHelper.trimOrEmpty(profileInfo.getEmail());
        String notifyEmail = StringHelper.trimOrEmpty(profileInfo.getEmailReciveInfo());
        // When the notification address is empty, both email views show the account email.
        notifyEmail = StringHelper.isEmptyString(notifyEmail) ? email : notifyEmail;

        emailView.setText(email);
        emailNotifyView.setText(notifyEmail);

        // Salons are labelled by salon name and other accounts by display name; both go through
        // Html.fromHtml so markup and entities in them are interpreted.
        if (userProfile.getIsSalon()) {
            nameView.setText(Html.fromHtml(StringHelper.trimOrEmpty(profileInfo.getSalonName())));
        } else {
            nameView.setText(Html.fromHtml(StringHelper.trimOrEmpty(profileInfo.getDisplayName())));
        }

        String mobile = StringHelper.trimOrEmpty(profileInfo.getMobile());
        String mobilePostNews = StringHelper.trimOrEmpty(profileInfo.getPhoneOfAutos());
        // Only the first post-news number falls back to the main mobile number when the autos
        // phone is empty; the second and third stay empty.
        mobilePostNews = StringHelper.isEmptyString(mobilePostNews) ? mobile : mobilePostNews;

        mobileView.setText(mobile);
        mobilePostNews1View.setText(mobilePostNews);

        mobilePostNews2View.setText(StringHelper.trimOrEmpty(profileInfo.getPhoneOfAutos1()));
        mobilePostNews3View.setText(StringHelper.trimOrEmpty(profileInfo.getPhoneOfAutos2()));

        addressView.setText(Html.fromHtml(StringHelper.trimOrEmpty(profileInfo.getAddress())));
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
        // One slot is added for a non-empty avatar, e.g. an avatar and 3 gallery URLs give 4
        // slots, with the avatar at index 0 and the gallery at 1 to 3.
        capacity = StringHelper.isEmptyString(profileInfo.getAvatar()) ? capacity : (capacity + 1);
        imageUrls = new String[capacity];

        if (!StringHelper.isEmptyString(profileInfo.getAvatar())) {
            imageUrls[0] = profileInfo.getAvatar();
            // Offset 1 keeps index 0 for the avatar.
            imageUrls = mergeImageUrls(imageUrls, profileInfo.getImagesUrl(), 1);
        } else {
            imageUrls = mergeImageUrls(imageUrls, profileInfo.getImagesUrl(), 0);
        }

        // The first bind wires the adapter, its tap listener and the indicator to the pager; later
        // binds only replace the URLs.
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
     * Copies non-null entries of balance into yellow from offset onward and returns yellow itself.
     * A null entry is skipped without advancing count, so with the capacity counted from
     * balance.length each skipped entry leaves one trailing slot null. A null or empty balance
     * returns yellow unchanged.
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
     * Opens the edit screen matching the account type, passing the account, the bound profile
     * (null if none was bound yet) and a title resource id under "FRAGMENT_TITLE".
     */
    public final void openProfileEdit() {
        if (userProfile == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The title comes from the same getIsSalon flag that picks the target fragment below.
        bundle.putInt("FRAGMENT_TITLE",
                userProfile.getIsSalon() ? R.string.salon_info : R.string.user_info);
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
