/*
 * Drives MainActivity through AppStart's sign-in and checks each outcome in three places: the
 * screen fragment shown, the text AppStart.describe reports, and the stored user id. That id is -1
 * while nobody is signed in and 1 for the account signed in here. The Facebook and Google tests
 * use two helpers in order: after the tap that launches the provider's activity, startForResult
 * builds and runs it, and finishForResult hands its result back to MainActivity as Android would.
 * Dialog text is read from the dialog of a given type that shown() finds still showing.
 */
package net.miravik.banxehoi.account;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.facebook.internal.WebDialog;

import net.miravik.banxehoi.AppStart;
import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.view.account.AccountManagerFragment;
import net.miravik.banxehoi.view.account2.ForgotPasswordFragment;
import net.miravik.banxehoi.view.account2.LoginFragment;
import net.miravik.banxehoi.view.account2.ResendEmailFragment;
import net.miravik.banxehoi.view.activities.MainActivity;
import net.miravik.banxehoi.view.carbranches.CarBranchesFragment;
import net.miravik.banxehoi.view.dialog.ConfirmDialog;
import net.miravik.banxehoi.view.dialog.MessageDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayDeque;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signing in with user name and password, with Facebook or Google,
 * the forgotten password, and signing out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {

    /**
     * Runs before each test, so each one starts with the stub server stopped rather than as an
     * earlier test left it.
     */
    @Before
    public void reseed() {
        StubServer.stop();
    }

    @Test
    public void signInShowsTheAccountScreen() {
        MainActivity main = AppStart.home();
        AppStart.signIn(main, "an.nguyen@example.com", "matkhau123");
        assertTrue(AppStart.screen(main) instanceof AccountManagerFragment);
        assertTrue(AppStart.describe(main).contains("an.nguyen@example.com"));
        assertEquals(1L, MainApplication.getPreferences().getUserId());
    }

    @Test
    public void emptyOrWrongPasswordAndUnconfirmedAccountAreRefused() {
        // All three refusals run on one activity, and the user id must stay -1 after each of them.
        MainActivity main = AppStart.home();
        // An empty password is refused locally: the login screen's own prompt appears in the
        // described text.
        AppStart.signIn(main, "an.nguyen@example.com", "");
        assertTrue(AppStart.describe(main).contains(main.getString(R.string.input_data_username_and_password)));

        AppStart.signIn(main, "an.nguyen@example.com", "matkhau000");
        assertTrue(AppStart.screen(main) instanceof LoginFragment);
        assertEquals("Tên đăng nhập hoặc mật khẩu không đúng.",
                ((TextView) shown(MessageDialog.class).findViewById(R.id.tvMessage)).getText().toString());
        assertEquals(-1L, MainApplication.getPreferences().getUserId());

        // An account whose email is unconfirmed goes to the resend screen with its address
        // prefilled, and is not signed in.
        AppStart.signIn(main, "chua.kichhoat@example.com", "matkhau123");
        assertTrue(AppStart.screen(main) instanceof ResendEmailFragment);
        assertEquals("chua.kichhoat@example.com", ((TextView) main.findViewById(R.id.et_email)).getText().toString());
        assertEquals(-1L, MainApplication.getPreferences().getUserId());
    }

    @Test
    public void facebookSignInEndsAsTheOfflineLoginDialogFails() {
        MainActivity main = loginScreen();
        main.findViewById(R.id.tvLoginFacebook).performClick();
        Activity facebook = startForResult(main);
        // The Facebook SDK's WebDialog keeps its WebView deep inside the window's views, so
        // webView() searches the decor view for it.
        WebView login = webView(shown(WebDialog.class).getWindow().getDecorView());
        assertTrue(shadowOf(login).getLastLoadedUrl().startsWith("https://m.facebook.com/"));
        // This machine is offline: the login page fails to load, as a WebView reports it.
        shadowOf(login).getWebViewClient().onReceivedError(login, WebViewClient.ERROR_HOST_LOOKUP,
                "net::ERR_NAME_NOT_RESOLVED", shadowOf(login).getLastLoadedUrl());
        // After the load error, the Facebook activity finishes; its result returns the app to the
        // login screen with no user.
        finishForResult(main, facebook);
        assertTrue(AppStart.screen(main) instanceof LoginFragment);
        assertEquals(-1L, MainApplication.getPreferences().getUserId());
    }

    @Test
    public void googleSignInEndsAsTheSignInIsCancelled() {
        MainActivity main = loginScreen();
        main.findViewById(R.id.tvLoginGPlus).performClick();
        // The sign-in activity is started and its result handed straight back, with nothing done
        // in between; the app then shows its error message.
        finishForResult(main, startForResult(main));
        assertTrue(AppStart.screen(main) instanceof LoginFragment);
        assertTrue(AppStart.describe(main).contains(main.getString(R.string.error_occurred)));
        assertEquals(-1L, MainApplication.getPreferences().getUserId());
    }

    @Test
    public void forgottenPasswordSendsAResetMail() {
        MainActivity main = loginScreen();
        main.findViewById(R.id.tvForgotPassword).performClick();
        AppStart.follow(300);
        assertTrue(AppStart.screen(main) instanceof ForgotPasswordFragment);
        // Three inputs are sent in turn: text that is not an email address gets the local entry
        // prompt, an unregistered address gets the server's message, and a registered one gets the
        // sent confirmation.
        send(main, "binh.tran");
        assertTrue(AppStart.describe(main).contains(main.getString(R.string.entry_email)));
        send(main, "khong.co@example.com");
        assertTrue(AppStart.describe(main).contains("Email chưa được đăng ký."));
        send(main, "binh.tran@example.com");
        assertTrue(AppStart.describe(main).contains(main.getString(R.string.sent_email)));
        // The latest outbox entry must be the reset mail; get(size - 1) throws if the outbox is
        // empty.
        String mail = StubServer.outbox().get(StubServer.outbox().size() - 1).toString();
        assertTrue(mail.contains("binh.tran@example.com") && mail.contains("/reset?code="));
    }

    @Test
    public void signOutClearsTheUserAndShowsHome() {
        MainActivity main = AppStart.home();
        AppStart.signIn(main, "an.nguyen@example.com", "matkhau123");
        main.findViewById(R.id.ln_logout).performClick();
        AppStart.follow(300);
        // Sign-out asks for confirmation, and tvOk of the showing ConfirmDialog accepts it.
        shown(ConfirmDialog.class).findViewById(R.id.tvOk).performClick();
        AppStart.follow(1000);
        assertTrue(AppStart.screen(main) instanceof CarBranchesFragment);
        assertEquals(-1L, MainApplication.getPreferences().getUserId());
    }

    private static MainActivity loginScreen() {
        MainActivity main = AppStart.home();
        // Normal permissions, which Android grants at install, and the phone-state one the user allows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE);
        // Permissions are granted before tv_login is tapped, so they are already in place when the
        // login screen opens.
        main.findViewById(R.id.tv_login).performClick();
        AppStart.follow(300);
        return main;
    }

    /**
     * Fills the email field and taps the send button (id tvRegister), then lets the app run for 1
     * s so the answer can arrive.
     */
    private static void send(MainActivity main, String email) {
        ((TextView) main.findViewById(R.id.et_email)).setText(email);
        main.findViewById(R.id.tvRegister).performClick();
        AppStart.follow(1000);
    }

    /** Starts the activity the app started for a result, as Android does, and lets it run. */
    private static Activity startForResult(MainActivity main) {
        // Idling first lets the app's pending startActivityForResult be recorded.
        // getNextStartedActivityForResult returns null if none was, and the next line then throws.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        try {
            // The activity class is loaded by the name in the recorded intent and built with that
            // same intent, so it sees the extras the app sent.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class), started.intent);
            // The calling activity is set before setup, so the activity sees MainActivity as its
            // caller from create onward.
            shadowOf(controller.get()).setCallingActivity(main.getComponentName());
            // setup() takes the activity through create, start and resume; the 500 ms idle then
            // runs its posted work.
            Activity activity = controller.setup().get();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands the finished activity's result back to the app. */
    private static void finishForResult(MainActivity main, Activity activity) {
        // The 500 ms idle gives the activity time to finish; isFinishing() must then be true.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
        // receiveResult matches the original intent to the request code the app used.
        // MainActivity's onActivityResult then gets the code and data the activity set.
        shadowOf(main).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(),
                shadowOf(activity).getResultIntent());
        AppStart.follow(500);
    }

    /**
     * Searches breadth-first from the root and returns the WebView nearest the root, or null when
     * the tree has none.
     */
    private static WebView webView(View root) {
        ArrayDeque<View> views = new ArrayDeque<>();
        views.add(root);
        while (!views.isEmpty()) {
            View view = views.poll();
            if (view instanceof WebView) {
                return (WebView) view;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views.add(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        return null;
    }

    /**
     * Returns the last dialog of the given type in the shown-dialogs list that is still showing.
     * Dismissed dialogs are skipped, and null comes back when none match.
     */
    private static <T extends Dialog> T shown(Class<T> type) {
        T last = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                last = type.cast(dialog);
            }
        }
        return last;
    }
}
