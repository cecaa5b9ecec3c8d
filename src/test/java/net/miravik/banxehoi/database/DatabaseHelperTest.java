/*
 * Checks the local repository's rules directly through MainApplication's DatabaseHelper, with no
 * screens involved. Listings are stored once per id, the first save is kept, and refresh empties
 * them. Saved searches add one row per insert and come back newest first. They can also be looked
 * up by id through getSearchAutoMap, and a null insert returns -1.
 */
package net.miravik.banxehoi.database;

import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.model.entity.NewsletterCollapseEntity;
import net.miravik.banxehoi.model.entity.SearchAutoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** The rules of the local database that saved listings and saved searches rest on. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void savedListingIsKeptOncePerIdAndClearedByRefresh() {
        DatabaseHelper repository = MainApplication.getRepository();
        // Id 7 is saved twice, and the second save does not replace the title, so only two rows
        // remain and the id-7 row keeps the first title.
        repository.save(listing(7, "Toyota Vios"));
        repository.save(listing(7, "Toyota Vios 2"));
        repository.save(listing(9, "Honda City"));

        List<NewsletterCollapseEntity> saved = repository.getNewsletters();
        assertEquals(2, saved.size());
        // The row for id 7 is picked by its id, so the check does not depend on the order
        // getNewsletters returns.
        assertEquals("Toyota Vios", saved.get(saved.get(0).getId() == 7 ? 0 : 1).getTitle());

        repository.refresh();
        assertEquals(0, repository.getNewsletters().size());
    }

    @Test
    public void savedSearchesKeepEachInsertNewestFirstAndReadBackTheirFilters() {
        DatabaseHelper repository = MainApplication.getRepository();
        SearchAutoEntity search = new SearchAutoEntity();
        search.setMakeID(1);
        search.setMinPrice(300L);
        search.setMaxPrice(800L);
        search.setKeyword("vios");
        // The same object inserted twice yields two distinct ids. With newest first, index 0 is
        // the second insert and index 1 is the first, which still reads a max price of 800.
        long first = repository.insertSearch(search);
        long second = repository.insertSearch(search);

        List<SearchAutoEntity> searches = repository.getSearchAutos();
        assertEquals(2, searches.size());
        assertEquals(second, searches.get(0).getId());
        assertEquals(800L, (long) searches.get(1).getMaxPrice());
        assertEquals("vios", repository.getSearchAutoMap().get(first).getKeyword());
        // A null search is rejected with -1 instead of a row id.
        assertEquals(-1, repository.insertSearch(null));
    }

    private static NewsletterCollapseEntity listing(int id, String title) {
        NewsletterCollapseEntity entity = new NewsletterCollapseEntity();
        entity.setId(id);
        entity.setTitle(title);
        entity.setStatus(1);
        return entity;
    }
}
