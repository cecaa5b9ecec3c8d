/*
 * Walks the listing detail screen end to end under Robolectric. Each test starts the app,
 * optionally signs in and opens a listing through openListing. It then acts on the listing and
 * checks what the screen shows, which intents reach Android, what the stub server recorded and
 * what was stored in preferences or the local repository. The step helpers at the end keep tests
 * short: menu and share open the header's popup and the share dialog, while shown, screen and
 * texts read the current dialog, fragment and visible text. Tests that change server data rely on
 * reseed stopping the server after the class.
 */
package net.miravik.banxehoi.detail;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.miravik.banxehoi.AppStart;
import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.model.entity.NewsletterCollapseEntity;
import net.miravik.banxehoi.model.vo.VipSubscription;
import net.miravik.banxehoi.view.activities.ImageFullScreenActivity;
import net.miravik.banxehoi.view.activities.MainActivity;
import net.miravik.banxehoi.view.car4u.NewsletterDetailsFragment;
import net.miravik.banxehoi.view.car4u.NewsletterFragment2;
import net.miravik.banxehoi.view.car4u.NoticeViolateFragment;
import net.miravik.banxehoi.view.car4u.RunBudgetFragment;
import net.miravik.banxehoi.view.car4u.WebContentFragment;
import net.miravik.banxehoi.view.carreviews.ReviewDetailFragment;
import net.miravik.banxehoi.view.carreviews.ReviewListFragment;
import net.miravik.banxehoi.view.dialog.MessageDialog;
import net.miravik.banxehoi.view.dialog.NotifyDialog;
import net.miravik.banxehoi.view.dialog.ShareOptionsDialog;
import net.miravik.banxehoi.view.dialog.TestDriveRegisterDialog;
import net.miravik.banxehoi.view.salon.SalonDetailFragment;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A listing's detail screen (NewsletterDetailsFragment): the app started and the
 * listing opened as a user does (home, a make, a listing), against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListingDetailTest {

    /**
     * openListing matches VIOS as a substring of a row title and as the prefix of the detail's car
     * info. VIOS_LINK is the path that every share and report link must end with.
     */
    private static final String VIOS = "Toyota Vios 1.5G CVT 2018 một chủ";
    private static final String VIOS_LINK = "/share/ban-xe-toyota-vios-1-5g-cvt-2018-1001";

    /** Photos, price, specs and seller of a listing; the body type and price are remembered for Car4U. */
    @Test
    public void viewListing() {
        // Make row 0 holds VIOS. Its detail shows the price in short form, while the Car4U price
        // preference keeps the full figure, 485 × 1,000,000 = 485000000, together with
        // classification 1.
        MainActivity main = openListing(AppStart.home(), 0, VIOS);
        assertEquals(VIOS, text(main, R.id.tvCarInfo));
        assertEquals("485 triệu", text(main, R.id.tvPrice));
        assertEquals("1001", text(main, R.id.tvNewsId));
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        // The pager holds two photos, and the first bitmap's intrinsic width of 320 shows that a
        // real image was decoded and set.
        assertEquals(2, pager.getAdapter().getCount());
        ImageView photo = (ImageView) pager.getChildAt(0).findViewById(R.id.ivPagerItem);
        assertEquals(320, photo.getDrawable().getIntrinsicWidth());
        // Basic info and technical parameters are joined so each expected value may sit in either
        // block, and the message argument prints them all on failure.
        String specs = texts(main.findViewById(R.id.layoutBasicInfo)) + texts(main.findViewById(R.id.layoutTechParam));
        assertTrue(specs, specs.contains("42.000 km") && specs.contains("Số tự động") && specs.contains("1496"));
        assertEquals("SALON Ô TÔ HÀ THÀNH", text(main, R.id.tvSellerName));
        assertEquals("0912888999", texts(main.findViewById(R.id.layoutMobile)).trim());
        assertEquals(1, MainApplication.getPreferences().getClassificationId());
        assertEquals("485000000", MainApplication.getPreferences().getCar4uPrices());
    }

    /** A listing that is gone (saved on this device before) shows the load error, whose button goes back. */
    @Test
    public void missingListingShowsTheLoadError() {
        // Id 9999 is written to the local repository with an empty image list so the saved list
        // can show and open it.
        MainActivity main = AppStart.home();
        NewsletterCollapseEntity gone = new NewsletterCollapseEntity();
        gone.setId(9999);
        gone.setTitle("Tin đã gỡ");
        gone.setImagesUrl("[]");
        gone.setStatus(1);
        MainApplication.getRepository().save(gone);
        main.findViewById(R.id.tvSavedCar).performClick();
        AppStart.follow(1500);
        ((ListView) main.findViewById(R.id.lsvNewsletters)).getChildAt(0).findViewById(R.id.rl_item).performClick();
        AppStart.follow(1500);
        // Opening it raises the error dialog, and the dialog's OK returns to the listings screen.
        MessageDialog error = shown(MessageDialog.class);
        assertTrue(texts(error.findViewById(android.R.id.content)).contains("Đã có lỗi xảy ra. Vui lòng thử lại."));
        error.findViewById(R.id.tvOk).performClick();
        AppStart.follow(500);
        assertTrue(screen(main) instanceof NewsletterFragment2);
    }

    /** From my listings: an expired one shows the expired notice; opened as the manage list opens an
     *  unpublished one, it loads through /DetailAutoManage, takes "expired" from the list and is not
     *  remembered for Car4U. */
    @Test
    public void openMyListings() {
        MainActivity main = AppStart.signIn(AppStart.home(), "an.nguyen@example.com", "matkhau123");
        main.findViewById(R.id.ln_published_news_manager).performClick();
        AppStart.follow(1500);
        ListView list = (ListView) main.findViewById(R.id.lvAllNews);
        // Scans the manage list's adapter for id 1008 and clicks that row. The loop uses the
        // adapter index as the child index, so the row must be on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((VipSubscription) list.getAdapter().getItem(i)).getId() == 1008) {
                list.performItemClick(list.getChildAt(i), i, 1008);
            }
        }
        AppStart.follow(1500);
        assertEquals("Toyota Innova 2.0E 2016 8 chỗ", text(main, R.id.tvCarInfo));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutExpired).getVisibility());

        // The prices are captured first so the later check shows that this manage-path open wrote
        // nothing to them.
        String prices = MainApplication.getPreferences().getCar4uPrices();
        // Opens 1008 directly with the manage-list arguments but with IsExpired set to false. The
        // expired panel then stays hidden even though the same listing showed it before, so the
        // expired state follows this argument.
        Bundle args = new Bundle();
        args.putString("OBJECT_ID", "1008");
        args.putBoolean("IS_FROM_MANAGE_NEWS", true);
        args.putBoolean("IsExpired", false);
        main.showFragment(NewsletterDetailsFragment.class, args);
        AppStart.follow(1500);
        assertEquals("Toyota Innova 2.0E 2016 8 chỗ", text(main, R.id.tvCarInfo));
        assertEquals(View.GONE, main.findViewById(R.id.layoutExpired).getVisibility());
        assertEquals(prices, MainApplication.getPreferences().getCar4uPrices());
    }

    /** As a guest: the listing is saved in the local database and the menu then offers no save. */
    @Test
    public void saveAsGuest() {
        MainActivity main = openListing(AppStart.home(), 0, VIOS);
        // Save is offered before saving, and a fresh menu hides it once the repository holds id
        // 1001.
        TextView save = (TextView) menu(main).getContentView().findViewById(R.id.tvMenuSave);
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        AppStart.follow(1000);
        assertTrue(AppStart.describe(main).contains("Lưu thành công"));
        List<NewsletterCollapseEntity> saved = MainApplication.getRepository().getNewsletters();
        assertEquals(1, saved.size());
        assertEquals(1001L, saved.get(0).getId());
        assertEquals(View.GONE, menu(main).getContentView().findViewById(R.id.tvMenuSave).getVisibility());
    }

    /** Signed in: a listing saved on the server offers no save; saving another keeps it on the server. */
    @Test
    public void saveSignedIn() {
        // The server is stopped first so its seeded saves apply. The Camry is already saved there,
        // so its menu offers no save.
        StubServer.stop();
        MainActivity main = AppStart.signIn(AppStart.home(), "an.nguyen@example.com", "matkhau123");
        openListing(main, 0, "Toyota Camry");
        assertEquals(View.GONE, menu(main).getContentView().findViewById(R.id.tvMenuSave).getVisibility());
        back(main);
        // Passing -1 reuses the listings list that back returned to. Saving VIOS while signed in
        // leaves the local repository empty, yet reopening it shows no save, so the saved state
        // comes from the server.
        openListing(main, -1, VIOS);
        menu(main).getContentView().findViewById(R.id.tvMenuSave).performClick();
        AppStart.follow(1000);
        assertTrue(AppStart.describe(main).contains("Lưu thành công"));
        assertTrue(MainApplication.getRepository().getNewsletters().isEmpty());
        back(main);
        openListing(main, -1, VIOS);
        assertEquals(View.GONE, menu(main).getContentView().findViewById(R.id.tvMenuSave).getVisibility());
    }

    /** The share dialog's targets each get the listing's link: Facebook's share, Twitter, SMS, copy. */
    @Test
    public void shareListing() {
        MainActivity main = openListing(AppStart.home(), 0, VIOS);
        // Android grants the manifest's INTERNET permission at install; Facebook's SDK checks it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // Passing -1 only opens the dialog. The order of targets it shows fixes the positions used
        // below: 0 Facebook, 1 Twitter, 4 SMS and 5 copy.
        ShareOptionsDialog dialog = share(main, -1);
        assertEquals("Facebook\nTwitter\nGoogle+\nGmail\nTin nhắn\nSao chép",
                texts(dialog.findViewById(R.id.gvOptions)).trim());
        share(main, 0);
        // Facebook's share carries the link nested in the params bundle of the SDK's method
        // arguments.
        Intent facebook = started();
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        assertTrue(facebook.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params")
                .getString("link").endsWith(VIOS_LINK));
        share(main, 1);
        Intent twitter = started();
        assertEquals(Intent.ACTION_SEND, twitter.getAction());
        assertTrue(twitter.getStringExtra(Intent.EXTRA_TEXT).endsWith(VIOS_LINK));
        share(main, 4);
        // The SMS intent puts the link in sms_body. Copying puts the link in the clipboard's first
        // clip item and shows a toast.
        assertTrue(started().getStringExtra("sms_body").endsWith(VIOS_LINK));
        share(main, 5);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith(VIOS_LINK));
        assertEquals("Đã sao chép", ShadowToast.getTextOfLatestToast());
    }

    /** Google+ and Gmail need their apps: without one a notice, with one its share intent. */
    @Test
    public void shareToAppsThatMustBeInstalled() {
        MainActivity main = openListing(AppStart.home(), 0, VIOS);
        // Positions 2 and 3 launch nothing while their packages are missing and only show a toast.
        // share clears toasts before each click, so the text read belongs to this click.
        share(main, 2);
        assertNull(started());
        assertEquals("Vui lòng cài đặt Google+", ShadowToast.getTextOfLatestToast());
        share(main, 3);
        assertNull(started());
        assertEquals("Vui lòng cài đặt Gmail", ShadowToast.getTextOfLatestToast());
        // Registering both packages with the shadow package manager makes the same taps launch a
        // send aimed at the Google+ package and a mailto: intent.
        install("com.google.android.apps.plus");
        install("com.google.android.gm");
        share(main, 2);
        Intent plus = started();
        assertEquals("com.google.android.apps.plus", plus.getPackage());
        assertTrue(plus.getStringExtra(Intent.EXTRA_TEXT).endsWith(VIOS_LINK));
        share(main, 3);
        Intent mail = started();
        assertEquals("mailto:", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(VIOS_LINK));
    }

    /** A tap on the photo opens it full screen; swiping and the arrows page (wrapping round); the
     *  position goes back to the listing's photos. */
    @Test
    public void fullScreenPhotos() {
        MainActivity main = openListing(AppStart.home(), 0, VIOS);
        ViewPager photos = (ViewPager) main.findViewById(R.id.viewPager);
        // Tapping the first photo opens the full-screen activity at 1/2. With two photos the
        // arrows wrap: next from 2/2 gives 1/2, and prev from 1/2 gives 2/2.
        photos.getChildAt(0).findViewById(R.id.ivPagerItem).performClick();
        ImageFullScreenActivity full = AppStart.followTo(ImageFullScreenActivity.class, 1000);
        assertEquals("1/2", text(full, R.id.tvPosition));
        swipeLeft((ViewPager) full.findViewById(R.id.viewPager));
        assertEquals("2/2", text(full, R.id.tvPosition));
        full.findViewById(R.id.ivNext).performClick();
        assertEquals("1/2", text(full, R.id.tvPosition));
        full.findViewById(R.id.ivPrev).performClick();
        assertEquals("2/2", text(full, R.id.tvPosition));
        // Done finishes the activity with RESULT_OK. Delivering that result to main by hand moves
        // the detail pager to index 1, the second photo, which was the last one shown.
        full.findViewById(R.id.btnDone).performClick();
        assertTrue(full.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(full).getResultCode());
        shadowOf(main).receiveResult(full.getIntent(), shadowOf(full).getResultCode(), shadowOf(full).getResultIntent());
        assertEquals(1, photos.getCurrentItem());
    }

    /** The seller's phone row dials the number or writes it a text. */
    @Test
    public void callOrTextTheSeller() {
        MainActivity main = openListing(AppStart.home(), 0, VIOS);
        // The first row of layoutMobile is the seller's phone. Its call button builds a dial
        // intent on tel:, and its message button builds an SMS-type intent with the number in
        // address.
        View phone = ((ViewGroup) main.findViewById(R.id.layoutMobile)).getChildAt(0);
        phone.findViewById(R.id.ivCall).performClick();
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0912888999", dial.getData().toString());
        phone.findViewById(R.id.ivSendMsg).performClick();
        Intent sms = started();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("0912888999", sms.getStringExtra("address"));
    }

    /** Signed in: the report carries the checked reasons as bits and the reporter's profile; its
     *  notice's button goes back to the listing. */
    @Test
    public void reportListing() {
        MainActivity main = openListing(AppStart.signIn(AppStart.home(), "an.nguyen@example.com", "matkhau123"), 0, VIOS);
        openReport(main);
        // Checking the first and third reasons sets bits 0 and 2, so ReportOption is 1 + 4 = 5.
        // The name and mobile sent come from the signed-in profile.
        LinearLayout reasons = (LinearLayout) main.findViewById(R.id.layoutViolates);
        ((CheckBox) reasons.getChildAt(0)).setChecked(true);
        ((CheckBox) reasons.getChildAt(2)).setChecked(true);
        main.findViewById(R.id.btnSend).performClick();
        AppStart.follow(1000);
        MessageDialog thanks = shown(MessageDialog.class);
        assertTrue(texts(thanks.findViewById(android.R.id.content)).contains("Cảm ơn bạn đã báo tin sai phạm"));
        JsonObject report = lastReport();
        assertEquals(1001, report.get("AutoID").getAsLong());
        assertEquals(5, report.get("ReportOption").getAsInt());
        assertEquals("Nguyễn Văn An", report.get("FullName").getAsString());
        assertEquals("0912345678", report.get("Mobile").getAsString());
        assertTrue(report.get("Link").getAsString().endsWith(VIOS_LINK));
        // The thanks dialog's OK leads back to the detail screen.
        thanks.findViewById(R.id.tvOk).performClick();
        AppStart.follow(500);
        assertTrue(screen(main) instanceof NewsletterDetailsFragment);
    }

    /** As a guest: with no reason and no text the report is refused and nothing is sent; a text alone is enough. */
    @Test
    public void reportNeedsAReasonOrText() {
        MainActivity main = openListing(AppStart.home(), 0, VIOS);
        openReport(main);
        // The report count is taken first to show that the refused send adds nothing while the
        // report screen stays open.
        int before = StubServer.reports().size();
        main.findViewById(R.id.btnSend).performClick();
        AppStart.follow(1000);
        assertTrue(texts(shown(MessageDialog.class).findViewById(android.R.id.content))
                .contains("Vui lòng chọn lý do hoặc nhập ý kiến"));
        assertEquals(before, StubServer.reports().size());
        assertTrue(screen(main) instanceof NoticeViolateFragment);
        ((EditText) main.findViewById(R.id.edtIdea)).setText("  Xe đã bán rồi  ");
        main.findViewById(R.id.btnSend).performClick();
        AppStart.follow(1000);
        assertEquals("Xe đã bán rồi", lastReport().get("Content").getAsString());
        assertEquals(0, lastReport().get("ReportOption").getAsInt());
    }

    /** The test-drive form, its car chosen, refuses a missing name and a bad e-mail, then books. */
    @Test
    public void bookTestDrive() {
        MainActivity main = openListing(AppStart.home(), 0, VIOS);
        main.findViewById(R.id.btnTestDrive).performClick();
        AppStart.follow(1000);
        TestDriveRegisterDialog form = shown(TestDriveRegisterDialog.class);
        assertEquals(VIOS, ((TextView) form.findViewById(R.id.tvOptionCar)).getText().toString());
        // The form refuses in order: an empty name sets an error on the name field, then a
        // malformed e-mail sets an error on the e-mail field.
        EditText name = (EditText) form.findViewById(R.id.edtFullName);
        EditText email = (EditText) form.findViewById(R.id.edtEmail);
        form.findViewById(R.id.tvRegister).performClick();
        assertNotNull(name.getError());
        name.setText("Đỗ Văn Nam");
        ((EditText) form.findViewById(R.id.edtMobile)).setText("0977111222");
        email.setText("nam@");
        form.findViewById(R.id.tvRegister).performClick();
        assertNotNull(email.getError());
        // The outbox size before the valid submit is the index of the mail that submit produces.
        // That mail goes to the salon with the visitor's name and mobile in its body.
        int mails = StubServer.outbox().size();
        email.setText("nam@example.com");
        form.findViewById(R.id.tvRegister).performClick();
        AppStart.follow(1000);
        // A successful booking closes the form and shows a notify dialog.
        assertFalse(form.isShowing());
        assertTrue(texts(shown(NotifyDialog.class).findViewById(android.R.id.content)).contains("Đăng ký lái thử thành công"));
        JsonObject mail = StubServer.outbox().get(mails);
        assertEquals("salon.hathanh@example.com", mail.get("To").getAsString());
        assertTrue(mail.get("Body").getAsString().contains("Đỗ Văn Nam (0977111222)"));
    }

    /** Signed in: the form is filled from the user's profile. */
    @Test
    public void testDriveFormIsPrefilled() {
        // When signed in, the name, mobile and e-mail are copied from the profile into the form.
        MainActivity main = openListing(AppStart.signIn(AppStart.home(), "an.nguyen@example.com", "matkhau123"), 0, VIOS);
        main.findViewById(R.id.btnTestDrive).performClick();
        AppStart.follow(1000);
        TestDriveRegisterDialog form = shown(TestDriveRegisterDialog.class);
        assertEquals("Nguyễn Văn An", ((EditText) form.findViewById(R.id.edtFullName)).getText().toString());
        assertEquals("0912345678", ((EditText) form.findViewById(R.id.edtMobile)).getText().toString());
        assertEquals("an.nguyen@example.com", ((EditText) form.findViewById(R.id.edtEmail)).getText().toString());
    }

    /** A listing that takes no test drive has its button off; a salon with no test-drive car says so. */
    @Test
    public void noTestDriveCar() {
        // Make 1's CR-V listing has a disabled test-drive button. Two back presses leave the
        // listing and its list. Under make 2 the button works, but it shows a notice instead of
        // the form.
        MainActivity main = openListing(AppStart.home(), 1, "Honda CR-V");
        TextView button = (TextView) main.findViewById(R.id.btnTestDrive);
        assertFalse(button.isEnabled());
        back(main);
        back(main);
        openListing(main, 2, "Ford Everest");
        main.findViewById(R.id.btnTestDrive).performClick();
        AppStart.follow(1000);
        assertNull(shown(TestDriveRegisterDialog.class));
        assertTrue(texts(shown(NotifyDialog.class).findViewById(android.R.id.content))
                .contains("Salon hiện chưa có xe cho lái thử."));
    }

    /** The review of this model and year opens as an article; for a year with no review, the model's
     *  review list; a model with no review has no button. */
    @Test
    public void carReview() {
        MainActivity main = openListing(AppStart.home(), 0, VIOS);
        main.findViewById(R.id.btnViewPost).performClick();
        AppStart.follow(1500);
        assertTrue(screen(main) instanceof ReviewDetailFragment);
        // A year that has a review opens it in a web view whose last URL ends with that review's
        // path. The 2022 listing from the same list falls back to the model's review list, and the
        // Fortuner hides the button.
        String url = shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/review/danh-gia-xe-toyota-vios-2018-aaid1"));
        back(main);
        back(main);
        openListing(main, -1, "Toyota Vios 1.5E MT 2022");
        main.findViewById(R.id.btnViewPost).performClick();
        AppStart.follow(1500);
        assertTrue(screen(main) instanceof ReviewListFragment);
        assertTrue(texts(main.findViewById(R.id.rvCarReview)).contains("Đánh giá xe Toyota Vios 2018"));
        back(main);
        back(main);
        openListing(main, -1, "Toyota Fortuner");
        assertEquals(View.GONE, main.findViewById(R.id.btnViewPost).getVisibility());
    }

    /** The on-road cost of this car. */
    @Test
    public void onRoadCost() {
        MainActivity main = openListing(AppStart.home(), 0, VIOS);
        // The running-budget screen shows this car's title, its price in full dong and the total
        // on-road cost heading.
        main.findViewById(R.id.btnRunningBudget).performClick();
        AppStart.follow(1500);
        assertTrue(screen(main) instanceof RunBudgetFragment);
        String shown = AppStart.describe(main);
        assertTrue(shown, shown.contains(VIOS) && shown.contains("485.000.000 VNĐ") && shown.contains("Tổng chi phí lăn bánh"));
    }

    /** The loan support page, for this car's price, make, model, year and id. */
    @Test
    public void loanSupport() {
        MainActivity main = openListing(AppStart.home(), 0, VIOS);
        main.findViewById(R.id.btnSupportLoan).performClick();
        AppStart.follow(1000);
        assertTrue(screen(main) instanceof WebContentFragment);
        // The loan page's query string carries price 485000000, make 1, model 1, year 2018 and id
        // 1001, all taken from the listing.
        String url = shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("?price=485000000&makeId=1&modelId=1&year=2018&id=1001"));
    }

    /** The seller's salon; a seller who is no salon has no salon button. */
    @Test
    public void sellersSalon() {
        MainActivity main = openListing(AppStart.home(), 0, VIOS);
        // Three back presses leave the salon, the listing and the list. The Honda City under make
        // 1 has a seller who is not a salon, so its salon icon is gone.
        main.findViewById(R.id.ivSalon).performClick();
        AppStart.follow(1500);
        assertTrue(screen(main) instanceof SalonDetailFragment);
        assertTrue(AppStart.describe(main).contains("Salon Ô tô Hà Thành"));
        back(main);
        back(main);
        back(main);
        openListing(main, 1, "Honda City");
        assertEquals(View.GONE, main.findViewById(R.id.ivSalon).getVisibility());
    }

    /** Saves, reports and bookings stay on the server: the next class starts from the seed. */
    @AfterClass
    public static void reseed() {
        // Stopping the stub server discards this class's saves, reports and bookings before the
        // next class starts it again.
        StubServer.stop();
    }

    // ---- steps ----------------------------------------------------------------------------

    /** Opens a listing as a user does: home, the make's row (or the list shown, for -1), then its row. */
    private static MainActivity openListing(MainActivity main, int make, String title) {
        // When make is zero or more, this first makes sure the makes list is on screen, using the
        // home tab if it is not, and clicks that make's row. A make of -1 skips this and searches
        // whatever listings list is shown.
        if (make >= 0) {
            if (main.findViewById(R.id.rvCarBranchesFully) == null) {
                main.findViewById(R.id.tvHome).performClick();
                AppStart.follow(1500);
            }
            ListView makes = (ListView) main.findViewById(R.id.rvCarBranchesFully);
            makes.performItemClick(makes.getChildAt(make), make, make);
            AppStart.follow(1500);
        }
        ListView list = (ListView) main.findViewById(R.id.lsvNewsletters);
        // ListView only inflates on-screen rows, so each adapter row is selected in turn to scroll
        // it into view. Every child then on screen is checked for a title containing the wanted
        // text.
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            list.setSelection(row);
            AppStart.follow(100);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tvNewsletterName);
                if (name != null && name.getText().toString().contains(title)) {
                    list.getChildAt(i).findViewById(R.id.rl_item).performClick();
                    AppStart.follow(1500);
                    // The detail reached must start with the title, which catches a click on the
                    // wrong row.
                    assertTrue(text(main, R.id.tvCarInfo).startsWith(title));
                    return main;
                }
            }
        }
        // This is reached only when no row matched after scrolling the whole list, and the message
        // includes the screen's description.
        throw new AssertionError(title + " not listed: " + AppStart.describe(main));
    }

    private static void back(MainActivity main) {
        // Presses back, then waits so the previous screen is restored before the next lookup.
        main.onBackPressed();
        AppStart.follow(500);
    }

    /** The header's more button: the menu of save and share. */
    private static PopupWindow menu(MainActivity main) {
        main.findViewById(R.id.tvMore).performClick();
        AppStart.follow(200);
        // The newest popup window recorded by the shadow application is taken as the menu, and it
        // must be showing.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return menu;
    }

    /** Menu, share, then the target at position (none for -1). */
    private static ShareOptionsDialog share(MainActivity main, int position) {
        // Position counts the grid's visible children, and the dialog must close once a target is
        // chosen.
        menu(main).getContentView().findViewById(R.id.tvMenuShare).performClick();
        AppStart.follow(200);
        ShareOptionsDialog dialog = shown(ShareOptionsDialog.class);
        if (position >= 0) {
            // Toasts are cleared so toast checks after this call see only this target's toast.
            ShadowToast.reset();
            GridView targets = (GridView) dialog.findViewById(R.id.gvOptions);
            targets.performItemClick(targets.getChildAt(position), position, position);
            assertFalse(dialog.isShowing());
        }
        return dialog;
    }

    private static void openReport(MainActivity main) {
        // The report link is a ClickableSpan in the notice text. Its onClick is called directly,
        // because a plain click on the TextView would not reach the span.
        TextView notice = (TextView) main.findViewById(R.id.tvNoticeViolate);
        Spanned text = (Spanned) notice.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(notice);
        AppStart.follow(1000);
        assertTrue(screen(main) instanceof NoticeViolateFragment);
    }

    private static JsonObject lastReport() {
        // Returns the newest report the stub server received and fails if none was sent.
        List<JsonObject> reports = StubServer.reports();
        return reports.get(reports.size() - 1);
    }

    /** The activity the app just asked Android to start (another app's, here), or null. */
    private static Intent started() {
        // This call takes the next intent off Robolectric's queue of started activities, so each
        // call returns a new one and an empty queue gives null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void install(String packageName) {
        // Registers a minimal package with the shadow package manager so the app's checks for an
        // installed app find it.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** A finger drags the pager one page to the left. */
    private static void swipeLeft(ViewPager pager) {
        long down = SystemClock.uptimeMillis();
        // The drag starts at 90% of the width on the middle line and moves in 8 steps of 10% over
        // 80 ms to 10%. It lifts at 100 ms, a leftward drag of 80% of the width that turns one
        // page forward.
        float y = pager.getHeight() / 2f, x = pager.getWidth() * 0.9f;
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 8; step++) {
            x -= pager.getWidth() * 0.1f;
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x, y, 0));
        AppStart.follow(500);
    }

    private static Fragment screen(MainActivity main) {
        // The fragment in the main content container is taken as the current screen.
        return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    /** The newest dialog of the type still showing, or null. */
    private static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Dialogs are searched from the newest, skipping any already dismissed, so an earlier
        // closed dialog of the same type is never returned.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return type.cast(dialogs.get(i));
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        // Throws if the id is missing from this activity or is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The visible texts under a view, one a line. */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // An invisible or gone view hides its whole subtree. TextView subclasses such as buttons,
        // edit fields and check boxes also add their text, each followed by a newline, which
        // callers trim.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                out.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }
}
