package net.miravik.banxehoi.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.miravik.banxehoi.AppStart;
import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.database.DatabaseHelper;
import net.miravik.banxehoi.util.IntentUtils;
import net.miravik.banxehoi.view.account2.LoginFragment;
import net.miravik.banxehoi.view.activities.IntroScreenActivity;
import net.miravik.banxehoi.view.activities.MainActivity;
import net.miravik.banxehoi.view.activities.SplashActivity;
import net.miravik.banxehoi.view.article.PromotionListFragment;
import net.miravik.banxehoi.view.car4u.NewsletterFragment;
import net.miravik.banxehoi.view.car4u.NewsletterFragment2;
import net.miravik.banxehoi.view.car4u.RunBudgetSavedFragment;
import net.miravik.banxehoi.view.carbranches.CarBranchesFragment;
import net.miravik.banxehoi.view.carreviews.ReviewListFragment;
import net.miravik.banxehoi.view.dialog.FilterDialog;
import net.miravik.banxehoi.view.dialog.RateDialog;
import net.miravik.banxehoi.view.fragments.about.AboutFragment;
import net.miravik.banxehoi.view.postnews.PostNewsletterFragment;
import net.miravik.banxehoi.view.salon.SalonListFragment;
import net.miravik.banxehoi.view.search.SavedSearchFragment;
import net.miravik.banxehoi.view.search.SearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start-up jobs, each run from the app's start against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /** The application's init serves the screens: the image loader shows the server's brand
     *  logos, and each screen is named to the analytics tracker (its hits go nowhere here). */
    @Test
    public void appInitServesImagesAndAnalytics() {
        MainActivity main = AppStart.home();

        for (int wait = 0; wait < 20 && !logoLoaded(); wait++) {
            AppStart.follow(100);
        }
        assertTrue("brand logos loaded from the server", logoLoaded());
        assertEquals(main.getString(R.string.car_branches_fragment), screenTracked());

        main.findViewById(R.id.tvSalon).performClick();
        AppStart.follow(1500);
        assertEquals(main.getString(R.string.salon_fragment), screenTracked());
    }

    /** The intro shows its five pages on the first start; its last page leads to the splash.
     *  The next start skips it. */
    @Test
    public void introShowsOnlyOnce() {
        Activity intro = AppStart.launch();
        ViewPager pager = (ViewPager) intro.findViewById(R.id.viewPager);
        assertEquals(5, pager.getAdapter().getCount());
        for (int page = 1; page <= 4; page++) {
            pager.setCurrentItem(page);
        }
        assertFalse(intro.isFinishing());
        AppStart.follow(1200);
        assertTrue(intro.isFinishing());
        MainActivity main = AppStart.followTo(MainActivity.class, 20000);
        quit(main);

        Activity again = AppStart.launch();
        assertTrue(again instanceof IntroScreenActivity && again.isFinishing());
        assertNull(((ViewPager) again.findViewById(R.id.viewPager)).getAdapter());
        assertTrue(AppStart.follow(100) instanceof SplashActivity);
    }

    /** The splash loads the lookups into the database, then opens the home screen; while the
     *  server's cache version holds, the next start reads them from the database. */
    @Test
    public void splashLoadsLookupsOnce() {
        MainActivity main = AppStart.home();
        DatabaseHelper db = MainApplication.getRepository();
        // the seed's lists (stubs/server/data.json)
        assertEquals(7, db.countClassifications());
        assertEquals(6, db.countColors());
        assertEquals(4, db.countFuelTypes());
        assertEquals(3, db.countCylinders());
        assertEquals(3, db.countNumOfDoors());
        assertEquals(5, db.countNumOfSeats());
        assertEquals(8, db.countListCozies());
        assertEquals(8, db.countListSafes());
        assertEquals(4, db.countListDriverTrains());
        assertEquals(4, db.countVipTypes());
        assertEquals(2, MainApplication.getPreferences().prefs.getInt("UPDATE_CACHE", 1));
        quit(main);

        ShadowLog.clear();
        relaunch();
        assertEquals(1, calls("/VersionApiStatic"));
        assertEquals(0, calls("/Classification") + calls("/Color") + calls("/FuelType") + calls("/TienNghi"));
        assertEquals(7, MainApplication.getRepository().countClassifications());
    }

    /** The shell shows the home screen of brands under the header image; the drawer opens
     *  from the header and, for a guest, offers the login entry. */
    @Test
    public void mainShellShowsHomeAndDrawer() {
        MainActivity main = AppStart.home();
        assertTrue(AppStart.screen(main) instanceof CarBranchesFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ivHeader).getVisibility());
        assertTrue(AppStart.describe(main).contains("list rvCarBranchesFully: 5 items"));

        openDrawer(main);
        assertTrue(drawer(main).isDrawerOpen(Gravity.START));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_account_info).getVisibility());
    }

    /** Each drawer entry opens its screen as the only one, and the drawer closes. */
    @Test
    public void drawerOpensEachEntry() {
        MainActivity main = AppStart.home();
        Object[][] entries = {
                {R.id.tvCar4U, NewsletterFragment.class}, {R.id.tvSearch, SearchFragment.class},
                {R.id.tvPostNews, PostNewsletterFragment.class}, {R.id.tvSalon, SalonListFragment.class},
                {R.id.tvPromotion, PromotionListFragment.class}, {R.id.tvSavedCar, NewsletterFragment2.class},
                {R.id.tvSavedSearch, SavedSearchFragment.class}, {R.id.tvSavedRunBudget, RunBudgetSavedFragment.class},
                {R.id.tvCarReview, ReviewListFragment.class}, {R.id.tvAbout, AboutFragment.class},
                {R.id.tvHome, CarBranchesFragment.class}, {R.id.tv_login, LoginFragment.class}};
        for (Object[] entry : entries) {
            openDrawer(main);
            main.findViewById((Integer) entry[0]).performClick();
            AppStart.follow(800);
            assertEquals(entry[1], AppStart.screen(main).getClass());
            assertFalse(drawer(main).isDrawerVisible(Gravity.START));
        }
        main.findViewById(R.id.ivRegistered).performClick();
        assertEquals(main.getString(R.string.registered_web), startedUrl());
    }

    /** The header's more button acts for the screen shown: on home it opens the search form,
     *  on a list of listings the filter. */
    @Test
    public void moreButtonActsForTheScreen() {
        MainActivity main = AppStart.home();
        main.findViewById(R.id.tvMore).performClick();
        AppStart.follow(800);
        assertTrue(AppStart.screen(main) instanceof SearchFragment);
        assertEquals(main.getString(R.string.search), ((TextView) main.findViewById(R.id.tvHeader)).getText().toString());

        main.findViewById(R.id.tvCar4U).performClick();
        AppStart.follow(1500);
        main.findViewById(R.id.tvMore).performClick();
        AppStart.follow(300);
        assertTrue(ShadowDialog.getLatestDialog() instanceof FilterDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Back on the home screen asks to quit; yes stores the server's time and closes the app. */
    @Test
    public void quitStoresServerTime() {
        MainActivity main = AppStart.home();
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.message_quit_app), ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        long before = ticks();
        dialog.findViewById(R.id.tvOk).performClick();
        AppStart.follow(500);
        long saved = MainApplication.getPreferences().prefs.getLong("KEY_TIME", 0);
        assertTrue(saved >= before && saved <= ticks());
        assertTrue(main.isFinishing());
    }

    /** The version check reads the store's page; unreachable here, it offers no update and the
     *  home screen stays. */
    @Test
    public void versionCheckWithoutStoreOffersNothing() {
        MainActivity main = AppStart.home();
        AppStart.follow(2000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == null || !dialog.isShowing());
        assertFalse(main.isFinishing());
        assertTrue(AppStart.screen(main) instanceof CarBranchesFragment);
    }

    /** Ten seconds into the home screen the rate prompt shows; rating opens the store's page
     *  and stops the prompt for good. */
    @Test
    public void ratePromptOpensStore() {
        MainActivity main = AppStart.home();
        AppStart.follow(9000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertTrue(AppStart.describe(main).contains(main.getString(R.string.rate_app_message)));

        rate.findViewById(R.id.tv_rate).performClick();
        assertEquals(storePage(main), startedUrl());
        assertFalse(rate.isShowing());
        assertEquals(0L, MainApplication.getPreferences().getTimeRate());
    }

    /** With the server down the splash tells that it can't reach it and stays; OK closes the
     *  app. */
    @Test
    public void serverDownShowsNetworkError() {
        MainApplication.getPreferences().markIntroShown();
        AppStart.launch();
        StubServer.stop();
        Activity splash = AppStart.follow(2000);
        assertTrue(splash instanceof SplashActivity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(AppStart.describe(splash).contains(splash.getString(R.string.can_not_request_to_server)));

        dialog.findViewById(R.id.tvOk).performClick();
        AppStart.follow(100);
        assertTrue(splash.isFinishing());
    }

    // ---- shared steps ----

    static boolean logoLoaded() {
        for (String key : ImageLoader.getInstance().getMemoryCache().keys()) {
            if (key.contains("/images/make/")) {
                return true;
            }
        }
        return false;
    }

    static String screenTracked() {
        return MainApplication.getInstance().getTracker(MainApplication.TrackerName.GLOBAL_TRACKER).get("&cd");
    }

    static DrawerLayout drawer(MainActivity main) {
        return (DrawerLayout) main.findViewById(R.id.slidingMenu);
    }

    /** Taps the header's drawer button, as a user opens the menu. */
    static void openDrawer(MainActivity main) {
        ViewGroup toolbar = (ViewGroup) main.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        AppStart.follow(500);
    }

    /** Back on home, then yes: the app quits. */
    static void quit(MainActivity main) {
        main.onBackPressed();
        AppStart.window(R.id.tvOk).findViewById(R.id.tvOk).performClick();
        AppStart.follow(500);
    }

    static MainActivity relaunch() {
        AppStart.launch();
        MainActivity main = AppStart.followTo(MainActivity.class, 20000);
        AppStart.follow(1000);
        return main;
    }

    /** The requests the app sent to a path, as its REST log tells. */
    static int calls(String path) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.startsWith("---> HTTP POST") && item.msg.endsWith(path)) {
                count++;
            }
        }
        return count;
    }

    /** The address of the page the app last asked a browser to open. */
    static String startedUrl() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    /** The app's page in the store, as the app names it. */
    static String storePage(Activity activity) {
        return "https://play.google.com/store/apps/details?id=" + IntentUtils.getPackageNameOrDefault(activity);
    }

    /** The server's clock in its unit (ticks of 100 ns since the year 1). */
    static long ticks() {
        return System.currentTimeMillis() * 10000L + 621355968000000000L;
    }
}
