/*
 * Hosts the app's navigation shell: a toolbar header, a left drawer menu and one content
 * container. showFragment swaps fragments in that container and records them in backStack, a Stack
 * holding the screens the user can go back through. Drawer taps and the header's right-hand button
 * both arrive in onClick, which looks at the fragment on top of backStack and either opens a new
 * screen or runs an action for the current one, such as a filter popup, a save menu or form
 * validation. showFragment writes a title and a right-button kind into the fragment's arguments,
 * and updateRightMenu turns them into header and button state, so the arguments must be attached
 * before the header is refreshed. Quitting from the last screen stores the server time under
 * KEY_TIME, and onCreate compares a fresh server time with it to decide whether to clear the
 * stored user.
 */
package net.miravik.banxehoi.view.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Stack;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.common.ConfigUtil;
import net.miravik.banxehoi.common.Constants.RightMenuType;
import net.miravik.banxehoi.database.BackgroundTask;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.entity.RunBudgetSavedEntity;
import net.miravik.banxehoi.model.request.ArticleListRequest;
import net.miravik.banxehoi.model.request.CarSearchRequest;
import net.miravik.banxehoi.model.request.NewsSearchRequest;
import net.miravik.banxehoi.model.request.CarSearchRequest3;
import net.miravik.banxehoi.model.request.NotifyRequest;
import net.miravik.banxehoi.model.request.DateRangeRequest;
import net.miravik.banxehoi.model.request.SalonSearchRequest;
import net.miravik.banxehoi.model.request.SavedNewsletterRequest;
import net.miravik.banxehoi.model.request.TransactionSearchRequest;
import net.miravik.banxehoi.model.request.testdrive.TestDriveManageRequest;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.TimeResponse;
import net.miravik.banxehoi.model.vo.AppVersion;
import net.miravik.banxehoi.model.vo.CarPost;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.network.VersionCheckTask;
import net.miravik.banxehoi.prefs.AppPreferences;
import net.miravik.banxehoi.search.SearchFilter;
import net.miravik.banxehoi.util.AppUtils;
import net.miravik.banxehoi.util.ImageLoader2;
import net.miravik.banxehoi.util.IntentUtils;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.util.UiHelper;
import net.miravik.banxehoi.view.callback.ActionListener;
import net.miravik.banxehoi.view.callback.ChoiceListener;
import net.miravik.banxehoi.view.callback.ProgressCallback;
import net.miravik.banxehoi.view.callback.ResultListener;
import net.miravik.banxehoi.view.dialog.ConfirmDialog;
import net.miravik.banxehoi.view.dialog.FilterDialog;
import net.miravik.banxehoi.view.dialog.RateDialog;
import net.miravik.banxehoi.view.filter.ArticleFilterPopup;
import net.miravik.banxehoi.view.filter.CarFilterPopup;
import net.miravik.banxehoi.view.filter.NewsFilterPopup;
import net.miravik.banxehoi.view.filter.NewsletterMenuPopup;
import net.miravik.banxehoi.view.filter.NotifyFilterPopup;
import net.miravik.banxehoi.view.filter.PromotionFilterPopup;
import net.miravik.banxehoi.view.filter.SalonFilterPopup;
import net.miravik.banxehoi.view.filter.TestDriveFilterPopup;
import net.miravik.banxehoi.view.filter.TransactionFilterPopup;
import net.miravik.banxehoi.view.fragment.BaseFragment;
import net.miravik.banxehoi.view.fragments.about.AboutFragment;
import net.miravik.banxehoi.view.fragments.about.IntroFragment;
import net.miravik.banxehoi.view.account.AccountInfoEditFragment;
import net.miravik.banxehoi.view.account.AccountInfoFragment;
import net.miravik.banxehoi.view.account.AccountManagerFragment;
import net.miravik.banxehoi.view.account.ChangePasswordCallback;
import net.miravik.banxehoi.view.account.ChangePasswordFragment;
import net.miravik.banxehoi.view.account.CreatePasswordCallback;
import net.miravik.banxehoi.view.account.CreatePasswordFragment;
import net.miravik.banxehoi.view.account.ManageTestDriveFragment;
import net.miravik.banxehoi.view.account.NotifyFragment;
import net.miravik.banxehoi.view.account.SalonEditFragment;
import net.miravik.banxehoi.view.account.SalonInfoFragment;
import net.miravik.banxehoi.view.account.TransactionsHistoryFragment;
import net.miravik.banxehoi.view.article.ArticleDetailFragment;
import net.miravik.banxehoi.view.article.PromotionListFragment;
import net.miravik.banxehoi.view.account2.ForgotPasswordFragment;
import net.miravik.banxehoi.view.account2.LoginFragment;
import net.miravik.banxehoi.view.account2.RegisterFragment;
import net.miravik.banxehoi.view.account2.ResendEmailFragment;
import net.miravik.banxehoi.view.camera.PicturePreviewFragment;
import net.miravik.banxehoi.view.camera.TakePhotoFragment;
import net.miravik.banxehoi.view.car4u.Car4UFragment;
import net.miravik.banxehoi.view.car4u.NewsletterDetailsFragment;
import net.miravik.banxehoi.view.car4u.NewsletterFragment;
import net.miravik.banxehoi.view.car4u.NewsletterFragment2;
import net.miravik.banxehoi.view.car4u.NoticeViolateFragment;
import net.miravik.banxehoi.view.car4u.RunBudgetFragment;
import net.miravik.banxehoi.view.car4u.RunBudgetSavedFragment;
import net.miravik.banxehoi.view.car4u.SaveNewsletterCallback;
import net.miravik.banxehoi.view.car4u.SaveNewsletterListener;
import net.miravik.banxehoi.view.car4u.SaveRunBudgetCallback;
import net.miravik.banxehoi.view.carbranches.CarBranchesFragment;
import net.miravik.banxehoi.view.carreviews.ReviewDetailFragment;
import net.miravik.banxehoi.view.carreviews.ReviewListFragment;
import net.miravik.banxehoi.view.fragments.managenews.ManageNewsListFragment;
import net.miravik.banxehoi.view.payment.PaymentFragment;
import net.miravik.banxehoi.view.fragment.photo.PhotoBrowserFragment;
import net.miravik.banxehoi.view.postnews.CurrentPackageFragment;
import net.miravik.banxehoi.view.postnews.NewsDetailFragment;
import net.miravik.banxehoi.view.postnews.PostNewsContactFragment;
import net.miravik.banxehoi.view.postnews.PostNewsDetailsFragment;
import net.miravik.banxehoi.view.postnews.PostNewsFinishFragment;
import net.miravik.banxehoi.view.postnews.PostNewsInfoFragment;
import net.miravik.banxehoi.view.postnews.PostNewsFinishFragment2;
import net.miravik.banxehoi.view.postnews.PostNewsletterFragment;
import net.miravik.banxehoi.view.fragments.promotion.PromotionCodeFragment;
import net.miravik.banxehoi.view.fragments.promotion.PromotionDetailFragment;
import net.miravik.banxehoi.view.fragments.promotion.PromotionFragment;
import net.miravik.banxehoi.view.salon.SalonDetailFragment;
import net.miravik.banxehoi.view.salon.SalonListFragment;
import net.miravik.banxehoi.view.search.SavedSearchFragment;
import net.miravik.banxehoi.view.search.SearchFragment;
import net.miravik.banxehoi.view.search.SearchingOptionFragment;

/**
 * Implements View.OnClickListener so that one onClick serves every drawer item and the header's
 * right-hand button. VersionCheckTask reports back through onVersionResult.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, VersionCheckTask.VersionCheckListener {

    private DrawerLayout drawerLayout;
    /**
     * Subclass of ActionBarDrawerToggle declared at the end of this class; it drives the toolbar's
     * drawer icon and refreshes the account section each time the drawer opens.
     */
    private DrawerToggle drawerToggle;
    /**
     * The drawer's content view; every closeDrawer and isDrawerOpen call in this class passes it.
     */
    private ScrollView slidingMenuScroll;

    private TextView aboutText;
    private TextView car4uText;
    private TextView searchText;
    private TextView postNewsText;
    private TextView salonText;
    private TextView carReviewText;
    private TextView promotionText;
    private TextView savedCarText;
    private TextView savedSearchText;
    private TextView savedRunBudgetText;
    private TextView homeText;

    /**
     * Filled with the user's avatar, or with a local fallback image, each time the drawer opens.
     */
    ImageView avatarImage;
    /**
     * Never clicked; used only as the anchor view under which most filter popups in the tvMore
     * case are shown.
     */
    private TextView tabDivider;
    /**
     * The header's right-hand button. updateRightMenu sets its text, icon and visibility for each
     * fragment, and its clicks reach the tvMore case of onClick.
     */
    private TextView moreButton;
    private TextView headerText;
    private ImageView headerImage;
    private TextView accountInfoText;
    /**
     * loginText and userNameText are shown in turn: logged-out users see only the login entry,
     * logged-in users see their name and the account entry.
     */
    private TextView loginText, userNameText;
    /**
     * Kept so that the rating timer in onResume can postpone its prompt while the update dialog is
     * showing.
     */
    ConfirmDialog updateDialog;

    /**
     * The last rating prompt built by the timer; its isShowing state is checked before another
     * prompt is shown.
     */
    RateDialog rateDialog;

    //  data
    private Stack<BaseFragment> backStack;

    /**
     * Normally the fragment on top of backStack. showFragment and onBackPressed set it, and
     * onClick reads it again from the stack before acting.
     */
    private BaseFragment currentFragment;

    /**
     * Timer for the rating prompt; onResume creates a new one and onPause cancels it.
     */
    private CountDownTimer sessionTimer;

    /**
     * Builds the shell in a fixed order: inflate the layout and toolbar, look up the drawer views
     * and route their clicks to onClick, prepare the action bar, create backStack, start the
     * background loads, and only then open CarBranchesFragment. The first fragment is opened last
     * because showFragment pushes onto backStack and updateRightMenu writes to headerText,
     * headerImage and moreButton, so all of these must already be assigned.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Making the toolbar the support action bar is what lets getSupportActionBar below return
        // it and lets DrawerToggle drive its home icon.
        setSupportActionBar(toolbar);


        tabDivider = findViewById(R.id.tvTabDivider);


        drawerLayout = findViewById(R.id.slidingMenu);
        slidingMenuScroll = findViewById(R.id.sv_slidingMenu);

        drawerToggle = new DrawerToggle(this, drawerLayout);
        // Registering the toggle as the drawer listener is what makes its onDrawerOpened override
        // run on every open.
        drawerLayout.setDrawerListener(drawerToggle);

        avatarImage = findViewById(R.id.iv_avatar);

        accountInfoText = findViewById(R.id.tv_account_info);
        loginText = findViewById(R.id.tv_login);
        userNameText = findViewById(R.id.tvUserName);

        homeText = findViewById(R.id.tvHome);

        car4uText = findViewById(R.id.tvCar4U);
        searchText = findViewById(R.id.tvSearch);
        postNewsText = findViewById(R.id.tvPostNews);
        salonText = findViewById(R.id.tvSalon);
        carReviewText = findViewById(R.id.tvCarReview);
        promotionText = findViewById(R.id.tvPromotion);
        savedCarText = findViewById(R.id.tvSavedCar);
        savedSearchText = findViewById(R.id.tvSavedSearch);
        savedRunBudgetText = findViewById(R.id.tvSavedRunBudget);
        aboutText = findViewById(R.id.tvAbout);

        // These two views are local. The registered image opens the R.string.registered_web page
        // through onClick, and the version label is filled once here and never updated.
        ImageView imageRegisteredWeb = findViewById(R.id.ivRegistered);
        TextView version = findViewById(R.id.tvVersion);

        loginText.setOnClickListener(this);
        accountInfoText.setOnClickListener(this);

        homeText.setOnClickListener(this);

        car4uText.setOnClickListener(this);
        searchText.setOnClickListener(this);
        postNewsText.setOnClickListener(this);
        salonText.setOnClickListener(this);
        carReviewText.setOnClickListener(this);
        promotionText.setOnClickListener(this);
        savedCarText.setOnClickListener(this);
        savedSearchText.setOnClickListener(this);
        savedRunBudgetText.setOnClickListener(this);
        aboutText.setOnClickListener(this);
        imageRegisteredWeb.setOnClickListener(this);

        ImageLoader2.displayImage(getString(R.string.registered_image), imageRegisteredWeb);

        // version_app is a format string; the installed version name returned by AppUtils fills
        // its placeholder.
        version.setText(String.format(getString(R.string.version_app), AppUtils.getAppVersionName(this)));
        ActionBar actionBar = getSupportActionBar();
        // The custom header views are looked up inside this check. The built-in title is hidden
        // because headerText and headerImage take its place, and home-as-up provides the drawer or
        // back icon that DrawerToggle controls.
        if (actionBar != null) {

            headerImage = findViewById(R.id.ivHeader);
            moreButton = findViewById(R.id.tvMore);
            headerText = findViewById(R.id.tvHeader);


            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // Created before any navigation, because openFragment at the end of onCreate clears this
        // stack and pushes onto it.
        backStack = new Stack<>();
        CarDataCache.getDurationDisplay(this);

        // Cities are fetched only when the cache is null or empty. The listener ignores both
        // outcomes, so nothing here waits for the result.
        if (CarDataCache.getCityVos() == null || CarDataCache.getCityVos().isEmpty()) {
            CarDataCache.getCities(this, new ChoiceListener() {

                @Override
                public final void onPositive() {
                }

                @Override
                public final void onNegative() {

                }
            });
        }


        // Session check: the current server time is compared with KEY_TIME, which onBackPressed
        // writes when the user confirms quitting. If the request fails, nothing happens and the
        // stored user is kept.
        ApiClient.getInstance().getServerTime(new Object(), new ProgressCallback(this, false, false) {
            @Override
            public final void failure() {

            }

            @Override
            public final void success(BaseResponse baseResponse) {
                TimeResponse response = (TimeResponse) baseResponse;
                if (response != null) {
                    // When KEY_TIME has never been written, the default of 0 is used, so the
                    // comparison then runs against the whole server time value.
                    long savedTime = MainApplication.getPreferences().prefs.getLong("KEY_TIME", 0L);
                    long serverTime = CarDataCache.getTimeVo(response.getData()).getTimeLong();
                    // Each time is divided by 10000 with integer division before subtracting, so
                    // remainders are dropped. For example, savedTime 123456 and serverTime 129999
                    // both become 12, giving 0, even though they differ by 6543. The stored user
                    // is cleared only when the difference exceeds the constant.
                    if ((serverTime / 10000L) - (savedTime / 10000L) > 15552000000L) {
                        //logout
                        MainApplication.getPreferences().clearUser();
                    }
                }
            }
        });
        // Loads the store page for this package; the result comes back to onVersionResult, which
        // may show the update dialog.
        new VersionCheckTask(this, this).execute("https://play.google.com/store/apps/details?id=" + IntentUtils.getPackageNameOrDefault(this));
        moreButton.setOnClickListener(this);
        // Starts on CarBranchesFragment with an empty stack. Passing false to setMenuSelected
        // marks the home item as selected.
        openFragment(CarBranchesFragment.class, true);
        setMenuSelected(0, false);
    }


    /**
     * syncState runs after the activity has restored its state, so the drawer icon matches whether
     * the drawer is open.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so that the toggle can reload its configuration-dependent resources.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When more than one fragment is stacked, the toolbar home button acts as back. With a
        // single fragment the tap goes to the toggle, which opens or closes the drawer.
        if (item.getItemId() == android.R.id.home && backStack.size() > 1) {
            onBackPressed();

            return true;
        }
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }


    /**
     * Shows a fragment of the given class and pushes it onto backStack without clearing the stack.
     * Only the first of bundles is used, and an empty Bundle is created when none is passed. Keys
     * the caller already put take priority: FRAGMENT_TITLE and FRAGMENT_RIGHT_MENU are filled from
     * the chain below only when absent. Reflection errors are printed and the call shows nothing.
     */
    public final void showFragment(Class<? extends BaseFragment> clazz, final Bundle... bundles) {
        Fragment fragment = null;
        try {
            fragment = clazz.newInstance();
        } catch (InstantiationException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        }
        // The instance created above is used only for the instanceof chain; the fragment actually
        // displayed is a second instance created further down. The call is dropped when the
        // activity is finishing.
        if (fragment == null || getBaseContext() == null || isFinishing()) return;

        AppUtils.hideKeyboard(this);


        // Defaults used for any class not matched below: the app name as title and no right-hand
        // button.
        int titleRes = R.string.app_name;
        RightMenuType rightMenuType = RightMenuType.NONE;
        final Bundle bundle = bundles != null && bundles.length > 0 ? bundles[0] : new Bundle();

        // The first matching branch wins, so if listed classes extend one another, the order of
        // these checks decides which settings apply. NewsletterFragment keeps the default title
        // unless the caller supplies one, as the tvCar4U case does.
        if (fragment instanceof NewsletterFragment) {
            // Callers can suppress the filter button by putting SHOULD_HIDE_FILTER as true. A
            // missing key reads as false, so by default the filter button shows.
            if (!bundle.getBoolean("SHOULD_HIDE_FILTER")) {
                rightMenuType = RightMenuType.FILTER;
            }
        } else if (fragment instanceof NewsletterDetailsFragment) {
            titleRes = R.string.newsletter_details_title;
            rightMenuType = RightMenuType.MORE;
        } else if (fragment instanceof RunBudgetFragment) {
            titleRes = R.string.running_budget_title;
            rightMenuType = RightMenuType.MORE;
        } else if (fragment instanceof ReviewDetailFragment) {
            titleRes = R.string.car_validation;
            rightMenuType = RightMenuType.FILTER;
        } else if (fragment instanceof PostNewsletterFragment
                || fragment instanceof PostNewsDetailsFragment
                || fragment instanceof PostNewsInfoFragment
                || fragment instanceof PostNewsContactFragment) {
            titleRes = R.string.tab_post;
        } else if (fragment instanceof NewsDetailFragment) {
            titleRes = R.string.preview;
        } else if (fragment instanceof CurrentPackageFragment) {
            titleRes = R.string.current_package;
        } else if (fragment instanceof PostNewsFinishFragment || fragment instanceof PostNewsFinishFragment2) {
            titleRes = R.string.tab_post;
        } else if (fragment instanceof TakePhotoFragment) {
            titleRes = R.string.take_new_photo;
        } else if (fragment instanceof PicturePreviewFragment) {
            titleRes = R.string.select_capture;
        } else if (fragment instanceof CarBranchesFragment) {
            // A title of 0 tells updateRightMenu to show the home header image instead of text.
            rightMenuType = RightMenuType.FILTER;
            titleRes = 0;
        } else if (fragment instanceof LoginFragment) {
            titleRes = R.string.login;

        } else if (fragment instanceof RegisterFragment) {
            titleRes = R.string.register;

        } else if (fragment instanceof ForgotPasswordFragment) {
            titleRes = R.string.forgot_password;

        } else if (fragment instanceof ResendEmailFragment) {
            titleRes = R.string.resend_auth;

        } else if (fragment instanceof AboutFragment) {
            titleRes = R.string.about_me;

        } else if (fragment instanceof ReviewListFragment) {
            rightMenuType = RightMenuType.FILTER;
            titleRes = R.string.car_validation;
        } else if (fragment instanceof SavedSearchFragment) {
            titleRes = R.string.searching_saved;

        } else if (fragment instanceof NewsletterFragment2) {
            titleRes = R.string.saved_car;
        } else if (fragment instanceof RunBudgetSavedFragment) {
            titleRes = R.string.run_budget_saved;
        } else if (fragment instanceof SearchingOptionFragment) {
            // DONE screens get a text button whose tap runs a completion action for that screen in
            // the tvMore case of onClick.
            rightMenuType = RightMenuType.DONE;
        } else if (fragment instanceof PaymentFragment) {
            titleRes = R.string.recharge;
        } else if (fragment instanceof ManageNewsListFragment) {
            titleRes = R.string.published_news_manager;
            rightMenuType = RightMenuType.FILTER;
        } else if (fragment instanceof Car4UFragment) {
            titleRes = R.string.car4u;
        } else if (fragment instanceof PhotoBrowserFragment) {
            rightMenuType = RightMenuType.DONE;
            titleRes = R.string.choose_image;
        } else if (fragment instanceof SalonListFragment) {
            titleRes = R.string.tab_salon;
            rightMenuType = RightMenuType.FILTER;
        } else if (fragment instanceof SalonDetailFragment) {
            titleRes = R.string.salon_car;
        } else if (fragment instanceof AccountManagerFragment) {
            titleRes = R.string.account_manager;
        } else if (fragment instanceof AccountInfoEditFragment) {
            rightMenuType = RightMenuType.DONE;
            titleRes = R.string.info_user;
        } else if (fragment instanceof SalonEditFragment) {
            rightMenuType = RightMenuType.DONE;
            titleRes = R.string.info_user;
        } else if (fragment instanceof AccountInfoFragment) {
            rightMenuType = RightMenuType.EDIT;
            titleRes = R.string.info_user;
        } else if (fragment instanceof SalonInfoFragment) {
            rightMenuType = RightMenuType.EDIT;
            titleRes = R.string.info_user;
        } else if (fragment instanceof SearchFragment || fragment instanceof net.miravik.banxehoi.view.search.NewsletterFragment) {
            titleRes = R.string.search;
        } else if (fragment instanceof NotifyFragment) {
            rightMenuType = RightMenuType.FILTER;
        } else if (fragment instanceof ChangePasswordFragment) {
            rightMenuType = RightMenuType.DONE;
        } else if (fragment instanceof CreatePasswordFragment) {
            rightMenuType = RightMenuType.DONE;
        } else if (fragment instanceof PromotionFragment) {
            rightMenuType = RightMenuType.FILTER;
            titleRes = R.string.promotion;
        } else if (fragment instanceof PromotionDetailFragment) {
            titleRes = R.string.promotion;
        } else if (fragment instanceof PromotionCodeFragment) {
            titleRes = R.string.type_promotion_code;
        } else if (fragment instanceof PromotionListFragment) {
            rightMenuType = RightMenuType.FILTER;
            titleRes = R.string.article;
        } else if (fragment instanceof ArticleDetailFragment) {
            titleRes = R.string.article;
        } else if (fragment instanceof ManageTestDriveFragment) {
            titleRes = R.string.register_car_trial_manage_title;
            rightMenuType = RightMenuType.FILTER;
        } else if (fragment instanceof NoticeViolateFragment) {
            titleRes = R.string.news_violate_title;
        } else if (fragment instanceof IntroFragment) {
            titleRes = R.string.introduction;
        }
        // Example: tvCar4U passes FRAGMENT_TITLE as R.string.car4u, so the app_name default chosen
        // above for NewsletterFragment is never written.
        if (!bundle.containsKey("FRAGMENT_TITLE")) {
            bundle.putInt("FRAGMENT_TITLE", titleRes);
        }
        if (!bundle.containsKey("FRAGMENT_RIGHT_MENU")) {
            bundle.putInt("FRAGMENT_RIGHT_MENU", rightMenuType.value);
        }

        FragmentManager fm = getSupportFragmentManager();
        // The class name becomes the transaction tag, so all fragments of one class share a tag.
        final String TAG = clazz.getName();
        try {

            try {
                // The arguments are attached before the transaction because updateRightMenu reads
                // them from currentFragment right after the commit.
                BaseFragment f = clazz.newInstance();
                if (bundle != null) {
                    f.setArguments(bundle);
                }
                FragmentTransaction tx = fm.beginTransaction();
                // addToBackStack is never called, so the FragmentManager keeps no history.
                // backStack is the only record of earlier screens, and onBackPressed replays them
                // with its own replace.
                tx.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                tx.replace(R.id.realtabcontent, f, TAG);
                // The fragment is pushed and then becomes currentFragment, so the top of backStack
                // and the displayed fragment are the same object.
                backStack.push(f);
                // commitAllowingStateLoss lets the replace run even after the activity's state has
                // been saved, instead of throwing IllegalStateException.
                tx.commitAllowingStateLoss();
                currentFragment = f;
                // Refreshes the header title, the drawer lock and the right-hand button from the
                // arguments just attached.
                updateRightMenu();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enabled unlocks the drawer and shows the drawer indicator; disabled locks the drawer closed
     * and hides the indicator. The home button is enabled only while the drawer is disabled, so
     * the icon can act as back, and syncState redraws it. Nothing changes when the drawer or the
     * action bar is missing.
     */
    public final void setDrawerEnabled(boolean enabled) {
        if (drawerLayout != null && getSupportActionBar() != null) {
            if (enabled) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            } else {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
            drawerToggle.setDrawerIndicatorEnabled(enabled);
            getSupportActionBar().setHomeButtonEnabled(!enabled);
            drawerToggle.syncState();
        }
    }

    public final void hideMoreButton() {
        // INVISIBLE rather than GONE keeps the button's space in the header layout.
        moreButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Home header: the image is shown, the text is removed from the layout and the right-hand
     * button is hidden.
     */
    private void showHomeHeader() {
        headerImage.setVisibility(View.VISIBLE);
        headerText.setVisibility(View.GONE);
        moreButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Lets fragments set a text title. A title that StringHelper.isEmptyString reports as empty
     * leaves the header unchanged, including the right-hand button.
     */
    public final void setHeaderTitle(final String title, boolean hideMoreButton) {
        if (!StringHelper.isEmptyString(title)) {
            headerText.setVisibility(View.VISIBLE);
            headerImage.setVisibility(View.INVISIBLE);
            moreButton.setVisibility(hideMoreButton ? View.INVISIBLE : View.VISIBLE);
            headerText.setText(title);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getTimeRate is the delay, in milliseconds, before the rating prompt. When it is
        // positive, a new timer for that delay starts on every resume. Because onPause cancels the
        // timer, the full delay starts again after each pause.
        if (MainApplication.getPreferences().getTimeRate() > 0L) {
            final MainActivity activity = this;
            // The timer ticks every second, but only onFinish does any work.
            sessionTimer = new CountDownTimer(MainApplication.getPreferences().getTimeRate(), 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    RateDialog dialog = null;
                    if ((rateDialog != null && rateDialog.isShowing()) || (updateDialog != null && updateDialog.isShowing())) {
                        // postpone the rating prompt while another dialog is visible
                        MainApplication.getPreferences().setTimeRate(10000L);
                        // start() restarts this same timer with the duration it was built with,
                        // not the 10000 just saved. The saved value takes effect only from the
                        // next onResume.
                        this.start();
                    } else {
                        // No prompt is built for a finishing activity; in that case rateDialog is
                        // set to null below.
                        if (activity != null && !activity.isFinishing()) {
                            dialog = new RateDialog(activity);
                            dialog.listener = new RateDialog.RateDialogListener() {

                                @Override
                                public final void onRate() {
                                    // A time rate of 0 switches the prompt off, because onResume
                                    // starts the timer only for positive values. Rating also opens
                                    // this package's store page.
                                    MainApplication.getPreferences().setTimeRate(0L);
                                    IntentUtils.openUrl(getBaseContext(), "https://play.google.com/store/apps/details?id=" + IntentUtils.getPackageNameOrDefault(activity));
                                }

                                @Override
                                public final void onSkip() {
                                    // Skipping keeps the prompt on; it will appear 10000 ms after
                                    // the next resume.
                                    MainApplication.getPreferences().setTimeRate(10000L);
                                }

                                @Override
                                public final void onCancel() {
                                    // Cancelling switches the prompt off, the same way rating
                                    // does.
                                    MainApplication.getPreferences().setTimeRate(0L);
                                }
                            };
                            dialog.show();
                        }

                        // Stored so that the next timer finish can tell whether this prompt is
                        // still on screen.
                        rateDialog = dialog;
                    }
                }
            };
            sessionTimer.start();
        }
        // Any waiting dialog left on screen is closed when the activity resumes.
        dismissWaitingDialog();
    }

    @Override
    protected void onPause() {
        // Cancelling stops the prompt from appearing while the activity is in the background;
        // onResume builds a fresh timer.
        if (sessionTimer != null) {
            sessionTimer.cancel();
        }
        super.onPause();
    }

    /**
     * Handles every drawer item and the header's right-hand button. currentFragment is first read
     * again from the top of backStack. An exception there, a missing base context or no current
     * fragment drops the tap. Most drawer items open their screen with the stack cleared, or only
     * close the drawer when that screen is already current; tv_login instead keeps the stack.
     */
    @Override
    public void onClick(View v) {
        try {


            if (backStack != null && !backStack.empty()) {
                currentFragment = backStack.peek();
            }
        } catch (Exception e) {
            return;
        }
        if (getBaseContext() == null) return;
        if (currentFragment == null) return;
        switch (v.getId()) {
            case R.id.tvHome: {
                // Home clears the stack like the other items, but it passes false to
                // setMenuSelected so home becomes selected; every other drawer item passes true,
                // which deselects home.
                if (!(currentFragment instanceof CarBranchesFragment)) {
                    openFragment(CarBranchesFragment.class, true);
                    setMenuSelected(0, false);
                } else {
                    drawerLayout.closeDrawer(slidingMenuScroll);
                }
            }
            break;

            case R.id.ivBack: {
                onBackPressed();
            }
            break;

            case R.id.tvCar4U: {
                if (!(currentFragment instanceof NewsletterFragment)) {
                    // Built by hand rather than through openFragment so the bundle can carry
                    // IS_CAR_4U and a car4u title. IS_FROM_LEFT_MENU keeps the drawer unlocked on
                    // that screen.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("IS_FROM_LEFT_MENU", true);
                    bundle.putBoolean("IS_CAR_4U", true);
                    bundle.putInt("FRAGMENT_TITLE", R.string.car4u);
                    // Same order as openFragment: clear the stack, show the fragment, then close
                    // the drawer.
                    clearBackStack();
                    showFragment(NewsletterFragment.class, bundle);
                    drawerLayout.closeDrawer(slidingMenuScroll);
                    setMenuSelected(0, true);
                } else {
                    drawerLayout.closeDrawer(slidingMenuScroll);
                }
            }
            break;

            case R.id.tvSearch: {
                if (!(currentFragment instanceof SearchFragment)) {
                    openFragment(SearchFragment.class, true);
                    setMenuSelected(0, true);
                } else {
                    drawerLayout.closeDrawer(slidingMenuScroll);
                }
            }
            break;

            case R.id.tvPostNews: {
                if (!(currentFragment instanceof PostNewsletterFragment)) {
                    openFragment(PostNewsletterFragment.class, true);
                    setMenuSelected(0, true);
                } else {
                    drawerLayout.closeDrawer(slidingMenuScroll);
                }
            }
            break;

            case R.id.tvSalon: {
                if (!(currentFragment instanceof SalonListFragment)) {
                    openFragment(SalonListFragment.class, true);
                    setMenuSelected(0, true);
                } else {
                    drawerLayout.closeDrawer(slidingMenuScroll);
                }
            }
            break;

            case R.id.tvPromotion: {
                if (!(currentFragment instanceof PromotionListFragment)) {
                    openFragment(PromotionListFragment.class, true);
                    setMenuSelected(0, true);
                } else {
                    drawerLayout.closeDrawer(slidingMenuScroll);
                }
            }
            break;

            case R.id.tvSavedCar: {
                if (!(currentFragment instanceof NewsletterFragment2)) {
                    openFragment(NewsletterFragment2.class, true);
                    setMenuSelected(0, true);
                } else {
                    drawerLayout.closeDrawer(slidingMenuScroll);
                }
            }
            break;
            case R.id.tvSavedSearch: {
                if (!(currentFragment instanceof SavedSearchFragment)) {
                    openFragment(SavedSearchFragment.class, true);
                    setMenuSelected(0, true);
                } else {
                    drawerLayout.closeDrawer(slidingMenuScroll);
                }
            }
            break;
            case R.id.tvSavedRunBudget: {
                if (!(currentFragment instanceof RunBudgetSavedFragment)) {
                    openFragment(RunBudgetSavedFragment.class, true);
                    setMenuSelected(0, true);
                } else {
                    drawerLayout.closeDrawer(slidingMenuScroll);
                }
            }
            break;
            case R.id.tvCarReview: {
                if (!(currentFragment instanceof ReviewListFragment)) {
                    openFragment(ReviewListFragment.class, true);
                    setMenuSelected(0, true);
                } else {
                    drawerLayout.closeDrawer(slidingMenuScroll);
                }
            }
            break;

            case R.id.tvAbout: {
                if (!(currentFragment instanceof AboutFragment)) {
                    openFragment(AboutFragment.class, true);
                    setMenuSelected(0, true);
                } else {
                    drawerLayout.closeDrawer(slidingMenuScroll);
                }
            }
            break;

            case R.id.tv_account_info: {
                if (!(currentFragment instanceof AccountManagerFragment)) {
                    openFragment(AccountManagerFragment.class, true);
                    setMenuSelected(0, true);
                } else {
                    drawerLayout.closeDrawer(slidingMenuScroll);
                }
            }
            break;

            case R.id.tv_login: {
                // Login is pushed on top of the current stack, so back returns to where the user
                // was. updateRightMenu still locks the drawer for LoginFragment even though
                // IS_FROM_LEFT_MENU is set.
                openFragment(LoginFragment.class, false);
                setMenuSelected(0, false);
            }
            break;
            case R.id.ivRegistered: {
                // Opens the page named by R.string.registered_web through AppUtils; no fragment
                // changes.
                AppUtils.openUrl(this, getString(R.string.registered_web));
            }
            break;
            // The right-hand header button: the branch taken depends on the class of
            // currentFragment. Filter popups receive the fragment's current request and return a
            // new one through a ResultListener. The other branches open a menu, validate and
            // submit a form, or hand the tap to the fragment.
            case R.id.tvMore: {
                if (isCurrentInstance(SalonListFragment.class)) {
                    SalonSearchRequest request = ((SalonListFragment) currentFragment).request;
                    ResultListener listener = new ResultListener() {
                        @Override
                        public final void onResult(Object result) {
                            // Checked again on result because another screen may have become
                            // current while the popup was open; the new filter is applied only if
                            // a SalonListFragment is still current.
                            if (isCurrentInstance(SalonListFragment.class)) {
                                ((SalonListFragment) currentFragment).setFilter((SalonSearchRequest) result);
                            }
                        }
                    };
                    SalonFilterPopup salonFragment = new SalonFilterPopup(this, request, listener);
                    salonFragment.showSalonFilter(tabDivider);
                } else if (isCurrentInstance(NewsletterFragment.class)) {
                    CarSearchRequest3 request = ((NewsletterFragment) currentFragment).requestParams;
                    ArrayList<Integer> fuelTypes = ((NewsletterFragment) currentFragment).fuelTypes;
                    ArrayList<Integer> transmissions = ((NewsletterFragment) currentFragment).transmissions;
                    // The dialog opens with the fragment's current request, its fuel and
                    // transmission selections and its useAutoRequest flag; onApply hands every
                    // chosen field back to applyFilters in one call.
                    boolean isAllCar = ((NewsletterFragment) currentFragment).useAutoRequest;
                    FilterDialog dialog = new FilterDialog(this, request, fuelTypes, transmissions, isAllCar);
                    dialog.listener = new FilterDialog.OnFilterApplyListener() {

                        @Override
                        public final void onApply(Integer status, long makeId, Integer origins, String makeValue, String stringText, long minPrice, long maxPrice, Integer minCompanyYear, Integer maxCompanyYear, Integer cityId, Integer modelId, Integer sortOption, ArrayList<Integer> fuelTypes, ArrayList<Integer> transmissions, String keyword, String code) {
                            if (isCurrentInstance(NewsletterFragment.class)) {
                                ((NewsletterFragment) currentFragment).applyFilters(status, makeId, origins, makeValue, stringText, minPrice, maxPrice, minCompanyYear, maxCompanyYear, cityId, modelId, sortOption, fuelTypes, transmissions, keyword, code);
                            }
                        }
                    };
                    dialog.show();
                } else if (isCurrentInstance(CarBranchesFragment.class)) {
                    ((CarBranchesFragment) currentFragment).openSearch();
                } else if (isCurrentInstance(NewsletterDetailsFragment.class)) {
                    String saveText = getSafeString(R.string.save_news);
                    String shareText = getSafeString(R.string.share);
                    NewsletterDetailsFragment newsletterDetailsFragment = (NewsletterDetailsFragment) currentFragment;

                    // saved: local flag first, then the server id, then the local cache
                    boolean isSaved;
                    // How isSaved is decided: if the fragment's isSaved is true, the item counts
                    // as saved. Otherwise a fragment userId of -1 looks up the newsletter's id in
                    // SearchFilter.vehicleById, and a null newsletter counts as saved. Any other
                    // userId copies isSaved, which is false on this path.
                    if (!newsletterDetailsFragment.isSaved) {
                        if (newsletterDetailsFragment.userId == -1L) {
                            if (newsletterDetailsFragment.newsletter == null) {
                                isSaved = true;
                            } else {
                                SearchFilter searchFilter = SearchFilter.getInstance();
                                CarPost newsletter = newsletterDetailsFragment.newsletter;
                                isSaved = newsletter != null && searchFilter.vehicleById != null
                                        && searchFilter.vehicleById.get(newsletter.getId()) != null;
                            }
                        } else {
                            isSaved = newsletterDetailsFragment.isSaved;
                        }
                    } else {
                        isSaved = true;
                    }
                    NewsletterMenuPopup.SaveCallback saveNewsCallback = new NewsletterMenuPopup.SaveCallback() {
                        @Override
                        public final void onSave() {
                            if (isCurrentInstance(NewsletterDetailsFragment.class)) {
                                NewsletterDetailsFragment newsletterDetailsFragment = (NewsletterDetailsFragment) currentFragment;
                                if (newsletterDetailsFragment.newsletter != null) {
                                    // A logged-in user (preference user id not -1) saves to the
                                    // server through SaveNewsletterCallback. Otherwise the
                                    // newsletter is saved locally by a BackgroundTask running
                                    // SaveNewsletterListener. Nothing is saved when the newsletter
                                    // is null or the current screen has changed.
                                    if (MainApplication.getPreferences().getUserId() != -1L) {
                                        SavedNewsletterRequest savedNewsletterRequest = new SavedNewsletterRequest(MainApplication.getPreferences().getUserId());
                                        savedNewsletterRequest.setId(newsletterDetailsFragment.newsletter.getId());
                                        ApiClient.getInstance().service.getInsertSavedNews(savedNewsletterRequest, new SaveNewsletterCallback(
                                                newsletterDetailsFragment, newsletterDetailsFragment.getMainActivity()));
                                    } else {
                                        BackgroundTask task = new BackgroundTask(new SaveNewsletterListener(newsletterDetailsFragment, newsletterDetailsFragment.newsletter));
                                        task.execute();
                                    }
                                }
                            }
                        }
                    };
                    String newsLink = newsletterDetailsFragment.getShareLink();
                    // The popup receives the save and share labels, the saved state computed
                    // above, the save callback and the fragment's share link.
                    NewsletterMenuPopup popup = new NewsletterMenuPopup(
                            this, saveText, shareText, isSaved, saveNewsCallback, newsLink);
                    popup.showPopup(moreButton);
                    // This break leaves the switch at once, with the same effect as the break at
                    // the end of the tvMore case.
                    break;
                } else if (isCurrentInstance(ReviewListFragment.class)) {
                    CarSearchRequest request = ((ReviewListFragment) currentFragment).request;
                    ResultListener listener = new ResultListener() {
                        @Override
                        public final void onResult(Object result) {
                            if (isCurrentInstance(ReviewListFragment.class)) {
                                ((ReviewListFragment) currentFragment).setRequest((CarSearchRequest) result);
                            }
                        }
                    };
                    CarFilterPopup popup = new CarFilterPopup(this, request, listener);
                    popup.populateAndShow(tabDivider);
                } else if (isCurrentInstance(ReviewDetailFragment.class)) {
                    CarSearchRequest request = ((ReviewDetailFragment) currentFragment).reviewRequest;
                    ResultListener listener = new ResultListener() {
                        @Override
                        public final void onResult(Object result) {
                            if (isCurrentInstance(ReviewDetailFragment.class)) {
                                // The detail fragment is told it is hidden, then a
                                // ReviewListFragment built from the chosen request is pushed on
                                // top, so back returns to this detail screen.
                                currentFragment.onHiddenChanged(true);
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("REVIEW_LIST_REQUEST", (CarSearchRequest) result);
                                showFragment(ReviewListFragment.class, bundle);
                            }
                        }
                    };
                    CarFilterPopup popup = new CarFilterPopup(this, request, listener);
                    popup.populateAndShow(moreButton);
                } else if (isCurrentInstance(RunBudgetFragment.class)) {
                    RunBudgetSavedEntity entity;
                    String stringText = getSafeString(R.string.save_run_budget);
                    String stringText2 = getSafeString(R.string.share);
                    RunBudgetFragment runBudgetFragment = (RunBudgetFragment) currentFragment;
                    // The budget counts as saved when the repository has a row for the fragment's
                    // local id and that row's id equals the id. The lookup casts the local id to
                    // int, while the equality check compares against the long value.
                    boolean isSaved = runBudgetFragment.vehicleFees != null
                            && (entity = MainApplication.getRepository().getRunBudgetById((int) runBudgetFragment.vehicleFees.getLocalId())) != null
                            && entity.getId() == runBudgetFragment.vehicleFees.getLocalId();
                    NewsletterMenuPopup.SaveCallback saveCallback = new NewsletterMenuPopup.SaveCallback() {
                        @Override
                        public final void onSave() {
                            if (isCurrentInstance(RunBudgetFragment.class)) {
                                RunBudgetFragment runBudgetFragment = (RunBudgetFragment) currentFragment;
                                if (runBudgetFragment.vehicleFees != null) {
                                    BackgroundTask task = new BackgroundTask(new SaveRunBudgetCallback(
                                            runBudgetFragment, runBudgetFragment.vehicleFees, runBudgetFragment.linkShare));
                                    task.execute();
                                }
                            }
                        }
                    };
                    RunBudgetFragment runBudgetFragment2 = (RunBudgetFragment) currentFragment;
                    // The share link is the string returned by ConfigUtil.decryptKey(3) followed
                    // by linkShare. It is an empty string when linkShare is null or the fragment
                    // is not attached.
                    String shareLink = runBudgetFragment2.linkShare != null && runBudgetFragment2.isAdded() ? ConfigUtil.decryptKey(3) + runBudgetFragment2.linkShare : "";
                    NewsletterMenuPopup popup = new NewsletterMenuPopup(
                            this, stringText, stringText2, isSaved, saveCallback, shareLink);
                    popup.showPopup(moreButton);
                } else if (isCurrentInstance(SearchingOptionFragment.class)) {
                    ((SearchingOptionFragment) currentFragment).applySelection();
                } else if (isCurrentInstance(AccountInfoFragment.class)) {
                    ((AccountInfoFragment) currentFragment).openProfileEdit();
                } else if (isCurrentInstance(SalonInfoFragment.class)) {
                    ((SalonInfoFragment) currentFragment).openProfileEdit();
                } else if (isCurrentInstance(AccountInfoEditFragment.class)) {
                    AccountInfoEditFragment accountInfoEditFragment = (AccountInfoEditFragment) currentFragment;
                    // Validation runs only when both profile objects are loaded. Every check runs
                    // even after one has failed, so all invalid fields show their errors together,
                    // and uploadOK records whether any check failed.
                    if (accountInfoEditFragment.userProfileInfo != null && accountInfoEditFragment.userProfile != null) {
                        String mobile = accountInfoEditFragment.mobile.getText().toString();
                        String phone1 = accountInfoEditFragment.phone.getText().toString();
                        String phone2 = accountInfoEditFragment.phone2.getText().toString();
                        String phone3 = accountInfoEditFragment.phone3.getText().toString();
                        boolean uploadOK = true;

                        if (StringHelper.isEmptyString(accountInfoEditFragment.name.getText().toString())) {
                            UiHelper.showErrorText(accountInfoEditFragment.name, accountInfoEditFragment.getString(R.string.contact_name_required));
                            uploadOK = false;
                        } else if (!StringHelper.isValidTitleForCarMake(accountInfoEditFragment.getMainActivity(), accountInfoEditFragment.name.getText().toString(), false, accountInfoEditFragment.userProfileInfo.getDisplayName())) {
                            UiHelper.showErrorText(accountInfoEditFragment.name, accountInfoEditFragment.getString(R.string.invalid_full_name));
                            uploadOK = false;
                        } else {
                            accountInfoEditFragment.name.setError(null);
                        }
                        if (StringHelper.isBlank(accountInfoEditFragment.emailNotify.getText().toString())) {
                            UiHelper.showErrorText(accountInfoEditFragment.emailNotify, accountInfoEditFragment.getString(R.string.email_notify_require));
                            uploadOK = false;
                        } else {
                            accountInfoEditFragment.emailNotify.setError(null);
                        }
                        // The phone field is checked here for blank text and below for format.
                        // Because the format block runs later, its result is the error state the
                        // field finally keeps.
                        if (StringHelper.isBlank(accountInfoEditFragment.phone.getText().toString())) {
                            UiHelper.showErrorText(accountInfoEditFragment.phone, accountInfoEditFragment.getString(R.string.phone1_require));
                            uploadOK = false;
                        } else {
                            accountInfoEditFragment.phone.setError(null);
                        }
                        if (StringHelper.isEmptyString(accountInfoEditFragment.provinceCity.getText().toString())) {
                            UiHelper.showErrorText(accountInfoEditFragment.provinceCity, accountInfoEditFragment.getString(R.string.city_required));
                            uploadOK = false;
                        } else {
                            accountInfoEditFragment.provinceCity.setError(null);
                        }

                        if (StringHelper.isBlank(mobile)) {
                            UiHelper.showErrorText(accountInfoEditFragment.mobile, accountInfoEditFragment.getString(R.string.mobile_required_1));
                            uploadOK = false;
                        } else if (!StringHelper.isValidVietnamPhone(mobile)) {
                            UiHelper.showErrorText(accountInfoEditFragment.mobile, accountInfoEditFragment.getString(R.string.mobile_required));
                            uploadOK = false;
                        } else {
                            accountInfoEditFragment.mobile.setError(null);
                        }
                        if (!StringHelper.isValidVietnamPhone(phone1)) {
                            UiHelper.showErrorText(accountInfoEditFragment.phone, accountInfoEditFragment.getString(R.string.mobile_required));
                            uploadOK = false;
                        } else {
                            accountInfoEditFragment.phone.setError(null);
                        }
                        // The second and third phones are optional, and a blank value clears the
                        // error. Otherwise each must be a valid phone and must differ from the
                        // earlier numbers by exact string comparison: phone2 from phone1, phone3
                        // from both.
                        if (StringHelper.isBlank(phone2)) {
                            accountInfoEditFragment.phone2.setError(null);
                        } else if (!StringHelper.isValidVietnamPhone(phone2)) {
                            UiHelper.showErrorText(accountInfoEditFragment.phone2, accountInfoEditFragment.getString(R.string.mobile_required));
                            uploadOK = false;
                        } else if (phone2.equals(phone1)) {
                            UiHelper.showErrorText(accountInfoEditFragment.phone2, accountInfoEditFragment.getString(R.string.mobile_duplicated));
                            uploadOK = false;
                        }

                        if (StringHelper.isBlank(phone3)) {
                            accountInfoEditFragment.phone3.setError(null);
                        } else if (!StringHelper.isValidVietnamPhone(phone3)) {
                            UiHelper.showErrorText(accountInfoEditFragment.phone3, accountInfoEditFragment.getString(R.string.mobile_required));
                            uploadOK = false;
                        } else if (phone3.equals(phone1) || phone3.equals(phone2)) {
                            UiHelper.showErrorText(accountInfoEditFragment.phone3, accountInfoEditFragment.getString(R.string.mobile_duplicated));
                            uploadOK = false;
                        }


                        if (uploadOK) {
                            // Progress is turned on before either save path starts; the code that
                            // finishes the save is expected to turn it off.
                            accountInfoEditFragment.showProgress(true);
                            // With a new photo, the upload is prepared first and
                            // UploadPathCallback saves the profile. Without one, the profile is
                            // saved straight away with no avatar.
                            if (accountInfoEditFragment.uploadPhoto != null) {
                                ApiClient.getInstance().prepareUpload(new Object(),
                                        new AccountInfoEditFragment.UploadPathCallback(accountInfoEditFragment, accountInfoEditFragment.getMainActivity()));
                            } else {
                                accountInfoEditFragment.saveProfileWithAvatar(null);
                            }
                        }
                    }
                } else if (isCurrentInstance(NotifyFragment.class)) {

                    NotifyRequest request = ((NotifyFragment) currentFragment).request;
                    ResultListener listener = new ResultListener() {
                        @Override
                        public final void onResult(Object result) {
                            if (isCurrentInstance(NotifyFragment.class)) {
                                ((NotifyFragment) currentFragment).refresh((NotifyRequest) result);
                            }
                        }
                    };
                    NotifyFilterPopup notifyFilterPopup = new NotifyFilterPopup(this, request, listener);
                    notifyFilterPopup.showPopup(tabDivider);
                } else if (isCurrentInstance(TransactionsHistoryFragment.class)) {

                    TransactionSearchRequest request = ((TransactionsHistoryFragment) currentFragment).request;
                    ResultListener listener = new ResultListener() {
                        @Override
                        public final void onResult(Object result) {
                            if (isCurrentInstance(TransactionsHistoryFragment.class)) {
                                ((TransactionsHistoryFragment) currentFragment).refresh((TransactionSearchRequest) result);
                            }
                        }
                    };
                    TransactionFilterPopup transactionFilterPopup = new TransactionFilterPopup(this, request, listener);
                    transactionFilterPopup.showTransactionFilter(tabDivider);
                } else if (isCurrentInstance(ManageNewsListFragment.class)) {

                    NewsSearchRequest request = ((ManageNewsListFragment) currentFragment).searchRequest;
                    ResultListener listener = new ResultListener() {
                        @Override
                        public final void onResult(Object result) {
                            if (isCurrentInstance(ManageNewsListFragment.class)) {
                                ((ManageNewsListFragment) currentFragment).search((NewsSearchRequest) result);
                            }
                        }
                    };
                    NewsFilterPopup newsFilterPopup = new NewsFilterPopup(this, request, listener);
                    newsFilterPopup.showPopup(tabDivider);
                } else if (isCurrentInstance(ChangePasswordFragment.class)) {
                    ChangePasswordFragment changePasswordFragment = (ChangePasswordFragment) currentFragment;
                    if (changePasswordFragment.userProfile != null && changePasswordFragment.oldPasswordInput != null
                            && changePasswordFragment.newPasswordInput != null && changePasswordFragment.confirmPasswordInput != null) {
                        // Each password field must pass StringHelper.isEmptyText and
                        // hasMinSixChars, and the confirm field must also equal the new password.
                        // As in the profile form, all three fields are checked so each shows its
                        // own error.
                        boolean uploadOK = !StringHelper.isEmptyText(changePasswordFragment.oldPasswordInput.getText()) && StringHelper.hasMinSixChars(changePasswordFragment.oldPasswordInput.getText());
                        if (!uploadOK) {
                            UiHelper.showErrorText(changePasswordFragment.oldPasswordInput, changePasswordFragment.getString(R.string.error_message_password));
                        } else {
                            changePasswordFragment.oldPasswordInput.setError(null);
                        }
                        if (!StringHelper.isEmptyText(changePasswordFragment.newPasswordInput.getText()) && StringHelper.hasMinSixChars(changePasswordFragment.newPasswordInput.getText())) {
                            changePasswordFragment.newPasswordInput.setError(null);
                        } else {
                            uploadOK = false;
                            UiHelper.showErrorText(changePasswordFragment.newPasswordInput, changePasswordFragment.getString(R.string.error_message_password));
                        }
                        if (!StringHelper.isEmptyText(changePasswordFragment.confirmPasswordInput.getText()) && StringHelper.hasMinSixChars(changePasswordFragment.confirmPasswordInput.getText())) {
                            if (!changePasswordFragment.confirmPasswordInput.getText().toString().equals(changePasswordFragment.newPasswordInput.getText().toString())) {
                                uploadOK = false;
                                // Focus is cleared from the confirm field before its mismatch
                                // error is set.
                                changePasswordFragment.confirmPasswordInput.clearFocus();
                                UiHelper.showErrorText(changePasswordFragment.confirmPasswordInput, changePasswordFragment.getString(R.string.error_not_match));
                            } else {
                                changePasswordFragment.confirmPasswordInput.setError(null);
                            }
                        } else {
                            UiHelper.showErrorText(changePasswordFragment.confirmPasswordInput, changePasswordFragment.getString(R.string.error_message_password));
                            uploadOK = false;
                        }
                        if (uploadOK) {
                            changePasswordFragment.showProgress(true);
                            // The request sent is a server-time fetch, and ChangePasswordCallback,
                            // given the fragment and activity, handles its response.
                            ApiClient.getInstance().getServerTime(new Object(), new ChangePasswordCallback(changePasswordFragment, changePasswordFragment.getMainActivity()));
                        }
                    }
                } else if (isCurrentInstance(CreatePasswordFragment.class)) {
                    // Unlike the change-password branch, this one does not check the inputs for
                    // null and does not show progress before sending.
                    CreatePasswordFragment changePasswordFragment = (CreatePasswordFragment) currentFragment;
                    boolean uploadOK = !StringHelper.isEmptyText(changePasswordFragment.passwordInput.getText())
                            && StringHelper.hasMinSixChars(changePasswordFragment.passwordInput.getText());
                    if (uploadOK) {
                        changePasswordFragment.passwordInput.setError(null);
                    } else {
                        uploadOK = false;
                        UiHelper.showErrorText(changePasswordFragment.passwordInput, changePasswordFragment.getString(R.string.error_message_password));
                    }
                    if (!StringHelper.isEmptyText(changePasswordFragment.confirmPasswordInput.getText()) && StringHelper.hasMinSixChars(changePasswordFragment.confirmPasswordInput.getText())) {
                        if (!changePasswordFragment.confirmPasswordInput.getText().toString().equals(changePasswordFragment.passwordInput.getText().toString())) {
                            uploadOK = false;
                            changePasswordFragment.confirmPasswordInput.clearFocus();
                            UiHelper.showErrorText(changePasswordFragment.confirmPasswordInput, changePasswordFragment.getString(R.string.error_not_match));
                        } else {
                            changePasswordFragment.confirmPasswordInput.setError(null);
                        }
                    } else {
                        UiHelper.showErrorText(changePasswordFragment.confirmPasswordInput, changePasswordFragment.getString(R.string.error_message_password));
                        uploadOK = false;
                    }
                    if (uploadOK) {
                        // Same pattern as above: a server-time fetch whose response is handled by
                        // CreatePasswordCallback.
                        ApiClient.getInstance().getServerTime(new Object(), new CreatePasswordCallback(changePasswordFragment, changePasswordFragment.getMainActivity()));
                    }
                } else if (isCurrentInstance(SalonEditFragment.class)) {
                    SalonEditFragment salonEditFragment = (SalonEditFragment) currentFragment;
                    if (salonEditFragment.salonInfo != null && salonEditFragment.userProfile != null) {
                        boolean shouldUpload = true;

                        // Each failed field switches sectionRadioGroup to the tab that holds it
                        // and requests focus. The checks run top to bottom, so the last failing
                        // field decides where the user lands: an empty intro and an empty slogan
                        // end on rbInfo with the slogan focused.
                        if (StringHelper.isEmptyString(salonEditFragment.introEdit.getText().toString())) {
                            shouldUpload = false;
                            UiHelper.showErrorText(salonEditFragment.introEdit, salonEditFragment.getString(R.string.intro_required));
                            salonEditFragment.sectionRadioGroup.check(R.id.rbIntro);
                            salonEditFragment.introEdit.requestFocus();
                        } else {
                            salonEditFragment.introEdit.setError(null);
                        }
                        if (StringHelper.isEmptyString(salonEditFragment.summaryEdit.getText().toString())) {
                            shouldUpload = false;
                            UiHelper.showErrorText(salonEditFragment.summaryEdit, salonEditFragment.getString(R.string.summary_required));
                            salonEditFragment.sectionRadioGroup.check(R.id.rbIntro);
                            salonEditFragment.summaryEdit.requestFocus();
                        } else {
                            salonEditFragment.summaryEdit.setError(null);
                        }
                        if (StringHelper.isEmptyString(salonEditFragment.phoneEdit.getText().toString()) || !StringHelper.isValidVietnamPhone(salonEditFragment.phoneEdit.getText().toString())) {
                            shouldUpload = false;
                            UiHelper.showErrorText(salonEditFragment.phoneEdit, salonEditFragment.getString(R.string.mobile_required));
                            salonEditFragment.sectionRadioGroup.check(R.id.rbInfo);
                            salonEditFragment.phoneEdit.requestFocus();
                        } else {
                            salonEditFragment.phoneEdit.setError(null);
                        }
                        if (StringHelper.isEmptyString(salonEditFragment.mobileEdit.getText().toString()) || !StringHelper.isValidVietnamPhone(salonEditFragment.mobileEdit.getText().toString())) {
                            shouldUpload = false;
                            UiHelper.showErrorText(salonEditFragment.mobileEdit, salonEditFragment.getString(R.string.mobile_required));
                            salonEditFragment.sectionRadioGroup.check(R.id.rbInfo);
                            salonEditFragment.mobileEdit.requestFocus();
                        } else {
                            salonEditFragment.mobileEdit.setError(null);
                        }
                        if (StringHelper.isEmptyString(salonEditFragment.sloganEdit.getText().toString())) {
                            shouldUpload = false;
                            UiHelper.showErrorText(salonEditFragment.sloganEdit, salonEditFragment.getString(R.string.slogan_required));
                            salonEditFragment.sectionRadioGroup.check(R.id.rbInfo);
                            salonEditFragment.sloganEdit.requestFocus();
                        } else {
                            salonEditFragment.sloganEdit.setError(null);
                        }


                        if (shouldUpload) {
                            salonEditFragment.showProgress(true);
                            // The upload starts only when photoAdapter exists. Its photos are
                            // copied to photoList before prepareUpload is sent with
                            // SalonInfoCallback.
                            if (salonEditFragment.photoAdapter != null) {
                                salonEditFragment.photoList = salonEditFragment.photoAdapter.photos;
                                ApiClient.getInstance().prepareUpload(new Object(), new SalonEditFragment.SalonInfoCallback(salonEditFragment, salonEditFragment.getMainActivity()));
                            }
                        }
                    }
                    // The button is disabled on every tap on this screen. It is re-enabled only
                    // when the fragment invokes cleanupCallback.
                    moreButton.setEnabled(false);
                    ((SalonEditFragment) currentFragment).cleanupCallback = new ActionListener() {
                        @Override
                        public final void onAction() {
                            moreButton.setEnabled(true);
                        }
                    };
                } else if (isCurrentInstance(PhotoBrowserFragment.class)) {
                    // Done on the photo browser packs the selected paths and the select mode into
                    // the fragment's bundle field before leaving. onBackPressed reads that field
                    // from the top fragment before popping it and passes it to onRestoreState of
                    // the fragment beneath.
                    PhotoBrowserFragment photoBrowserFragment = (PhotoBrowserFragment) currentFragment;
                    Bundle bundle = new Bundle();
                    String selectedImages = photoBrowserFragment.getSelectedPaths();
                    bundle.putString("IMAGE_BROWSER_SELECTED", selectedImages);
                    bundle.putInt("IMAGE_BROWSER_SELECT_MODE", photoBrowserFragment.selectMode.value);
                    photoBrowserFragment.bundle = bundle;
                    photoBrowserFragment.goBack();

                } else if (isCurrentInstance(PromotionFragment.class)) {
                    final PromotionFragment promotionFragment = (PromotionFragment) currentFragment;
                    // The request is created on first use, so the popup always gets a model.
                    // Because the object stays on the fragment, later opens start from the same
                    // request.
                    if (promotionFragment.request == null) {
                        promotionFragment.request = new DateRangeRequest();
                    }
                    DateRangeRequest request = promotionFragment.request;
                    ResultListener listener = new ResultListener() {

                        @Override
                        public final void onResult(Object result) {
                            if (isCurrentInstance(PromotionFragment.class)) {
                                ((PromotionFragment) currentFragment).refresh((DateRangeRequest) result);
                            }
                        }
                    };

                    PromotionFilterPopup promotionFilterPopup = new PromotionFilterPopup(this, request, listener);
                    promotionFilterPopup.showPromotionFilter(tabDivider);
                } else if (isCurrentInstance(PromotionListFragment.class)) {
                    final PromotionListFragment promotionFragment = (PromotionListFragment) currentFragment;
                    // Same lazy creation as the promotion branch, here for the article list
                    // request.
                    if (promotionFragment.listRequest == null) {
                        promotionFragment.listRequest = new ArticleListRequest();
                    }
                    ArticleListRequest request = promotionFragment.listRequest;
                    ResultListener listener = new ResultListener() {
                        @Override
                        public final void onResult(Object result) {
                            if (isCurrentInstance(PromotionListFragment.class)) {
                                ((PromotionListFragment) currentFragment).reload((ArticleListRequest) result);
                            }
                        }
                    };
                    ArticleFilterPopup articleFilterPopup = new ArticleFilterPopup(this, request, listener);
                    articleFilterPopup.showPopup(tabDivider);
                } else if (isCurrentInstance(ManageTestDriveFragment.class)) {
                    final ManageTestDriveFragment manageTestDriveFragment = (ManageTestDriveFragment) currentFragment;
                    // Same lazy creation, for the test-drive management request.
                    if (manageTestDriveFragment.request == null) {
                        manageTestDriveFragment.request = new TestDriveManageRequest();
                    }
                    TestDriveManageRequest request = manageTestDriveFragment.request;
                    ResultListener listener = new ResultListener() {

                        @Override
                        public final void onResult(Object result) {
                            if (isCurrentInstance(ManageTestDriveFragment.class)) {
                                ((ManageTestDriveFragment) currentFragment).refresh((TestDriveManageRequest) result);
                            }
                        }
                    };
                    TestDriveFilterPopup testDrivePopup = new TestDriveFilterPopup(this, request, listener);
                    testDrivePopup.showPopup(tabDivider);
                }
            }
            break;
        }
    }

    /**
     * Shared path for drawer items: marks the bundle with IS_FROM_LEFT_MENU so updateRightMenu
     * unlocks the drawer, empties backStack if asked, shows the fragment and closes the drawer.
     */
    private void openFragment(Class<? extends BaseFragment> clazz, boolean isClearStack) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_FROM_LEFT_MENU", true);
        if (isClearStack) {
            clearBackStack();
        }
        showFragment(clazz, bundle);
        drawerLayout.closeDrawer(slidingMenuScroll);
    }

    /**
     * Sets the selected state of one drawer item to !isAll, with indexes 0 to 10 mapped to items
     * as listed. Every call in this activity passes 0, so true deselects home and false selects
     * it. Indexes outside 0 to 10 change nothing.
     */
    public final void setMenuSelected(int index, boolean isAll) {
        switch (index) {
            case 0: {
                homeText.setSelected(!isAll);
            }
            break;
            case 1: {
                searchText.setSelected(!isAll);
            }
            break;
            case 2: {
                postNewsText.setSelected(!isAll);
            }
            break;
            case 3: {
                salonText.setSelected(!isAll);
            }
            break;
            case 4: {
                promotionText.setSelected(!isAll);
            }
            break;
            case 5: {
                savedCarText.setSelected(!isAll);
            }
            break;
            case 6: {
                savedSearchText.setSelected(!isAll);
            }
            break;
            case 7: {
                savedRunBudgetText.setSelected(!isAll);
            }
            break;
            case 8: {
                aboutText.setSelected(!isAll);
            }
            break;

            case 9: {
                car4uText.setSelected(!isAll);
            }
            break;
            case 10: {
                carReviewText.setSelected(!isAll);
            }
            break;
        }
    }

    /**
     * Applies currentFragment's arguments to the header. A text title under FRAGMENT_TITLE_STRING
     * takes priority over a resource id under FRAGMENT_TITLE, and a missing title falls back to
     * the home header with the drawer on. The drawer is unlocked only for screens opened from the
     * left menu, and never for LoginFragment or text-titled screens. FRAGMENT_RIGHT_MENU decides
     * the button's look.
     */
    private void updateRightMenu() {
        if (currentFragment == null) return;
        if (currentFragment.getArguments().containsKey("FRAGMENT_TITLE_STRING")) {
            setHeaderTitle(currentFragment.getArguments().getString("FRAGMENT_TITLE_STRING"), true);
            setDrawerEnabled(false);
        } else if (currentFragment.getArguments() != null && currentFragment.getArguments().containsKey("FRAGMENT_TITLE")) {
            int titleRes = currentFragment.getArguments().getInt("FRAGMENT_TITLE");

            // An id of 0, as set for CarBranchesFragment, shows the home header image instead of
            // text.
            if (titleRes != 0) {
                headerText.setVisibility(View.VISIBLE);
                headerImage.setVisibility(View.INVISIBLE);
                moreButton.setVisibility(View.INVISIBLE);
                headerText.setText(getSafeString(titleRes));
            } else {
                showHomeHeader();

            }
            // Example: Login opened from the drawer has IS_FROM_LEFT_MENU true but still gets a
            // locked drawer. A screen pushed by showFragment without that key reads false and is
            // locked as well.
            if (currentFragment.getArguments().getBoolean("IS_FROM_LEFT_MENU") && !(currentFragment instanceof LoginFragment)) {
                setDrawerEnabled(true);
            } else {
                setDrawerEnabled(false);
            }
        } else {
            setDrawerEnabled(true);
            showHomeHeader();
        }

        if (currentFragment.getArguments() != null && currentFragment.getArguments().containsKey("FRAGMENT_RIGHT_MENU")) {
            int rightMenuType = currentFragment.getArguments().getInt("FRAGMENT_RIGHT_MENU");
            // fromValue turns the stored int back into the enum; a null result leaves the button
            // as it was.
            RightMenuType type = RightMenuType.fromValue(rightMenuType);

            if (type != null) {
                switch (type) {
                    case NONE:
                        hideMoreButton();
                        break;
                    // Text kinds clear any icon left over from an earlier icon kind, and icon
                    // kinds clear the text, so no mix from the previous screen remains.
                    case EDIT:
                        moreButton.setVisibility(View.VISIBLE);
                        moreButton.setText(getSafeString(R.string.edit));
                        moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        break;
                    case DONE:
                        moreButton.setVisibility(View.VISIBLE);
                        moreButton.setText(getSafeString(R.string.done));
                        moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        break;
                    case FILTER:
                        moreButton.setVisibility(View.VISIBLE);
                        moreButton.setText("");
                        moreButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_search_small_white, 0, 0, 0);
                        break;
                    case MORE:
                        moreButton.setVisibility(View.VISIBLE);
                        moreButton.setText("");
                        moreButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_more, 0, 0, 0);
                        break;
                    case VIEW_TYPE:
                        moreButton.setVisibility(View.VISIBLE);
                        moreButton.setText("");
                        moreButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_to_newsletter_1, 0, 0, 0);
                        break;
                    case SORT:
                        moreButton.setVisibility(View.VISIBLE);
                        moreButton.setText("");
                        moreButton.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_sort_white, 0, 0, 0);
                        break;
                    default:
                        break;
                }
            }
        } else {

            hideMoreButton();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);
        // Activity results are passed on only when a LoginFragment or PostNewsDetailsFragment is
        // on top of backStack; other fragments never receive them from here.
        if (this.backStack != null && !this.backStack.empty()) {
            Fragment frs = this.backStack.peek();
            if (frs instanceof LoginFragment) {
                frs.onActivityResult(requestCode, resultCode, dataIntent);
            } else if (frs instanceof PostNewsDetailsFragment) {
                frs.onActivityResult(requestCode, resultCode, dataIntent);
            }
        }
    }

    /**
     * Back navigation over backStack. The top fragment's refresh() runs first on every press. With
     * one screen left, back closes an open drawer or else asks whether to quit. Otherwise the top
     * is popped and the fragment beneath is shown again.
     */
    @Override
    public void onBackPressed() {
        if (this.backStack != null && !this.backStack.empty()) {
            this.backStack.peek().refresh();
            AppUtils.hideKeyboard(this);
            if (this.backStack.size() == 1) {
                if (this.drawerLayout.isDrawerOpen(this.slidingMenuScroll)) {
                    this.drawerLayout.closeDrawer(this.slidingMenuScroll);
                } else if (!MainActivity.this.isFinishing()) {
                    MainActivity activity = this;
                    ConfirmDialog.ConfirmListener quitListener = new ConfirmDialog.ConfirmListener() {
                        @Override
                        public final void onConfirm() {
                            // Quitting first fetches the server time. On success it is stored as
                            // KEY_TIME, the value onCreate later compares against; on failure the
                            // app quits without updating it. Both paths clear the cached car data
                            // and the search filter, then finish every activity in the task.
                            ApiClient.getInstance().getServerTime(new Object(), new ProgressCallback(MainActivity.this, false, false) {
                                @Override
                                public final void failure() {
                                    if (!MainActivity.this.isFinishing()) {
                                        CarDataCache.clearData();
                                        SearchFilter.getInstance().reset();
                                        MainActivity.this.finish();
                                        ActivityCompat.finishAffinity(MainActivity.this);
                                    }
                                }

                                @Override
                                public final void success(BaseResponse response) {
                                    long timeLong = CarDataCache.getTimeVo(((TimeResponse) response).getData()).getTimeLong();
                                    AppPreferences preferences = MainApplication.getPreferences();
                                    preferences.editor.putLong("KEY_TIME", timeLong);
                                    preferences.editor.commit();
                                    if (!MainActivity.this.isFinishing()) {
                                        CarDataCache.clearData();
                                        SearchFilter.getInstance().reset();
                                        MainActivity.this.finish();
                                        ActivityCompat.finishAffinity(MainActivity.this);
                                    }
                                }
                            });

                        }
                    };
                    UiHelper.showConfirmDialog(activity, null, getSafeString(R.string.message_quit_app), getSafeString(R.string.yes), getSafeString(R.string.no), quitListener);
                }

            } else {
                // The popped fragment's bundle is read before the pop and passed to onRestoreState
                // of the fragment shown next; this is how a screen such as the photo browser
                // returns its result.
                Bundle bundle = this.backStack.peek().bundle;
                this.backStack.pop();
                this.currentFragment = this.backStack.peek();
                this.updateRightMenu();
                // While stateSaved is true, the stack and header still change, but no transaction
                // runs and onRestoreState is not called.
                if (!this.stateSaved) {
                    FragmentManager fm = this.getSupportFragmentManager();
                    FragmentTransaction tx = fm.beginTransaction();
                    tx.setCustomAnimations(R.anim.pop_enter, R.anim.pop_exit, R.anim.enter, R.anim.pop_exit);
                    tx.replace(R.id.realtabcontent, this.currentFragment).commitAllowingStateLoss();
                    this.currentFragment.onRestoreState(bundle);
                }
                // Home stays highlighted only when the screen shown again is CarBranchesFragment.
                if (currentFragment instanceof CarBranchesFragment) {
                    setMenuSelected(0, false);
                } else
                    setMenuSelected(0, true);
            }
        }
    }

    /**
     * Trims backStack toward the newest fragment of the given class, then optionally goes back
     * once. Example: with 5 entries and the match at index 1, indexes 4 and 3 are popped, leaving
     * three entries; back then pops index 2 and shows the match. Without back, only backStack
     * changes. If the class is already current nothing happens; with no match nothing is popped,
     * but back still runs.
     */
    public final void popToFragment(Class<? extends BaseFragment> clazz, boolean back) {
        if (this.currentFragment.getClass().getCanonicalName().equals(clazz.getCanonicalName())) {
            return;
        }

        for (int i = this.backStack.size() - 1; i >= 0; --i) {
            Fragment f = this.backStack.get(i);
            if (f.getClass().getCanonicalName().equals(clazz.getCanonicalName())) {
                for (int j = this.backStack.size() - 1; j > i + 1; --j) {
                    this.backStack.pop();
                }
                break;
            }
        }

        if (back) {
            onBackPressed();
        }
    }


    /**
     * Pops backStack until a fragment of the class is on top, if the stack holds one. Only the
     * stack changes; currentFragment and the displayed fragment stay as they are until the next
     * navigation.
     */
    public final void popToFragmentTop(Class<? extends BaseFragment> clazz) {
        if (this.currentFragment.getClass().getCanonicalName().equals(clazz.getCanonicalName())) {
            return;
        }

        for (int i = this.backStack.size() - 1; i >= 0; --i) {
            Fragment f = this.backStack.get(i);
            if (f.getClass().getCanonicalName().equals(clazz.getCanonicalName())) {
                while (!this.backStack.peek().getClass().getCanonicalName().equals(clazz.getCanonicalName())) {
                    this.backStack.pop();
                }
                break;
            }
        }
    }

    /**
     * Empties backStack by popping once per element. The displayed fragment and the
     * FragmentManager are left untouched, so callers show a new fragment right after.
     */
    public final void clearBackStack() {
        for (int i = backStack.size(); i > 0; --i) {
            backStack.pop();
        }
    }

    /**
     * Classes are compared by exact canonical name, so a subclass does not count, unlike in
     * isCurrentInstance.
     */
    public final boolean hasFragmentInBackStack(Class<? extends BaseFragment> clazz) {
        for (int i = this.backStack.size() - 1; i >= 0; --i) {
            if (this.backStack.get(i).getClass().getCanonicalName().equals(clazz.getCanonicalName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * isInstance also accepts subclasses of fragmentClass; a null current fragment or null class
     * gives false.
     */
    private boolean isCurrentInstance(Class<? extends BaseFragment> fragmentClass) {
        return this.currentFragment != null && fragmentClass != null && fragmentClass.isInstance(this.currentFragment);
    }

    /**
     * Shows an update dialog when the fetched version is newer than the installed one. Nothing
     * happens when the activity is finishing, no version was fetched, or the installed version
     * name is empty.
     */
    @Override
    public final void onVersionResult(AppVersion version) {
        if (isFinishing()) return;
        String appVersion = IntentUtils.getAppVersionName(MainActivity.this);
        if (version == null || StringHelper.isEmptyString(appVersion)) return;
        // compareTo greater than 0 means the fetched version is newer; equal or older versions
        // show nothing.
        if (version.compareTo(new AppVersion(appVersion)) > 0) {
            ConfirmDialog dialog = null;
            String message = String.format(getSafeString(R.string.title_new_version_), version.get());
            String msgNews = version.getContent();
            String accept = getSafeString(R.string.accept);
            String reject = getSafeString(R.string.reject);
            ConfirmDialog.ConfirmListener confListener
                    = new ConfirmDialog.ConfirmListener() {
                        @Override
                        public final void onConfirm() {
                            // Accepting opens this package's store page; rejecting only closes the
                            // dialog.
                            IntentUtils.openUrl(MainActivity.this, "https://play.google.com/store/apps/details?id=" + IntentUtils.getPackageNameOrDefault(MainActivity.this));
                        }
                    };
            if (this != null && this.getApplicationContext() != null) {
                dialog = new ConfirmDialog(this);
                dialog.title = message;
                dialog.message = msgNews;
                dialog.okText = accept;
                dialog.cancelText = reject;
                dialog.listener = confListener;
                dialog.show();
            }

            // Stored so that the rating timer postpones its prompt while this dialog is showing.
            updateDialog = dialog;
        }
    }


    /**
     * The only work this subclass adds is refreshing the account section when the drawer opens;
     * closing defers to the base toggle.
     */
    private final class DrawerToggle extends ActionBarDrawerToggle {
        private DrawerToggle(Activity activity, DrawerLayout drawerLayout) {
            super(activity, drawerLayout, 0, 0);
        }

        @Override
        public final void onDrawerClosed(View drawerView) {
            super.onDrawerClosed(drawerView);
        }

        @Override
        public final void onDrawerOpened(View drawerView) {
            String avatarUrl = null;
            // Login state is read again on every open. A user id of -1 means logged out and shows
            // only the login entry. Otherwise the account entry and the stored user name show, and
            // the avatar URL stored under Avatar is loaded.
            if (MainApplication.getPreferences().getUserId() == -1L) {
                accountInfoText.setVisibility(View.GONE);
                userNameText.setVisibility(View.GONE);
                loginText.setVisibility(View.VISIBLE);

            } else {
                loginText.setVisibility(View.GONE);
                accountInfoText.setVisibility(View.VISIBLE);
                userNameText.setVisibility(View.VISIBLE);

                userNameText.setText(MainApplication.getPreferences().getUserName());
                avatarUrl = MainApplication.getPreferences().prefs.getString("Avatar", null);
            }
            // The same local image is the fallback both when no avatar URL exists and inside the
            // failure override onLoadingFailed.
            if (avatarUrl != null && !StringHelper.isEmptyString(avatarUrl)) {

                // The progress bar is shown while the avatar loads and hidden again on completion,
                // failure or cancel.
                final ProgressBar progressBar = findViewById(R.id.progressBar);
                ImageLoader2.displayImage(avatarUrl, avatarImage, new SimpleImageLoadingListener() {
                    @Override
                    public final void onLoadingStarted(String imageUri, View view) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        ImageLoader2.displayLocalImage("drawable://2131492984", avatarImage);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The processed bitmap is used only when processBitmap returns non-null;
                        // otherwise avatarImage is not set here.
                        Bitmap bitmap = ImageLoader2.processBitmap(loadedImage);
                        if (bitmap != null) {
                            avatarImage.setImageBitmap(bitmap);
                        }
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public final void onLoadingCancelled(String imageUri, View view) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
            } else {
                ImageLoader2.displayLocalImage("drawable://2131492984", avatarImage);
            }
            // The keyboard is hidden before the base toggle handles the open.
            IntentUtils.hideKeyboard(MainActivity.this);
            super.onDrawerOpened(drawerView);
        }
    }

}
