/*
 * Robolectric UI tests that save a search, either from the search form or from a listing's bottom
 * sheet, and then check the saved-search screen. StubServer.stop is called before each test, which
 * then starts from AppStart.home, acts through the Steps helpers and waits with AppStart.follow
 * after each action. The first test saves a Honda form search through a checkbox and expects a
 * second save of the same search to add nothing. It then reruns the search and deletes it after
 * first cancelling the confirm dialog. The second test saves two searches, checks that the newest
 * is listed first, and checks how each kind reopens.
 */
package net.miravik.banxehoi.search;

import android.widget.ListView;
import android.widget.TextView;

import net.miravik.banxehoi.AppStart;
import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.view.activities.MainActivity;
import net.miravik.banxehoi.view.car4u.NewsletterFragment;
import net.miravik.banxehoi.view.dialog.ConfirmDialog;
import net.miravik.banxehoi.view.dialog.MessageDialog;
import net.miravik.banxehoi.view.search.SavedSearchFragment;
import net.miravik.banxehoi.view.search.SearchFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

import static net.miravik.banxehoi.search.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Saving a search (from the form or a listing's sheet) and the saved-search list,
 * whose rows run the search again or are deleted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedSearchTest {

    @Before
    public void reseed() {
        StubServer.stop();
    }

    /** A search saved from the form is listed, runs again with the same filters, and is deleted. */
    @Test
    public void formSearchIsSavedRerunAndDeleted() {
        MainActivity main = AppStart.home();
        drawer(main, R.id.tvSearch);
        tap(main, R.id.btnCarBranch);
        pick((ListView) view(main, R.id.rvCarBranchesIndexable), "Honda");
        // The save box is ticked before the search runs, so the MessageDialog looked up next must
        // name the save and the make.
        tap(main, R.id.cbSaveSearching);
        tap(main, R.id.tvSearch);
        // Only the adapter's loaded rows are counted, not the total in the title; the rerun at the
        // end is compared against this number.
        int found = rows(main).size();
        assertTrue(found >= 2);
        String saved = texts(dialog(MessageDialog.class));
        assertTrue(saved, saved.contains(str(R.string.save_your_search)) && saved.contains("Honda"));
        // dialog() only returns dialogs that are still showing, so once dismissed this one cannot
        // be found by the later lookups.
        dialog(MessageDialog.class).dismiss();
        // the same search again is not stored twice
        sheet(main, R.string.save_searching);
        // Saving an identical search is answered by a snackbar, and the list check below confirms
        // that no second row was stored.
        assertEquals(str(R.string.this_search_saved), snackbar(main));

        drawer(main, R.id.tvSavedSearch);
        assertTrue(screen(main) instanceof SavedSearchFragment);
        ListView list = view(main, R.id.rv_new);
        // Exactly one row here is what proves the repeated save at the sheet was not stored.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(rowTitle(list, 0).contains("Honda"));

        // A saved form search reopens the SearchFragment with its make filled in, not a result
        // list, so the search is tapped again to compare counts.
        list.getChildAt(0).findViewById(R.id.rl_item).performClick();
        AppStart.follow(1500);
        assertTrue(screen(main) instanceof SearchFragment);
        assertEquals("Honda", text(main, R.id.btnCarBranch));
        tap(main, R.id.tvSearch);
        assertEquals(found, rows(main).size());
        allTitlesContain(main, "Honda");

        // Two backs: results to form, then form to the saved-search list.
        back(main);
        back(main);
        assertTrue(screen(main) instanceof SavedSearchFragment);
        list = view(main, R.id.rv_new);
        // iv_more opens a ConfirmDialog; Cancel must leave the single row, and Ok, below, removes
        // it.
        list.getChildAt(0).findViewById(R.id.iv_more).performClick();
        AppStart.follow(300);
        dialog(ConfirmDialog.class).findViewById(R.id.tvCancel).performClick();
        AppStart.follow(500);
        assertEquals(1, list.getAdapter().getCount());
        list.getChildAt(0).findViewById(R.id.iv_more).performClick();
        AppStart.follow(300);
        dialog(ConfirmDialog.class).findViewById(R.id.tvOk).performClick();
        AppStart.follow(1000);
        assertTrue(shown(main, R.id.tvNotFound));
        // The repository check makes sure the search is gone from storage, not only from the view.
        assertTrue(MainApplication.getRepository().getSearchAutos().isEmpty());
    }

    /** A brand list and a model detail list save from their sheets; the newest is listed first. */
    @Test
    public void listingSearchesAreSavedAndRerun() {
        MainActivity main = AppStart.home();
        ListView brands = view(main, R.id.rvCarBranchesFully);
        brands.performItemClick(brands.getChildAt(0), 0, 0);
        AppStart.follow(1500);
        // The brand name is the title with " (" and everything after it cut off, e.g. "Toyota (12
        // tin)" gives "Toyota".
        String brand = text(main, R.id.tvTitle).replaceAll(" \\(.*", "");
        sheet(main, R.string.save_searching);
        assertTrue(texts(dialog(MessageDialog.class)).contains(brand));
        dialog(MessageDialog.class).dismiss();

        drawer(main, R.id.tvSearch);
        ((TextView) view(main, R.id.etSearch)).setText("vios 1.5g");
        AppStart.follow(1200);
        pick((ListView) view(main, R.id.lsvKeySearchResult), "Toyota Vios 1.5G CVT 2018");
        sheet(main, R.string.save_searching);
        dialog(MessageDialog.class).dismiss();

        drawer(main, R.id.tvSavedSearch);
        ListView list = view(main, R.id.rv_new);
        // The Vios search was saved second but sits at row 0, so newer saved searches come first.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(rowTitle(list, 0).contains("Vios"));
        assertTrue(rowTitle(list, 1).contains(brand));

        // a model detail search opens its listings again at once
        list.getChildAt(0).findViewById(R.id.rl_item).performClick();
        AppStart.follow(1500);
        assertTrue(screen(main) instanceof NewsletterFragment);
        // A model detail search opens its listing directly, with the single matching row.
        assertEquals(1, rows(main).size());
        allTitlesContain(main, "Vios 1.5G CVT 2018");

        // the brand's search comes back as the form, filled in
        back(main);
        // The list is looked up again after coming back rather than reusing the earlier reference.
        list = view(main, R.id.rv_new);
        list.getChildAt(1).findViewById(R.id.rl_item).performClick();
        AppStart.follow(1500);
        assertEquals(brand, text(main, R.id.btnCarBranch));
        tap(main, R.id.tvSearch);
        allTitlesContain(main, brand);
    }

    private static String rowTitle(ListView list, int row) {
        // getChildAt takes a child index among the laid-out rows, so row must be one of the
        // visible children.
        return ((TextView) list.getChildAt(row).findViewById(R.id.tvNewsletterName)).getText().toString();
    }
}
