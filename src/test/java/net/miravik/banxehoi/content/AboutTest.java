package net.miravik.banxehoi.content;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;

import net.miravik.banxehoi.AppStart;
import net.miravik.banxehoi.R;
import net.miravik.banxehoi.view.activities.MainActivity;
import net.miravik.banxehoi.view.fragments.about.IntroFragment;
import net.miravik.banxehoi.view.fragments.about.TextFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The about screen: intro, policy, feedback mail, call, and the two bundled pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutTest {

    /** Policy opens the browser, feedback a mail chooser, the phone button the dialler. */
    @Test
    public void aboutHandsPolicyFeedbackAndCallToOtherApps() {
        MainActivity main = about();
        assertTrue(AppStart.describe(main).contains(main.getString(R.string.company_mobile_number)));

        main.findViewById(R.id.tvPolicy).performClick();
        Intent browser = next();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("https://"));

        main.findViewById(R.id.tvFeedback).performClick();
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        main.findViewById(R.id.btnCall).performClick();
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + main.getString(R.string.company_mobile_number), dial.getDataString());
    }

    /** The intro shows its two pictures; the two texts show their bundled pages. */
    @Test
    public void introAndTheBundledPagesShow() throws Exception {
        MainActivity main = about();
        main.findViewById(R.id.tvIntroMe).performClick();
        AppStart.follow(1500);
        assertTrue(AppStart.screen(main) instanceof IntroFragment);
        for (int picture : new int[]{R.id.iv_content_one, R.id.iv_content_two}) {
            // the bundled pictures are twice as wide as high (the fallback image is square)
            Bitmap shown = ((BitmapDrawable) ((ImageView) main.findViewById(picture)).getDrawable()).getBitmap();
            assertEquals(2 * shown.getHeight(), shown.getWidth());
        }

        int[] rows = {R.id.tvInfoSec, R.id.tvHandleCollision};
        String[] titles = {main.getString(R.string.info_security), main.getString(R.string.handle_collision)};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(R.id.tvAbout).performClick();
            AppStart.follow(1000);
            main.findViewById(rows[i]).performClick();
            AppStart.follow(1000);
            assertTrue(AppStart.screen(main) instanceof TextFragment);
            String url = shadowOf((WebView) main.findViewById(R.id.wvContent)).getLastLoadedUrl();
            assertTrue(url, url.startsWith("file:///android_asset/"));
            assertTrue(asset(url.substring("file:///android_asset/".length())).contains(titles[i]));
        }
    }

    private static MainActivity about() {
        MainActivity main = AppStart.home();
        main.findViewById(R.id.tvAbout).performClick();
        AppStart.follow(1000);
        return main;
    }

    /** The intent the app started last (read before AppStart.follow, which takes the app's own). */
    private static Intent next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static String asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name);
             Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return s.useDelimiter("\\A").next();
        }
    }
}
