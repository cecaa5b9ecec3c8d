package net.miravik.banxehoi.content;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import net.miravik.banxehoi.AppStart;
import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.common.ConfigUtil;
import net.miravik.banxehoi.view.activities.MainActivity;
import net.miravik.banxehoi.view.car4u.RunBudgetFragment;
import net.miravik.banxehoi.view.car4u.RunBudgetSavedFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The on-road cost ("run budget") of a listing, saving and sharing it, the saved list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunBudgetTest {

    /** A new car registered in Hà Nội with all four fees, as the server computes it. */
    @Test
    public void runBudgetShowsTheBreakdownTheServerComputes() {
        MainActivity main = runBudgetOf("Toyota Camry 2.5Q");

        assertEquals("Toyota Camry 2.5Q 2021 nhập khẩu Thái Lan", text(main, R.id.tvCarName));
        assertEquals("1.235.000.000 VNĐ", text(main, R.id.tvCarPrice));
        assertEquals("Hà Nội", text(main, R.id.tvBuyPlace));
        assertEquals("148.200.000 VNĐ", text(main, R.id.tvRegFee));
        assertEquals("20.000.000 VNĐ", text(main, R.id.tvLicensePlates));
        assertEquals("18.525.000 VNĐ", text(main, R.id.tvMaterialIns));
        assertEquals("1.424.105.700 VNĐ", text(main, R.id.tvTotalPrice));
        assertTrue(((CheckBox) main.findViewById(R.id.cbMaterialIns)).isChecked());
        assertEquals(View.GONE, main.findViewById(R.id.layoutChangeOwner).getVisibility());
    }

    /** Fees left out count 0 and the buy place chooses the city the fees are computed for. */
    @Test
    public void feesLeftOutAndTheBuyPlaceChangeTheBreakdown() {
        MainActivity main = runBudgetOf("Toyota Camry 2.5Q");

        main.findViewById(R.id.cbMaterialIns).performClick();
        AppStart.follow(1000);
        main.findViewById(R.id.cbCivilIns).performClick();
        AppStart.follow(1000);
        assertEquals("0 VNĐ", text(main, R.id.tvMaterialIns));
        assertEquals("0 VNĐ", text(main, R.id.tvCivilIns));
        assertEquals("1.405.100.000 VNĐ", text(main, R.id.tvTotalPrice));

        main.findViewById(R.id.btnBuyPlace).performClick();
        AppStart.follow(300);
        ListView places = (ListView) AppStart.window(R.id.lsvOptions).findViewById(R.id.lsvOptions);
        places.performItemClick(places.getChildAt(1), 1, 1);
        AppStart.follow(1000);
        assertEquals("TP. Hồ Chí Minh", text(main, R.id.tvBuyPlace));
        assertEquals("123.500.000 VNĐ", text(main, R.id.tvRegFee));
        assertEquals("0 VNĐ", text(main, R.id.tvMaterialIns));
        assertEquals("1.380.400.000 VNĐ", text(main, R.id.tvTotalPrice));
    }

    /** A used car pays the change-of-owner fee and no plates; its info texts say so. */
    @Test
    public void aUsedCarPaysTheChangeOfOwnerFee() {
        MainActivity main = runBudgetOf("Toyota Vios 1.5G CVT");

        assertEquals("9.700.000 VNĐ", text(main, R.id.tvRegFee));
        assertEquals("0 VNĐ", text(main, R.id.tvLicensePlates));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutChangeOwner).getVisibility());
        assertEquals("150.000 VNĐ", text(main, R.id.tvChangeOwner));

        main.findViewById(R.id.ivInfoLicPla).performClick();
        AppStart.follow(300);
        assertEquals(main.getString(R.string.info_material_ins_4), ((TextView) AppStart.window(R.id.txtInfo).findViewById(R.id.txtInfo)).getText().toString());
    }

    /** The header's more menu saves the budget once and shares its link. */
    @Test
    public void runBudgetIsSavedOnceAndSharedByItsLink() throws Exception {
        MainActivity main = runBudgetOf("Toyota Camry 2.5Q");
        save(main);
        assertTrue(AppStart.describe(main).contains(main.getString(R.string.save_run_budget_success)));
        assertEquals(1, savedCount());

        main.findViewById(R.id.tvMore).performClick();
        AppStart.follow(300);
        View menu = AppStart.window(R.id.tvMenuShare);
        assertEquals(View.GONE, menu.findViewById(R.id.tvMenuSave).getVisibility());
        menu.findViewById(R.id.tvMenuShare).performClick();
        AppStart.follow(300);
        AdapterView<?> targets = (AdapterView<?>) AppStart.window(R.id.gvOptions).findViewById(R.id.gvOptions);
        targets.performItemClick(null, 5, 5);
        String link = ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link, link.startsWith(ConfigUtil.decryptKey(3)));
        assertTrue(page(link).contains("Toyota Camry 2.5Q 2021 nhập khẩu Thái Lan"));
    }

    /** A saved budget is listed, reopens with its inputs, and is deleted after confirming. */
    @Test
    public void savedRunBudgetsAreListedReopenedAndDeleted() {
        MainActivity main = runBudgetOf("Toyota Vios 1.5G CVT");
        save(main);

        main.findViewById(R.id.tvSavedRunBudget).performClick();
        AppStart.follow(1000);
        assertTrue(AppStart.screen(main) instanceof RunBudgetSavedFragment);
        ListView list = (ListView) main.findViewById(R.id.lvRunBudgetSaved);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Toyota Vios 1.5G CVT 2018 một chủ", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());

        list.performItemClick(list.getChildAt(0), 0, 0);
        AppStart.follow(1500);
        assertTrue(AppStart.screen(main) instanceof RunBudgetFragment);
        assertEquals("Toyota Vios 1.5G CVT 2018 một chủ", text(main, R.id.tvCarName));
        assertEquals("150.000 VNĐ", text(main, R.id.tvChangeOwner));

        main.findViewById(R.id.tvSavedRunBudget).performClick();
        AppStart.follow(1000);
        list = (ListView) main.findViewById(R.id.lvRunBudgetSaved);
        list.getChildAt(0).findViewById(R.id.ivMore).performClick();
        AppStart.follow(300);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.delete_save_run_budget), ((TextView) confirm.findViewById(R.id.tvMessage)).getText().toString());
        confirm.findViewById(R.id.tvOk).performClick();
        AppStart.follow(1000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvNotFound).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(0, savedCount());
    }

    /** From the home screen: the first make (Toyota), the listing of that title, its run-budget button. */
    private static MainActivity runBudgetOf(String title) {
        MainActivity main = AppStart.home();
        ListView brands = (ListView) main.findViewById(R.id.rvCarBranchesFully);
        brands.performItemClick(brands.getChildAt(0), 0, 0);
        AppStart.follow(2000);
        ListView listings = (ListView) main.findViewById(R.id.lsvNewsletters);
        for (int i = 0; i < listings.getChildCount(); i++) {
            View row = listings.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tvNewsletterName)).getText().toString().contains(title)) {
                row.findViewById(R.id.rl_item).performClick();
                break;
            }
        }
        AppStart.follow(2000);
        main.findViewById(R.id.btnRunningBudget).performClick();
        AppStart.follow(2000);
        return main;
    }

    private static void save(MainActivity main) {
        main.findViewById(R.id.tvMore).performClick();
        AppStart.follow(300);
        AppStart.window(R.id.tvMenuSave).findViewById(R.id.tvMenuSave).performClick();
        AppStart.follow(1000);
    }

    private static int savedCount() {
        return MainApplication.getRepository().getRunBudgets().size();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }


    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return s.useDelimiter("\\A").next();
        }
    }
}
