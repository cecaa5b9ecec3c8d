package net.miravik.banxehoi.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import net.miravik.banxehoi.AppStart;
import net.miravik.banxehoi.R;
import net.miravik.banxehoi.common.Constants;
import net.miravik.banxehoi.model.vo.NewsletterItem2;
import net.miravik.banxehoi.view.activities.MainActivity;
import net.miravik.banxehoi.view.car4u.NewsletterFragment;
import net.miravik.banxehoi.view.carbranches.CarBranchesFragment;
import net.miravik.banxehoi.view.dialog.CityPickerDialog;
import net.miravik.banxehoi.view.dialog.FilterDialog;
import net.miravik.banxehoi.view.dialog.MultiChoiceDialog;
import net.miravik.banxehoi.view.dialog.OptionsDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

import static net.miravik.banxehoi.search.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The home list of car brands, a brand's listings (paged, sorted) and the filter
 * dialog of the header's filter button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowseListingsTest {

    @Before
    public void reseed() {
        StubServer.stop();
    }

    /** Each brand row shows its count and opens just that brand's listings. */
    @Test
    public void homeBrandOpensItsListings() {
        MainActivity main = AppStart.home();
        assertTrue(screen(main) instanceof CarBranchesFragment);
        ListView brands = view(main, R.id.rvCarBranchesFully);
        assertTrue(brands.getAdapter().getCount() >= 2);
        for (String brand : new String[]{"Toyota", "Honda"}) {
            int count = openBrand(main, brand);
            assertTrue(screen(main) instanceof NewsletterFragment);
            assertEquals(str(R.string.newsletters_title, brand, count), text(main, R.id.tvTitle));
            assertEquals(count, rows(main).size());
            allTitlesContain(main, brand);
            back(main);
        }
        // a tap past the last row has no brand: the home list stays
        brands.performItemClick(null, brands.getAdapter().getCount(), 0);
        AppStart.follow(500);
        assertTrue(screen(main) instanceof CarBranchesFragment);
        // the header's button of the home screen opens the search form
        main.findViewById(R.id.tvMore).performClick();
        AppStart.follow(1000);
        assertTrue(screen(main) instanceof net.miravik.banxehoi.view.search.SearchFragment);
    }

    /** A brand's listings sort by price either way, narrow to a model and page on scroll. */
    @Test
    public void brandListingsSortNarrowToAModelAndPage() {
        MainActivity main = AppStart.home();
        openBrand(main, "Toyota");
        FilterDialog filter = filter(main);
        filter.findViewById(R.id.btnSort).performClick();
        pick(dialog(OptionsDialog.class).findViewById(R.id.lsvOptions), str(R.string.sort_price_des));
        apply(filter);
        List<Long> prices = prices(main);
        assertTrue(prices.size() >= 3);
        Collections.reverse(prices);
        assertTrue(prices.toString(), ascending(prices));

        filter = filter(main);
        filter.findViewById(R.id.btnSort).performClick();
        pick(dialog(OptionsDialog.class).findViewById(R.id.lsvOptions), str(R.string.sort_price_asc));
        filter.findViewById(R.id.btnModel).performClick();
        AppStart.follow(1000);
        pick(dialog(OptionsDialog.class).findViewById(R.id.lsvOptions), "Vios");
        apply(filter);
        assertEquals(str(R.string.newsletters_title, "Toyota Vios", rows(main).size()), text(main, R.id.tvTitle));
        assertTrue(rows(main).size() >= 2);
        allTitlesContain(main, "Toyota Vios");
        assertTrue(ascending(prices(main)));

        // without a brand the whole market shows, 18 rows a page
        filter = filter(main);
        filter.findViewById(R.id.tvReset).performClick();
        apply(filter);
        int total = records(main);
        assertTrue("more than a page: " + total, total > 18);
        assertEquals(18, rows(main).size());
        scrollToEnd(main);
        assertEquals(Math.min(total, 36), rows(main).size());
        scrollToEnd(main);
        assertEquals(Math.min(total, 36), rows(main).size());
    }

    /** Status, city, fuel and price narrow the list; a filter nothing matches shows "not found". */
    @Test
    public void filterNarrowsByStatusCityAndFuel() {
        MainActivity main = AppStart.home();
        openBrand(main, "Toyota");
        int all = rows(main).size();
        FilterDialog filter = filter(main);
        filter.findViewById(R.id.rdbOld).performClick();
        filter.findViewById(R.id.btnCity).performClick();
        pick(dialog(CityPickerDialog.class).findViewById(R.id.lsvOptions), "TP HCM");
        apply(filter);
        assertTrue(rows(main).size() > 0 && rows(main).size() < all);
        for (NewsletterItem2 row : rows(main)) {
            assertEquals("TP HCM", row.getCity());
            assertEquals(Constants.StatusType.OLD, row.getStatusType());
        }

        // the dialog opens again on the same choices; petrol is not sold there: nothing found
        filter = filter(main);
        assertTrue(((android.widget.CheckBox) filter.findViewById(R.id.rdbOld)).isChecked());
        filter.findViewById(R.id.layoutSwitchMode).performClick();
        filter.findViewById(R.id.btnFuelTypes).performClick();
        MultiChoiceDialog fuel = dialog(MultiChoiceDialog.class);
        pick((ListView) fuel.findViewById(R.id.lsvOptions), "Xăng");
        fuel.findViewById(R.id.tvOk).performClick();
        apply(filter);
        assertTrue(shown(main, R.id.tvNotFound));
        assertFalse(shown(main, R.id.lsvNewsletters));

        // reset clears the brand too, so the model button then has nothing to list
        filter = filter(main);
        filter.findViewById(R.id.tvReset).performClick();
        int dialogs = ShadowDialog.getShownDialogs().size();
        filter.findViewById(R.id.btnModel).performClick();
        AppStart.follow(1000);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // the price bar's top thumb dragged half way: up to 1 050 million
        drag(((ViewGroup) filter.findViewById(R.id.layoutRangeSeekBar)).getChildAt(0), 1f, 0.5f);
        assertTrue(((TextView) filter.findViewById(R.id.tvPrice)).getText().toString().contains("1 tỷ 50 triệu"));
        apply(filter);
        assertTrue(records(main) > all);
        for (long price : prices(main)) assertTrue(price + " over the range", price <= 1050);
    }

    /** Taps the home row of a brand; returns the count that row shows. */
    private static int openBrand(MainActivity main, String brand) {
        ListView brands = view(main, R.id.rvCarBranchesFully);
        for (int i = 0; i < brands.getChildCount(); i++) {
            View row = brands.getChildAt(i);
            if (brand.equals(((TextView) row.findViewById(R.id.tvCarBranchName)).getText().toString())) {
                int count = Integer.parseInt(((TextView) row.findViewById(R.id.tvNumOfNewsletters)).getText().toString().replaceAll("\\D", ""));
                brands.performItemClick(row, i, i);
                AppStart.follow(1500);
                return count;
            }
        }
        throw new AssertionError(brand + " not on the home list");
    }

    private static FilterDialog filter(MainActivity main) {
        main.findViewById(R.id.tvMore).performClick();
        AppStart.follow(300);
        return dialog(FilterDialog.class);
    }

    private static void apply(FilterDialog filter) {
        filter.findViewById(R.id.tvFilter).performClick();
        AppStart.follow(1500);
    }

    /** The record count in the title "name (N tin)". */
    private static int records(MainActivity main) {
        String title = text(main, R.id.tvTitle);
        return Integer.parseInt(title.substring(title.lastIndexOf('(') + 1).replaceAll("\\D", ""));
    }
}
