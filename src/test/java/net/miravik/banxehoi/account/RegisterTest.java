/*
 * Covers registration, from field validation to a confirmed account that signs in, plus resending
 * the activation mail. Tests start on the login screen, reach the register form through
 * registerScreen and fill it with fill, which also taps register so that validation runs. The stub
 * server's outbox supplies the activation mail, and activationLink and open follow its link over
 * HTTP as a mail program would. Dialogs are found among Robolectric's shown dialogs through shown,
 * and on-screen messages are checked through AppStart.describe.
 */
package net.miravik.banxehoi.account;

import android.Manifest;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.miravik.banxehoi.AppStart;
import net.miravik.banxehoi.R;
import net.miravik.banxehoi.view.account.AccountManagerFragment;
import net.miravik.banxehoi.view.account2.LoginFragment;
import net.miravik.banxehoi.view.account2.RegisterFragment;
import net.miravik.banxehoi.view.account2.ResendEmailFragment;
import net.miravik.banxehoi.view.activities.MainActivity;
import net.miravik.banxehoi.view.dialog.CityPickerDialog;
import net.miravik.banxehoi.view.dialog.MessageDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering an account, which signs in once its mail link confirms it, and
 * sending the activation mail again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest {

    /**
     * JUnit runs this before every test method, so StubServer.stop is called ahead of each one.
     */
    @Before
    public void reseed() {
        StubServer.stop();
    }

    @Test
    public void registerValidatesEachFieldThenTheConfirmedAccountSignsIn() throws IOException {
        MainActivity main = registerScreen();
        // Tapping register with every field empty has to put an error on each of the four fields.
        main.findViewById(R.id.tvRegister).performClick();
        AppStart.follow(300);
        for (int field : new int[]{R.id.etEmail, R.id.etPassword, R.id.etPasswordRepeat, R.id.etPhone}) {
            assertTrue(error(main, field) != null);
        }
        // The email has no top-level domain, the password "abc" gets error_message_password,
        // "abcd" differs from it and the phone holds a letter.
        fill(main, "dang.ky@example", "abc", "abcd", "09x");
        assertTrue(error(main, R.id.etEmail) != null);
        assertEquals(main.getString(R.string.error_message_password), error(main, R.id.etPassword));
        assertEquals(main.getString(R.string.error_message_repassword), error(main, R.id.etPasswordRepeat));
        assertTrue(error(main, R.id.etPhone) != null);
        fill(main, "dang.ky@example.com", "matkhau456", "matkhau456", "0987000111");
        for (int field : new int[]{R.id.etEmail, R.id.etPassword, R.id.etPasswordRepeat, R.id.etPhone}) {
            assertNull(error(main, field));
        }
        // With the four fields valid, the empty city picker is the last error left, and
        // registration stays on the register form.
        assertEquals(main.getString(R.string.error_message_empty),
                ((TextView) main.findViewById(R.id.btnCity).findViewById(R.id.etValue)).getError().toString());
        assertTrue(AppStart.screen(main) instanceof RegisterFragment);

        main.findViewById(R.id.btnCity).performClick();
        AppStart.follow(300);
        ListView cities = (ListView) shown(CityPickerDialog.class).findViewById(R.id.lsvOptions);
        // The first city is picked, which fills the only field still missing.
        cities.performItemClick(cities.getChildAt(0), 0, 0);
        AppStart.follow(300);
        main.findViewById(R.id.tvRegister).performClick();
        AppStart.follow(1500);
        // The success dialog's text is success_register_confirm formatted with the registered
        // address.
        MessageDialog done = shown(MessageDialog.class);
        assertEquals(String.format(main.getString(R.string.success_register_confirm), "dang.ky@example.com"),
                ((TextView) done.findViewById(R.id.tvMessage)).getText().toString());
        done.findViewById(R.id.tvOk).performClick();
        AppStart.follow(500);
        assertTrue(AppStart.screen(main) instanceof LoginFragment);

        AppStart.signIn(main, "dang.ky@example.com", "matkhau456");
        // Before the link is opened, signing in lands on the resend screen instead of the account.
        assertTrue(AppStart.screen(main) instanceof ResendEmailFragment);
        assertEquals(200, open(activationLink("dang.ky@example.com")));
        AppStart.signIn(main, "dang.ky@example.com", "matkhau456");
        assertTrue(AppStart.screen(main) instanceof AccountManagerFragment);
        assertTrue(AppStart.describe(main).contains("dang.ky@example.com"));
    }

    @Test
    public void anEmailAlreadyRegisteredIsRefused() {
        MainActivity main = registerScreen();
        fill(main, "an.nguyen@example.com", "matkhau456", "matkhau456", "0987000111");
        main.findViewById(R.id.btnCity).performClick();
        AppStart.follow(300);
        ListView cities = (ListView) shown(CityPickerDialog.class).findViewById(R.id.lsvOptions);
        // Every field is valid, so the only refusal can come from the server's check on the
        // address already in use.
        cities.performItemClick(cities.getChildAt(1), 1, 1);
        AppStart.follow(300);
        main.findViewById(R.id.tvRegister).performClick();
        AppStart.follow(1500);
        assertTrue(AppStart.screen(main) instanceof RegisterFragment);
        assertTrue(AppStart.describe(main).contains("Email đã được sử dụng."));
    }

    @Test
    public void activationMailIsSentAgain() throws IOException {
        MainActivity main = AppStart.home();
        AppStart.signIn(main, "chua.kichhoat@example.com", "matkhau123");
        assertTrue(AppStart.screen(main) instanceof ResendEmailFragment);
        main.findViewById(R.id.tvResendAuth).performClick();
        AppStart.follow(1000);
        assertTrue(AppStart.describe(main).contains(main.getString(R.string.sent_email)));
        assertEquals(200, open(activationLink("chua.kichhoat@example.com")));

        // A second resend after activation is answered with the message that the account is
        // already active.
        main.findViewById(R.id.tvResendAuth).performClick();
        AppStart.follow(1000);
        assertTrue(AppStart.describe(main).contains("Tài khoản đã được kích hoạt."));
        ((TextView) main.findViewById(R.id.et_email)).setText("chua.kichhoat");
        main.findViewById(R.id.tvResendAuth).performClick();
        AppStart.follow(300);
        assertTrue(AppStart.describe(main).contains(main.getString(R.string.entry_email)));
    }

    /** The login screen's "register" link, as a user taps it. */
    private static MainActivity registerScreen() {
        MainActivity main = AppStart.home();
        // The register form needs phone-state permission, granted here so it opens without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        main.findViewById(R.id.tv_login).performClick();
        AppStart.follow(300);
        TextView link = (TextView) main.findViewById(R.id.tvRegister);
        Spanned text = (Spanned) link.getText();
        // The link is a ClickableSpan inside the text. Spans react to touches handled by the
        // text's movement method, not to performClick, so its onClick is called directly.
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(main.getString(R.string.register),
                text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        spans[0].onClick(link);
        AppStart.follow(300);
        assertTrue(AppStart.screen(main) instanceof RegisterFragment);
        return main;
    }

    private static void fill(MainActivity main, String email, String password, String repeat, String phone) {
        ((TextView) main.findViewById(R.id.etEmail)).setText(email);
        ((TextView) main.findViewById(R.id.etPassword)).setText(password);
        ((TextView) main.findViewById(R.id.etPasswordRepeat)).setText(repeat);
        ((TextView) main.findViewById(R.id.etPhone)).setText(phone);
        // Tapping register after filling makes the form validate, which sets the errors that tests
        // read.
        main.findViewById(R.id.tvRegister).performClick();
        AppStart.follow(300);
    }

    private static String error(MainActivity main, int field) {
        CharSequence error = ((TextView) main.findViewById(field)).getError();
        // A field with no error gives null, so assertNull can check a cleared field.
        return error == null ? null : error.toString();
    }

    /** The link of the last activation mail sent to the address. */
    private static String activationLink(String to) {
        String body = null;
        // The loop overwrites body on each match, so the last mail to the address wins. At least
        // one such mail must be in the outbox.
        for (JsonObject mail : StubServer.outbox()) {
            if (to.equals(mail.get("To").getAsString())) {
                body = mail.get("Body").getAsString();
            }
        }
        // Takes everything from the first "http" to the end of the body, so the link has to close
        // the mail.
        return body.substring(body.indexOf("http"));
    }

    /** Opens a mail link, as the user's mail program does. */
    private static int open(String link) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
        try {
            return connection.getResponseCode();
        } finally {
            // Disconnecting in finally frees the connection even when reading the status code
            // throws.
            connection.disconnect();
        }
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        // Returns the last showing dialog of the type, or null when none is showing.
        T last = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                last = type.cast(dialog);
            }
        }
        return last;
    }
}
