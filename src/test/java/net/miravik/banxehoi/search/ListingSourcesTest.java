package net.miravik.banxehoi.search;

import android.widget.ListView;

import net.miravik.banxehoi.AppStart;
import net.miravik.banxehoi.R;
import net.miravik.banxehoi.view.activities.MainActivity;
import net.miravik.banxehoi.view.car4u.NewsletterFragment;
import net.miravik.banxehoi.view.dialog.OptionsDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import stubserver.StubServer;

import static net.miravik.banxehoi.search.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Car4U, the cars like a listing (same model, same price, same seller) and a
 * salon's listings.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListingSourcesTest {

    @Before
    public void reseed() {
        StubServer.stop();
    }

    /** Car4U suggests from the body type and prices of the cars last viewed. */
    @Test
    public void car4uFollowsTheCarsLastViewed() {
        MainActivity main = AppStart.home();
        // nothing viewed yet: the whole market under the default title
        drawer(main, R.id.tvCar4U);
        assertTrue(screen(main) instanceof NewsletterFragment);
        assertTrue(text(main, R.id.tvTitle).startsWith(str(R.string.car_4u_title_default)));

        // a 485 million sedan viewed: sedans within a tenth of its price
        openToyota(main, "Toyota Vios 1.5G CVT 2018");
        drawer(main, R.id.tvCar4U);
        String title = text(main, R.id.tvTitle);
        assertTrue(title, title.contains("436 triệu - 533 triệu") && title.contains(str(R.string.car4u_style_name, "Sedan")));
        assertTrue(rows(main).size() >= 2);
        for (long price : prices(main)) assertTrue(price + " out of range", price >= 436 && price <= 533);

        // a second car viewed moves the range to the average of the two prices
        openToyota(main, "Toyota Camry");
        drawer(main, R.id.tvCar4U);
        title = text(main, R.id.tvTitle);
        assertTrue(title, title.contains("774 triệu - 946 triệu"));
        for (long price : prices(main)) assertTrue(price + " out of range", price >= 774 && price <= 946);
    }

    /** From a listing, the cars of the same model, of about the same price and of its seller. */
    @Test
    public void similarCarsOfAListing() {
        MainActivity main = AppStart.home();
        openToyota(main, "Toyota Camry");
        tap(main, R.id.btnSimilarModel);
        assertEquals(str(R.string.similar_model_title, "Toyota Camry", rows(main).size()), text(main, R.id.tvTitle));
        allTitlesContain(main, "Camry");

        back(main);
        tap(main, R.id.btnSimilarPrice);
        // 1 235 million: from 1 110 to 1 350 million, in the same city and body type
        assertTrue(text(main, R.id.tvTitle).startsWith("Xe giá 1 tỷ 110 triệu - 1 tỷ 350 triệu"));
        List<Long> prices = prices(main);
        assertTrue(prices.toString(), prices.size() >= 2);
        for (long price : prices) assertTrue(price + " out of range", price >= 1110 && price <= 1350);

        back(main);
        tap(main, R.id.btnSimilarSeller);
        int count = rows(main).size();
        assertTrue(count >= 2);
        assertEquals(str(R.string.newsletters_title, "Salon Ô tô Hà Thành", count), text(main, R.id.tvTitle));
    }

    /** A salon's listings sort by price; a salon with none shows "not found". */
    @Test
    public void salonListingsSortAndAnEmptySalon() {
        MainActivity main = AppStart.home();
        drawer(main, R.id.tvSalon);
        openSalon(main, 0);
        int count = rows(main).size();
        assertTrue(count >= 2);
        assertEquals(str(R.string.newsletters_title, "Salon Ô tô Hà Thành", count), text(main, R.id.tvTitle));
        sheet(main, R.string.sort);
        pick(dialog(OptionsDialog.class).findViewById(R.id.lsvOptions), str(R.string.sort_price_asc));
        assertEquals(count, rows(main).size());
        assertTrue(prices(main).toString(), ascending(prices(main)));

        back(main);
        back(main);
        ListView salons = view(main, R.id.lsvSalon);
        openSalon(main, salons.getAdapter().getCount() - 1);
        assertTrue(shown(main, R.id.tvNotFound));
    }

    /** Opens a Toyota listing from the home list of brands. */
    private static void openToyota(MainActivity main, String title) {
        drawer(main, R.id.tvHome);
        ListView brands = view(main, R.id.rvCarBranchesFully);
        brands.performItemClick(brands.getChildAt(0), 0, 0);
        AppStart.follow(1500);
        openRow(main, title);
    }

    /** A salon of the salon list, then its "cars on sale". */
    private static void openSalon(MainActivity main, int position) {
        ListView salons = view(main, R.id.lsvSalon);
        salons.setSelection(position);
        AppStart.follow(300);
        salons.performItemClick(salons.getChildAt(position - salons.getFirstVisiblePosition()), position, position);
        AppStart.follow(1500);
        tap(main, R.id.tvCarSelling);
    }
}
