/*
 * Drives the signed-in user's listing manager through MainActivity under Robolectric and checks it
 * against the stub server's seeded listings: the list and its count, the filter popup, each row's
 * action menu, and the edit, repost, delete, sold, bump and test-drive flows. Each test first
 * calls open, which signs in and stores the activity in main. The helpers list, row, top, action
 * and filter then read or drive the screen through that field. Most clicks are followed by
 * AppStart.follow before the next read, so the result of the click is on screen when it is
 * checked. Counts and positions, such as three rows or row 2 being the expired one, depend on the
 * seed of the account used.
 */
package net.miravik.banxehoi.manage;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.miravik.banxehoi.AppStart;
import net.miravik.banxehoi.R;
import net.miravik.banxehoi.view.activities.MainActivity;
import net.miravik.banxehoi.view.car4u.NewsletterDetailsFragment;
import net.miravik.banxehoi.view.postnews.PostNewsFinishFragment2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

import static net.miravik.banxehoi.AppStart.dialog;
import static net.miravik.banxehoi.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The signed-in user's listings, from the account screen's "Quản lý tin đăng". */
@RunWith(RobolectricTestRunner.class)
public class ManageListingsTest {

    /**
     * Set by open at the start of each test; every helper except the static click reads the
     * current screen through it, so open must run before any of them.
     */
    private MainActivity main;

    @Before
    public void reseed() {
        // Each test works on the seed: its own edits must not meet another test's.
        StubServer.stop();
    }

    @Test
    public void myListingsFilteredByThePopup() {
        open("an.nguyen@example.com");
        // The seeded an.nguyen account has three listings, and the count label shows the same
        // number followed by "tin đăng".
        assertEquals(3, list().getCount());
        assertEquals("3 tin đăng", ((TextView) main.findViewById(R.id.tvNumOfNewsletters)).getText().toString());

        // With an empty keyword only the expired box narrows the list, which leaves one of the
        // three listings: the Toyota, marked "Hết hạn".
        filter(R.id.cbExpired, "");
        assertEquals(1, list().getCount());
        assertTrue(row(0).contains("Toyota Innova 2.0E 2016 8 chỗ") && row(0).contains("Hết hạn"));

        // Ticking "on date" unticks "expired"; the keyword narrows the rest.
        filter(R.id.cbOnDate, "Mazda");
        assertEquals(1, list().getCount());
        assertTrue(row(0).contains("Mazda CX-5 2.0 Premium 2020 chính chủ"));

        // A keyword that matches none of the listings hides the list view and shows the not-found
        // label, rather than showing an empty list.
        filter(R.id.cbOnDate, "Ferrari");
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvNotFound).getVisibility());
        assertEquals(View.GONE, list().getVisibility());
    }

    @Test
    public void editShowsInTheDetail() {
        open("an.nguyen@example.com");
        // The edit button in row 0's menu starts the post flow on its first screen, which describe
        // shows as "Sửa tin".
        action(0, R.id.btnEdit);
        assertTrue(AppStart.describe(main).contains("Sửa tin"));
        // The first screen is saved unchanged. The details view is then captured after the wait,
        // because its save button is clicked again after the back press further down.
        top().getView().findViewById(R.id.btnSaveContinue).performClick();
        AppStart.follow(1500);
        View details = top().getView();
        ((EditText) details.findViewById(R.id.edtTitle)).setText("Mazda CX-5 2020 bản Premium, giá tốt");
        // The price is given in millions.
        ((EditText) details.findViewById(R.id.edtPrice)).setText("777");
        ((EditText) details.findViewById(R.id.edtContent)).setText(LONG_TEXT);
        details.findViewById(R.id.btnSaveContinue).performClick();
        AppStart.follow(1500);
        ((EditText) top().getView().findViewById(R.id.edtEmail)).setText("an-nguyen@example.com");
        // The contact screen now holds a typed email. Going back and saving the details again must
        // bring back the contact screen with that email, not refilled from elsewhere.
        main.onBackPressed();
        AppStart.follow(800);
        details.findViewById(R.id.btnSaveContinue).performClick();
        AppStart.follow(1500);
        assertEquals("an-nguyen@example.com", ((EditText) top().getView().findViewById(R.id.edtEmail)).getText().toString());
        top().getView().findViewById(R.id.btnPost).performClick();
        AppStart.follow(3000);
        // Posting the edit ends on PostNewsFinishFragment2, whose text reports the listing's code
        // and success.
        assertTrue(top() instanceof PostNewsFinishFragment2);
        assertTrue(AppStart.describe(main).contains("Tin 1007 đăng thành công"));

        // Complete returns to the listing list, where row 0 shows the new title and the price
        // typed as 777, shown with "triệu" because prices are in millions.
        top().getView().findViewById(R.id.btnComplete).performClick();
        AppStart.follow(2000);
        assertTrue(row(0).contains("Mazda CX-5 2020 bản Premium, giá tốt") && row(0).contains("777 triệu"));
        // The row view is built fresh by the adapter for position 0 and handed to performItemClick
        // with id 0; the detail screen that opens is read whole through describe.
        list().performItemClick(list().getAdapter().getView(0, null, list()), 0, 0);
        AppStart.follow(2000);
        String detail = AppStart.describe(main);
        // Make, model and year reach the request through the draft as well as title and price.
        assertTrue(detail, detail.contains("Mazda CX-5 2020 bản Premium, giá tốt") && detail.contains("777 triệu")
                && detail.contains("2.0 Premium") && detail.contains("2020") && detail.contains(LONG_TEXT));
    }

    @Test
    public void rePostAnExpiredListing() {
        open("an.nguyen@example.com");
        // In this account's seed, row 2 of the three is the expired Toyota.
        assertTrue(row(2).contains("Hết hạn"));
        String menu = action(2, 0);
        // An expired listing is posted again, not edited or bumped.
        assertTrue(menu, menu.contains("Đăng lại") && !menu.contains("Sửa") && !menu.contains("Làm mới tin"));
        // Repost opens the same post flow. The first screen is saved as it is, and the content is
        // then replaced with LONG_TEXT so the details screen's content length check passes.
        action(2, R.id.btnRePost);
        top().getView().findViewById(R.id.btnSaveContinue).performClick();
        AppStart.follow(1500);
        ((EditText) top().getView().findViewById(R.id.edtContent)).setText(LONG_TEXT);
        top().getView().findViewById(R.id.btnSaveContinue).performClick();
        AppStart.follow(1500);
        top().getView().findViewById(R.id.btnPost).performClick();
        AppStart.follow(3000);
        assertTrue(AppStart.describe(main).contains("Tin 1008 đăng thành công"));
        top().getView().findViewById(R.id.btnComplete).performClick();
        AppStart.follow(2000);
        // After Complete, the listing is still at row 2 but now shows as displayed instead of
        // expired.
        assertTrue(row(2).contains("Toyota Innova 2.0E 2016 8 chỗ") && row(2).contains("Đang hiển thị"));
    }

    @Test
    public void deleteAfterTheConfirmLeavesListAndSearch() {
        open("an.nguyen@example.com");
        action(0, R.id.btnDelete);
        // The delete button opens a confirm dialog, which is found through its OK view. Cancelling
        // it must leave all three rows.
        assertTrue(texts(dialog(R.id.tvOk)).contains("Bạn có muốn xóa tin đăng này?"));
        click(dialog(R.id.tvCancel), R.id.tvCancel);
        assertEquals(3, list().getCount());

        action(0, R.id.btnDelete);
        // Confirming removes row 0, the Mazda CX-5. Two rows remain, and the count label changes
        // to match.
        click(dialog(R.id.tvOk), R.id.tvOk);
        assertEquals(2, list().getCount());
        assertEquals("2 tin đăng", ((TextView) main.findViewById(R.id.tvNumOfNewsletters)).getText().toString());
        assertFalse(row(0).contains("Mazda CX-5"));

        // The home search for "Mazda" must still find another Mazda listing but not the deleted
        // one, so the deletion shows in search results as well as in the list.
        main.findViewById(R.id.tvSearch).performClick();
        AppStart.follow(1500);
        ((EditText) top().getView().findViewById(R.id.etSearch)).setText("Mazda");
        top().getView().findViewById(R.id.tvSearch).performClick();
        AppStart.follow(2000);
        String found = AppStart.describe(main);
        assertTrue(found, found.contains("Mazda3 1.5 Luxury Sport 2021") && !found.contains("Mazda CX-5"));
    }

    @Test
    public void markSoldThenUnsold() {
        open("an.nguyen@example.com");
        action(0, R.id.btnChangeStatus);
        assertTrue(texts(dialog(R.id.tvOk)).contains("Bạn có chắc xe đã bán?"));
        // Confirming the "sold" question marks row 0 as "Đã bán" in place, without a separate
        // reload step in the test.
        click(dialog(R.id.tvOk), R.id.tvOk);
        assertTrue(row(0).contains("Đã bán"));

        // The menu of a sold listing offers the way back to selling, and neither edit nor bump.
        String menu = action(0, 0);
        assertTrue(menu, menu.contains("Đổi về đang bán") && !menu.contains("Sửa") && !menu.contains("Làm mới tin"));
        // The same status button now reverses the change: after confirming, the row shows as
        // displayed again and a success message appears.
        action(0, R.id.btnChangeStatus);
        click(dialog(R.id.tvOk), R.id.tvOk);
        assertTrue(row(0).contains("Đang hiển thị"));
        assertTrue(AppStart.describe(main).contains("Đổi trạng thái thành công"));
    }

    @Test
    public void bumpOnceInFiveDays() {
        open("an.nguyen@example.com");
        String menu = action(0, 0);
        // A user not registered for test drives is not offered the switch.
        assertTrue(menu, menu.contains("Làm mới tin") && !menu.contains("lái thử"));
        // The bump succeeds for row 0, which in this seed has not been bumped within five days.
        action(0, R.id.btnUpNew);
        assertTrue(AppStart.describe(main).contains("Làm mới tin thành công"));
        // The list is reloaded with the new last-up time, so the offer is gone for five days.
        assertFalse(action(0, 0).contains("Làm mới tin"));
    }

    @Test
    public void testDriveOffAndOn() {
        // This salon account, unlike an.nguyen, has the test-drive switch in its menu; its first
        // listing, the Camry, starts with test drive on.
        open("salon.hathanh@example.com");
        assertTrue(row(0).contains("Toyota Camry 2.5Q"));
        action(0, R.id.btnTestDrive);
        assertTrue(texts(dialog(R.id.tvOk)).contains("Bạn có muốn tắt lái thử cho tin này?"));
        click(dialog(R.id.tvOk), R.id.tvOk);
        assertTrue(AppStart.describe(main).contains("Đã tắt lái thử"));
        // The label of the switch follows its state: once turned off it offers "Bật lái thử", and
        // once turned back on it offers "Tắt lái thử".
        assertTrue(action(0, 0).contains("Bật lái thử"));

        action(0, R.id.btnTestDrive);
        click(dialog(R.id.tvOk), R.id.tvOk);
        assertTrue(AppStart.describe(main).contains("Đã bật lái thử"));
        assertTrue(action(0, 0).contains("Tắt lái thử"));
    }

    @Test
    public void detailOfAListingNotYetShown() {
        // binh.tran's first listing is waiting for payment, which its row shows both in the title
        // and as its status.
        open("binh.tran@example.com");
        assertTrue(row(0).contains("Honda Civic 1.5 RS 2021 chờ thanh toán") && row(0).contains("Chờ thanh toán"));
        // Not published: no status change and no bump.
        String menu = action(0, 0);
        assertFalse(menu, menu.contains("Đổi trạng thái") || menu.contains("Làm mới tin"));
        // A listing that is not yet shown still opens its detail in NewsletterDetailsFragment,
        // with its title and its price in millions.
        list().performItemClick(list().getAdapter().getView(0, null, list()), 0, 0);
        AppStart.follow(2000);
        assertTrue(top() instanceof NewsletterDetailsFragment);
        String detail = AppStart.describe(main);
        assertTrue(detail, detail.contains("Honda Civic 1.5 RS 2021 chờ thanh toán") && detail.contains("745 triệu"));
    }

    /**
     * Content used whenever a flow saves the details screen; it is long enough for that screen's
     * minimum content length.
     */
    private static final String LONG_TEXT = "Xe chính chủ đứng tên, đi giữ gìn, bảo dưỡng định kỳ tại hãng, "
            + "không đâm đụng, không ngập nước, lốp mới thay, bao kiểm tra tại mọi gara.";

    /**
     * Starts the app fresh, signs in with the password shared by the seeded accounts, and opens
     * the listing manager from the account row, then waits for the list to load.
     */
    private void open(String user) {
        main = AppStart.home();
        AppStart.signIn(main, user, "matkhau123");
        main.findViewById(R.id.ln_published_news_manager).performClick();
        AppStart.follow(2000);
    }

    /**
     * The list is looked up again on each call, so it always reflects the screen currently in
     * main.
     */
    private ListView list() {
        return (ListView) main.findViewById(R.id.lvAllNews);
    }

    /**
     * Takes the last entry of the support fragment manager's list as the screen on top. It fails
     * if no fragment has been added.
     */
    private Fragment top() {
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    /**
     * The adapter builds a new view for the position instead of reading a child of the list, so
     * rows that are not laid out can be read as well.
     */
    private String row(int position) {
        return texts(list().getAdapter().getView(position, null, list()));
    }

    /** Opens a row's action menu and clicks the button (none for 0); returns the menu's texts. */
    private String action(int position, int button) {
        // Clicks the more icon on a freshly built row view, which opens the action menu of that
        // listing.
        list().getAdapter().getView(position, null, list()).findViewById(R.id.ivMore).performClick();
        AppStart.follow(300);
        // The menu dialog is located through its btnEdit view id, and its texts are captured
        // before any button is clicked.
        Dialog menu = dialog(R.id.btnEdit);
        String shown = texts(menu);
        if (button != 0) {
            click(menu, button);
        } else {
            menu.dismiss();
        }
        return shown;
    }

    /**
     * Opens the filter popup from the more button, ticks one box, types the keyword and searches.
     * The popup is the latest PopupWindow recorded by Robolectric's shadow application.
     */
    private void filter(int box, String keyword) {
        main.findViewById(R.id.tvMore).performClick();
        AppStart.follow(300);
        // The popup is not part of the activity's view tree, so its views are found through the
        // content view of the PopupWindow.
        View popup = ((PopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).getContentView();
        popup.findViewById(box).performClick();
        ((EditText) popup.findViewById(R.id.edtKeyword)).setText(keyword);
        popup.findViewById(R.id.tvSearch).performClick();
        AppStart.follow(2000);
    }

    /**
     * Static because it needs only the dialog: it clicks the view with that id and waits for the
     * result before the test reads the list.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        AppStart.follow(2000);
    }
}
