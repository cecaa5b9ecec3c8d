/*
 * Radio button that takes its default style from the theme attribute BXHRadioButtonStyle only when
 * built with context and attributes; the other two constructors pass their arguments straight to
 * RadioButton.
 */
package net.miravik.banxehoi.view.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import net.miravik.banxehoi.R;

@SuppressLint("AppCompatCustomView")
public class BXHRadioButton extends RadioButton{
	
	@SuppressWarnings("deprecation")
	public BXHRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}
	
	public BXHRadioButton(Context context) {
		super(context);
	}
	
	
	public BXHRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs, R.attr.BXHRadioButtonStyle);
		
	}
}
