/*
 * Signs in and drives the account screen's package and payment rows through MainActivity: current
 * packages, buying a package by bank transfer, paying at home or at the company office, and the
 * messages for refused payments. open signs in and may click one account row. method switches the
 * payment type through the radio group, and transactionCode reads the order number from the
 * success screen. Each test restarts the stub server from its seed. StubServer.markPaid settles an
 * order, and StubServer.transaction returns the fields that were sent with it.
 */
package net.miravik.banxehoi.payment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import net.miravik.banxehoi.AppStart;
import net.miravik.banxehoi.R;
import net.miravik.banxehoi.view.activities.MainActivity;
import net.miravik.banxehoi.view.dialog.CityPickerDialog;
import net.miravik.banxehoi.view.payment.PaymentFragment;
import net.miravik.banxehoi.view.payment.PaymentSuccessFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

import static net.miravik.banxehoi.AppStart.dialog;
import static net.miravik.banxehoi.AppStart.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Current packages, buying a package and paying, from the account screen. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * Set by open; top, shown and the tests read the current screen through it.
     */
    private MainActivity main;

    @Before
    public void reseed() {
        // Orders and packages are counted from the seed.
        StubServer.stop();
    }

    @Test
    public void currentPackages() {
        // In the seed, an.nguyen holds two packages: the main account and a three-month VIP 1
        // package.
        open("an.nguyen@example.com", R.id.ln_current_news_pack);
        assertEquals(2, ((ListView) main.findViewById(R.id.lvCurrentPack)).getCount());
        String shown = shown();
        assertTrue(shown, shown.contains("Tài khoản chính") && shown.contains("Gói tin VIP 1 - 3 tháng"));
    }

    @Test
    public void noPackagesShowsNotFound() {
        // An account with no packages gets the not-found label in place of the hidden list.
        open("salon.danang@example.com", R.id.ln_current_news_pack);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvNotFound).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.lvCurrentPack).getVisibility());
    }

    @Test
    public void buyAPackageByBankTransferWaitsForTheMoney() {
        // Row 0 clicks nothing and leaves the account screen on top, so shown() captures the
        // balances before anything is bought.
        open("an.nguyen@example.com", 0);
        String balances = shown();
        main.findViewById(R.id.ln_buy_news_pack).performClick();
        AppStart.follow(1500);
        ViewGroup offers = (ViewGroup) main.findViewById(R.id.layoutOptions);
        // layoutOptions holds three offers; child 1 is VIP 1, with its 10% posting discount.
        assertEquals(3, offers.getChildCount());
        View vip1 = offers.getChildAt(1);
        assertTrue(texts(vip1).contains("Gói tin VIP 1") && texts(vip1).contains("Chiết khấu 10% khi đăng tin"));
        // Buy now fills the transfer form from the offer: 800.000 as the amount and 3 as the
        // months.
        vip1.findViewById(R.id.tvBuyNow2).performClick();
        AppStart.follow(1500);
        assertEquals("800.000", ((EditText) main.findViewById(R.id.etMoney)).getText().toString());
        assertEquals("3", ((TextView) main.findViewById(R.id.tvOptionMonth)).getText().toString());
        main.findViewById(R.id.tvContinue).performClick();
        AppStart.follow(1500);
        // transactionCode asserts that the success screen is showing and returns the order number
        // it reads there.
        long order = transactionCode();
        assertTrue(shown().contains("Thanh toán thành công"));

        // The order is acknowledged, but no balance grows and no package comes until it is paid.
        main.findViewById(R.id.tvFinish).performClick();
        AppStart.follow(1500);
        // Back on the account screen, the texts must equal the ones captured before buying, so no
        // balance has changed.
        assertEquals(balances, shown());
        // markPaid returns true for the known order. After that, the current packages list grows
        // from two to three.
        assertTrue(StubServer.markPaid(order));
        main.findViewById(R.id.ln_current_news_pack).performClick();
        AppStart.follow(1500);
        assertEquals(3, ((ListView) main.findViewById(R.id.lvCurrentPack)).getCount());
    }

    @Test
    public void payAtHomeAndAtTheCompany() {
        // Radio id 1 selects the pay-at-home form, which has a city button prefilled from the
        // profile.
        open("an.nguyen@example.com", R.id.ln_recharge);
        method(1);
        // The profile's city is Hà Nội; another one is picked and goes with the order.
        main.findViewById(R.id.btnCity).performClick();
        AppStart.follow(300);
        ListView cities = (ListView) dialog(CityPickerDialog.class).findViewById(R.id.lsvOptions);
        // Position 2 of the city picker is Đà Nẵng. The stored transaction carries CityID 3 for
        // it, which shows that the picked city, and not the profile's city, goes with the order.
        cities.performItemClick(null, 2, 0);
        AppStart.follow(300);
        assertTrue(texts(main.findViewById(R.id.btnCity)).contains("Đà Nẵng"));
        ((EditText) main.findViewById(R.id.etMoney)).setText("500000");
        // The at-home form submits through tvDone; the other forms in this test submit through
        // tvContinue.
        main.findViewById(R.id.tvDone).performClick();
        AppStart.follow(1500);
        long atHome = transactionCode();
        assertTrue(shown().contains("Yêu cầu thanh toán đã được gửi"));
        assertEquals(3, StubServer.transaction(atHome).get("CityID").getAsLong());

        main.findViewById(R.id.tvFinish).performClick();
        AppStart.follow(1000);
        main.findViewById(R.id.ln_recharge).performClick();
        AppStart.follow(1000);
        // Radio id 2 selects the company-office form, which names the Hà Nội office.
        method(2);
        String form = shown();
        assertTrue(form, form.contains("Văn phòng Hà Nội"));
        ((EditText) main.findViewById(R.id.etMoney)).setText("300000");
        main.findViewById(R.id.tvContinue).performClick();
        AppStart.follow(1500);
        // Order codes are consecutive, so the office order is the at-home order plus one.
        assertEquals(atHome + 1, transactionCode());
        assertTrue(shown().contains("Yêu cầu thanh toán đã được gửi"));
    }

    @Test
    public void refusedPaymentsShowTheServerMessage() {
        open("an.nguyen@example.com", R.id.ln_recharge);
        // A transfer below the minimum amount.
        ((EditText) main.findViewById(R.id.etMoney)).setText("5000");
        // The stub refuses a transfer of 5000 with its minimum-amount message shown in a dialog.
        // The dialog is dismissed so that the later null check does not find it.
        main.findViewById(R.id.tvContinue).performClick();
        AppStart.follow(1500);
        assertTrue(texts(dialog(R.id.tvMessage)).contains("Số tiền tối thiểu là 10.000 VNĐ."));
        dialog(R.id.tvMessage).dismiss();

        // Radio id 3 selects the scratch-card form.
        method(3);
        // Empty card fields are not sent.
        main.findViewById(R.id.tvContinue).performClick();
        AppStart.follow(500);
        // dialog returns null here, so no refusal message arrived and nothing was sent.
        assertTrue(dialog(R.id.tvMessage) == null);
        main.findViewById(R.id.btnCardType).performClick();
        AppStart.follow(300);
        // The card-type picker is found through its options list, and position 0 picks the first
        // card type.
        ListView types = (ListView) dialog(R.id.lsvOptions).findViewById(R.id.lsvOptions);
        types.performItemClick(null, 0, 0);
        AppStart.follow(300);
        ((EditText) main.findViewById(R.id.etCardCode)).setText("123456789012");
        ((EditText) main.findViewById(R.id.etCardSerial)).setText("10001234567");
        ((EditText) main.findViewById(R.id.etPhone)).setText("0912345678");
        main.findViewById(R.id.tvContinue).performClick();
        AppStart.follow(1500);
        // Billing answers unpaid: the card is refused and the user stays on the payment screen.
        assertTrue(texts(dialog(R.id.tvMessage)).contains("Thẻ cào chưa được thanh toán"));
        // After the refusal, the payment form is still the top fragment.
        assertTrue(top() instanceof PaymentFragment);
    }

    /**
     * Signs in and, unless row is 0, clicks that account row and waits for its screen to open.
     */
    private void open(String user, int row) {
        main = AppStart.home();
        AppStart.signIn(main, user, "matkhau123");
        if (row != 0) {
            main.findViewById(row).performClick();
            AppStart.follow(1500);
        }
    }

    /**
     * RadioGroup.check notifies the group's checked-change listener, so the form switches just as
     * it would after a tap.
     */
    private void method(int id) {
        ((RadioGroup) main.findViewById(R.id.radioGroup)).check(id);
        AppStart.follow(1500);
    }

    /** The transaction code of the payment success screen. */
    private long transactionCode() {
        assertTrue(top() instanceof PaymentSuccessFragment);
        // The code is the run of digits after "Mã giao dịch của bạn: ". If the pattern is not
        // found, the test fails and reports the screen texts.
        Matcher code = Pattern.compile("Mã giao dịch của bạn: (\\d+)").matcher(shown());
        assertTrue(shown(), code.find());
        return Long.parseLong(code.group(1));
    }

    private Fragment top() {
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    /**
     * Only the top fragment's view is read, so messages shown in dialogs are not part of the
     * result.
     */
    private String shown() {
        return texts(top().getView());
    }
}
