/*
 * Drives the account screens in Robolectric against a stub server. Each test signs in as a seeded
 * user, taps the real views and waits for the app's asynchronous work with until, which keeps
 * calling AppStart.follow. signIn or switchTo reaches the account screen, and open moves on to a
 * sub-screen. pickAndCrop and pickFromGallery walk through the photo dialog, the gallery browser
 * and the crop activity. Pictures are checked only by the colour of their centre pixel through
 * isColour, so the tests that pick photos first place a one-colour picture with
 * putPictureInGallery, before signing in.
 */
package net.miravik.banxehoi.account;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import net.miravik.banxehoi.AppStart;
import net.miravik.banxehoi.R;
import net.miravik.banxehoi.TestGallery;
import net.miravik.banxehoi.view.account.AccountInfoEditFragment;
import net.miravik.banxehoi.view.account.AccountInfoFragment;
import net.miravik.banxehoi.view.account.AccountManagerFragment;
import net.miravik.banxehoi.view.account.SalonEditFragment;
import net.miravik.banxehoi.view.account.SalonInfoFragment;
import net.miravik.banxehoi.view.activities.CropActivity;
import net.miravik.banxehoi.view.activities.MainActivity;
import net.miravik.banxehoi.view.dialog.ConfirmDialog;
import net.miravik.banxehoi.view.fragment.photo.PhotoBrowserFragment;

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
import static org.robolectric.Shadows.shadowOf;

/**
 * The account screen with its balances and packages, the personal
 * and salon profiles, and editing them with photos picked from the gallery.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    /**
     * JUnit runs this before every test method, so StubServer.stop is called ahead of each test's
     * sign-in.
     */
    @Before
    public void reseed() {
        StubServer.stop();
    }

    /**
     * The personal account offers the button to register for test drives and hides the management
     * row. The salon account shows the unregister text and a visible management row.
     */
    @Test
    public void dashboardShowsBalancesTypeAndTestDriveState() throws Exception {
        MainActivity main = signIn("an.nguyen@example.com");
        assertEquals("Tài khoản Cá nhân", text(main, R.id.tv_kind_of_account));
        assertEquals("2.800.000 VNĐ", text(main, R.id.tv_primary_account));
        assertEquals("100.000 VNĐ", text(main, R.id.tv_promotion_account));
        assertEquals("2.950.000 VNĐ", text(main, R.id.tv_sum_account));
        assertEquals(main.getString(R.string.register_car_trial_user), text(main, R.id.tvRegisterTestDrive));
        assertTrue(main.findViewById(R.id.tvRegisterTestDrive).isShown());
        assertEquals(View.GONE, main.findViewById(R.id.layoutTestDriveManage).getVisibility());

        switchTo(main, "salon.hathanh@example.com");
        // The account screen stays in place across the switch, so the wait is on the button text
        // that only the salon's data changes, not on the screen class.
        until(() -> text(main, R.id.tvRegisterTestDrive).equals(main.getString(R.string.unregister_car_trial_user)));
        assertEquals("Tài khoản Salon", text(main, R.id.tv_kind_of_account));
        assertEquals("5.500.000 VNĐ", text(main, R.id.tv_sum_account));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutTestDriveManage).getVisibility());
    }

    /**
     * Tapping a balance row opens a dialog of packages with their part of that balance. For the
     * primary balance, 2.000.000 plus 800.000 gives the 2.800.000 shown on the dashboard.
     */
    @Test
    public void balanceRowsListThePackagesHoldingMoneyOrPromotion() throws Exception {
        MainActivity main = signIn("an.nguyen@example.com");
        main.findViewById(R.id.layoutPrimaryAcc).performClick();
        assertEquals("[Tài khoản chính|Số dư: 2.000.000 đ, Gói tin VIP 1 - 3 tháng|Số dư: 800.000 đ]", packages());
        // packages() dismissed the first dialog, so only the dialog opened by this tap is still
        // showing when it looks for one.
        main.findViewById(R.id.layoutPromotionAcc).performClick();
        assertEquals("[Tài khoản chính|Số dư: 100.000 đ, Gói tin VIP 1 - 3 tháng|Số dư: 50.000 đ]", packages());
    }

    @Test
    public void personalAndSalonProfilesShowTheirFieldsAndPhotos() throws Exception {
        MainActivity main = signIn("an.nguyen@example.com");
        open(main, R.id.ln_user_info, AccountInfoFragment.class);
        // A filled photo pager is taken as the sign that the profile has loaded. The personal
        // profile has one page and the salon three.
        until(() -> pages(main) > 0);
        assertEquals("Nguyễn Văn An", text(main, R.id.et_name));
        assertEquals("0912345678", text(main, R.id.et_mobile));
        assertEquals("Hà Nội", text(main, R.id.et_province_city));
        assertEquals(1, pages(main));

        // The account screen has to be shown again before switching, because switchTo taps the
        // logout row that lives on it.
        main.onBackPressed();
        until(() -> AppStart.screen(main) instanceof AccountManagerFragment);
        switchTo(main, "salon.hathanh@example.com");
        open(main, R.id.ln_user_info, SalonInfoFragment.class);
        until(() -> pages(main) > 0);
        assertEquals("Salon Ô tô Hà Thành", text(main, R.id.et_name));
        assertEquals("Uy tín tạo nên thương hiệu", text(main, R.id.et_slogan));
        assertEquals("02434567890", text(main, R.id.et_phone_numbner));
        assertEquals(3, pages(main));
    }

    @Test
    public void editedProfileWithNewAvatarIsSavedAndShown() throws Exception {
        putPictureInGallery(Color.RED);
        MainActivity main = signIn("an.nguyen@example.com");
        open(main, R.id.ln_user_info, AccountInfoFragment.class);
        until(() -> pages(main) > 0);
        // tvMore is the edit action on the info screen and the save action on the edit screen,
        // where it is tapped again below.
        open(main, R.id.tvMore, AccountInfoEditFragment.class);
        ((TextView) main.findViewById(R.id.et_address)).setText("25 Kim Mã, Ba Đình");
        ((TextView) main.findViewById(R.id.et_website)).setText("xe-an.example.com");
        // The ln_account row opens the photo dialog for the avatar, and the cropped picture is put
        // back into the edit screen before saving.
        pickAndCrop(main, R.id.ln_account);

        main.findViewById(R.id.tvMore).performClick();
        // The wait covers the avatar as well as the screen, since the picture can appear after the
        // info screen does.
        until(() -> AppStart.screen(main) instanceof AccountInfoFragment && isColour(Color.RED, main.findViewById(R.id.iv_avatar)));
        assertEquals("25 Kim Mã, Ba Đình", text(main, R.id.et_address));
        assertEquals("xe-an.example.com", text(main, R.id.et_website));
        assertTrue(isColour(Color.RED, main.findViewById(R.id.iv_avatar)));
        main.onBackPressed();
        // The account screen's own avatar view has to show the new picture too, not only the info
        // screen's.
        until(() -> AppStart.screen(main) instanceof AccountManagerFragment && isColour(Color.RED, main.findViewById(R.id.iv_avatar)));
        assertTrue(isColour(Color.RED, main.findViewById(R.id.iv_avatar)));
    }

    @Test
    public void invalidOrRepeatedPhonesAreRefusedBeforeSaving() throws Exception {
        MainActivity main = signIn("an.nguyen@example.com");
        open(main, R.id.ln_user_info, AccountInfoFragment.class);
        until(() -> pages(main) > 0);
        open(main, R.id.tvMore, AccountInfoEditFragment.class);
        TextView phone2 = main.findViewById(R.id.et_mobile_post_news2);
        TextView phone3 = main.findViewById(R.id.et_mobile_post_news3);
        // The second number repeats the profile's main mobile, 0912345678, and gets the duplicated
        // error. "12345" gets the mobile_required error.
        phone2.setText("0912345678");
        phone3.setText("12345");
        main.findViewById(R.id.tvMore).performClick();
        // Nothing on screen changes to wait for, so the app runs a fixed 1000 ms. The edit screen
        // still being open shows that the save was refused.
        AppStart.follow(1000);
        assertTrue(AppStart.screen(main) instanceof AccountInfoEditFragment);
        assertEquals(main.getString(R.string.mobile_duplicated), String.valueOf(phone2.getError()));
        assertEquals(main.getString(R.string.mobile_required), String.valueOf(phone3.getError()));
    }

    @Test
    public void salonInfoWithNewLogoPhotoAndIntroIsSaved() throws Exception {
        putPictureInGallery(Color.BLUE);
        MainActivity main = signIn("salon.hathanh@example.com");
        open(main, R.id.ln_user_info, SalonInfoFragment.class);
        until(() -> pages(main) > 0);
        open(main, R.id.tvMore, SalonEditFragment.class);
        ((TextView) main.findViewById(R.id.et_slogan)).setText("Xe tốt giá hay");
        ((TextView) main.findViewById(R.id.et_intro)).setText("Bán xe mới và xe lướt.");
        ((TextView) main.findViewById(R.id.et_phone_numbner)).setText("02437654321");
        ((TextView) main.findViewById(R.id.et_mobile)).setText("0987111222");
        pickAndCrop(main, R.id.ln_logo);
        GridView photos = main.findViewById(R.id.gv_photo_salon);
        // Index of the last grid cell. For example, a count of 3 gives index 2.
        int last = photos.getAdapter().getCount() - 1;
        photos.performItemClick(photos.getAdapter().getView(last, null, photos), last, last);
        // Tapping that cell opens the photo option dialog, and picking one more picture brings the
        // grid to 4 entries.
        AppStart.follow(200);
        pickFromGallery(main);
        assertEquals(4, photos.getAdapter().getCount());

        main.findViewById(R.id.tvMore).performClick();
        until(() -> AppStart.screen(main) instanceof SalonInfoFragment && isColour(Color.BLUE, main.findViewById(R.id.iv_logo)));
        assertEquals("Xe tốt giá hay", text(main, R.id.et_slogan));
        assertEquals("Bán xe mới và xe lướt.", text(main, R.id.et_intro));
        assertTrue(isColour(Color.BLUE, main.findViewById(R.id.iv_logo)));

        // The salon data is read again by opening the info screen from the account screen. The new
        // phones and a fourth pager page show the save went through.
        main.onBackPressed();
        until(() -> AppStart.screen(main) instanceof AccountManagerFragment);
        open(main, R.id.ln_user_info, SalonInfoFragment.class);
        until(() -> pages(main) > 0 && isColour(Color.BLUE, main.findViewById(R.id.iv_logo)));
        assertEquals("02437654321", text(main, R.id.et_phone_numbner));
        assertEquals("0987111222", text(main, R.id.et_mobile));
        assertEquals(4, pages(main));
        assertTrue(isColour(Color.BLUE, main.findViewById(R.id.iv_logo)));
    }

    @Test
    public void salonInfoWithoutSloganIsRefused() throws Exception {
        MainActivity main = signIn("salon.hathanh@example.com");
        open(main, R.id.ln_user_info, SalonInfoFragment.class);
        until(() -> pages(main) > 0);
        open(main, R.id.tvMore, SalonEditFragment.class);
        TextView slogan = main.findViewById(R.id.et_slogan);
        // After a fixed 1000 ms the edit screen is still shown and the emptied slogan carries the
        // slogan_required error.
        slogan.setText("");
        main.findViewById(R.id.tvMore).performClick();
        AppStart.follow(1000);
        assertTrue(AppStart.screen(main) instanceof SalonEditFragment);
        assertEquals(main.getString(R.string.slogan_required), String.valueOf(slogan.getError()));
    }

    /** Signs in and waits for the account screen's balances. */
    private static MainActivity signIn(String user) throws Exception {
        MainActivity main = AppStart.home();
        AppStart.signIn(main, user, "matkhau123");
        // The account screen is shown before its balances arrive, so the wait also needs a
        // non-empty total.
        until(() -> AppStart.screen(main) instanceof AccountManagerFragment && !text(main, R.id.tv_sum_account).isEmpty());
        // Another 500 ms lets updates that come after the total reach the screen before the test
        // acts.
        AppStart.follow(500);
        return main;
    }

    /** Signs out from the account screen and in as another user. */
    private static void switchTo(MainActivity main, String user) throws Exception {
        main.findViewById(R.id.ln_logout).performClick();
        AppStart.follow(200);
        // Logging out asks for confirmation, and the ConfirmDialog's OK button completes it.
        AppStart.dialog(ConfirmDialog.class).findViewById(R.id.tvOk).performClick();
        AppStart.follow(500);
        AppStart.signIn(main, user, "matkhau123");
        // The screen class already matches before the new user's data arrives, so the wait also
        // checks that tv_account shows the new address.
        until(() -> AppStart.screen(main) instanceof AccountManagerFragment && text(main, R.id.tv_account).equals(user));
    }

    /** Taps a view and waits for the screen it opens. */
    private static void open(MainActivity main, int id, Class<?> screen) throws Exception {
        main.findViewById(id).performClick();
        // Waiting for isResumed keeps the test from reading views before the fragment has reached
        // that state.
        until(() -> screen.isInstance(AppStart.screen(main)) && AppStart.screen(main).isResumed());
    }

    /** Lets the app run until the condition holds, for at most about 20 s. */
    private static void until(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each 100 ms step, for up to 200 steps. A timeout does
        // not fail here; the caller's next assertion reports it.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            AppStart.follow(100);
        }
    }

    private static int pages(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.pager);
        // Returns 0 while the pager view or its adapter is missing, so callers can poll before the
        // profile screen has built it.
        return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The rows of the package dialog on top: name|balance. */
    private static String packages() throws Exception {
        Dialog dialog = null;
        // Keeps the last showing dialog that holds the package list. One must be showing, or the
        // lookup below has no dialog to read.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.lvPackages) != null) {
                dialog = d;
            }
        }
        ListView list = dialog.findViewById(R.id.lvPackages);
        // The list gets its adapter after the dialog opens, so this waits for the adapter before
        // reading rows.
        until(() -> list.getAdapter() != null);
        StringBuilder rows = new StringBuilder("[");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row for each position, so rows below
            // the visible part are read too.
            View row = list.getAdapter().getView(i, null, list);
            // Rows come out as "[name|money, name|money]", for example "[A|x, B|y]".
            rows.append(i > 0 ? ", " : "").append(((TextView) row.findViewById(R.id.tvPackName)).getText())
                    .append('|').append(((TextView) row.findViewById(R.id.tvMoney)).getText());
        }
        // Dismissing stops the dialog from showing, so a later call finds only a newly opened one.
        dialog.dismiss();
        return rows.append(']').toString();
    }

    /** A picture of one colour in the device's pictures, listed by the gallery. */
    private static void putPictureInGallery(int color) {
        TestGallery.show(80, 80, color);
        // Granting storage and camera permissions up front means the app's runtime permission
        // checks pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Taps a photo row, picks the gallery picture and accepts the crop screen's rectangle. */
    private static void pickAndCrop(MainActivity main, int row) throws Exception {
        main.findViewById(row).performClick();
        AppStart.follow(200);
        pickFromGallery(main);
        // The crop screen is its own activity, started by the pick, and the test takes hold of it
        // to press accept.
        Activity crop = AppStart.followTo(CropActivity.class, 10000);
        crop.findViewById(R.id.sc_btn_accept).performClick();
        // Android hands the finished crop screen's result to the screen that asked for it
        shadowOf(main).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        AppStart.follow(500);
    }

    /** In the photo option dialog: choose from the gallery, tap the picture, Done. */
    private static void pickFromGallery(MainActivity main) throws Exception {
        AppStart.window(R.id.tv_select_photo).findViewById(R.id.tv_select_photo).performClick();
        until(() -> AppStart.screen(main) instanceof PhotoBrowserFragment && AppStart.screen(main).isResumed());
        GridView grid = main.findViewById(R.id.gvPhoto);
        // Taps the first picture in the browser grid, and tvMore then confirms the choice.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        main.findViewById(R.id.tvMore).performClick();
        AppStart.follow(500);
    }

    /** Whether an image view shows a picture of the colour at its centre (JPEG shifts it a little). */
    private static boolean isColour(int expected, ImageView view) {
        // A null view or a drawable that is not a BitmapDrawable counts as a mismatch.
        Drawable drawable = view == null ? null : view.getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Only the centre pixel is compared. For an 80×80 picture that is (40, 40).
        int actual = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Each channel may differ by at most 15. Expected red (255, 0, 0) against actual (243, 9,
        // 4) passes; a red of 239 fails with a difference of 16.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 16 && Math.abs(Color.green(expected) - Color.green(actual)) < 16
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16;
    }
}
