/*
 * Radio group with a fixed background that, when horizontal, gives every child zero width and
 * weight 1, so the children split the width equally; three buttons would each take a third.
 */
package net.miravik.banxehoi.view.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import net.miravik.banxehoi.R;

public class BXHRadioGroup extends RadioGroup {


	public BXHRadioGroup(Context context) {
		super(context);
		setBackgroundResource(R.drawable.bg_radio_group_blue);
	}

	public BXHRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.drawable.bg_radio_group_blue);
	}
	
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return applyHorizontalWeight(super.generateLayoutParams(attrs));
	}

	@Override
	protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
		return applyHorizontalWeight((LayoutParams) super.generateDefaultLayoutParams());
	}

	// In a horizontal group, children share the width equally
	private LayoutParams applyHorizontalWeight(LayoutParams p) {
		// Orientation is read at the moment the params are generated, so changing it later does
		// not recompute params already handed out.
		if(getOrientation() == HORIZONTAL) {
			p.width = 0;
			p.weight = 1;
		}
		return p;
	}
}
