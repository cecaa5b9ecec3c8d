package net.miravik.banxehoi.start;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import net.miravik.banxehoi.AppStart;
import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.vo.AppVersion;
import net.miravik.banxehoi.prefs.AppPreferences;
import net.miravik.banxehoi.view.account.AccountManagerFragment;
import net.miravik.banxehoi.view.activities.MainActivity;
import net.miravik.banxehoi.view.callback.ProgressCallback;
import net.miravik.banxehoi.view.carbranches.CarBranchesFragment;
import net.miravik.banxehoi.view.dialog.ConfirmDialog;
import net.miravik.banxehoi.view.dialog.MessageDialog;
import net.miravik.banxehoi.view.dialog.NetworkErrorDialog;
import net.miravik.banxehoi.view.dialog.RateDialog;
import net.miravik.banxehoi.view.salon.SalonListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;
import stubserver.StubServer;

import static net.miravik.banxehoi.start.StartJobsTest.calls;
import static net.miravik.banxehoi.start.StartJobsTest.drawer;
import static net.miravik.banxehoi.start.StartJobsTest.openDrawer;
import static net.miravik.banxehoi.start.StartJobsTest.quit;
import static net.miravik.banxehoi.start.StartJobsTest.relaunch;
import static net.miravik.banxehoi.start.StartJobsTest.startedUrl;
import static net.miravik.banxehoi.start.StartJobsTest.storePage;
import static net.miravik.banxehoi.start.StartJobsTest.ticks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the start rests on: the cache version, the stored user's checks, back, the update
 *  offer, the rate prompt's timing and the notices of failed requests. */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {

    static final long DAY_TICKS = 24L * 3600 * 1000 * 10000;

    /** A newer cache version on the server makes the next start fetch the lookups again and
     *  store the values the database lacks, past those it already holds. */
    @Test
    public void newerCacheVersionRefetchesLookups() {
        quit(AppStart.home());
        AppPreferences prefs = MainApplication.getPreferences();
        prefs.editor.putInt("UPDATE_CACHE", 1).commit();
        MainApplication.getRepository().getWritableDatabase().delete("Classification", "VALUE=?", new String[]{"2"});

        ShadowLog.clear();
        relaunch();
        assertEquals(1, calls("/Classification"));
        assertEquals(1, calls("/TienNghi"));
        assertEquals(2, MainApplication.getPreferences().prefs.getInt("UPDATE_CACHE", 1));
        assertEquals(7, MainApplication.getRepository().countClassifications());
    }

    /** The stored user: signed out when the last quit is over 180 days old or the account is
     *  locked; kept after a recent quit. */
    @Test
    public void storedUserCheckedAtStart() {
        MainApplication.getPreferences().editor.putLong("UserID", 1)
                .putLong("KEY_TIME", ticks() - 181 * DAY_TICKS).commit();
        MainActivity main = AppStart.home();
        assertEquals(-1, MainApplication.getPreferences().getUserId());

        quit(main);
        MainApplication.getPreferences().editor.putLong("UserID", 1).commit();
        main = relaunch();
        assertEquals(1, MainApplication.getPreferences().getUserId());

        quit(main);
        MainApplication.getPreferences().editor.putLong("UserID", 4).commit();
        relaunch();
        assertEquals(-1, MainApplication.getPreferences().getUserId());
    }

    /** Back closes an open drawer, then leaves a deeper screen, and only on home asks to quit;
     *  "no" keeps the app. */
    @Test
    public void backAsksToQuitOnlyOnHome() {
        MainActivity main = AppStart.home();
        main.findViewById(R.id.tvMore).performClick();
        AppStart.follow(800);
        main.onBackPressed();
        AppStart.follow(500);
        assertTrue(AppStart.screen(main) instanceof CarBranchesFragment);
        assertNull(shownDialog());

        openDrawer(main);
        main.onBackPressed();
        AppStart.follow(500);
        assertFalse(drawer(main).isDrawerVisible(Gravity.START));
        assertNull(shownDialog());

        main.onBackPressed();
        Dialog quit = shownDialog();
        quit.findViewById(R.id.tvCancel).performClick();
        AppStart.follow(300);
        assertFalse(quit.isShowing());
        assertFalse(main.isFinishing());
    }

    /** An update is offered only for a store version above the installed one (1.0); accepting
     *  opens the store's page. */
    @Test
    public void updateOfferedOnlyForNewerVersion() {
        MainActivity main = AppStart.home();
        main.onVersionResult(new AppVersion("0.9.9"));
        main.onVersionResult(new AppVersion("1.0.0"));
        main.onVersionResult(null);
        assertNull(shownDialog());

        AppVersion newer = new AppVersion("1.0.1");
        newer.setContent("Sửa lỗi");
        main.onVersionResult(newer);
        Dialog offer = shownDialog();
        assertTrue(offer instanceof ConfirmDialog);
        assertEquals(main.getString(R.string.title_new_version_, "1.0.1"), text(offer, R.id.tvTitle));
        assertEquals("Sửa lỗi", text(offer, R.id.tvMessage));
        offer.findViewById(R.id.tvOk).performClick();
        assertEquals(storePage(main), startedUrl());

        assertTrue(new AppVersion("2.10").compareTo(new AppVersion("2.9")) > 0);
        assertEquals(0, new AppVersion("2.3").compareTo(new AppVersion("2.3.0")));
    }

    /** The rate prompt waits while the update offer shows; "later" brings it back on the next
     *  return to the app, "no" never. */
    @Test
    public void ratePromptWaitsAndComesBack() {
        MainApplication.getPreferences().setTimeRate(5000);
        MainActivity main = AppStart.home();
        main.onVersionResult(new AppVersion("1.1"));
        Dialog offer = shownDialog();
        AppStart.follow(4500);
        assertTrue(shownDialog() == offer);
        assertEquals(10000L, MainApplication.getPreferences().getTimeRate());

        offer.findViewById(R.id.tvCancel).performClick();
        AppStart.follow(5500);
        assertTrue(shownDialog() instanceof RateDialog);
        shownDialog().findViewById(R.id.tv_skip).performClick();
        assertEquals(10000L, MainApplication.getPreferences().getTimeRate());

        leaveAndReturn(main);
        AppStart.follow(10500);
        assertTrue(shownDialog() instanceof RateDialog);
        shownDialog().findViewById(R.id.tv_cancel).performClick();
        assertEquals(0L, MainApplication.getPreferences().getTimeRate());

        leaveAndReturn(main);
        AppStart.follow(2000);
        assertNull(shownDialog());
    }

    /** A failed request tells why: no server gives the network notice (the app goes on outside
     *  the splash), a bad request the "can't request" message, other errors a snackbar. */
    @Test
    public void failedRequestsTellWhy() {
        MainActivity main = AppStart.home();
        StubServer.stop();
        main.findViewById(R.id.tvSalon).performClick();
        AppStart.follow(1000);
        Dialog network = shownDialog();
        assertTrue(network instanceof NetworkErrorDialog);
        assertTrue(AppStart.screen(main) instanceof SalonListFragment);
        network.findViewById(R.id.tvOk).performClick();
        AppStart.follow(300);
        assertFalse(network.isShowing());
        assertFalse(main.isFinishing());

        request(main).failure(httpError(400, "Bad Request"));
        assertTrue(shownDialog() instanceof MessageDialog);
        assertTrue(AppStart.describe(main).contains(main.getString(R.string.can_not_request_to_server)));
        shownDialog().dismiss();

        request(main).failure(httpError(500, "Internal Server Error"));
        AppStart.follow(300);
        assertNull(shownDialog());
        assertTrue(AppStart.describe(main).contains(main.getString(R.string.error_occurred)));
    }

    /** The drawer's header follows the login: a signed-in user sees the name and the account
     *  entry, which opens the account screen. */
    @Test
    public void drawerHeaderFollowsLogin() {
        MainActivity main = AppStart.signIn(AppStart.home(), "an.nguyen@example.com", "matkhau123");
        main.findViewById(R.id.tvHome).performClick();
        AppStart.follow(500);
        openDrawer(main);
        assertEquals(View.GONE, main.findViewById(R.id.tv_login).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_account_info).getVisibility());
        assertEquals(MainApplication.getPreferences().getUserName(), ((TextView) main.findViewById(R.id.tvUserName)).getText().toString());

        main.findViewById(R.id.tv_account_info).performClick();
        AppStart.follow(1000);
        assertTrue(AppStart.screen(main) instanceof AccountManagerFragment);
    }

    // ---- shared steps ----

    static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The user leaves the app and comes back to it. */
    static void leaveAndReturn(MainActivity main) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
    }

    /** A request's callback as the screens make it, without a waiting dialog. */
    static ProgressCallback<BaseResponse> request(MainActivity main) {
        return new ProgressCallback<BaseResponse>(main, false) {
            @Override
            public void success(BaseResponse response) {
            }

            @Override
            public void failure() {
            }
        };
    }

    static RetrofitError httpError(int status, String reason) {
        String url = "http://127.0.0.1/ListSalon";
        return RetrofitError.httpError(url, new Response(url, status, reason, Collections.<Header>emptyList(), null), null, null);
    }
}
