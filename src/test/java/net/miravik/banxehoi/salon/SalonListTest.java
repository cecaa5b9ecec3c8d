/*
 * Robolectric tests of the salon list reached from the drawer: its first page, loading more rows
 * on scroll, and the filter popup opened from tvMore with a keyword, a new/old type checkbox and a
 * city picker. openSalons reaches the list, filterPopup reopens the popup each time, and pick
 * chooses a row in a shown dialog. The second test checks that the popup keeps the last filter and
 * that an empty result swaps the list for a not-found text.
 */
package net.miravik.banxehoi.salon;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import net.miravik.banxehoi.AppStart;
import net.miravik.banxehoi.R;
import net.miravik.banxehoi.view.activities.MainActivity;
import net.miravik.banxehoi.view.dialog.CityPickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The salon list, page by page, and its filter popup (keyword, salon type, city).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SalonListTest {

    @Before
    public void reseed() {
        // Runs before each test, so every test starts after StubServer.stop has been called.
        StubServer.stop();
    }

    @Test
    public void listPagesOnScrollAndFiltersByKeywordTypeAndCity() {
        MainActivity main = openSalons();
        ListView list = (ListView) main.findViewById(R.id.lsvSalon);
        assertEquals(10, list.getAdapter().getCount());
        assertTrue(AppStart.describe(main).contains("Salon Ô tô Hà Thành"));

        // Selecting the last row (index 9 of 10) loads the next page, which brings the count to
        // 12.
        list.setSelection(list.getAdapter().getCount() - 1);
        AppStart.follow(1000);
        assertEquals(12, list.getAdapter().getCount());

        View popup = filterPopup(main);
        ((TextView) popup.findViewById(R.id.etKeyword)).setText("auto");
        popup.findViewById(R.id.cbOld).performClick();
        popup.findViewById(R.id.btnCity).performClick();
        AppStart.follow(300);
        // City at row 1 of the picker, combined with keyword "auto" and the old type, leaves one
        // salon: Sài Gòn Auto but not Phú Mỹ Hưng Auto.
        pick(CityPickerDialog.class, 1);
        popup.findViewById(R.id.tvSearch).performClick();
        AppStart.follow(1000);
        assertEquals(1, list.getAdapter().getCount());
        String shown = AppStart.describe(main);
        assertTrue(shown.contains("Sài Gòn Auto"));
        assertTrue(!shown.contains("Phú Mỹ Hưng Auto"));
    }

    @Test
    public void popupKeepsTheFilterAndNoMatchShowsNotFound() {
        MainActivity main = openSalons();
        View popup = filterPopup(main);
        ((TextView) popup.findViewById(R.id.etKeyword)).setText("thăng long");
        popup.findViewById(R.id.cbNew).performClick();
        popup.findViewById(R.id.tvSearch).performClick();
        AppStart.follow(1000);
        // With no match the list itself is hidden, not just emptied.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvNotFound).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.lsvSalon).getVisibility());

        // The popup reopened after searching still holds the last keyword and type.
        popup = filterPopup(main);
        assertEquals("thăng long", ((TextView) popup.findViewById(R.id.etKeyword)).getText().toString());
        assertTrue(((CheckBox) popup.findViewById(R.id.cbNew)).isChecked());
        popup.findViewById(R.id.cbOld).performClick();
        // The new and old checkboxes exclude each other: checking cbOld clears cbNew.
        assertTrue(!((CheckBox) popup.findViewById(R.id.cbNew)).isChecked());
        popup.findViewById(R.id.tvSearch).performClick();
        AppStart.follow(1000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.lsvSalon).getVisibility());
        assertEquals(1, ((ListView) main.findViewById(R.id.lsvSalon)).getAdapter().getCount());
        assertTrue(AppStart.describe(main).contains("Thăng Long Auto"));
    }

    private static MainActivity openSalons() {
        MainActivity main = AppStart.home();
        main.findViewById(R.id.tvSalon).performClick();
        AppStart.follow(1500);
        return main;
    }

    private static View filterPopup(MainActivity main) {
        main.findViewById(R.id.tvMore).performClick();
        AppStart.follow(300);
        // The latest popup window is taken from the application shadow, so this returns whichever
        // popup tvMore opened last.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void pick(Class<? extends Dialog> type, int position) {
        Dialog shown = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                shown = dialog;
            }
        }
        // shown stays null when no dialog of the type is showing, and this line then throws
        // NullPointerException.
        ListView options = (ListView) shown.findViewById(R.id.lsvOptions);
        // The chosen row's position is passed both as position and id, and AppStart.follow is
        // called afterwards before the caller goes on.
        options.performItemClick(options.getChildAt(position), position, position);
        AppStart.follow(300);
    }
}
