/*
 * Robolectric tests that drive MainActivity through its drawer into a salon's detail screen and
 * check what it shows and what its buttons do. Each test starts at AppStart.home, may sign in, and
 * reaches the detail through openSalon; after every click AppStart.follow is called before the
 * screen or any dialog is read. Dialogs are looked up with shown, started activities through the
 * shadow's next-started intent, and sent mails through StubServer's outbox filtered by recipient
 * in mails. Row 0 of the salon list is used for the salon with a contact form, row 4 for the case
 * where every contact control is hidden.
 */
package net.miravik.banxehoi.salon;

import android.app.Dialog;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.miravik.banxehoi.AppStart;
import net.miravik.banxehoi.R;
import net.miravik.banxehoi.view.account.AccountManagerFragment;
import net.miravik.banxehoi.view.account2.LoginFragment;
import net.miravik.banxehoi.view.account2.RegisterFragment;
import net.miravik.banxehoi.view.activities.ImageFullScreenActivity;
import net.miravik.banxehoi.view.activities.MainActivity;
import net.miravik.banxehoi.view.dialog.NotifyDialog;
import net.miravik.banxehoi.view.dialog.OptionsDialog;
import net.miravik.banxehoi.view.dialog.TestDriveRegisterDialog;
import net.miravik.banxehoi.view.salon.SalonDetailFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A salon's detail, contacting it, its phone actions, booking one of its
 * test-drive cars, and signing in or registering from its contact form.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SalonDetailTest {

    /**
     * Runs before each test; the mail assertions count outbox entries for one address, so they
     * expect no mails from an earlier test to remain after this call.
     */
    @Before
    public void reseed() {
        StubServer.stop();
    }

    @Test
    public void detailShowsInfoPhotosAndContactFormPrefilled() {
        // The signed-in account supplies the name and email that the contact form is expected to
        // be prefilled with.
        MainActivity main = AppStart.home();
        AppStart.signIn(main, "binh.tran@example.com", "matkhau123");
        openSalon(main, 0);
        String shown = AppStart.describe(main);
        assertTrue(shown.contains("Salon Ô tô Hà Thành"));
        assertTrue(shown.contains("Mô tả: Uy tín tạo nên thương hiệu"));
        assertTrue(shown.contains("0912888999"));
        assertTrue(shown.contains("88 Phạm Văn Đồng, Cầu Giấy, Hà Nội"));
        assertEquals("Trần Thị Bình", text(main, R.id.etName));
        assertEquals("binh.tran@example.com", text(main, R.id.etEmail));
        assertTrue(text(main, R.id.etPhone).length() > 0);
        // the salon's rate of 4 shows as 4 filled stars
        RatingBar stars = (RatingBar) main.findViewById(R.id.rtbReviewer);
        // Both the number of stars and the rating equal 4, so every star drawn is filled.
        assertEquals(4, stars.getNumStars());
        assertEquals(4, stars.getRating(), 0);

        ViewPager photos = (ViewPager) main.findViewById(R.id.viewPager);
        // Three pages match the three image paths asserted below: the salon's avatar first, then
        // two car photos.
        assertEquals(3, photos.getAdapter().getCount());
        // Clicking the first page's image opens the full-screen gallery with the whole list, not
        // just the clicked image.
        photos.getChildAt(0).findViewById(R.id.ivPagerItem).performClick();
        Intent gallery = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageFullScreenActivity.class.getName(), gallery.getComponent().getClassName());
        assertArrayEquals(new String[]{"/avatar/hathanh.png", "/car/white.png", "/car/black.png"},
                gallery.getStringArrayExtra("LIST_IMAGES"));
    }

    @Test
    public void contactIsSentAndAnEmptyRequiredFieldRefused() {
        MainActivity main = AppStart.home();
        AppStart.signIn(main, "binh.tran@example.com", "matkhau123");
        openSalon(main, 0);
        // First send with the content left empty must put an error on etContent and send nothing.
        main.findViewById(R.id.tvSend).performClick();
        AppStart.follow(500);
        assertTrue(((TextView) main.findViewById(R.id.etContent)).getError() != null);
        ((TextView) main.findViewById(R.id.etContent)).setText("Xe Vios còn không?");
        ((TextView) main.findViewById(R.id.etPhone)).setText("");
        main.findViewById(R.id.tvSend).performClick();
        AppStart.follow(500);
        assertEquals(main.getString(R.string.mobile_required_1), ((TextView) main.findViewById(R.id.etPhone)).getError().toString());
        // Neither refused send may reach the server: the salon's address has no mail yet.
        assertTrue(mails("salon.hathanh@example.com").isEmpty());

        ((TextView) main.findViewById(R.id.etPhone)).setText("0987111222");
        main.findViewById(R.id.tvSend).performClick();
        AppStart.follow(1000);
        assertTrue(AppStart.describe(main).contains(main.getString(R.string.send_contact_successfully)));
        List<JsonObject> mails = mails("salon.hathanh@example.com");
        // Exactly one mail means only the third, valid send was delivered, and its body is the
        // typed content.
        assertEquals(1, mails.size());
        assertEquals("Xe Vios còn không?", mails.get(0).get("Body").getAsString());
    }

    @Test
    public void salonWithoutEmailHidesTheContactFormOfASignedInUser() {
        MainActivity main = AppStart.home();
        AppStart.signIn(main, "binh.tran@example.com", "matkhau123");
        // Row 4 is checked while signed in, so hiding layoutContactHasLogin here is not explained
        // by being a guest.
        openSalon(main, 4);
        assertTrue(AppStart.describe(main).contains("Auto Đà Nẵng"));
        // All three contact controls must be gone, including the test-drive button.
        assertEquals(View.GONE, main.findViewById(R.id.layoutContactHasLogin).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layoutContactWithoutLogin).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tvRegisterTestDrive).getVisibility());
    }

    @Test
    public void phoneCanBeCalledTextedOrAddedToContacts() {
        MainActivity main = AppStart.home();
        openSalon(main, 0);
        // Option 0 of the phone dialog dials, option 1 opens an SMS composer, option 2 inserts a
        // contact; all carry the salon's number.
        Intent call = phoneAction(main, 0);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:0912888999", call.getDataString());
        Intent sms = phoneAction(main, 1);
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("0912888999", sms.getStringExtra("address"));
        Intent contact = phoneAction(main, 2);
        assertEquals(ContactsContract.Intents.Insert.ACTION, contact.getAction());
        assertEquals("0912888999", contact.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("Salon Ô tô Hà Thành", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
    }

    @Test
    public void testDriveCarOfTheSalonIsBooked() {
        MainActivity main = AppStart.home();
        openSalon(main, 0);
        main.findViewById(R.id.tvRegisterTestDrive).performClick();
        AppStart.follow(1000);
        Dialog booking = shown(TestDriveRegisterDialog.class);
        ((TextView) booking.findViewById(R.id.edtFullName)).setText("Đỗ Văn Khách");
        ((TextView) booking.findViewById(R.id.edtMobile)).setText("0912000111");
        ((TextView) booking.findViewById(R.id.edtEmail)).setText("khach@example.com");
        // Name, mobile and email are filled but no car is chosen, so registering must fail with
        // the car error on tvOptionCar.
        booking.findViewById(R.id.tvRegister).performClick();
        AppStart.follow(300);
        assertEquals(main.getString(R.string.register_car_trial_car_require),
                ((TextView) booking.findViewById(R.id.tvOptionCar)).getError().toString());

        booking.findViewById(R.id.tvOptionCar).performClick();
        AppStart.follow(300);
        ListView cars = (ListView) shown(OptionsDialog.class).findViewById(R.id.lsvOptions);
        // The car picker offers three cars; the first one is chosen.
        assertEquals(3, cars.getAdapter().getCount());
        cars.performItemClick(cars.getChildAt(0), 0, 0);
        AppStart.follow(300);
        booking.findViewById(R.id.tvRegister).performClick();
        AppStart.follow(1000);
        // On success the booking dialog closes and a NotifyDialog shows the success text.
        assertTrue(!booking.isShowing());
        assertEquals(main.getString(R.string.register_car_trial_car_success),
                ((TextView) shown(NotifyDialog.class).findViewById(R.id.tvMessage)).getText().toString());
        List<JsonObject> mails = mails("salon.hathanh@example.com");
        assertEquals(1, mails.size());
        // The salon's mail body must name the booker as "name (mobile)", here "Đỗ Văn Khách
        // (0912000111)".
        assertTrue(mails.get(0).get("Body").getAsString().contains("Đỗ Văn Khách (0912000111)"));
    }

    @Test
    public void guestContactFormLeadsToRegisterOrLogin() {
        MainActivity main = AppStart.home();
        openSalon(main, 0);
        // A guest sees the login-less contact layout instead of the prefilled form.
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutContactWithoutLogin).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layoutContactHasLogin).getVisibility());

        main.findViewById(R.id.tvRegister).performClick();
        AppStart.follow(500);
        assertTrue(AppStart.screen(main) instanceof RegisterFragment);
        // Back from the register screen must return to the same salon detail, not to the list.
        main.onBackPressed();
        AppStart.follow(500);
        assertTrue(AppStart.screen(main) instanceof SalonDetailFragment);

        main.findViewById(R.id.tvLogin).performClick();
        AppStart.follow(500);
        assertTrue(AppStart.screen(main) instanceof LoginFragment);
        // READ_PHONE_STATE is granted before the login click, so the flow is not stopped by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        ((TextView) main.findViewById(R.id.etUserName)).setText("binh.tran@example.com");
        ((TextView) main.findViewById(R.id.etPassword)).setText("matkhau123");
        main.findViewById(R.id.tvLogin).performClick();
        AppStart.follow(1500);
        // A successful login from the salon's contact form lands on the account manager.
        assertTrue(AppStart.screen(main) instanceof AccountManagerFragment);
    }

    /** The salon list from the drawer, then the salon at the given row. */
    private static void openSalon(MainActivity main, int position) {
        // tvSalon opens the salon list from the drawer; the list is read only after
        // AppStart.follow has been called.
        main.findViewById(R.id.tvSalon).performClick();
        AppStart.follow(1500);
        ListView list = (ListView) main.findViewById(R.id.lsvSalon);
        // The row is clicked with its position also passed as the id; getChildAt only returns
        // laid-out rows, so position must be on screen (0 and 4 are used).
        list.performItemClick(list.getChildAt(position), position, position);
        AppStart.follow(1500);
        assertTrue(AppStart.screen(main) instanceof SalonDetailFragment);
    }

    /**
     * Opens the phone options dialog, which must offer exactly three actions, clicks the one at
     * position and returns the intent it started.
     */
    private static Intent phoneAction(MainActivity main, int position) {
        main.findViewById(R.id.tvPhone).performClick();
        AppStart.follow(300);
        ListView actions = (ListView) shown(OptionsDialog.class).findViewById(R.id.lsvOptions);
        assertEquals(3, actions.getAdapter().getCount());
        actions.performItemClick(actions.getChildAt(position), position, position);
        // Read from the application shadow, since the started intent is looked up there rather
        // than on the activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Walks every dialog shown so far and keeps the last one of the given type that is still
     * showing, so the newest dialog wins; returns null when none matches.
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

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Keeps only outbox mails whose "To" string equals the given address exactly, in outbox order.
     */
    private static List<JsonObject> mails(String to) {
        List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonObject mail : StubServer.outbox()) {
            if (to.equals(mail.get("To").getAsString())) {
                out.add(mail);
            }
        }
        return out;
    }
}
