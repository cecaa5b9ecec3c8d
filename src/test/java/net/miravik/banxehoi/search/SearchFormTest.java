/*
 * Robolectric tests of the search screen: the make, model and city pickers, the multi-choice
 * option pickers, the price range bar, type-ahead suggestions, keyword search, and the paged,
 * sortable results. Each test opens the form from the drawer through openSearch, acts with the
 * Steps helpers and waits with AppStart.follow before asserting. Results are read from the listing
 * adapter as NewsletterItem2 rows, so these checks cover only loaded rows, while the number in the
 * title gives the total. Going back from the results returns to the form with its earlier choices
 * still set, and the later steps of each test build on that.
 */
package net.miravik.banxehoi.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import net.miravik.banxehoi.AppStart;
import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.vo.NewsletterItem2;
import net.miravik.banxehoi.view.activities.MainActivity;
import net.miravik.banxehoi.view.dialog.MessageDialog;
import net.miravik.banxehoi.view.search.CarBranchesFragment;
import net.miravik.banxehoi.view.search.CarModelFragment;
import net.miravik.banxehoi.view.search.CitySelectFragment;
import net.miravik.banxehoi.view.search.NewsletterFragment;
import net.miravik.banxehoi.view.search.SearchFragment;
import net.miravik.banxehoi.view.search.SearchingOptionFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static net.miravik.banxehoi.search.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The search form and its pickers, the type-ahead suggestions, and the search
 * results (paged, sorted) of the form or of a keyword.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchFormTest {

    @Before
    public void reseed() {
        StubServer.stop();
    }

    /** Make, model and city pickers fill the form, and the search shows what matches them. */
    @Test
    public void pickersFillTheFormAndTheSearchMatchesThem() {
        MainActivity main = openSearch();
        // no model list before a make is chosen
        tap(main, R.id.btnCarModel);
        // Asking for a model before a make is chosen only shows a message, and the form stays on
        // screen.
        assertTrue(texts(dialog(MessageDialog.class)).contains(str(R.string.message_choose_car_branch)));
        dialog(MessageDialog.class).dismiss();
        assertTrue(screen(main) instanceof SearchFragment);

        tap(main, R.id.btnCarBranch);
        assertTrue(screen(main) instanceof CarBranchesFragment);
        // the make list narrows to the typed letters
        ((TextView) view(main, R.id.edSearch)).setText("toy");
        AppStart.follow(300);
        // The make list is read after the 300 ms wait so that the typed filter has been applied.
        ListView makes = view(main, R.id.rvCarBranchesIndexable);
        // rowText builds every row from the adapter, so rows scrolled off screen are checked too.
        for (int i = 1; i < makes.getAdapter().getCount(); i++) assertFalse(rowText(makes, i).contains("Honda"));
        pick(makes, "Toyota");
        assertEquals("Toyota", text(main, R.id.btnCarBranch));
        tap(main, R.id.btnCarModel);
        assertTrue(screen(main) instanceof CarModelFragment);
        pick((ListView) view(main, R.id.lsvCarModels), "Vios");
        assertEquals("Vios", text(main, R.id.btnCarModel));

        tap(main, R.id.tvSearch);
        assertTrue(screen(main) instanceof NewsletterFragment);
        // The Vios count is kept so that the city search below can be shown to return strictly
        // fewer rows.
        int vios = rows(main).size();
        assertTrue(vios >= 2);
        allTitlesContain(main, "Toyota Vios");
        assertEquals(str(R.string.newsletters_title, "Toyota Vios", vios), text(main, R.id.tvTitle));

        back(main);
        // Make and model are still set on the form, so this search is Toyota Vios in Hà Nội.
        tap(main, R.id.btnCity);
        assertTrue(screen(main) instanceof CitySelectFragment);
        pick((ListView) view(main, R.id.lsvOptions), "Hà Nội");
        assertEquals("Hà Nội", text(main, R.id.btnCity));
        tap(main, R.id.tvSearch);
        assertTrue(rows(main).size() > 0 && rows(main).size() < vios);
        for (NewsletterItem2 row : rows(main)) assertEquals("Hà Nội", row.getCity());
        // The results screen repeats the chosen city in its own tvCity field.
        assertEquals("Hà Nội", text(main, R.id.tvCity));
    }

    /** The many-choice pickers (fuel, seats) take effect with the header's done button. */
    @Test
    public void optionPickersNarrowTheSearch() {
        MainActivity main = openSearch();
        // Both choices are made before searching, so the search must match diesel and seven seats
        // together.
        choose(main, R.id.btnFuelType, "Dầu");
        choose(main, R.id.btnNumsSeat, "7 chỗ");
        assertEquals("Dầu", text(main, R.id.btnFuelType));
        tap(main, R.id.tvSearch);
        List<String> titles = titles(main);
        assertTrue(titles.toString(), titles.size() >= 2);
        assertTrue(titles.toString(), titles.stream().anyMatch(t -> t.contains("Fortuner")));
        // diesel with five seats, and petrol cars, stay out
        assertFalse(titles.toString(), titles.stream().anyMatch(t -> t.contains("Ranger") || t.contains("Vios")));

        // the price bar's top thumb dragged half way: up to 1 050 million
        back(main);
        // The fuel and seat choices are still set, so this search is the previous one narrowed by
        // price, and fewer rows than titles.size() are expected.
        drag(((ViewGroup) view(main, R.id.layoutRangeSeekBar)).getChildAt(0), 1f, 0.5f);
        assertTrue(text(main, R.id.tvPrice).contains("1 tỷ 50 triệu"));
        tap(main, R.id.tvSearch);
        assertTrue(rows(main).size() > 0 && rows(main).size() < titles.size());
        for (long price : prices(main)) assertTrue(price + " over the range", price <= 1050);
    }

    /** Suggestions come from three letters on; a suggestion opens its listings. */
    @Test
    public void typeAheadOpensTheListingsOfASuggestion() {
        MainActivity main = openSearch();
        // "to" has two letters, below the three-letter start of suggestions, so the form section
        // stays visible instead.
        type(main, "to");
        assertFalse(shown(main, R.id.lsvKeySearchResult));
        assertTrue(shown(main, R.id.layoutSearchMore));

        type(main, "toyota");
        assertTrue(shown(main, R.id.lsvKeySearchResult));
        ListView suggestions = view(main, R.id.lsvKeySearchResult);
        assertTrue(suggestions.getAdapter().getCount() >= 2);
        pick(suggestions, "Toyota Vios");
        // The suggestion opens the listing fragment of the car4u package; the name is written in
        // full because the search package's NewsletterFragment is imported.
        assertTrue(screen(main) instanceof net.miravik.banxehoi.view.car4u.NewsletterFragment);
        assertTrue(rows(main).size() >= 2);
        allTitlesContain(main, "Toyota Vios");

        // a model detail suggestion lists that version through its own search, without a filter
        back(main);
        type(main, "vios 1.5g");
        pick((ListView) view(main, R.id.lsvKeySearchResult), "Toyota Vios 1.5G CVT 2018");
        // The version search yields exactly one row, and the hidden tvMore shows that the listing
        // offers no filter button.
        assertEquals(1, rows(main).size());
        allTitlesContain(main, "Vios 1.5G CVT 2018");
        assertTrue(main.findViewById(R.id.tvMore).getVisibility() != View.VISIBLE);

        // blank text brings the form back
        back(main);
        // Text made only of spaces counts as blank, so the suggestion list hides again.
        type(main, "   ");
        assertFalse(shown(main, R.id.lsvKeySearchResult));
        assertTrue(shown(main, R.id.layoutSearchMore));
    }

    /** Results come 18 a page, sort by price, and a keyword searches by text alone. */
    @Test
    public void resultsPageSortAndKeywordSearch() {
        MainActivity main = openSearch();
        tap(main, R.id.tvSearch);
        String title = text(main, R.id.tvTitle);
        // The total is read after the last "(" of the title, e.g. "... (40 tin)" becomes "40 tin)"
        // and then 40.
        int total = Integer.parseInt(title.substring(title.lastIndexOf('(') + 1).replaceAll("\\D", ""));
        assertTrue(total > 18);
        assertEquals(18, rows(main).size());
        scrollToEnd(main);
        // One scroll to the end loads one more page: 18 + 18 = 36 rows, or fewer when the total is
        // smaller.
        assertEquals(Math.min(total, 36), rows(main).size());

        sheet(main, R.string.sort);
        pick(dialog(net.miravik.banxehoi.view.dialog.OptionsDialog.class).findViewById(R.id.lsvOptions), str(R.string.sort_price_asc));
        // Sorting starts again from the first page, so 18 rows show even though 36 were loaded
        // before.
        assertEquals(18, rows(main).size());
        assertTrue(prices(main).toString(), ascending(prices(main)));

        back(main);
        type(main, "camry");
        tap(main, R.id.tvSearch);
        allTitlesContain(main, "Camry");
        // The title uses the keyword exactly as typed, in lower case.
        assertEquals(str(R.string.newsletters_title, "camry", rows(main).size()), text(main, R.id.tvTitle));

        // a keyword nothing has: not found; a blank keyword: the plain search
        back(main);
        type(main, "xe bay");
        tap(main, R.id.tvSearch);
        assertTrue(shown(main, R.id.tvNotFound));
        back(main);
        type(main, "   ");
        tap(main, R.id.tvSearch);
        // A blank keyword gives the same total as the plain search at the start, under the
        // newsletter_details_title name.
        assertEquals(str(R.string.newsletters_title, str(R.string.newsletter_details_title), total), text(main, R.id.tvTitle));
    }

    private static MainActivity openSearch() {
        MainActivity main = AppStart.home();
        drawer(main, R.id.tvSearch);
        assertTrue(screen(main) instanceof SearchFragment);
        return main;
    }

    private static void type(MainActivity main, String text) {
        ((TextView) view(main, R.id.etSearch)).setText(text);
        // The 1200 ms wait gives the type-ahead time to update before the visibility checks.
        AppStart.follow(1200);
    }

    /** Opens a many-choice picker, checks one option and taps the header's done button. */
    private static void choose(MainActivity main, int button, String option) {
        tap(main, button);
        assertTrue(screen(main) instanceof SearchingOptionFragment);
        pick((ListView) view(main, R.id.lsvOptions), option);
        // The choice is applied through the header's tvMore, after which the form must be on
        // screen again.
        main.findViewById(R.id.tvMore).performClick();
        AppStart.follow(1200);
        assertTrue(screen(main) instanceof SearchFragment);
    }

    private static List<String> titles(MainActivity main) {
        List<String> out = new ArrayList<>();
        // Titles are taken from the loaded rows only, in adapter order.
        for (NewsletterItem2 row : rows(main)) out.add(row.getTitle());
        return out;
    }
}
