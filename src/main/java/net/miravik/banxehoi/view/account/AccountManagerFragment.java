/*
 * Shows the signed-in user's account screen and sends each tapped row to another screen, a dialog
 * or an action. On each resume, while shouldLoadProfile is true, it reads the user id from
 * preferences and requests the profile, passing itself to AccountProfileCallback.
 * loadTestDriveStatus fetches the test-drive state 300 ms later. It then sets registeredTestDrive,
 * restyles the register button, shows or hides the test-drive row and saves the raw state to
 * preferences. onClick depends on userId, registeredTestDrive and userProfile, so what a row does
 * depends on which loads have finished. The register and cancel dialogs reload the test-drive
 * state when they are cancelled.
 */
package net.miravik.banxehoi.view.account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.LongSparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.common.Constants;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.request.UserIdWrapper;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.model.vo.TestDriveStatus;
import net.miravik.banxehoi.model.vo.UserAccountInfo;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.prefs.AppPreferences;
import net.miravik.banxehoi.search.SearchFilter;
import net.miravik.banxehoi.util.UiHelper;
import net.miravik.banxehoi.view.activities.MainActivity;
import net.miravik.banxehoi.view.callback.ProgressCallback;
import net.miravik.banxehoi.view.dialog.CancelTestDriveDialog;
import net.miravik.banxehoi.view.dialog.ConfirmDialog;
import net.miravik.banxehoi.view.dialog.PackageListDialog;
import net.miravik.banxehoi.view.dialog.RegisterTestDriveUserDialog;
import net.miravik.banxehoi.view.fragment.BaseFragment;
import net.miravik.banxehoi.view.carbranches.CarBranchesFragment;
import net.miravik.banxehoi.view.fragments.managenews.ManageNewsListFragment;
import net.miravik.banxehoi.view.fragments.promotion.PromotionFragment;
import net.miravik.banxehoi.view.payment.BuyPackageNewsFragment;
import net.miravik.banxehoi.view.payment.PaymentFragment;
import net.miravik.banxehoi.view.postnews.CurrentPackageFragment;
import net.miravik.banxehoi.view.postnews.PostNewsletterFragment;

public class AccountManagerFragment extends BaseFragment implements View.OnClickListener {

    ImageView avatarView;
    TextView accountNameText;
    TextView accountKindText;
    TextView sumAccountText;
    TextView primaryAccountText;
    TextView promotionAccountText;
    TextView accountInfoText;
    TextView personalInfoText;
    TextView changePasswordText;
    /**
     * This is set by AccountProfileCallback and stays null until a profile response parses.
     * Until then the user-info and password rows ignore clicks.
     */
    UserAccountInfo userProfile;
    /**
     * Set only in onResume, from preferences, and only while shouldLoadProfile is true. It is the
     * id sent by loadTestDriveStatus and passed to both test-drive dialogs.
     */
    private long userId;
    /**
     * True only when the server reports a registration whose status is neither 3 nor 4. It decides
     * which dialog the register button opens. It defaults to false, so before any status load the
     * button opens the register dialog.
     */
    private boolean registeredTestDrive;
    private LinearLayout testDriveLayout;
    private TextView registerTestDriveText;

    /**
     * Starts true so the first resume requests the profile. onRestoreState overwrites it with
     * whether a saved bundle was passed, so after a restore with a null bundle onResume skips the
     * request.
     */
    private boolean shouldLoadProfile = true;

    @Override
    protected final String getScreenName() {
        return getString(R.string.account_manager_fragment);
    }

    @Override
    protected final void onViewReady() {
        super.onViewReady();
        avatarView = findView(R.id.iv_avatar);
        accountNameText = findView(R.id.tv_account);
        findView(R.id.layoutPrimaryAcc).setOnClickListener(this);
        findView(R.id.layoutPromotionAcc).setOnClickListener(this);
        testDriveLayout = findView(R.id.layoutTestDriveManage);
        registerTestDriveText = findView(R.id.tvRegisterTestDrive);
        accountKindText = findView(R.id.tv_kind_of_account);
        sumAccountText = findView(R.id.tv_sum_account);
        primaryAccountText = findView(R.id.tv_primary_account);
        promotionAccountText = findView(R.id.tv_promotion_account);
        accountInfoText = findView(R.id.tv_account_info);
        personalInfoText = findView(R.id.tv_personal_info);
        changePasswordText = findView(R.id.txtChangePassword);

        registerTestDriveText.setOnClickListener(this);
        findView(R.id.ln_logout).setOnClickListener(this);
        findView(R.id.ln_test_drive_manage).setOnClickListener(this);
        findView(R.id.ln_user_info).setOnClickListener(this);
        findView(R.id.ln_change_password).setOnClickListener(this);
        findView(R.id.ln_notify).setOnClickListener(this);
        findView(R.id.ln_recharge).setOnClickListener(this);
        findView(R.id.ln_current_news_pack).setOnClickListener(this);
        findView(R.id.ln_history).setOnClickListener(this);
        findView(R.id.ln_published_news).setOnClickListener(this);
        findView(R.id.ln_published_news_manager).setOnClickListener(this);
        findView(R.id.ln_buy_news_pack).setOnClickListener(this);
        findView(R.id.ln_promotion).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldLoadProfile) {
            // Nothing in this method turns the progress indicator off again.
            showProgress(true);
            userId = MainApplication.getPreferences().getUserId();
            UserIdWrapper userIdWrapper = new UserIdWrapper(userId);
            ApiClient apiClient = ApiClient.getInstance();
            AccountProfileCallback callback = new AccountProfileCallback(this, getMainActivity());
            apiClient.apiService.getUserProfile(userIdWrapper, callback);
        }
    }

    /**
     * Waits 300 ms on a Handler tied to the calling thread's Looper, then asks the server for the
     * test-drive status of userId. The success branch that touches views checks isAdded, because
     * the fragment may be detached by the time the reply arrives.
     */
    void loadTestDriveStatus() {
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ApiClient.getInstance().checkUserTestDrive(userId, new ProgressCallback(getMainActivity(), false) {
                    @Override
                    public void success(BaseResponse response) {
                        DataResponse booleanDataResponse = (DataResponse) response;
                        // A reply without data only shows its message, or an empty string when the
                        // message is null. Views and preferences keep their previous state.
                        if (booleanDataResponse != null && booleanDataResponse.getData() == null) {
                            String message = booleanDataResponse.getMessage() == null ? "" : booleanDataResponse.getMessage();
                            showMessage(message);

                        } else if (booleanDataResponse != null && booleanDataResponse.getData() != null && isAdded()) {
                            // A null result from CarDataCache skips every view and preference
                            // update below.
                            TestDriveStatus testDriveStatus = CarDataCache.getCheckUserTestDrive(booleanDataResponse.getData());
                            if (testDriveStatus != null) {
                                // Example: registered with status 2 gives true. Registered with
                                // status 3 or 4 gives false, so the user sees the green register
                                // button as if unregistered.
                                registeredTestDrive = testDriveStatus.isRegister() && (testDriveStatus.getStatus() != 3 && testDriveStatus.getStatus() != 4);
                                if (registeredTestDrive) {
                                    registerTestDriveText.setText(R.string.unregister_car_trial_user);
                                    registerTestDriveText.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_rounded_gray));
                                    // Status 2 always shows the test-drive row. Every other case
                                    // shows it only when the count is above zero, so a count of 0
                                    // hides it.
                                    if (testDriveStatus.getStatus() == 2) {
                                        testDriveLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        testDriveLayout.setVisibility(testDriveStatus.getCount() > 0 ? View.VISIBLE : View.GONE);
                                    }
                                } else {
                                    registerTestDriveText.setText(R.string.register_car_trial_user);
                                    registerTestDriveText.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_rounded_green));
                                    testDriveLayout.setVisibility(testDriveStatus.getCount() > 0 ? View.VISIBLE : View.GONE);
                                }
                                // Padding is set after the background change because setting a
                                // background drawable can replace the view's padding with the
                                // drawable's. The result is 15 dp left and right and 10 dp top and
                                // bottom.
                                int padding15 = UiHelper.dpToPx(15, getResources());
                                int padding10 = UiHelper.dpToPx(10, getResources());
                                registerTestDriveText.setPadding(padding15, padding10, padding15, padding10);
                                AppPreferences preferences = MainApplication.getPreferences();
                                // Preferences get the raw register flag and status, not
                                // registeredTestDrive, so a registration with status 3 or 4 is
                                // saved with registered true. commit writes synchronously.
                                boolean registered = testDriveStatus.isRegister();
                                int status = testDriveStatus.getStatus();
                                preferences.editor.putBoolean("KEY_REGISTERED_TEST_DRIVE", registered);
                                preferences.editor.putInt("KEY_STATUS_TEST_DRIVE", status);
                                preferences.editor.commit();
                            }
                        }
                    }

                    @Override
                    public void failure() {
                    }
                });
            }
        }, 300);
    }

    @Override
    public final void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        shouldLoadProfile = savedInstanceState != null ? true : false;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_account_manager;
    }

    @Override
    public void onClick(View v) {
        // Shared by the cases that pass arguments. Each case creates a fresh Bundle before filling
        // it.
        Bundle bundle;
        switch (v.getId()) {
            case R.id.ln_notify: {
                bundle = new Bundle();
                bundle.putInt("FRAGMENT_TITLE", R.string.notify);
                openScreen(NotifyFragment.class, bundle);
            }
            break;
            case R.id.ln_test_drive_manage: {
                openScreen(ManageTestDriveFragment.class);
            }
            break;
            case R.id.tvRegisterTestDrive: {
                // The button toggles between two dialogs: registered users get the cancel dialog
                // and the method returns, and everyone else gets the register dialog. Each dialog
                // reloads the status only from its cancel listener, so a plain dismiss does not
                // refresh the button.
                if (registeredTestDrive) {
                    CancelTestDriveDialog cancelTestDriveDialog = new CancelTestDriveDialog(getMainActivity(), userId);
                    cancelTestDriveDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            loadTestDriveStatus();
                        }
                    });
                    cancelTestDriveDialog.show();
                    return;
                }
                RegisterTestDriveUserDialog registerTestDriveUserDialog = new RegisterTestDriveUserDialog(getMainActivity(), userId);
                registerTestDriveUserDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        loadTestDriveStatus();
                    }
                });
                registerTestDriveUserDialog.show();
            }
            break;
            case R.id.ln_logout: {
                // getString needs an attached fragment to build the dialog text, so a click on a
                // detached fragment is ignored.
                if (!isAdded())
                    return;
                UiHelper.showConfirmDialog(getMainActivity(), null, getString(R.string.message_logout), getString(R.string.yes), getString(R.string.no), new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {

                        // If preferences are null, confirming does nothing. Otherwise the stored
                        // user is cleared and the search filter is reset, with vehicleById
                        // replaced by a new empty array. The navigation reset runs only if the
                        // activity is still available.
                        AppPreferences preferences = MainApplication.getPreferences();
                        if (preferences != null) {
                            preferences.clearUser();
                            MainActivity mainActivity = getMainActivity();
                            SearchFilter.getInstance().reset();
                            SearchFilter.getInstance().vehicleById = new LongSparseArray<>();
                            if (mainActivity != null) {
                                // The back stack is cleared before CarBranchesFragment is shown
                                // with menu item 0 selected, so no account screens remain to go
                                // back to.
                                mainActivity.clearBackStack();
                                mainActivity.setMenuSelected(0, false);
                                mainActivity.showFragment(CarBranchesFragment.class);
                            }
                        }
                    }
                });
            }
            break;
            case R.id.ln_user_info: {
                if (userProfile == null) {
                    return;
                }
                bundle = new Bundle();
                // isSalon picks both the title and the target: salon profiles open
                // SalonInfoFragment with salon_info, and others open AccountInfoFragment with
                // user_info. Both receive the profile under user_profile.
                bundle.putInt("FRAGMENT_TITLE", userProfile.getIsSalon() ? R.string.salon_info : R.string.user_info);
                bundle.putParcelable("user_profile", userProfile);
                openScreen(userProfile.getIsSalon() ? SalonInfoFragment.class : AccountInfoFragment.class, bundle);

            }
            break;
            case R.id.ln_change_password: {
                if (userProfile == null) {
                    return;
                }
                Bundle bundle1 = new Bundle();
                bundle1.putParcelable("user_profile", userProfile);
                // Accounts that have a password get the change form, and others get the create
                // form. Both forms read the profile from user_profile in their arguments.
                if (userProfile.isHasPassword()) {
                    bundle1.putInt("FRAGMENT_TITLE", R.string.change_password);
                    openScreen(ChangePasswordFragment.class, bundle1);
                } else {
                    bundle1.putInt("FRAGMENT_TITLE", R.string.create_password);
                    openScreen(CreatePasswordFragment.class, bundle1);
                }

            }
            break;
            case R.id.layoutPrimaryAcc: {
                // Both balance rows open the same PackageListDialog and differ only in the value 1
                // or 2.
                new PackageListDialog(getMainActivity(), 1).show();
            }
            break;
            case R.id.layoutPromotionAcc: {
                new PackageListDialog(getMainActivity(), 2).show();
            }
            break;
            case R.id.ln_recharge: {
                openScreen(PaymentFragment.class);
            }
            break;
            case R.id.ln_published_news: {
                openScreen(PostNewsletterFragment.class);
            }
            break;
            case R.id.ln_current_news_pack: {
                openScreen(CurrentPackageFragment.class);
            }
            break;
            case R.id.ln_history: {
                bundle = new Bundle();
                bundle.putInt("FRAGMENT_TITLE", R.string.history_transaction);
                // The history screen also receives a right-menu type, the value of the FILTER
                // entry.
                bundle.putInt("FRAGMENT_RIGHT_MENU", Constants.RightMenuType.FILTER.value);
                openScreen(TransactionsHistoryFragment.class, bundle);
            }
            break;
            case R.id.ln_published_news_manager: {
                openScreen(ManageNewsListFragment.class);
            }
            break;
            case R.id.ln_promotion: {
                openScreen(PromotionFragment.class);
            }
            break;
            // This is the last case, so it needs no break.
            case R.id.ln_buy_news_pack:{
                bundle = new Bundle();
                bundle.putInt("FRAGMENT_TITLE", R.string.buy_news_pack);
                openScreen(BuyPackageNewsFragment.class, bundle);
            }
        }
    }
}
