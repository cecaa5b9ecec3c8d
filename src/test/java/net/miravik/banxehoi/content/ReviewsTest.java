package net.miravik.banxehoi.content;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.miravik.banxehoi.AppStart;
import net.miravik.banxehoi.R;
import net.miravik.banxehoi.common.ConfigUtil;
import net.miravik.banxehoi.view.activities.MainActivity;
import net.miravik.banxehoi.view.carreviews.ReviewDetailFragment;
import net.miravik.banxehoi.view.carreviews.ReviewListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The car reviews, filtered, and a review's page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReviewsTest {

    /** The drawer's reviews, then the filter's make: only that make's reviews, named above the list. */
    @Test
    public void reviewsAreListedAndFilteredByMake() {
        MainActivity main = reviews();
        ListView list = (ListView) main.findViewById(R.id.rvCarReview);
        assertEquals(3, list.getAdapter().getCount());

        View filter = openFilter(main);
        filter.findViewById(R.id.btnCarBranch).performClick();
        AppStart.follow(300);
        pick("Honda");
        filter.findViewById(R.id.tvSearch).performClick();
        AppStart.follow(1500);

        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Đánh giá Honda CR-V 2019: 7 chỗ, động cơ tăng áp", titleAt(list, 0));
        TextView named = (TextView) main.findViewById(R.id.tvKeyword);
        assertEquals(View.VISIBLE, named.getVisibility());
        assertTrue(named.getText().toString(), named.getText().toString().contains("Honda"));
    }

    /** The keyword and the design narrow together; a filter nothing matches shows "not found". */
    @Test
    public void keywordAndDesignNarrowTheReviews() {
        MainActivity main = reviews();
        ListView list = (ListView) main.findViewById(R.id.rvCarReview);

        View filter = openFilter(main);
        filter.findViewById(R.id.btnDesign).performClick();
        AppStart.follow(300);
        pick("SUV");
        filter.findViewById(R.id.tvSearch).performClick();
        AppStart.follow(1500);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Đánh giá Honda CR-V 2019: 7 chỗ, động cơ tăng áp", titleAt(list, 0));

        filter = openFilter(main);
        ((EditText) filter.findViewById(R.id.edtKeyword)).setText("Vios");
        filter.findViewById(R.id.tvSearch).performClick();
        AppStart.follow(1500);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvNotFound).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.swipeRefreshLayout).getVisibility());
    }

    /** A tapped review opens its page (/DetailAutoAnalysis gives the link4apps). */
    @Test
    public void aReviewOpensItsPage() throws Exception {
        MainActivity main = reviews();
        ListView list = (ListView) main.findViewById(R.id.rvCarReview);
        String title = titleAt(list, 2);
        list.performItemClick(list.getChildAt(2), 2, 2);
        AppStart.follow(1500);

        assertTrue(AppStart.screen(main) instanceof ReviewDetailFragment);
        String url = shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(ConfigUtil.decryptKey(4)));
        assertTrue(page(url).contains(title));
    }

    /** A review that can't be had shows "not found", and its button leaves the screen. */
    @Test
    public void aReviewThatCannotBeHadShowsNotFound() {
        MainActivity main = reviews();
        ListView list = (ListView) main.findViewById(R.id.rvCarReview);
        StubServer.stop();
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppStart.follow(1500);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppStart.describe(main).contains(main.getString(R.string.data_not_found)));
        dialog.findViewById(R.id.tvOk).performClick();
        AppStart.follow(1000);
        assertTrue(AppStart.screen(main) instanceof ReviewListFragment);
    }

    private static MainActivity reviews() {
        MainActivity main = AppStart.home();
        main.findViewById(R.id.tvCarReview).performClick();
        AppStart.follow(1500);
        return main;
    }

    /** The header's filter button shows the filter popup; returns its view. */
    private static View openFilter(MainActivity main) {
        main.findViewById(R.id.tvMore).performClick();
        AppStart.follow(300);
        return AppStart.window(R.id.tvSearch);
    }

    /** Taps the option of the list dialog on top that shows this text. */
    private static void pick(String text) {
        ListView options = (ListView) AppStart.window(R.id.lsvOptions).findViewById(R.id.lsvOptions);
        ListAdapter adapter = options.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (shows(adapter.getView(i, null, options), text)) {
                options.performItemClick(null, i, i);
                AppStart.follow(300);
                return;
            }
        }
        throw new AssertionError("no option " + text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String titleAt(ListView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.tvTitle)).getText().toString();
    }

    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return s.useDelimiter("\\A").next();
        }
    }
}
