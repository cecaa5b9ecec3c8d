/*
 * Checks the promotion list, a promotion's detail, sending a code together with the server's
 * refusals, and filtering by an earlier start date. Before each test, reseed restarts the stub
 * server, signs in as an.nguyen and opens the promotion row, so every test starts on the list with
 * main already set. shown reads the whole window, so messages outside the top fragment count as
 * well.
 */
package net.miravik.banxehoi.payment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import net.miravik.banxehoi.AppStart;
import net.miravik.banxehoi.R;
import net.miravik.banxehoi.view.activities.MainActivity;
import net.miravik.banxehoi.view.fragments.promotion.PromotionCodeFragment;
import net.miravik.banxehoi.view.fragments.promotion.PromotionDetailFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

import stubserver.StubServer;

import static net.miravik.banxehoi.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Promotion codes, from the account screen's "Khuyến mãi" row. */
@RunWith(RobolectricTestRunner.class)
public class PromotionCodeTest {

    /**
     * Set in reseed to the signed-in activity, which is then showing the promotion list.
     */
    private MainActivity main;

    @Before
    public void reseed() {
        // A code counts once per user: start from the seed.
        StubServer.stop();
        // The activity and sign-in are created per test after the stub server restarts, so each
        // test's view of codes used comes from the seed.
        main = AppStart.home();
        AppStart.signIn(main, "an.nguyen@example.com", "matkhau123");
        main.findViewById(R.id.ln_promotion).performClick();
        AppStart.follow(1500);
    }

    @Test
    public void listDetailAndSendTheCode() {
        ListView list = (ListView) main.findViewById(R.id.lvPromotion);
        // Two promotions are current in the seed. The row at position 1 is the 20% VIP 1 code,
        // opened through a freshly built row view.
        assertEquals(2, list.getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        AppStart.follow(1500);
        assertTrue(top() instanceof PromotionDetailFragment);
        String detail = shown();
        assertTrue(detail, detail.contains("Giảm 20% gói tin VIP 1") && detail.contains("VIP1GIAM20"));

        // Tapping the detail's short content opens the code screen with that promotion's code
        // already in the field.
        main.findViewById(R.id.tvShortContent).performClick();
        AppStart.follow(1000);
        assertTrue(top() instanceof PromotionCodeFragment);
        assertEquals("VIP1GIAM20", code().getText().toString());
        main.findViewById(R.id.tvSend).performClick();
        AppStart.follow(1500);
        // Accepted: the field is cleared and the promotion's title shown.
        assertEquals("", code().getText().toString());
        assertTrue(shown().contains("Giảm 20% gói tin VIP 1"));

        // The server's refusals: a code used before, an unknown code, a promotion that has ended.
        send("VIP1GIAM20");
        // The second send of the same code is refused as already used, because the first send was
        // accepted earlier in this test.
        assertTrue(shown().contains("Bạn đã sử dụng mã khuyến mại này."));
        send("KHONGCO");
        assertTrue(shown().contains("Mã khuyến mại không đúng."));
        send("MUAHE");
        assertTrue(shown().contains("Chương trình khuyến mại đã kết thúc."));
    }

    @Test
    public void filterFromAnEarlierDateShowsEndedPromotions() {
        main.findViewById(R.id.tvMore).performClick();
        AppStart.follow(300);
        View popup = ((PopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).getContentView();
        popup.findViewById(R.id.tvFromTime).performClick();
        // The from date is set to a hundred days before today. Calendar.add moves across month and
        // year boundaries, so the values given to the picker are always a valid date.
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DATE, -100);
        // The picker is found as the DatePickerDialog that tapping tvFromTime opened, and its
        // positive button confirms the date.
        DatePickerDialog picker = AppStart.dialog(DatePickerDialog.class);
        picker.updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.follow(300);
        popup.findViewById(R.id.tvSearch).performClick();
        AppStart.follow(1500);
        // The earlier start date adds a third row, the ended summer promotion, to the two current
        // ones.
        assertEquals(3, ((ListView) main.findViewById(R.id.lvPromotion)).getCount());
        assertTrue(shown().contains("Ưu đãi mùa hè (đã kết thúc)"));
    }

    /**
     * The code field is looked up again on each call, so it is always the one on the current code
     * screen.
     */
    private EditText code() {
        return (EditText) main.findViewById(R.id.etCode);
    }

    /**
     * Replaces the field's whole text, so a code left from an earlier send is not kept, then
     * presses send and waits for the answer.
     */
    private void send(String text) {
        code().setText(text);
        main.findViewById(R.id.tvSend).performClick();
        AppStart.follow(1500);
    }

    private Fragment top() {
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    /** What the screen shows, messages included. */
    private String shown() {
        // The window's decor view holds the fragment's views and any message text the screen
        // shows.
        return texts(main.getWindow().getDecorView());
    }
}
