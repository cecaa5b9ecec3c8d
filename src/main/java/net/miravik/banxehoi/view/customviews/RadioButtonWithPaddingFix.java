/*
 * A RadioButton whose left compound padding accounts for its green selector drawable. The
 * code-only constructor also sets the text size, the text colour, that drawable and 10dp of extra
 * left padding.
 */
package net.miravik.banxehoi.view.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RadioButton;

import net.miravik.banxehoi.R;

public class RadioButtonWithPaddingFix extends RadioButton {
    public RadioButtonWithPaddingFix(Context context) {
        super(context);
        // Only this constructor applies the styling; the XML constructors leave it to the
        // attributes.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_normal));
        setTextColor(getResources().getColor(R.color.gray_hard));
        final float scale = getResources().getDisplayMetrics().density;
        // Converts 10dp to pixels with rounding. At density 2.0 this gives 20.5, which truncates
        // to 20 px.
        int addON = (int) (10 * scale + 0.5f);
        setButtonDrawable(R.drawable.bg_checkbox_green_selector);
        setPadding(getPaddingLeft() + addON, getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    public RadioButtonWithPaddingFix(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RadioButtonWithPaddingFix(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getCompoundPaddingLeft() {
        final int padding = super.getCompoundPaddingLeft();
        // Below API 17, the padding becomes a third of the inherited value plus the selector's
        // intrinsic width. For example, 90 and 48 give 30 + 48 = 78. From API 17 on, the inherited
        // padding is returned unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.bg_checkbox_green_selector);
            //return extra size for checkbox or radio button
            return padding/3 + (drawable != null ? drawable.getIntrinsicWidth() : 0);
        }
        return padding;
    }
}
