/*
 * Covers the test-drive flow in Robolectric against a stub server: a personal user registers and
 * unregisters, and a salon edits and filters the requests it received. signIn waits until the
 * account screen has filled the test-drive button. openRequests continues into the salon's request
 * list and waits for its rows to be laid out. Status choices go through a list dialog picked with
 * choose, while waits go through until, which keeps calling AppStart.follow.
 */
package net.miravik.banxehoi.account;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.miravik.banxehoi.AppStart;
import net.miravik.banxehoi.R;
import net.miravik.banxehoi.view.account.AccountManagerFragment;
import net.miravik.banxehoi.view.account.ManageTestDriveFragment;
import net.miravik.banxehoi.view.activities.MainActivity;
import net.miravik.banxehoi.view.car4u.NewsletterDetailsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering as a test-drive user and back, and a salon working through the
 * test-drive requests it received.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TestDriveTest {

    /**
     * JUnit runs this before every test method, so StubServer.stop is called ahead of each one.
     */
    @Before
    public void reseed() {
        StubServer.stop();
    }

    @Test
    public void userRegistersForTestDrivesAndCancels() throws Exception {
        MainActivity main = signIn("an.nguyen@example.com");
        TextView button = main.findViewById(R.id.tvRegisterTestDrive);
        button.performClick();
        AppStart.follow(200);
        Dialog register = ShadowDialog.getLatestDialog();
        register.findViewById(R.id.tvRegister).performClick();
        AppStart.follow(500);
        // With the accept box unchecked, register shows a toast and leaves the dialog open.
        assertEquals(main.getString(R.string.register_car_trial_user_popup_non_check), ShadowToast.getTextOfLatestToast());
        assertTrue(register.isShowing());
        ((CheckBox) register.findViewById(R.id.cbAcceptTestDrive)).setChecked(true);
        register.findViewById(R.id.tvRegister).performClick();
        // The button text switching to unregister is the sign that the server accepted the
        // registration.
        until(() -> button.getText().toString().equals(main.getString(R.string.unregister_car_trial_user)));
        assertTrue(AppStart.describe(main).contains(main.getString(R.string.register_car_trial_user_popup_success_1)));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutTestDriveManage).getVisibility());

        button.performClick();
        AppStart.follow(200);
        // Unregistering asks for confirmation in a window holding tvOk.
        AppStart.window(R.id.tvOk).findViewById(R.id.tvOk).performClick();
        until(() -> button.getText().toString().equals(main.getString(R.string.register_car_trial_user)));
        assertTrue(AppStart.describe(main).contains(main.getString(R.string.unregister_car_trial_user_popup_success)));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(View.GONE, main.findViewById(R.id.layoutTestDriveManage).getVisibility());
    }

    @Test
    public void salonUpdatesStatusAndNoteOfARequest() throws Exception {
        MainActivity main = openRequests();
        ListView list = main.findViewById(R.id.lvManageTestDrive);
        // The seeded salon has two requests, and the first is waiting to be contacted.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("Chờ liên hệ", text(row, R.id.tvStatus));
        row.findViewById(R.id.tvStatus).performClick();
        AppStart.follow(200);
        // Picks the third status option, which the reopened list later shows as the row's status.
        // The note field appears only after this change.
        choose(2);
        assertTrue(row.findViewById(R.id.txtNote).isShown());
        row.findViewById(R.id.txtNote).performClick();
        AppStart.follow(200);
        Dialog note = ShadowDialog.getLatestDialog();
        ((TextView) note.findViewById(R.id.edtNote)).setText("Gọi lại chiều thứ 6");
        note.findViewById(R.id.tvSave).performClick();
        // Saving the note runs a fixed 1000 ms, since nothing on this screen is waited for.
        AppStart.follow(1000);

        // The list is opened again from the account screen to check that status and note were
        // stored, not only drawn in the row.
        main.onBackPressed();
        until(() -> AppStart.screen(main) instanceof AccountManagerFragment);
        main.findViewById(R.id.ln_test_drive_manage).performClick();
        until(() -> rows(main) > 0);
        row = ((ListView) main.findViewById(R.id.lvManageTestDrive)).getChildAt(0);
        assertEquals("Đã lái thử", text(row, R.id.tvStatus));
        assertEquals("Gọi lại chiều thứ 6", text(row, R.id.tvNote));
    }

    @Test
    public void salonFiltersRequestsByStatusAndOpensTheCar() throws Exception {
        MainActivity main = openRequests();
        // tvMore opens the filter as a popup window, found through Robolectric's latest popup.
        main.findViewById(R.id.tvMore).performClick();
        AppStart.follow(200);
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        filter.getContentView().findViewById(R.id.tvStatus).performClick();
        AppStart.follow(200);
        choose(2);
        filter.getContentView().findViewById(R.id.tvSearch).performClick();
        // Filtering on the third status leaves one request.
        until(() -> rows(main) == 1);
        ListView list = main.findViewById(R.id.lvManageTestDrive);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("Vũ Thị Lan", text(row, R.id.tvName));

        row.findViewById(R.id.tvCarName).performClick();
        // Tapping the car name opens its listing, and the wait checks both the screen class and
        // the car's title in the screen text.
        until(() -> AppStart.describe(main).contains("Mercedes-Benz C200 Exclusive 2019") && AppStart.screen(main) instanceof NewsletterDetailsFragment);
        assertTrue(AppStart.screen(main) instanceof NewsletterDetailsFragment);
        assertTrue(AppStart.describe(main).contains("Mercedes-Benz C200 Exclusive 2019"));
    }

    private static MainActivity signIn(String user) throws Exception {
        MainActivity main = AppStart.home();
        AppStart.signIn(main, user, "matkhau123");
        // The account screen appears before the test-drive button has its text, so the wait needs
        // non-empty text. Another 800 ms follows for later updates.
        until(() -> AppStart.screen(main) instanceof AccountManagerFragment && ((TextView) main.findViewById(R.id.tvRegisterTestDrive)).getText().length() > 0);
        AppStart.follow(800);
        return main;
    }

    /** The salon's test-drive requests, from its account screen. */
    private static MainActivity openRequests() throws Exception {
        MainActivity main = signIn("salon.hathanh@example.com");
        main.findViewById(R.id.ln_test_drive_manage).performClick();
        until(() -> rows(main) > 0);
        assertTrue(AppStart.screen(main) instanceof ManageTestDriveFragment);
        return main;
    }

    private static int rows(MainActivity main) {
        ListView list = main.findViewById(R.id.lvManageTestDrive);
        // Counts laid-out child views, not the adapter count, and gives 0 while the list is
        // hidden. A positive result therefore means getChildAt(0) has a row.
        return list == null || list.getAdapter() == null || !list.isShown() ? 0 : list.getChildCount();
    }

    /** Picks a row of the list dialog on top. */
    private static void choose(int row) {
        ListView options = AppStart.window(R.id.lsvOptions).findViewById(R.id.lsvOptions);
        // getView builds the row at that position, and performItemClick passes the position as
        // both position and id.
        options.performItemClick(options.getAdapter().getView(row, null, options), row, row);
        AppStart.follow(500);
    }

    /** Lets the app run until the condition holds, for at most about 20 s. */
    private static void until(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each 100 ms step, for up to 200 steps. A timeout does
        // not fail here; the next assertion reports it.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            AppStart.follow(100);
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
