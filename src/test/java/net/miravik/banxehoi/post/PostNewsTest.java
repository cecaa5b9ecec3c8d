/*
 * Drives the post-a-listing flow through MainActivity under Robolectric with native graphics: the
 * type screen, details, extra info, contact, the result screens, the preview and the avatar crop.
 * Tests chain helpers that act on the fragment in the realtabcontent container, so top, view, text
 * and tap all work on whatever screen currently shows there. Photos come either from TestGallery
 * pictures picked in the gallery screen or from FrameCamera, a camera shadow that hands back a
 * generated JPEG. The stub server supplies profiles, packages and prices, and one test stops it to
 * check how a failed post leaves the form.
 */
package net.miravik.banxehoi.post;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import net.miravik.banxehoi.AppStart;
import net.miravik.banxehoi.R;
import net.miravik.banxehoi.TestGallery;
import net.miravik.banxehoi.model.vo.CarBranchListItem;
import net.miravik.banxehoi.view.activities.CropActivity;
import net.miravik.banxehoi.view.activities.MainActivity;
import net.miravik.banxehoi.view.adapter.CarBranchIndexAdapter;
import net.miravik.banxehoi.view.camera.PicturePreviewFragment;
import net.miravik.banxehoi.view.camera.TakePhotoFragment;
import net.miravik.banxehoi.view.car4u.NewsletterFragment;
import net.miravik.banxehoi.view.dialog.CityPickerDialog;
import net.miravik.banxehoi.view.dialog.ProgressDialog2;
import net.miravik.banxehoi.view.dialog.TakePhotoDialog;
import net.miravik.banxehoi.view.dialog.YearPickerDialog;
import net.miravik.banxehoi.view.fragment.photo.PhotoBrowserFragment;
import net.miravik.banxehoi.view.fragments.managenews.ManageNewsListFragment;
import net.miravik.banxehoi.view.postnews.NewsDetailFragment;
import net.miravik.banxehoi.view.postnews.PostNewsContactFragment;
import net.miravik.banxehoi.view.postnews.PostNewsDetailsFragment;
import net.miravik.banxehoi.view.postnews.PostNewsFinishFragment;
import net.miravik.banxehoi.view.postnews.PostNewsFinishFragment2;
import net.miravik.banxehoi.view.postnews.PostNewsInfoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Posting a listing: the VIP type and its cost, car details with photos from
 * the gallery or the camera, the extra info, contact and submit, the result screens and the preview.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostNewsTest {

    /**
     * Long enough for the details screen's hundred-character content rule; the short "Xe đẹp" in
     * the empty-field test fails that rule.
     */
    private static final String CONTENT = "Xe gia đình đi giữ gìn, bảo dưỡng định kỳ tại hãng, nội thất còn mới, "
            + "lốp mới thay, không đâm đụng, không ngập nước.";

    /** The cost of the free type, of a VIP type paid from the package with the best discount,
     *  and of auto-up. */
    @Test
    public void costFollowsTypePackageAndAutoUp() {
        MainActivity main = AppStart.signIn(AppStart.home(), "an.nguyen@example.com", "matkhau123");
        openPost(main);
        // The screen opens on the free type, so the cost starts at 0 VNĐ.
        assertEquals("0 VNĐ", text(main, R.id.tvCalculatedMoney));

        // Type 2 is paid from the package with the best discount, VIP 1 at 10%, so 270.000 is a
        // 300.000 price less its tenth.
        chooseType(main, 2);
        String pack = ((TextView) view(main, R.id.btnCurrentPack).findViewById(R.id.tvValue)).getText().toString();
        assertTrue(pack, pack.startsWith("Gói tin VIP 1 - 3 tháng - CK:10%"));
        assertEquals("270.000 VNĐ", text(main, R.id.tvCalculatedMoney));

        // Type 3 shows 600.000. Auto-up then adds 60.000, giving 660.000; the unpaid test shows
        // the same 60.000 as the whole cost of a free post with auto-up.
        chooseType(main, 3);
        assertEquals("600.000 VNĐ", text(main, R.id.tvCalculatedMoney));
        // tap clicks the check box rather than setting it, so the cost is recalculated by the
        // box's own click handling.
        tap(main, R.id.cbAutoUp);
        assertEquals("660.000 VNĐ", text(main, R.id.tvCalculatedMoney));
    }

    /** Details with make and model pickers, years and gallery photos, extra info, contact
     *  prefilled from the profile; the photos are uploaded and the listing is posted, paid, and then
     *  found in my listings and by its make, with the values entered on each screen. */
    @Test
    public void postedListingCarriesEveryScreenAndIsFound() {
        MainActivity main = AppStart.signIn(AppStart.home(), "an.nguyen@example.com", "matkhau123");
        openPost(main);
        chooseType(main, 3);
        // Saving the type screen opens the details screen, which fillDetails fills next.
        tap(main, R.id.btnSaveContinue);
        fillDetails(main, "Ford", "Ranger XLS đời mới");
        tap(main, R.id.tvDetailInfo);
        // For this type, moving on to the extra info without a photo is refused with a message.
        // The guest's free post below moves on without a photo.
        assertTrue(describe(main).contains("Vui lòng thêm ít nhất một ảnh"));

        // Two gallery pictures are picked; the photo grid then counts three items, the two
        // pictures and one further item.
        pickFromGallery(main, 2, true);
        assertEquals(3, ((AdapterView<?>) view(main, R.id.gvAddPhoto)).getAdapter().getCount());
        tap(main, R.id.tvDetailInfo);
        fillInfo(main);
        tap(main, R.id.btnSaveContinue);
        assertScreen(main, PostNewsContactFragment.class);
        // The contact fields are prefilled from an.nguyen's profile: name, city and phone.
        assertEquals("Nguyễn Văn An", text(main, R.id.edtFullName));
        assertEquals("Hà Nội", text(main, R.id.btnCity));
        assertTrue(describe(main).contains("0912345678"));

        // This user can pay the 600.000 from the main account, so the result screen shows the
        // listing as displayed and names the account that was charged.
        post(main);
        assertScreen(main, PostNewsFinishFragment2.class);
        String result = describe(main);
        assertTrue(result, result.contains("Đang hiển thị") && result.contains("Tin VIP Pro")
                && result.contains("600.000 VNĐ Tài khoản chính"));

        // Complete opens my listings, where the new title must appear.
        tap(main, R.id.btnComplete);
        assertScreen(main, ManageNewsListFragment.class);
        assertTrue(describe(main).contains("Ranger XLS đời mới"));

        // From home, the make list leads to Ford's listings, where the new listing must appear;
        // its first row then opens the detail.
        main.findViewById(R.id.tvHome).performClick();
        AppStart.follow(1500);
        ListView makes = (ListView) view(main, R.id.rvCarBranchesFully);
        // The make is found by its shown name, because positions in the full make list depend on
        // the data and include rows that are not makes.
        int ford = position(makes, "Ford");
        makes.performItemClick(makes.getAdapter().getView(ford, null, makes), ford, ford);
        AppStart.follow(1500);
        assertScreen(main, NewsletterFragment.class);
        ListView found = (ListView) view(main, R.id.lsvNewsletters);
        assertTrue(describe(main).contains("Ranger XLS đời mới"));
        // getChildAt(0) is the first row laid out in the results list, and its rl_item view
        // carries the click.
        found.getChildAt(0).findViewById(R.id.rl_item).performClick();
        AppStart.follow(2000);
        String detail = describe(main);
        // The detail must carry a value from each screen: the 650 price from details, 4 doors and
        // 7 seats from the plus buttons, the engine and both options from the extra info, and a
        // pager with the two uploaded photos.
        assertTrue(detail, detail.contains("Ranger XLS đời mới") && detail.contains("650 triệu") && detail.contains("Số cửa, 4")
                && detail.contains("Số chỗ ngồi, 7") && detail.contains("2.2L Diesel") && detail.contains("Cửa sổ nóc")
                && detail.contains("Khóa động cơ") && detail.contains("pager viewPager: 2 pages"));
    }

    /** Without enough money the listing waits unpaid; the result offers only a top-up, and
     *  my listings shows it waiting for payment. */
    @Test
    public void postWithoutEnoughMoneyWaitsForPayment() {
        // binh.tran lacks the money even for the cheapest paid choice.
        MainActivity main = AppStart.signIn(AppStart.home(), "binh.tran@example.com", "matkhau123");
        openPost(main);
        tap(main, R.id.cbAutoUp);
        // The free type with auto-up costs 60.000.
        assertEquals("60.000 VNĐ", text(main, R.id.tvCalculatedMoney));
        tap(main, R.id.btnSaveContinue);
        fillDetails(main, "Honda", "Honda City cần bán");
        // Without photos and without the extra info screen, saving the details goes straight to
        // contact, which is prefilled with this user's phone.
        tap(main, R.id.btnSaveContinue);
        assertTrue(describe(main).contains("0987654321"));
        post(main);

        assertScreen(main, PostNewsFinishFragment2.class);
        String result = describe(main);
        assertTrue(result, result.contains("Chờ thanh toán") && result.contains("Tài khoản không đủ tiền để đăng tin"));
        // The unpaid result hides Complete and offers a top-up instead; that button opens my
        // listings, where the new post waits for payment.
        assertEquals(View.GONE, view(main, R.id.btnComplete).getVisibility());
        tap(main, R.id.btnCharging);
        assertScreen(main, ManageNewsListFragment.class);
        result = describe(main);
        assertTrue(result, result.contains("Honda City cần bán") && result.contains("Chờ thanh toán"));
    }

    /** A post whose photo cannot reach the server closes its waiting dialog and leaves the
     *  contact screen usable. */
    @Test
    public void postThatCannotReachTheServerLeavesTheFormUsable() {
        MainActivity main = AppStart.signIn(AppStart.home(), "binh.tran@example.com", "matkhau123");
        openPost(main);
        tap(main, R.id.btnSaveContinue);
        fillDetails(main, "Honda", "Honda City cần bán");
        pickFromGallery(main, 1, true);
        tap(main, R.id.btnSaveContinue);
        assertScreen(main, PostNewsContactFragment.class);

        // Stopping the stub server just before posting makes the upload fail; the contact screen
        // must still be on top afterwards.
        StubServer.stop();
        post(main);
        assertScreen(main, PostNewsContactFragment.class);
        // ShadowDialog keeps every dialog shown in the test, so isShowing checks that no
        // ProgressDialog2 is left open.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog2 && dialog.isShowing());
        }
    }

    /** A guest's post: the preview shows what the three screens hold, the contact form comes back
     *  as typed, and a guest's free post ends on the guest result screen. */
    @Test
    public void guestPreviewsThenPostsForFree() {
        // No sign-in: a guest posts the free type that the screen starts on.
        MainActivity main = AppStart.home();
        openPost(main);
        tap(main, R.id.btnSaveContinue);
        fillDetails(main, "Toyota", "Toyota Vios gia đình");
        // A guest's free post reaches the extra info with no photo.
        tap(main, R.id.tvDetailInfo);
        fillInfo(main);
        tap(main, R.id.btnSaveContinue);
        fillGuestContact(main, "Lê Văn Khách");
        ((EditText) view(main, R.id.edtEmail)).setText("le-khach@example.com");
        // After the email is typed, going back and saving the details again must bring back the
        // contact form as it was typed.
        main.onBackPressed();
        AppStart.follow(800);
        tap(main, R.id.btnSaveContinue);
        assertEquals("le-khach@example.com", text(main, R.id.edtEmail));

        // The preview gathers all three screens: title and 650 price, TP HCM from the city picker,
        // doors, seats, engine and option, and the contact name shown in capitals.
        tap(main, R.id.btnPreview);
        assertScreen(main, NewsDetailFragment.class);
        String preview = describe(main);
        assertTrue(preview, preview.contains("Toyota Vios gia đình") && preview.contains("650 triệu") && preview.contains("TP HCM")
                && preview.contains("4 cửa") && preview.contains("7 chỗ") && preview.contains("2.2L Diesel")
                && preview.contains("Cửa sổ nóc") && preview.contains("LÊ VĂN KHÁCH") && preview.contains("0901234567"));

        main.onBackPressed();
        AppStart.follow(800);
        // A guest's free post ends on PostNewsFinishFragment, not on the signed-in result screen,
        // with a hint to sign in for VIP.
        post(main);
        assertScreen(main, PostNewsFinishFragment.class);
        String result = describe(main);
        assertTrue(result, result.contains("Tin thường") && result.contains("0 VNĐ") && result.contains("Đăng nhập để đăng tin VIP."));
    }

    /** A photo from the camera: the picture taken is previewed and, accepted, joins the
     *  listing's photos. */
    @Test
    @Config(shadows = FrameCamera.class)
    public void cameraPhotoJoinsTheListing() {
        // Camera and storage permissions are granted before the camera is opened, so the flow is
        // not stopped by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = AppStart.home();
        openPost(main);
        tap(main, R.id.btnSaveContinue);
        // A back-facing camera is registered with ShadowCamera under id 0 before the camera screen
        // opens.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        takePhoto(main);
        assertScreen(main, TakePhotoFragment.class);
        // Capture reaches FrameCamera.takePicture, which hands the JPEG callback a generated
        // frame, and the preview screen follows.
        tap(main, R.id.ivCameraCapture);
        AppStart.follow(1000);
        assertScreen(main, PicturePreviewFragment.class);
        tap(main, R.id.sc_btn_accept);
        AppStart.follow(800);
        assertScreen(main, PostNewsDetailsFragment.class);
        // Once the picture is accepted, the details grid counts two items: the one photo plus the
        // further item.
        assertEquals(2, ((AdapterView<?>) view(main, R.id.gvAddPhoto)).getAdapter().getCount());
    }

    /** A gallery picture chosen for the avatar is cropped in CropActivity, which hands back the
     *  saved crop: the picture less a tenth on each side. */
    @Test
    public void galleryPictureIsCropped() throws IOException {
        MainActivity main = AppStart.signIn(AppStart.home(), "an.nguyen@example.com", "matkhau123");
        // Account info, then user info, then the more menu's account entry lead to the avatar
        // picker, which opens its photo dialog without the add-image button.
        main.findViewById(R.id.tv_account_info).performClick();
        AppStart.follow(1500);
        tap(main, R.id.ln_user_info);
        main.findViewById(R.id.tvMore).performClick();
        AppStart.follow(1000);
        tap(main, R.id.ln_account);
        // The path of the first picked picture is kept so its size can be compared with the crop.
        String picture = pickFromGallery(main, 1, false).get(0);
        // The Activity that follow returns must be CropActivity.
        Activity crop = AppStart.follow(1000);
        assertEquals(CropActivity.class, crop.getClass());

        crop.findViewById(R.id.sc_btn_accept).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // Only the bounds are decoded. Cutting a tenth from each side leaves 0.8 of each
        // dimension, so a 320 by 240 picture would give 256 by 192, within 2 pixels.
        BitmapFactory.Options cropped = bounds(shadowOf(crop).getResultIntent().getStringExtra("path"));
        BitmapFactory.Options picked = bounds(picture);
        assertEquals(picked.outWidth * 0.8, cropped.outWidth, 2);
        assertEquals(picked.outHeight * 0.8, cropped.outHeight, 2);
    }

    /** Required fields left empty are refused, on the details screen and on the contact screen. */
    @Test
    public void emptyRequiredFieldsAreRefused() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity main = AppStart.home();
        openPost(main);
        tap(main, R.id.btnSaveContinue);
        // The second save runs on the empty details screen, which must stay on top with errors on
        // price and content.
        tap(main, R.id.btnSaveContinue);
        assertScreen(main, PostNewsDetailsFragment.class);
        assertNotNull(((EditText) view(main, R.id.edtPrice)).getError());
        assertNotNull(((EditText) view(main, R.id.edtContent)).getError());

        // Once the details are filled, the content is replaced with a short text, so the save
        // fails on the hundred-character rule alone.
        fillDetails(main, "Kia", "Kia Morning");
        ((EditText) view(main, R.id.edtContent)).setText("Xe đẹp");
        tap(main, R.id.btnSaveContinue);
        assertScreen(main, PostNewsDetailsFragment.class);
        assertEquals("Nội dung phải có ít nhất 100 ký tự", String.valueOf(((EditText) view(main, R.id.edtContent)).getError()));

        ((EditText) view(main, R.id.edtContent)).setText(CONTENT);
        tap(main, R.id.btnSaveContinue);
        assertScreen(main, PostNewsContactFragment.class);
        // Posting with no phone shows a message first. With a phone typed, the name field and the
        // city button still carry errors.
        tap(main, R.id.btnPost);
        assertTrue(describe(main).contains("Vui lòng nhập số điện thoại hợp lệ"));
        ((EditText) view(main, R.id.edtPhone)).setText("0901234567");
        tap(main, R.id.btnPost);
        assertScreen(main, PostNewsContactFragment.class);
        assertNotNull(((EditText) view(main, R.id.edtFullName)).getError());
        assertNotNull(((TextView) view(main, R.id.btnCity)).getError());
    }

    // ---- steps -------------------------------------------------------------------------------

    private static void openPost(MainActivity main) {
        // The post tab button opens the first screen of the flow, the type choice.
        main.findViewById(R.id.tvPostNews).performClick();
        AppStart.follow(1500);
    }

    /** Checks a VIP type as the user does: its radio button (whose id is the type's value). */
    private static void chooseType(MainActivity main, int type) {
        // performClick is used rather than RadioGroup.check, so the button's own click handling
        // runs and recalculates the cost.
        view(main, R.id.radioGroup).findViewById(type).performClick();
        AppStart.follow(1500);
    }

    /** Make and model from their pickers, the years from the year dialogs, price and content. */
    private static void fillDetails(MainActivity main, String make, String title) {
        // The make picker's rows mix section headers and makes. The loop matches by name in the
        // adapter's branches list, skips sections, and clicks the matching position with a null
        // view.
        tap(main, R.id.tvCarBranch);
        ListView makes = (ListView) view(main, R.id.rvCarBranchesIndexable);
        CarBranchIndexAdapter rows = (CarBranchIndexAdapter) makes.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            CarBranchListItem item = rows.branches.get(i);
            if (!item.isSection() && make.equals(item.getName())) {
                // Only the first match is clicked. If no make matches, nothing is clicked and the
                // following steps run without a make chosen.
                makes.performItemClick(null, i, i);
                break;
            }
        }
        AppStart.follow(800);
        tap(main, R.id.tvCarModel);
        ListView models = (ListView) view(main, R.id.lsvCarModels);
        // The first model of the chosen make is taken.
        models.performItemClick(null, 0, 0);
        AppStart.follow(800);
        // The production year and the model year each open a year dialog, which pickYear confirms
        // with its preset year.
        tap(main, R.id.tvProdYear);
        pickYear();
        tap(main, R.id.tvModelYear);
        pickYear();
        ((EditText) view(main, R.id.edtPrice)).setText("650");
        ((EditText) view(main, R.id.edtTitle)).setText(title);
        ((EditText) view(main, R.id.edtContent)).setText(CONTENT);
        AppStart.follow(200);
    }

    /** The year on top of the year dialog's wheel. */
    private static void pickYear() {
        // getShownDialogs also returns dialogs that have closed, so only a year dialog that is
        // still showing is confirmed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof YearPickerDialog && dialog.isShowing()) dialog.findViewById(R.id.tvDone).performClick();
        }
    }

    /** Doors and seats with the plus buttons, the engine, one comfort and one safety option. */
    private static void fillInfo(MainActivity main) {
        assertScreen(main, PostNewsInfoFragment.class);
        // Four door taps and seven seat taps give 4 doors and 7 seats, as the detail checks show,
        // so both counts start at zero.
        for (int i = 0; i < 4; i++) tap(main, R.id.btnPlusDoor);
        for (int i = 0; i < 7; i++) tap(main, R.id.btnPlusSeat);
        ((EditText) view(main, R.id.edtEngine)).setText("2.2L Diesel");
        check((LinearLayout) view(main, R.id.layoutCozy), "Cửa sổ nóc");
        check((LinearLayout) view(main, R.id.layoutSafe), "Khóa động cơ");
    }

    /**
     * Clicks every check box whose text equals the name. Each child is cast to CheckBox, so the
     * layout must hold nothing else.
     */
    private static void check(LinearLayout options, String name) {
        for (int i = 0; i < options.getChildCount(); i++) {
            CheckBox box = (CheckBox) options.getChildAt(i);
            if (name.contentEquals(box.getText())) box.performClick();
        }
    }

    private static void fillGuestContact(MainActivity main, String name) {
        assertScreen(main, PostNewsContactFragment.class);
        ((EditText) view(main, R.id.edtFullName)).setText(name);
        ((EditText) view(main, R.id.edtPhone)).setText("0901234567");
        // The city picker opens as a dialog; position 1 is picked, and the preview shows that city
        // as TP HCM.
        tap(main, R.id.btnCity);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof CityPickerDialog && dialog.isShowing()) {
                ListView cities = (ListView) dialog.findViewById(R.id.lsvOptions);
                cities.performItemClick(cities.getAdapter().getView(1, null, cities), 1, 1);
            }
        }
        AppStart.follow(300);
    }

    /** The post button, with the phone-state permission the app asks for granted. */
    private static void post(MainActivity main) {
        // The permission is granted before the tap, so the post does not stop at a permission
        // request; the long wait covers the upload and the submit.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        tap(main, R.id.btnPost);
        AppStart.follow(3000);
    }

    /** Photos picked in the gallery screen, whose images the device's media store lists. */
    private static List<String> pickFromGallery(MainActivity main, int count, boolean addButton) {
        // The paths that TestGallery.show returns are the pictures the gallery grid lists; the
        // crop test compares one of them with the result.
        List<String> pictures = TestGallery.show(320, 240, Color.BLUE, Color.RED, Color.WHITE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // addButton taps the add-image button first. The avatar path has already opened the photo
        // dialog itself.
        if (addButton) tap(main, R.id.btnAddImg);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Any TakePhotoDialog still showing is sent to its gallery choice.
            if (dialog instanceof TakePhotoDialog && dialog.isShowing()) dialog.findViewById(R.id.tv_select_photo).performClick();
        }
        AppStart.follow(800);
        assertScreen(main, PhotoBrowserFragment.class);
        AdapterView<?> grid = (AdapterView<?>) view(main, R.id.gvPhoto);
        // The first count cells are selected, and then the more button confirms the choice.
        for (int i = 0; i < count; i++) grid.performItemClick(null, i, i);
        main.findViewById(R.id.tvMore).performClick();
        AppStart.follow(800);
        return pictures;
    }

    /**
     * Opens the same photo dialog as the gallery path, but takes its camera entry, which leads to
     * TakePhotoFragment.
     */
    private static void takePhoto(MainActivity main) {
        tap(main, R.id.btnAddImg);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof TakePhotoDialog && dialog.isShowing()) dialog.findViewById(R.id.tv_take_photo).performClick();
        }
        AppStart.follow(1000);
    }

    /**
     * With inJustDecodeBounds set, decoding fills in only the width and height, without building a
     * bitmap.
     */
    private static BitmapFactory.Options bounds(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        byte[] image = Files.readAllBytes(Paths.get(path));
        BitmapFactory.decodeByteArray(image, 0, image.length, options);
        return options;
    }

    // ---- screen access -----------------------------------------------------------------------

    private static Fragment top(MainActivity main) {
        // The screen is the fragment in the realtabcontent container, rather than the last entry
        // of the manager's fragment list.
        return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    private static View view(MainActivity main, int id) {
        // Fails with a NullPointerException if the container is empty or the fragment has no view
        // yet.
        return top(main).getView().findViewById(id);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) view(main, id)).getText().toString();
    }

    private static void tap(MainActivity main, int id) {
        // Clicks a view of the current top screen and waits 600 before the next step reads it.
        view(main, id).performClick();
        AppStart.follow(600);
    }

    private static String describe(MainActivity main) {
        return AppStart.describe(main);
    }

    /**
     * The classes must match exactly, so a subclass of the expected screen fails the check.
     */
    private static void assertScreen(MainActivity main, Class<? extends Fragment> screen) {
        assertEquals(screen, top(main).getClass());
    }

    /** The row of a list of makes that shows the name. */
    private static int position(ListView list, String name) {
        // Each row's view is built by the adapter. Rows without a tvCarBranchName view are
        // skipped, and the test fails if no row matches.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView make = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvCarBranchName);
            // contentEquals compares the name with the row's CharSequence directly, whatever text
            // type the TextView holds.
            if (make != null && name.contentEquals(make.getText())) return i;
        }
        throw new AssertionError(name + " not listed");
    }

    // ---- the device --------------------------------------------------------------------------

    /** Robolectric's camera, whose picture (taken with a post-view callback) is a small JPEG frame. */
    @Implements(Camera.class)
    public static class FrameCamera extends ShadowCamera {
        /**
         * The real Camera behind this shadow, passed to the callback as the camera that took the
         * picture.
         */
        @RealObject
        private Camera real;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback postView, Camera.PictureCallback jpeg) {
            // Only the jpeg callback is called; shutter, raw and postView are ignored. The frame
            // is 64 by 48 and filled with one colour.
            Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            frame.eraseColor(0xff3366cc);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Compressed at quality 90, so the bytes are a real JPEG that the preview can decode.
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // The callback is called at once within takePicture.
            jpeg.onPictureTaken(out.toByteArray(), real);
        }
    }
}
