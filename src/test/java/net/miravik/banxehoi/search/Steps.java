/*
 * Static helpers shared by the search-package tests to act on MainActivity as a user would: tap
 * views, open drawer entries, go back, pick adapter rows by their text, find dialogs, drag a range
 * bar, and read titles, rows and prices. Every action helper ends with AppStart.follow, so the
 * next read sees the result of the action. Lookups go through view(), which searches only the
 * current fragment's view tree, and a failed lookup raises an assertion naming what is missing.
 * Prices shown as "N tỷ M triệu" are turned into millions so that lists can be compared as
 * numbers.
 */
package net.miravik.banxehoi.search;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import net.miravik.banxehoi.AppStart;
import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.vo.NewsletterItem2;
import net.miravik.banxehoi.view.activities.MainActivity;
import net.miravik.banxehoi.view.customviews.MoreButton;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The steps a user takes on the browse and search screens, shared by the job tests here. */
final class Steps {

    private Steps() {
    }

    static String str(int id, Object... args) {
        // Extra arguments fill the format placeholders of the string resource, as getString(id,
        // args) does.
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    static Fragment screen(MainActivity main) {
        return AppStart.screen(main);
    }

    /** A view of the screen shown (not of the drawer, which has ids of the same names). */
    static <T extends View> T view(MainActivity main, int id) {
        // This needs the current fragment to have a created view; the lookup never reaches views
        // outside that fragment.
        View v = screen(main).getView().findViewById(id);
        assertNotNull("no view " + id + " on " + screen(main), v);
        // The cast is unchecked: a wrong T only fails where the caller uses the result.
        return (T) v;
    }

    static void tap(MainActivity main, int id) {
        view(main, id).performClick();
        AppStart.follow(1200);
    }

    /** A drawer entry. */
    static void drawer(MainActivity main, int id) {
        // The lookup is scoped to sv_slidingMenu because the screens reuse drawer ids; tvSearch,
        // for example, is both a drawer entry and the form's search button.
        main.findViewById(R.id.sv_slidingMenu).findViewById(id).performClick();
        AppStart.follow(1500);
    }

    static void back(MainActivity main) {
        main.onBackPressed();
        AppStart.follow(1200);
    }

    static String text(MainActivity main, int id) {
        View v = view(main, id);
        // MoreButton fields report their chosen value; any other view must be a TextView, or the
        // cast fails.
        return v instanceof MoreButton ? ((MoreButton) v).getValue() : ((TextView) v).getText().toString();
    }

    static boolean shown(MainActivity main, int id) {
        return view(main, id).getVisibility() == View.VISIBLE;
    }

    /** The rows of a listing screen, as its adapter holds them. */
    static List<NewsletterItem2> rows(MainActivity main) {
        List<NewsletterItem2> out = new ArrayList<>();
        Adapter adapter = ((ListView) view(main, R.id.lsvNewsletters)).getAdapter();
        // A missing adapter gives an empty list, and every item is cast to NewsletterItem2.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) out.add((NewsletterItem2) adapter.getItem(i));
        return out;
    }

    static void allTitlesContain(MainActivity main, String part) {
        // The empty case is rejected first; otherwise the loop would pass with no rows.
        assertTrue("no rows", rows(main).size() > 0);
        for (NewsletterItem2 row : rows(main)) assertTrue(row.getTitle() + " lacks " + part, row.getTitle().contains(part));
    }

    /** Scrolls a listing to its last row, which loads the next page when there is one. */
    static void scrollToEnd(MainActivity main) {
        ListView list = view(main, R.id.lsvNewsletters);
        // Selecting the last loaded position is what brings the list to its end; the wait lets any
        // next page arrive.
        list.setSelection(list.getAdapter().getCount() - 1);
        AppStart.follow(1200);
    }

    /** Opens the listing row whose title contains title. */
    static void openRow(MainActivity main, String title) {
        ListView list = view(main, R.id.lsvNewsletters);
        // Each adapter position is selected in turn so that its row gets laid out, and the visible
        // children are then searched, so the first match in list order wins.
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            list.setSelection(row);
            AppStart.follow(100);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tvNewsletterName);
                if (name != null && name.getText().toString().contains(title)) {
                    // The click goes to the row's rl_item view, not to the list's item click.
                    list.getChildAt(i).findViewById(R.id.rl_item).performClick();
                    AppStart.follow(1500);
                    return;
                }
            }
        }
        throw new AssertionError(title + " not listed: " + AppStart.describe(main));
    }

    /** Taps the row of an adapter view whose item reads as name (toString or its text). */
    static void pick(AdapterView<?> list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row even for items off screen, and
            // that fresh row is the view passed to the click.
            View row = list.getAdapter().getView(i, null, (ViewGroup) list);
            if (name.equals(textOf(row))) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                AppStart.follow(1200);
                return;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    /** The first text a row of an adapter view shows. */
    static String rowText(AdapterView<?> list, int position) {
        String t = textOf(list.getAdapter().getView(position, null, (ViewGroup) list));
        return t == null ? "" : t;
    }

    private static String textOf(View row) {
        // Search is depth-first: a TextView row returns its text even if empty, while inside a
        // group the first non-empty text wins, e.g. [image, "", "Vios"] gives "Vios".
        if (row instanceof TextView) return ((TextView) row).getText().toString();
        if (row instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
                String t = textOf(((ViewGroup) row).getChildAt(i));
                if (t != null && t.length() > 0) return t;
            }
        }
        return null;
    }

    /** The dialog of the given type showing on top. */
    static <T extends Dialog> T dialog(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The scan runs from the most recently shown dialog backwards and skips dismissed ones, so
        // the newest matching dialog on screen is returned.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) return type.cast(shown.get(i));
        }
        throw new AssertionError("no " + type.getSimpleName() + " showing");
    }

    static String texts(Dialog dialog) {
        StringBuilder out = new StringBuilder();
        // Every TextView under the decor view adds its text and a newline, so callers test the
        // result with contains.
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** The listing's floating button, then an entry of its bottom sheet. */
    static void sheet(MainActivity main, int titleId) {
        tap(main, R.id.fabMore);
        String title = str(titleId);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only showing dialogs that hold bottom_sheet_gridview are searched, and an item
            // matches only if it is a MenuItem with exactly this title.
            AbsListView grid = d.isShowing() ? (AbsListView) d.findViewById(R.id.bottom_sheet_gridview) : null;
            for (int i = 0; grid != null && i < grid.getAdapter().getCount(); i++) {
                Object item = grid.getAdapter().getItem(i);
                if (item instanceof MenuItem && title.contentEquals(((MenuItem) item).getTitle())) {
                    grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, grid.getAdapter().getItemId(i));
                    AppStart.follow(1200);
                    return;
                }
            }
        }
        throw new AssertionError(title + " not in the sheet");
    }

    /** Drags a range bar's thumb from one point of its track to another (0 = start, 1 = end). */
    static void drag(View bar, float from, float to) {
        // The track is the width less half the height at each end; e.g. width 400 and height 40
        // give pad 20 and track 360, so from 1 is x 380 and to 0.5 is x 200.
        float pad = (bar.getHeight() / 2f), track = bar.getWidth() - 2 * pad, y = pad;
        // All three events share the down time t, with the move 50 ms later and the up 100 ms
        // later, at the same y.
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pad + from * track, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, pad + to * track, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, pad + to * track, y, 0));
    }

    static String snackbar(MainActivity main) {
        // The lookup covers the whole activity and gives null when no snackbar is showing.
        TextView t = (TextView) main.findViewById(android.support.design.R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    /**
     * Both parts are optional: "1 tỷ 235 triệu" gives groups 1 and 235, "485 triệu" gives only
     * 485, and "2 tỷ" gives only 2.
     */
    private static final Pattern PRICE = Pattern.compile("(?:(\\d+) tỷ)?\\s*(?:(\\d+) triệu)?");

    /** A shown price ("1 tỷ 235 triệu", "485 triệu") in millions. */
    static long millions(String price) {
        Matcher m = PRICE.matcher(price.trim());
        // The whole trimmed text must have this form; any other text fails the assertion, with the
        // text as the message.
        assertTrue(price, m.matches());
        // Each tỷ counts as 1000 million, e.g. 1 tỷ 235 triệu becomes 1000 + 235 = 1235.
        return (m.group(1) == null ? 0 : Long.parseLong(m.group(1)) * 1000) + (m.group(2) == null ? 0 : Long.parseLong(m.group(2)));
    }

    /** The rows' prices in millions, in the order shown. */
    static List<Long> prices(MainActivity main) {
        List<Long> out = new ArrayList<>();
        for (NewsletterItem2 row : rows(main)) out.add(millions(row.getPrices()));
        return out;
    }

    static boolean ascending(List<Long> values) {
        // Equal neighbours pass, so this checks for a non-decreasing order; lists of zero or one
        // value are true.
        for (int i = 1; i < values.size(); i++) if (values.get(i) < values.get(i - 1)) return false;
        return true;
    }
}
