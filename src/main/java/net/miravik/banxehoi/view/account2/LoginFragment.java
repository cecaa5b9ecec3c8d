/*
 * A login screen with three ways to sign in: username and password, Facebook, and Google. Each
 * button, and the keyboard's done action, stores a loginMode and then asks for READ_PHONE_STATE;
 * attemptLogin runs only once that permission is granted, and it branches on the stored mode. The
 * password path encrypts a JSON LoginRequest and posts it. The Facebook and Google paths return
 * through onActivityResult: Facebook's callback calls loginSocial, and its 404 reply leads to an
 * email lookup or an EmailDialog and then registerSocialAccount, while Google goes straight to
 * registerSocialAccount. A successful reply stores the user in preferences, opens
 * AccountManagerFragment, and resets search state.
 */
package net.miravik.banxehoi.view.account2;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.util.LongSparseArray;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.model.request.LoginRequest;
import net.miravik.banxehoi.model.request.SocialLoginRequest;
import net.miravik.banxehoi.model.request.base.BaseRequest;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.model.vo.UserInfo;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.prefs.AppPreferences;
import net.miravik.banxehoi.search.SearchFilter;
import net.miravik.banxehoi.util.AppUtils;
import net.miravik.banxehoi.util.IntentUtils;
import net.miravik.banxehoi.util.PermissionHelper;
import net.miravik.banxehoi.util.RsaEncryptor;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.util.UiHelper;
import net.miravik.banxehoi.view.activities.MainActivity;
import net.miravik.banxehoi.view.callback.ProgressCallback;
import net.miravik.banxehoi.view.customviews.LinkSpan;
import net.miravik.banxehoi.view.dialog.EmailDialog;
import net.miravik.banxehoi.view.dialog.ExistingEmailDialog;
import net.miravik.banxehoi.view.fragment.BaseFragment;
import net.miravik.banxehoi.view.account.AccountManagerFragment;

public class LoginFragment extends BaseFragment
        implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code passed with every READ_PHONE_STATE request; onRequestPermissionsResult does not
     * compare it, so any permission result reaches the same grant check.
     */
    private static final int REQUEST_CONSTANT = 153;

    @Override
    protected final String getScreenName() {
        return getString(R.string.login_fragment);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_login;
    }

    private TextView registerView;
    private TextView forgotPasswordView;
    private TextView facebookLoginView;
    private TextView googlePlusLoginView;
    private TextView loginView;
    /**
     * Besides the login name, its text is reused as the EMAIL_REGISTRATION argument when the
     * server answers 999.
     */
    EditText usernameInput;
    private EditText passwordInput;
    private GoogleApiClient googleApiClient;
    /**
     * Must receive every onActivityResult call, because that is how Facebook login results reach
     * facebookCallback; it is null when the fragment was not attached in onViewReady.
     */
    private CallbackManager callbackManager;
    /**
     * Facebook login attempts still allowed; attemptLogin sets it to 1 and loginWithFacebook
     * decrements it before each launch and refuses at zero.
     */
    private int facebookLoginRetries;
    /**
     * Kept as a field so registerSocialAccount can show the duplicate-email error inside the open
     * dialog, or dismiss it on other outcomes.
     */
    EmailDialog emailDialog;
    /**
     * Read only on password login; both social paths always store rememberPass as true.
     */
    CheckBox rememberCheckBox;

    @Override
    protected final void onViewReady() {
        super.onViewReady();
        registerView = findView(R.id.tvRegister);
        forgotPasswordView = findView(R.id.tvForgotPassword);
        facebookLoginView = findView(R.id.tvLoginFacebook);
        googlePlusLoginView = findView(R.id.tvLoginGPlus);
        loginView = findView(R.id.tvLogin);
        usernameInput = findView(R.id.etUserName);
        passwordInput = findView(R.id.etPassword);
        rememberCheckBox = findView(R.id.cbRememberPass);
        IntentUtils.setupHideKeyboard(getMainActivity(), findView(R.id.rl_parent));
        // SDK setup and the Google client are built only while attached, so callbackManager and
        // googleApiClient can remain null; onStart and onStop null-check the client.
        if (isAdded()) {

            // Facebook
            FacebookSdk.sdkInitialize(getMainActivity());
            callbackManager = new CallbackManagerImpl();
            LoginManager loginManager = LoginManager.getInstance();
            final FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
                @Override
                public final void onSuccess(final LoginResult loginResult) {
                    // A first attempt that sends only the Facebook access token to loginSocial; an
                    // email is added only if the server replies 404.
                    SocialLoginRequest request = SocialLoginRequest
                            .getFacebookInstance(loginResult.getAccessToken().getToken());
                    request.setDeviceInfo(AppUtils.getDeviceInfo());
                    request.setToken(AppUtils.generateDeviceToken(getMainActivity()));
                    ApiClient apiClient = ApiClient.getInstance();
                    ProgressCallback loginCallback = new ProgressCallback(getMainActivity(), false) {
                        @Override
                        public void success(BaseResponse response) {
                            DataResponse dataResponse = (DataResponse) response;
                            if (!isAdded()) {
                                return;
                            }
                            // The Graph "me" request runs asynchronously, so this callback returns
                            // at once and the outcome arrives later in onCompleted.
                            if (dataResponse != null
                                    && dataResponse.getStatus() == 404) {
                                // user not yet registered, request email
                                GraphRequest graphRequest = GraphRequest.newMeRequest(
                                        loginResult.getAccessToken(),
                                        new GraphRequest.GraphJSONObjectCallback() {
                                            @Override
                                            public final void onCompleted(JSONObject object,
                                                    GraphResponse graphResponse) {
                                                // Stays null when the Graph response is null, has no
                                                // email key, or fails JSON parsing; all three cases
                                                // fall into the email dialog below.
                                                String email = null;
                                                try {
                                                    if (object != null) {
                                                        if (object.has("email")) {
                                                            email = object.getString("email");
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // if email is not available, ask user to type
                                                // their email
                                                if (StringHelper.isEmpty(email)) {
                                                    // The activity can be gone by the time the Graph
                                                    // call completes, and the dialog needs it as its
                                                    // context.
                                                    if (getMainActivity() == null) {
                                                        return;
                                                    }
                                                    emailDialog = new EmailDialog(
                                                            getMainActivity(),
                                                            new EmailDialog.EmailListener() {
                                                                @Override
                                                                public void onEmailSubmitted(
                                                                        String email) {
                                                                    // A fresh request is built from the same Facebook
                                                                    // token, with the typed email, so the server gets
                                                                    // both token and email.
                                                                    SocialLoginRequest request =
                                                                            SocialLoginRequest
                                                                                    .getFacebookInstance(
                                                                                            loginResult
                                                                                                    .getAccessToken()
                                                                                                    .getToken());
                                                                    request.setEmail(email);
                                                                    registerSocialAccount(request);
                                                                }

                                                                @Override
                                                                public void onForgotPassword() {
                                                                    openScreen(
                                                                            ForgotPasswordFragment.class, new Bundle[]{});
                                                                }
                                                            });
                                                    emailDialog.show();
                                                    return;
                                                }
                                                // Graph supplied an email, so registration goes
                                                // ahead without asking the user.
                                                SocialLoginRequest facebookRequest = SocialLoginRequest
                                                        .getFacebookInstance(
                                                                loginResult.getAccessToken().getToken());
                                                facebookRequest.setEmail(email);
                                                registerSocialAccount(facebookRequest);
                                            }
                                        });
                                Bundle parameters = new Bundle();
                                // Limits the Graph response to the email field, which is the only
                                // value read above.
                                parameters.putString("fields", "email");
                                graphRequest.setParameters(parameters);
                                graphRequest.executeAsync();
                            } else if (dataResponse != null && dataResponse.getStatus()
                                    != 200) {
                                // show server error
                                UiHelper.showMessageDialog(getMainActivity(),
                                        getString(R.string.error),
                                        dataResponse.getMessage() == null ? getString(
                                                R.string.failed_register)
                                                : dataResponse.getMessage(),
                                        getString(R.string.i_know), null);
                            } else if (dataResponse != null
                                    && dataResponse.getData() != null) {
                                // Only status 200 reaches here, since 404 and every other non-200
                                // status are handled above; the data string is UserInfo JSON
                                // parsed with Gson.
                                String str = dataResponse.getData();
                                Gson gson = new Gson();
                                UserInfo userInfo = gson.fromJson(str, UserInfo.class);
                                if (userInfo != null) {
                                    // save data
                                    AppPreferences preferences = MainApplication.getPreferences();
                                    // Stores id, name and avatar; the same three keys are written
                                    // by the password and register paths.
                                    preferences.editor.putLong("UserID", userInfo.getUserId());
                                    preferences.editor.putString("UserName", userInfo.getUsername());
                                    preferences.editor.putString("Avatar", userInfo.getAvatar());
                                    preferences.editor.commit();
                                    final Bundle mBundle = new Bundle();
                                    mBundle.putBoolean("IS_FROM_LEFT_MENU", true);
                                    final MainActivity mainActivity = getMainActivity();
                                    if (mainActivity != null) {
                                        // Clears the back stack, shows AccountManagerFragment with
                                        // IS_FROM_LEFT_MENU true, and selects menu item 0.
                                        mainActivity.clearBackStack();
                                        mainActivity.showFragment(
                                                AccountManagerFragment.class, new Bundle[]{mBundle});
                                        mainActivity.setMenuSelected(0, true);
                                    }
                                }
                                // remember user login
                                MainApplication.getPreferences().setRememberPass(true);
                                // set social logged in
                                MainApplication.getPreferences().setLoginSocial(true);

                                // Clears the shared search filter, refreshes the repository and
                                // replaces the vehicle cache with an empty map, so no data from
                                // the previous session is kept.
                                SearchFilter.getInstance().reset();
                                MainApplication.getRepository().refresh();
                                SearchFilter.getInstance().vehicleById = new LongSparseArray<>();
                            }
                        }

                        @Override
                        public void failure() {
                            return;
                        }
                    };
                    new BaseRequest().setData(ApiClient.gson.toJson(request));
                    apiClient.service.loginSocial(request, loginCallback);
                }

                @Override
                public final void onCancel() {
                    // Retries go through the counter: attemptLogin sets 1, the first launch uses
                    // it, so this call reopens the login dialog only if the counter was raised
                    // again; otherwise it leaves it at 0.
                    loginWithFacebook();
                }

                @Override
                public final void onError(FacebookException exception) {
                    // Only an authorization error with a live access token leads to logout and a
                    // retry, which is bound by the same retry counter; other errors are ignored.
                    if (exception instanceof FacebookAuthorizationException) {
                        if (AccessToken.getCurrentAccessToken() != null) {
                            LoginManager.getInstance().logOut();
                            // retry the login
                            loginWithFacebook();
                        }
                    }
                }
            };
            // Links the callback to callbackManager; onActivityResult forwards results to that
            // manager.
            loginManager.registerCallback(callbackManager, facebookCallback);

            // Google
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
                    GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(getString(R.string.server_client_id))
                    .requestScopes(new Scope(Scopes.EMAIL))
                    .requestEmail()
                    .build();
            Api<GoogleSignInOptions>
                    api = Auth.GOOGLE_SIGN_IN_API;
            // The ID token requested with server_client_id is what onActivityResult later sends to
            // the server for Google users.
            googleApiClient = new GoogleApiClient.Builder(getMainActivity())
                    .addApi(api, gso)
                    .build();
        }
        // forgot password text is HTML
        forgotPasswordView.setText(Html.fromHtml(getString(R.string.forgot_password_ask)));
        // make the register word clickable
        registerView.setText(getString(R.string.not_have_account));
        // Only the register word inside the not_have_account text becomes a link, and it opens
        // RegisterFragment.
        UiHelper.linkifyText(registerView,
                getString(R.string.register),
                new LinkSpan.OnLinkClickListener() {
                    @Override
                    public final void onLinkClick() {
                        // open registration
                        openScreen(RegisterFragment.class, new Bundle[]{});
                    }
                });
        forgotPasswordView.setOnClickListener(this);
        facebookLoginView.setOnClickListener(this);
        googlePlusLoginView.setOnClickListener(this);
        loginView.setOnClickListener(this);
        // log in when the password input is done
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(final TextView v, final int actionId,
                    final KeyEvent event) {
                // Done on the password field hides the keyboard and then takes the same path as
                // the login button; other IME actions return false and keep default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    final InputMethodManager manager =
                            (InputMethodManager) v.getContext().getApplicationContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    loginMode = LOGIN_MODE_PASS;
                    requestPhoneStatePermission();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connects only when not already connecting; onStop disconnects, so the connection follows
        // the visible lifecycle.
        if (googleApiClient != null && !googleApiClient.isConnecting()) {
            googleApiClient.connect();
        }
    }

    @Override
    public void onStop() {
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        final AppPreferences preferences = MainApplication.getPreferences();
        // A stored user id other than -1 means someone is already logged in, so the screen closes
        // itself on resume.
        if (preferences != null && preferences.getUserId() != -1) {
            goBack();
        }
    }

    /**
     * Every login mode passes through here. attemptLogin runs at once when the permission is
     * already held, or later from onRequestPermissionsResult; a denial leaves nothing further to
     * happen.
     */
    private void requestPhoneStatePermission() {
        PermissionHelper.requestPermission(getMainActivity(), Manifest.permission.READ_PHONE_STATE,
                new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onRequestPermission() {
                        // The rationale case skips any explanation and requests the permission at
                        // once, like the plain request case.
                        requestPermissions(new String[]{
                                Manifest.permission.READ_PHONE_STATE}, REQUEST_CONSTANT);
                    }

                    @Override
                    public void onShowRationale() {
                        requestPermissions(new String[]{
                                Manifest.permission.READ_PHONE_STATE}, REQUEST_CONSTANT);
                    }

                    @Override
                    public void onPermissionGranted() {
                        attemptLogin();
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
            @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty results array, which Android delivers when the request is interrupted, and a
        // denial both fall through without logging in.
        if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            attemptLogin();
        }
    }

    private static final int LOGIN_MODE_PASS = 1;
    private static final int LOGIN_MODE_FACE = 2;
    private static final int LOGIN_MODE_GG = 3;

    /**
     * Read by attemptLogin after the permission step; it is set before the request because the
     * permission callbacks do not carry the chosen mode.
     */
    int loginMode = LOGIN_MODE_PASS;

    /**
     * Runs the login chosen by loginMode. Password login posts the request itself, Facebook opens
     * the SDK dialog, and Google starts the sign-in activity; the last two finish in
     * onActivityResult.
     */
    private void attemptLogin() {
        if (loginMode == LOGIN_MODE_PASS) {
            // Either field empty stops here with a message and sends no request.
            if (StringHelper.isEmpty(usernameInput.getText())
                    || StringHelper.isEmpty(passwordInput.getText())) {
                showMessageRes(R.string.input_data_username_and_password);
                return;
            }
            // The constructor takes the password first and the username second.
            LoginRequest userLogin = new LoginRequest(
                    passwordInput.getText().toString(),
                    usernameInput.getText().toString());
            userLogin.setDeviceInfo(AppUtils.getDeviceInfo());
            userLogin.setToken(AppUtils.generateDeviceToken(getMainActivity()));
            ApiClient apiClient = ApiClient.getInstance();
            ProgressCallback loginCallback = new ProgressCallback(getMainActivity(), true) {
                @Override
                public void success(BaseResponse response) {
                    DataResponse dataResponse = (DataResponse) response;
                    // The reply is ignored once the fragment is detached, because getString and
                    // the screen changes below need an attached fragment.
                    if (!isAdded() || dataResponse == null) {
                        return;
                    }
                    // This dialog is shown for any reply without data, and the switch below still
                    // runs; for example a 999 reply with no data shows the dialog and also opens
                    // ResendEmailFragment.
                    if (dataResponse.getData() == null) {
                        UiHelper.showMessageDialog(getMainActivity(),
                                getString(R.string.error),
                                dataResponse.getMessage() == null ? getString(
                                        R.string.failed_register)
                                        : dataResponse.getMessage(),
                                getString(R.string.i_know), null);
                    }
                    // Statuses other than 200 and 999 get no handling beyond the dialog above.
                    switch (dataResponse.getStatus()) {
                        case 200:
                            if (dataResponse.getData() != null) {
                                String str = dataResponse.getData();
                                Gson gson = new Gson();
                                UserInfo userInfo = gson
                                        .fromJson(str, UserInfo.class);
                                if (userInfo != null) {
                                    // save data
                                    AppPreferences preferences = MainApplication.getPreferences();
                                    preferences.editor.putLong("UserID", userInfo.getUserId());
                                    preferences.editor.putString("UserName", userInfo.getUsername());
                                    preferences.editor.putString("Avatar", userInfo.getAvatar());
                                    preferences.editor.commit();
                                    final Bundle mBundle = new Bundle();
                                    mBundle.putBoolean("IS_FROM_LEFT_MENU", true);
                                    final MainActivity mainActivity =
                                            getMainActivity();
                                    if (mainActivity != null) {
                                        mainActivity.clearBackStack();
                                        mainActivity.showFragment(
                                                AccountManagerFragment.class, new Bundle[]{mBundle});
                                        mainActivity.setMenuSelected(0, true);
                                    }
                                }
                                // remember user login
                                MainApplication.getPreferences()
                                        .setRememberPass(
                                                rememberCheckBox.isChecked());
                                // set not social logged in
                                MainApplication.getPreferences()
                                        .setLoginSocial(false);
                                // Resets the same search and cache state as after social login.
                                SearchFilter.getInstance().reset();
                                MainApplication.getRepository().refresh();
                                SearchFilter.getInstance().vehicleById = new LongSparseArray<>();
                            }
                            break;
                        case 999:
                            // email not verified yet
                            final Bundle mBundle = new Bundle();
                            // Whatever was typed as the username is passed as the address to
                            // resend to.
                            mBundle.putString("EMAIL_REGISTRATION",
                                    usernameInput.getText().toString());
                            openScreen(ResendEmailFragment.class, mBundle);
                            break;
                    }
                }

                @Override
                public void failure() {
                    return;
                }
            };
            // The password request is serialized to JSON, encrypted with RsaEncryptor and wrapped
            // as BaseRequest data; the social calls pass their request objects directly.
            BaseRequest request = new BaseRequest();
            request.setData(RsaEncryptor.encrypt(ApiClient.gson.toJson(userLogin)));
            apiClient.service.login(request, loginCallback);
        } else if (loginMode == LOGIN_MODE_FACE) {
            // Facebook
            facebookLoginRetries = 1;
            // The counter was set to 1 just above, so this first call launches the dialog and
            // leaves no retries.
            loginWithFacebook();
        } else if (loginMode == LOGIN_MODE_GG) {
            // Google
            if (AppUtils.isNetworkAvailable(getMainActivity())) {
                // Request code 0 marks the Google result in onActivityResult; with no network,
                // nothing is started and no message is shown.
                Intent signInIntent =
                        Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                startActivityForResult(signInIntent, 0);
            }
        }
    }

    /**
     * Shared by Facebook, after the 404 reply, and by Google sign-in. It adds device info and
     * token, then handles three replies: 409 reports a duplicate email, other non-200 statuses
     * show the server message, and 200 with data logs the user in.
     */
    private void registerSocialAccount(SocialLoginRequest request) {
        request.setDeviceInfo(AppUtils.getDeviceInfo());
        request.setToken(AppUtils.generateDeviceToken(getMainActivity()));
        ApiClient apiClient = ApiClient.getInstance();
        ProgressCallback registerCallback = new ProgressCallback(getMainActivity(), false) {
            @Override
            public void success(BaseResponse response) {
                DataResponse dataResponse = (DataResponse) response;
                if (!isAdded()) {
                    return;
                }
                if (dataResponse != null
                        && dataResponse.getStatus() == 409) {
                    // email already exists
                    if (emailDialog != null && emailDialog.isShowing()) {
                        // If the email dialog is still open, its error view is shown so the user
                        // can enter another address; otherwise, as on the Google path, a separate
                        // dialog offers password recovery.
                        emailDialog.errorView.setVisibility(View.VISIBLE);
                    } else {
                        new ExistingEmailDialog(getMainActivity(),
                                new ExistingEmailDialog.ForgotListener() {
                                    @Override
                                    public void onForgotPassword() {
                                        openScreen(ForgotPasswordFragment.class, new Bundle[]{});
                                    }
                                }).show();
                    }
                } else if (dataResponse != null
                        && dataResponse.getStatus() != 200) {
                    // Any other failure closes the email dialog before the error dialog, so the
                    // two are never on screen together.
                    if (emailDialog != null) {
                        emailDialog.dismiss();
                    }
                    // if registration failed
                    UiHelper.showMessageDialog(getMainActivity(),
                            getString(R.string.error),
                            dataResponse.getMessage() == null ? getString(
                                    R.string.failed_register)
                                    : dataResponse.getMessage(),
                            getString(R.string.i_know), null);
                } else if (dataResponse != null
                        && dataResponse.getData() != null) {
                    // Success closes the email dialog before the screen changes to the account
                    // view.
                    if (emailDialog != null) {
                        emailDialog.dismiss();
                    }
                    String str = dataResponse.getData();
                    Gson gson = new Gson();
                    UserInfo userInfo = gson.fromJson(str, UserInfo.class);
                    if (userInfo != null) {
                        // save data
                        AppPreferences preferences = MainApplication.getPreferences();
                        preferences.editor.putLong("UserID", userInfo.getUserId());
                        preferences.editor.putString("UserName", userInfo.getUsername());
                        preferences.editor.putString("Avatar", userInfo.getAvatar());
                        preferences.editor.commit();
                        final Bundle mBundle = new Bundle();
                        mBundle.putBoolean("IS_FROM_LEFT_MENU", true);
                        final MainActivity mainActivity = getMainActivity();
                        if (mainActivity != null) {
                            mainActivity.clearBackStack();
                            mainActivity.showFragment(
                                    AccountManagerFragment.class, new Bundle[]{mBundle});
                            mainActivity.setMenuSelected(0, true);
                        }
                    }
                    // remember user login
                    MainApplication.getPreferences().setRememberPass(true);
                    // set social logged in
                    MainApplication.getPreferences().setLoginSocial(true);

                    SearchFilter.getInstance().reset();
                    MainApplication.getRepository().refresh();
                    SearchFilter.getInstance().vehicleById = new LongSparseArray<>();
                }
            }

            @Override
            public void failure() {
                // A transport failure only closes the email dialog, and only when an activity
                // still exists.
                if (emailDialog != null && getMainActivity() != null) {
                    emailDialog.dismiss();
                }
            }
        };
        new BaseRequest().setData(ApiClient.gson.toJson(request));
        apiClient.service.registerSocial(request, registerCallback);
    }

    @Override
    public void onClick(View view) {
        // Each login button only records its mode; the actual login waits for the permission step
        // in requestPhoneStatePermission.
        switch (view.getId()) {
            case R.id.tvRegister:
                openScreen(RegisterFragment.class, new Bundle[]{});
                break;
            case R.id.tvForgotPassword:
                openScreen(ForgotPasswordFragment.class, new Bundle[]{});
                break;
            case R.id.tvLogin:
                // login manually
                loginMode = LOGIN_MODE_PASS;
                requestPhoneStatePermission();
                break;
            case R.id.tvLoginFacebook:
                // login via Facebook
                loginMode = LOGIN_MODE_FACE;
                requestPhoneStatePermission();
                break;
            case R.id.tvLoginGPlus:
                // login via Google
                loginMode = LOGIN_MODE_GG;
                requestPhoneStatePermission();
                break;
        }

    }

    /**
     * Launches Facebook login only when the network is up and at least one retry remains, using
     * one retry per launch. Without network the counter is also zeroed, so later calls from
     * onCancel or onError do nothing.
     */
    final void loginWithFacebook() {
        if (AppUtils.isNetworkAvailable(getMainActivity()) // network is available
                && facebookLoginRetries > 0) // retries available
        {
            facebookLoginRetries--;
            LoginManager manager = LoginManager.getInstance();
            final Fragment fragment = this;
            final String[] strings = {
                    "email", "public_profile"
            };
            List<String> arrayStrings = Arrays.asList(strings);
            // Passing this fragment sends the login result to this fragment's onActivityResult,
            // which hands it to callbackManager.
            manager.logInWithReadPermissions(fragment, arrayStrings);
        } else {
            // no retries anymore
            facebookLoginRetries = 0;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode,
            Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        // Any result without an intent, from either provider, shows a generic error and is not
        // forwarded.
        if (intent != null) {
            // Every result is forwarded to the Facebook manager first, which acts only on its own
            // request code; the Google result is then picked out by code 0.
            callbackManager.onActivityResult(requestCode, responseCode, intent);
            if (requestCode == 0) {
                // result for Google sign in
                GoogleSignInResult result =
                        Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
                // Failed or cancelled Google sign-ins end here with no message.
                if (result != null && result.isSuccess()) {
                    // user has logged in successfully
                    GoogleSignInAccount account = result.getSignInAccount();
                    // The server receives the Google ID token together with the account email, so
                    // no email dialog is needed on this path.
                    SocialLoginRequest request = SocialLoginRequest
                            .getGoogleInstance(account.getIdToken());
                    request.setEmail(account.getEmail());
                    registerSocialAccount(request);
                }
            }
        } else {
            showMessageRes(R.string.error_occurred);
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        if (!StringHelper.isEmpty(connectionResult.getErrorMessage())) {
            connectionResult.getErrorMessage();
        }
    }
}
