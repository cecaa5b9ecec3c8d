/*
 * Checkbox styled in code like the green-selector checkbox that, below API 17, replaces the left
 * compound padding with a third of the superclass value plus the selector drawable's intrinsic
 * width.
 */
package net.miravik.banxehoi.view.customviews;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CheckBox;

import net.miravik.banxehoi.R;

@SuppressLint("AppCompatCustomView")
public class CheckBoxWithPaddingFix extends CheckBox {
	
	@SuppressWarnings("deprecation")
	public CheckBoxWithPaddingFix(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}
	
	public CheckBoxWithPaddingFix(Context context) {
		super(context);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimension(R.dimen.text_normal));
		setTextColor(getResources().getColor(R.color.gray_hard));
		// Ten dp rounded to whole pixels: at density 2.625 this is (int) 26.75, i.e. 26 px, added
		// to the existing left padding.
		int padding = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);
		setButtonDrawable(R.drawable.bg_checkbox_green_selector);
		setPadding(getPaddingLeft() + padding, getPaddingTop(),
				getPaddingRight(), getPaddingBottom());
	}
	
	
	public CheckBoxWithPaddingFix(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	@Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public int getCompoundPaddingLeft() {
        int left = super.getCompoundPaddingLeft();
        // Example: a superclass padding of 90 px and a 48 px wide drawable give 90 / 3 + 48 = 78
        // px; a null drawable contributes 0.
        if (Build.VERSION.SDK_INT < 17) {
            Drawable buttonDrawable = ContextCompat.getDrawable(getContext(), R.drawable.bg_checkbox_green_selector);
            return left / 3 + (buttonDrawable != null ? buttonDrawable.getIntrinsicWidth() : 0);
        }
        return left;
    }
}
