/*
 * A two-column text row whose layout alternates with the row number, so that odd and even rows get
 * different layouts.
 */
package net.miravik.banxehoi.view.customviews;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.miravik.banxehoi.R;

public class NewsletterItem extends LinearLayout {

    private TextView leftText;
    private TextView rightText;

    public NewsletterItem(Context context, int rowNum) {
        super(context);

        // Skip inflation in the layout editor
        if(this.isInEditMode())
            return;


        // Odd row numbers use the uneven layout; even ones, including 0, use the even layout. A
        // negative odd number gives -1 here and so also counts as uneven.
        if(rowNum % 2 != 0)
            inflateRow(R.layout.item_news_detail_uneven);
        else
            inflateRow(R.layout.item_news_detail_even);
    }

    private void inflateRow(int resourceId) {
        inflate(getContext(), resourceId, this);
        // Both layouts must define tvLeftEven and tvRightEven. In edit mode these fields stay
        // null.
        leftText = findViewById(R.id.tvLeftEven);
        rightText = findViewById(R.id.tvRightEven);
    }

    public void setLeftText(int resId) {
        leftText.setText(resId);
    }

    public void setLeftText(String text) {
        leftText.setText(text);
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

}
