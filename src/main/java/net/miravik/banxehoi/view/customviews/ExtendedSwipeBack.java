/*
 * Touch events still go through SlidingSwipeBack, with failures turned into a false result; the
 * remaining overrides return constants or do nothing, so calls to them never reach the superclass.
 */
package net.miravik.banxehoi.view.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hannesdorfmann.swipeback.SlidingSwipeBack;

/**
 * SlidingSwipeBack with touch exceptions absorbed, touch mode and bezel size forced to 0, and
 * layout plus the swipe back view offset overridden with empty or fixed bodies.
 */
public class ExtendedSwipeBack extends SlidingSwipeBack {

    public ExtendedSwipeBack(Context context) {
        super(context);
    }

    public ExtendedSwipeBack(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean returnValue;
        try {
            returnValue = super.onTouchEvent(event);
        } catch (Exception e) {
            returnValue = false;
        }
        return returnValue;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean returnValue;
        try {
            returnValue = super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException illEx) {
            returnValue = false;
        }
        return returnValue;
    }

	@Override
	public int getTouchMode() {
		return 0;
	}

	@Override
	public boolean getOffsetSwipeBackEnabled() {
		return false;
	}

	@Override
	public int getTouchBezelSize() {
		return 0;
	}

	/**
	 * Requests to enable the offset view are ignored, in line with getOffsetSwipeBackEnabled
	 * always reporting false.
	 */
	@Override
	public void setOffsetSwipeBackViewEnabled(boolean enabled) {
		
	}

	/**
	 * Children are not positioned by this view at all, as the body is empty.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		
	}
}
