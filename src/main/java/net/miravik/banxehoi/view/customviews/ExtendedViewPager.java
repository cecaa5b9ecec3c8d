/*
 * ViewPager whose touch and intercept handlers report false instead of throwing when the pager
 * raises an index or argument exception.
 */
package net.miravik.banxehoi.view.customviews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ExtendedViewPager extends ViewPager {
	public ExtendedViewPager(Context context) {
		super(context);
	}

	public ExtendedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean returnValue;
		try {
			returnValue = super.onTouchEvent(ev);
		} catch (ArrayIndexOutOfBoundsException arrayEx) {
			returnValue = false;
		} catch (IllegalArgumentException | IndexOutOfBoundsException illEx) {
			returnValue = false;
		}
		return returnValue;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean returnValue;
		try {
			returnValue = super.onInterceptTouchEvent(ev);
		} catch (ArrayIndexOutOfBoundsException arrayEx) {
			returnValue = false;
		} catch (IllegalArgumentException | IndexOutOfBoundsException illEx) {
			returnValue = false;
		}
		return returnValue;
	}
}
