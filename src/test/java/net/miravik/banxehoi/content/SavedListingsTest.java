/*
 * Drives the app through its screens to check the saved-listings list in its two modes. A guest
 * saves a listing from its detail menu and then finds it in the saved list, which is read from the
 * local repository. The guest then opens that entry and deletes it, which leaves the repository
 * empty. A signed-in user instead sees the stub server's two saved listings, and a delete still
 * holds after the list is reopened. The private steps openSaved, delete and title each read or act
 * on the list at lsvNewsletters, and each waits through AppStart.follow so a click's work finishes
 * before the next lookup.
 */
package net.miravik.banxehoi.content;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.miravik.banxehoi.AppStart;
import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.view.activities.MainActivity;
import net.miravik.banxehoi.view.car4u.NewsletterDetailsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;


import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The saved listings, from the local database for a guest and from the server when signed in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedListingsTest {

    /** A guest's saved listing comes from the local database; it opens, and is deleted after confirming. */
    @Test
    public void guestSavedListingsAreReadOpenedAndDeletedLocally() {
        // The test goes home, opens the first make and its first listing, then uses the More
        // menu's save, so the saved list should hold exactly this one entry.
        MainActivity main = AppStart.home();
        ListView brands = (ListView) main.findViewById(R.id.rvCarBranchesFully);
        brands.performItemClick(brands.getChildAt(0), 0, 0);
        AppStart.follow(2000);
        ((ListView) main.findViewById(R.id.lsvNewsletters)).getChildAt(0).findViewById(R.id.rl_item).performClick();
        AppStart.follow(2000);
        main.findViewById(R.id.tvMore).performClick();
        AppStart.follow(300);
        AppStart.window(R.id.tvMenuSave).findViewById(R.id.tvMenuSave).performClick();
        AppStart.follow(1000);

        ListView list = openSaved(main);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Toyota Camry 2.5Q 2021 nhập khẩu Thái Lan", title(list, 0));
        // the city stands on one line beside its marker, the saved time below it
        TextView city = (TextView) list.getChildAt(0).findViewById(R.id.tvAddress);
        assertEquals("Hà Nội", city.getText().toString());
        assertEquals(1, city.getLineCount());
        // Tapping the saved row must land on the detail screen showing the listing's body text.
        list.getChildAt(0).findViewById(R.id.rl_item).performClick();
        AppStart.follow(2000);
        assertTrue(AppStart.screen(main) instanceof NewsletterDetailsFragment);
        assertTrue(AppStart.describe(main).contains("Xe mới 100%, giao ngay"));

        // The list is fetched again because opening the detail moved away from it. After the
        // confirmed delete, the empty-state text is visible and the repository holds no listings.
        list = openSaved(main);
        delete(list, 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvNotFound).getVisibility());
        assertEquals(0, MainApplication.getRepository().getNewsletters().size());
    }

    /** Signed in, the list is the server's (/ProductSaved) and a delete goes to /DeleteProductSaved. */
    @Test
    public void signedInSavedListingsComeFromTheServerAndAreDeletedThere() {
        // The server is stopped first, as at the end of this test, so the test starts from the
        // server's seed of two saved listings whatever earlier tests saved or deleted.
        StubServer.stop();
        MainActivity main = AppStart.signIn(AppStart.home(), "an.nguyen@example.com", "matkhau123");

        ListView list = openSaved(main);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Toyota Camry 2.5Q 2021 nhập khẩu Thái Lan", title(list, 0));
        assertEquals("Ford Ranger Wildtrak 2020 bán tải 2 cầu", title(list, 1));
        // Deleting the second row drops the adapter count to one. Going home and reopening the
        // list checks the count again, so the delete is shown to hold beyond the adapter, and the
        // entry left is the first one.
        delete(list, 1);
        assertEquals(1, list.getAdapter().getCount());

        main.findViewById(R.id.tvHome).performClick();
        AppStart.follow(1000);
        list = openSaved(main);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Toyota Camry 2.5Q 2021 nhập khẩu Thái Lan", title(list, 0));
        StubServer.stop(); // the next start reseeds the saved listings
    }

    /**
     * Taps the saved-cars tab and returns the list it shows. Callers fetch the list again after
     * any navigation rather than keeping the old reference.
     */
    private static ListView openSaved(MainActivity main) {
        main.findViewById(R.id.tvSavedCar).performClick();
        AppStart.follow(2000);
        return (ListView) main.findViewById(R.id.lsvNewsletters);
    }

    /**
     * Position counts visible child rows, not adapter positions. The confirm dialog is the newest
     * one Robolectric recorded, and tapping its OK button carries out the delete.
     */
    private static void delete(ListView list, int position) {
        list.getChildAt(position).findViewById(R.id.ivDelete).performClick();
        AppStart.follow(300);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tvOk).performClick();
        AppStart.follow(1500);
    }

    /**
     * Position is a visible child index, and the title is trimmed so the comparison ignores
     * surrounding whitespace.
     */
    private static String title(ListView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.tvNewsletterName)).getText().toString().trim();
    }
}
