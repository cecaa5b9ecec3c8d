/*
 * Checkbox whose one-argument constructor styles it in code, while the XML constructors leave
 * styling to attributes and defaults.
 */
package net.miravik.banxehoi.view.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CheckBox;

import net.miravik.banxehoi.R;

@SuppressLint("AppCompatCustomView")
public class BXHCheckBox extends CheckBox {
	
	@SuppressWarnings("deprecation")
	public BXHCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}
	
	public BXHCheckBox(Context context) {
		super(context);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimension(R.dimen.text_normal));
		setTextColor(getResources().getColor(R.color.gray_hard));
		// Ten density-independent pixels rounded to whole pixels and added to the left padding: at
		// density 1.5 this is (int) 15.5, i.e. 15 px.
		int padding = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);
		setButtonDrawable(R.drawable.bg_checkbox_green_selector);
		setPadding(getPaddingLeft() + padding, getPaddingTop(),
				getPaddingRight(), getPaddingBottom());
	}
	
	
	public BXHCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
}
