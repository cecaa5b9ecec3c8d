package net.miravik.banxehoi.content;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.miravik.banxehoi.AppStart;
import net.miravik.banxehoi.R;
import net.miravik.banxehoi.view.activities.MainActivity;
import net.miravik.banxehoi.view.article.ArticleDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The promotion articles (/ArticlePromotion), filtered by date, and an article (/ArticlePromotionDetail). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArticlesTest {

    /** The drawer's promotions list the articles, newest first; a tap shows the article. */
    @Test
    public void promotionArticlesAreListedAndOpened() {
        MainActivity main = articles();
        ListView list = (ListView) main.findViewById(R.id.lvPromotion);
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(AppStart.describe(main).contains("Giảm 50% phí đăng tin VIP trong tháng này"));

        list.performItemClick(list.getChildAt(1), 1, 1);
        AppStart.follow(1500);
        assertTrue(AppStart.screen(main) instanceof ArticleDetailFragment);
        assertEquals("Tặng 100.000đ cho tài khoản mới", text(main, R.id.tvTitle));
        assertEquals("Đăng ký tài khoản để nhận ngay tiền khuyến mại.", text(main, R.id.tvShortContent));
        assertTrue(text(main, R.id.tvSourceNews).contains("Ban biên tập"));
        assertTrue(text(main, R.id.tvDate).length() > 0);
    }

    /** The filter's from date keeps the articles published since that day only. */
    @Test
    public void theFromDateFiltersTheArticles() {
        MainActivity main = articles();
        main.findViewById(R.id.tvMore).performClick();
        AppStart.follow(300);
        View filter = AppStart.window(R.id.tvFromTime);

        filter.findViewById(R.id.tvFromTime).performClick();
        DatePickerDialog picker = AppStart.dialog(DatePickerDialog.class);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -7);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.follow(300);
        filter.findViewById(R.id.tvSearch).performClick();
        AppStart.follow(1500);

        ListView list = (ListView) main.findViewById(R.id.lvPromotion);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(!AppStart.describe(main).contains("Lái thử miễn phí tại các salon đối tác"));
    }

    private static MainActivity articles() {
        MainActivity main = AppStart.home();
        main.findViewById(R.id.tvPromotion).performClick();
        AppStart.follow(1500);
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
