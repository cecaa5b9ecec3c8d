package net.miravik.banxehoi.content;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import net.miravik.banxehoi.AppStart;
import net.miravik.banxehoi.R;
import net.miravik.banxehoi.TestGallery;
import net.miravik.banxehoi.view.activities.CropActivity;
import net.miravik.banxehoi.view.activities.ImageFullScreenActivity;
import net.miravik.banxehoi.view.activities.MainActivity;
import net.miravik.banxehoi.view.camera.TakePhotoFragment;
import net.miravik.banxehoi.view.fragment.photo.PhotoBrowserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.io.FileInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Taking, picking and cropping a photo; photos full screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosTest {

    /** A picture picked from the gallery goes to the crop screen, whose accept saves the cut. */
    @Test
    public void aPickedPhotoIsCroppedAndSaved() throws Exception {
        String picture = TestGallery.show(200, 100, 0xff3366cc).get(0);

        MainActivity main = photoChoice();
        AppStart.window(R.id.tv_select_photo).findViewById(R.id.tv_select_photo).performClick();
        AppStart.follow(1000);
        assertTrue(AppStart.screen(main) instanceof PhotoBrowserFragment);
        GridView grid = (GridView) main.findViewById(R.id.gvPhoto);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        main.findViewById(R.id.tvMore).performClick();
        Activity crop = AppStart.followTo(CropActivity.class, 3000);
        assertTrue(crop.getIntent().getStringExtra("path").endsWith(picture));

        crop.findViewById(R.id.sc_btn_accept).performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap cut;
        try (FileInputStream in = new FileInputStream(shadowOf(crop).getResultIntent().getStringExtra("path"))) {
            cut = BitmapFactory.decodeStream(in);
        }
        assertTrue(cut.getWidth() < 200 && cut.getWidth() > 100 && cut.getHeight() < 100);
    }

    /** Taking a photo opens the device's camera (Robolectric's) behind the capture screen. */
    @Test
    public void takingAPhotoOpensTheCamera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);

        MainActivity main = photoChoice();
        AppStart.window(R.id.tv_take_photo).findViewById(R.id.tv_take_photo).performClick();
        AppStart.follow(1000);
        assertTrue(AppStart.screen(main) instanceof TakePhotoFragment);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.cameraPreview)).getChildCount());
    }

    /** A salon's photo opens full screen; next and previous wrap round; done returns the page. */
    @Test
    public void salonPhotosShowFullScreen() {
        MainActivity main = AppStart.home();
        main.findViewById(R.id.tvSalon).performClick();
        AppStart.follow(1500);
        ListView salons = (ListView) main.findViewById(R.id.lsvSalon);
        salons.performItemClick(salons.getChildAt(0), 0, 0);
        AppStart.follow(1500);
        ViewPager salonPhotos = (ViewPager) main.findViewById(R.id.viewPager);
        salonPhotos.getChildAt(0).findViewById(R.id.ivPagerItem).performClick();

        ImageFullScreenActivity full = AppStart.followTo(ImageFullScreenActivity.class, 2000);
        assertEquals(3, ((ViewPager) full.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals("1/3", position(full));
        full.findViewById(R.id.ivNext).performClick();
        assertEquals("2/3", position(full));
        full.findViewById(R.id.ivPrev).performClick();
        full.findViewById(R.id.ivPrev).performClick();
        assertEquals("3/3", position(full));

        full.findViewById(R.id.btnDone).performClick();
        assertTrue(full.isFinishing());
        Intent result = shadowOf(full).getResultIntent();
        assertEquals(2, result.getIntExtra("IMAGE_POSITION", -1));
        shadowOf(main).receiveResult(full.getIntent(), Activity.RESULT_OK, result);
        assertEquals(2, salonPhotos.getCurrentItem());
    }

    /** The signed-in user's profile photo opens full screen. */
    @Test
    public void profilePhotoShowsFullScreen() {
        MainActivity main = AppStart.signIn(AppStart.home(), "an.nguyen@example.com", "matkhau123");
        main.findViewById(R.id.ln_user_info).performClick();
        AppStart.follow(1500);
        ViewPager photos = (ViewPager) main.findViewById(R.id.pager);
        photos.getChildAt(0).findViewById(R.id.ivPagerItem).performClick();

        ImageFullScreenActivity full = AppStart.followTo(ImageFullScreenActivity.class, 2000);
        int count = ((ViewPager) full.findViewById(R.id.viewPager)).getAdapter().getCount();
        assertEquals(photos.getAdapter().getCount(), count);
        assertEquals("1/" + count, position(full));
    }

    /** Signed in, the profile's edit screen, its avatar: the dialog offering a new or a picked photo. */
    private static MainActivity photoChoice() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = AppStart.signIn(AppStart.home(), "an.nguyen@example.com", "matkhau123");
        main.findViewById(R.id.ln_user_info).performClick();
        AppStart.follow(1500);
        main.findViewById(R.id.tvMore).performClick();
        AppStart.follow(1500);
        main.findViewById(R.id.ln_account).performClick();
        AppStart.follow(300);
        return main;
    }

    private static String position(Activity full) {
        return ((TextView) full.findViewById(R.id.tvPosition)).getText().toString();
    }
}
