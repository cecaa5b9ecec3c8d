/*
 * Exercises the account screen's password flows against the stub server; within a test, a changed
 * password stays in effect. Each flow opens the form with open(), fills fields with fill() and
 * taps tvMore to submit. When the server decides, the test waits with until() for the outcome.
 * When the form refuses the input itself, the test lets the app run 1 s and reads the field's
 * error with error(). The social test starts from preferences written directly by socialSession().
 */
package net.miravik.banxehoi.account;

import android.content.Context;
import android.widget.TextView;

import net.miravik.banxehoi.AppStart;
import net.miravik.banxehoi.R;
import net.miravik.banxehoi.view.account.AccountManagerFragment;
import net.miravik.banxehoi.view.account.ChangePasswordFragment;
import net.miravik.banxehoi.view.account.CreatePasswordFragment;
import net.miravik.banxehoi.view.account2.LoginFragment;
import net.miravik.banxehoi.view.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Changing the password, and creating one for an account made through a
 * social sign-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PasswordTest {

    @Before
    public void reseed() {
        StubServer.stop();
    }

    @Test
    public void changedPasswordSignsInAfterwards() throws Exception {
        // The change persists: afterwards the old password is refused with the server's message
        // and the new one is accepted.
        MainActivity main = signIn("binh.tran@example.com", "matkhau123");
        open(main, R.id.ln_change_password, ChangePasswordFragment.class);
        fill(main, R.id.et_old_password, "matkhau123");
        fill(main, R.id.et_password, "matkhaumoi9");
        fill(main, R.id.et_confirm_password, "matkhaumoi9");
        main.findViewById(R.id.tvMore).performClick();
        until(() -> AppStart.screen(main) instanceof AccountManagerFragment);
        assertTrue(AppStart.describe(main).contains(main.getString(R.string.successful_change_password)));

        signOut(main);
        AppStart.signIn(main, "binh.tran@example.com", "matkhau123");
        until(() -> AppStart.describe(main).contains("Tên đăng nhập hoặc mật khẩu không đúng."));
        assertTrue(AppStart.screen(main) instanceof LoginFragment);
        // The refusal dialog is dismissed before signing in again.
        ShadowDialog.getLatestDialog().dismiss();
        AppStart.signIn(main, "binh.tran@example.com", "matkhaumoi9");
        until(() -> AppStart.screen(main) instanceof AccountManagerFragment);
        assertTrue(AppStart.screen(main) instanceof AccountManagerFragment);
    }

    @Test
    public void wrongOldPasswordOrMismatchedRepeatIsRefused() throws Exception {
        MainActivity main = signIn("binh.tran@example.com", "matkhau123");
        open(main, R.id.ln_change_password, ChangePasswordFragment.class);
        // The server checks the old password; a wrong one gets its message while the form stays
        // open.
        fill(main, R.id.et_old_password, "matkhau000");
        fill(main, R.id.et_password, "matkhaumoi9");
        fill(main, R.id.et_confirm_password, "matkhaumoi9");
        main.findViewById(R.id.tvMore).performClick();
        until(() -> AppStart.describe(main).contains("Mật khẩu cũ không đúng."));
        assertTrue(AppStart.screen(main) instanceof ChangePasswordFragment);
        assertTrue(AppStart.describe(main).contains("Mật khẩu cũ không đúng."));

        fill(main, R.id.et_old_password, "matkhau123");
        // The old password is now right but the repeat differs, so the form flags the confirm
        // field and stays open.
        fill(main, R.id.et_confirm_password, "matkhaumoi8");
        main.findViewById(R.id.tvMore).performClick();
        AppStart.follow(1000);
        assertTrue(AppStart.screen(main) instanceof ChangePasswordFragment);
        assertEquals(main.getString(R.string.error_not_match), error(main, R.id.et_confirm_password));

        // A four-letter password is refused on the new-password field with the password message.
        fill(main, R.id.et_password, "ngan");
        fill(main, R.id.et_confirm_password, "ngan");
        main.findViewById(R.id.tvMore).performClick();
        AppStart.follow(1000);
        assertTrue(AppStart.screen(main) instanceof ChangePasswordFragment);
        assertEquals(main.getString(R.string.error_message_password), error(main, R.id.et_password));

        main.onBackPressed();
        until(() -> AppStart.screen(main) instanceof AccountManagerFragment);
        signOut(main);
        // Signing in with the original password shows that none of the attempts changed it.
        signIn(main, "binh.tran@example.com", "matkhau123");
    }

    @Test
    public void socialAccountCreatesAPassword() throws Exception {
        MainActivity main = socialSession();
        // A social account without a password shows create rather than change on this row.
        assertEquals(main.getString(R.string.create_password), ((TextView) main.findViewById(R.id.txtChangePassword)).getText().toString());
        open(main, R.id.ln_change_password, CreatePasswordFragment.class);
        fill(main, R.id.edtPassword, "matkhaumoi9");
        fill(main, R.id.edtConfirmPassword, "matkhaumoi8");
        main.findViewById(R.id.tvMore).performClick();
        AppStart.follow(1000);
        assertTrue(AppStart.screen(main) instanceof CreatePasswordFragment);
        assertEquals(main.getString(R.string.error_not_match), error(main, R.id.edtConfirmPassword));

        fill(main, R.id.edtConfirmPassword, "matkhaumoi9");
        main.findViewById(R.id.tvMore).performClick();
        until(() -> AppStart.screen(main) instanceof AccountManagerFragment
                && ((TextView) main.findViewById(R.id.txtChangePassword)).getText().toString().equals(main.getString(R.string.change_password)));
        // After creation, the same row reads change_password.
        assertTrue(AppStart.describe(main).contains(main.getString(R.string.successful_create_password)));
        assertEquals(main.getString(R.string.change_password), ((TextView) main.findViewById(R.id.txtChangePassword)).getText().toString());

        signOut(main);
        // The new password now signs in the social account by its user name.
        signIn(main, "google.user@example.com", "matkhaumoi9");
    }

    /** The app as a social sign-in left it (social sign-in itself never succeeds here): the
     *  account's id and name stored, then the account screen opened from the drawer. */
    private static MainActivity socialSession() throws Exception {
        // commit() writes synchronously, so the app finds user 5, its name and the social flag
        // when AppStart.home() starts it. KEY_TIME is stored from the current clock at that
        // moment.
        RuntimeEnvironment.getApplication().getSharedPreferences("BanXeHoiPref", Context.MODE_PRIVATE).edit()
                .putLong("UserID", 5).putString("UserName", "google.user@example.com").putBoolean("LoginSocial", true)
                .putLong("KEY_TIME", System.currentTimeMillis() * 10000L + 621355968000000000L).commit();
        MainActivity main = AppStart.home();
        open(main, R.id.tv_account_info, AccountManagerFragment.class);
        // tv_account fills once the account data has loaded.
        until(() -> !((TextView) main.findViewById(R.id.tv_account)).getText().toString().isEmpty());
        return main;
    }

    private static MainActivity signIn(String user, String password) throws Exception {
        return signIn(AppStart.home(), user, password);
    }

    /** Signs in through the login screen and waits for the account screen of that user. */
    private static MainActivity signIn(MainActivity main, String user, String password) throws Exception {
        AppStart.signIn(main, user, password);
        // Matching the user name, not only the screen, keeps a previous user's account screen from
        // passing.
        until(() -> AppStart.screen(main) instanceof AccountManagerFragment
                && ((TextView) main.findViewById(R.id.tv_account)).getText().toString().equals(user));
        assertTrue(AppStart.screen(main) instanceof AccountManagerFragment);
        AppStart.follow(500);
        return main;
    }

    private static void signOut(MainActivity main) {
        main.findViewById(R.id.ln_logout).performClick();
        AppStart.follow(200);
        // Taps the OK button of the window holding tvOk, the sign-out confirmation.
        AppStart.window(R.id.tvOk).findViewById(R.id.tvOk).performClick();
        AppStart.follow(500);
    }

    /** Taps a view and waits for the screen it opens. */
    private static void open(MainActivity main, int id, Class<?> screen) throws Exception {
        main.findViewById(id).performClick();
        // isResumed keeps the wait going until the fragment is fully started, not merely added.
        until(() -> screen.isInstance(AppStart.screen(main)) && AppStart.screen(main).isResumed());
    }

    /** Lets the app run until the condition holds, for at most about 20 s. */
    private static void until(Callable<Boolean> condition) throws Exception {
        // Runs at most 200 rounds of 100 ms. On timeout it returns quietly, and the next assertion
        // reports the failure.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            AppStart.follow(100);
        }
    }

    private static void fill(MainActivity main, int id, String text) {
        ((TextView) main.findViewById(id)).setText(text);
    }

    /**
     * String.valueOf turns a missing error into "null", so assertEquals fails with a message
     * instead of throwing.
     */
    private static String error(MainActivity main, int id) {
        return String.valueOf(((TextView) main.findViewById(id)).getError());
    }
}
