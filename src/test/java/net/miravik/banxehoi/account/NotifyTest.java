/*
 * Signs in the seeded user, opens the notifications or the transaction history from the account
 * screen, and drives the list and its filter popup. Server answers arrive asynchronously, so each
 * step after a tap waits with until() on a visible result before asserting; that result is the
 * count header or the row count from rows(). A filter is set by opening the popup with filter(),
 * choosing a type row with choose() or a day with pickDate(), then tapping search. Both lists
 * start with three entries.
 */
package net.miravik.banxehoi.account;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.miravik.banxehoi.AppStart;
import net.miravik.banxehoi.R;
import net.miravik.banxehoi.view.account.AccountManagerFragment;
import net.miravik.banxehoi.view.account.NotifyFragment;
import net.miravik.banxehoi.view.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notifications (list, filter, mark read) and the transaction history
 * filtered by dates.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotifyTest {

    @Before
    public void reseed() {
        StubServer.stop();
    }

    @Test
    public void notificationMarkedReadStaysRead() throws Exception {
        // The read mark must survive leaving the screen and opening it again.
        MainActivity main = open(R.id.ln_notify);
        ListView list = main.findViewById(R.id.lsvNewsletters);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("3 thông báo", text(main, R.id.tvNumOfNotify));
        View first = list.getChildAt(0);
        assertEquals("Tài khoản của bạn được cộng 100.000đ khuyến mại.", ((TextView) first.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_new).getVisibility());
        // Tapping the content marks the first notification read; its new icon turns invisible once
        // that is done.
        first.findViewById(R.id.layoutContent).performClick();
        until(() -> list.getChildAt(0).findViewById(R.id.iv_new).getVisibility() == View.INVISIBLE);
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.iv_new).getVisibility());

        main.onBackPressed();
        until(() -> AppStart.screen(main) instanceof AccountManagerFragment);
        main.findViewById(R.id.ln_notify).performClick();
        // Reopening creates the list again, so it is looked up anew. Row 0 must stay read, while
        // row 2 was never opened and stays new.
        until(() -> AppStart.screen(main) instanceof NotifyFragment && rows(main) > 0);
        ListView again = main.findViewById(R.id.lsvNewsletters);
        assertEquals(View.INVISIBLE, again.getChildAt(0).findViewById(R.id.iv_new).getVisibility());
        assertEquals(View.VISIBLE, again.getChildAt(2).findViewById(R.id.iv_new).getVisibility());
    }

    @Test
    public void notificationsFilteredByTypeAndDates() throws Exception {
        MainActivity main = open(R.id.ln_notify);
        PopupWindow filter = filter(main);
        filter.getContentView().findViewById(R.id.mbt_type).performClick();
        AppStart.follow(200);
        // Picks row 1 of the type list; its label is read back from the popup, so the assertion
        // does not fix the type name.
        choose(1);
        String type = ((TextView) filter.getContentView().findViewById(R.id.mbt_type).findViewById(R.id.tvValue)).getText().toString();
        filter.getContentView().findViewById(R.id.tvSearch).performClick();
        until(() -> text(main, R.id.tvNumOfNotify).equals("1 thông báo"));
        assertEquals(1, rows(main));
        ListView list = main.findViewById(R.id.lsvNewsletters);
        assertEquals(type, ((TextView) list.getChildAt(0).findViewById(R.id.tvTypeName)).getText().toString());

        filter = filter(main);
        filter.getContentView().findViewById(R.id.mbt_type).performClick();
        AppStart.follow(200);
        // choose(0) replaces the earlier type choice before the from-day is set seven days back.
        choose(0);
        filter.getContentView().findViewById(R.id.mbt_from_day).performClick();
        pickDate(-7);
        filter.getContentView().findViewById(R.id.tvSearch).performClick();
        // The condition checks the title as well as the count, since the one-row result of the
        // earlier filter would satisfy a count alone.
        until(() -> rows(main) == 1 && ((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString().startsWith("Tin đăng"));
        assertEquals(1, rows(main));
        assertEquals("Tin đăng 1007 của bạn đã được duyệt.", ((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void transactionsFilteredByDates() throws Exception {
        MainActivity main = open(R.id.ln_history);
        ListView list = main.findViewById(R.id.lsvTransaction);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("3 giao dịch", text(main, R.id.tvNumOfHistory));

        PopupWindow filter = filter(main);
        filter.getContentView().findViewById(R.id.mbt_from_day).performClick();
        // From 70 to 15 days ago: two of the three transactions fall in that window.
        pickDate(-70);
        filter.getContentView().findViewById(R.id.mbt_to_day).performClick();
        pickDate(-15);
        filter.getContentView().findViewById(R.id.tvSearch).performClick();
        until(() -> text(main, R.id.tvNumOfHistory).equals("2 giao dịch"));
        assertEquals(2, list.getAdapter().getCount());

        filter = filter(main);
        filter.getContentView().findViewById(R.id.mbt_type).performClick();
        AppStart.follow(200);
        choose(2);
        String type = ((TextView) filter.getContentView().findViewById(R.id.mbt_type).findViewById(R.id.tvValue)).getText().toString();
        filter.getContentView().findViewById(R.id.tvSearch).performClick();
        until(() -> text(main, R.id.tvNumOfHistory).equals("1 giao dịch"));
        assertEquals(1, list.getAdapter().getCount());
        // The remaining transaction's note begins with the chosen type label.
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tvNote)).getText().toString().startsWith(type));

        filter = filter(main);
        filter.getContentView().findViewById(R.id.mbt_from_day).performClick();
        // A single day, 30 days ago, at both ends matches no transaction. The empty-result text
        // shows, the list is hidden and its adapter is empty.
        pickDate(-30);
        filter.getContentView().findViewById(R.id.mbt_to_day).performClick();
        pickDate(-30);
        filter.getContentView().findViewById(R.id.tvSearch).performClick();
        until(() -> main.findViewById(R.id.tvNotFound).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvNotFound).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(0, list.getAdapter().getCount());
    }

    /** Signs in and opens a row of the account screen, waiting for its list. */
    private static MainActivity open(int row) throws Exception {
        MainActivity main = AppStart.home();
        AppStart.signIn(main, "an.nguyen@example.com", "matkhau123");
        // The account total fills once account data has loaded. Waiting for it, then 500 ms more,
        // keeps the row tap from landing on a screen still loading.
        until(() -> AppStart.screen(main) instanceof AccountManagerFragment && !text(main, R.id.tv_sum_account).isEmpty());
        AppStart.follow(500);
        main.findViewById(row).performClick();
        until(() -> rows(main) > 0);
        return main;
    }

    /** The rows of the list the screen shows. */
    private static int rows(MainActivity main) {
        // Uses whichever list the screen has: notifications first, otherwise transactions.
        ListView list = main.findViewById(R.id.lsvNewsletters);
        list = list != null ? list : (ListView) main.findViewById(R.id.lsvTransaction);
        // Counts laid-out child views, not adapter items. It is 0 until the list is shown and
        // drawn, and rows outside the visible area are not counted.
        return list == null || list.getAdapter() == null || !list.isShown() ? 0 : list.getChildCount();
    }

    /** The header's filter button and the popup it opens. */
    private static PopupWindow filter(MainActivity main) {
        main.findViewById(R.id.tvMore).performClick();
        AppStart.follow(200);
        // Returns the popup opened last; each call reopens it, so callers take a fresh reference
        // every time.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Picks a row of the list dialog on top. */
    private static void choose(int row) {
        ListView options = AppStart.window(R.id.lsvOptions).findViewById(R.id.lsvOptions);
        // Clicks the row using a fresh view from the adapter, passing the position as both the
        // position and the item id.
        options.performItemClick(options.getAdapter().getView(row, null, options), row, row);
        AppStart.follow(200);
    }

    /** Sets the date picker on top to today plus the given days and confirms it. */
    private static void pickDate(int days) {
        // The 200 ms wait lets the picker open before it is looked up.
        AppStart.follow(200);
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls over the month and year, so -7 on 3 March gives 24 February. Calendar
        // months are 0-based, as updateDate expects.
        day.add(Calendar.DAY_OF_MONTH, days);
        DatePickerDialog picker = AppStart.dialog(DatePickerDialog.class);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.follow(200);
    }

    /** Lets the app run until the condition holds, for at most about 20 s. */
    private static void until(Callable<Boolean> condition) throws Exception {
        // Runs at most 200 rounds of 100 ms. On timeout it returns without failing, and the
        // assertion that follows reports the failure.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            AppStart.follow(100);
        }
    }

    /**
     * Throws if the view is missing or is not a TextView.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
