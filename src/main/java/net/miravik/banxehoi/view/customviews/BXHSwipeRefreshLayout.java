/*
 * Wraps SwipeRefreshLayout's touch handling so that an IllegalArgumentException from it is
 * swallowed and reported as false. onTouchEvent and onInterceptTouchEvent follow the same
 * branches: they record an active pointer id on down, pointer-down and pointer-up, and
 * handlePointerUp moves it to another pointer when the recorded one lifts.
 */
package net.miravik.banxehoi.view.customviews;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BXHSwipeRefreshLayout extends SwipeRefreshLayout {

	public BXHSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	

	public BXHSwipeRefreshLayout(Context context) {
		super(context);
	}
	
	/**
	 * Id of the pointer last recorded as active; written by both touch paths and read by
	 * handlePointerUp.
	 */
	private int activePointerId;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			// On cancel, if the pointer at the action index cannot be found in the event, the
			// event is consumed without reaching the superclass.
			if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				int pointerCount = MotionEventCompat.getPointerCount(event);
				activePointerId = MotionEventCompat.getPointerId(event, MotionEventCompat.getActionIndex(event));
				int activePointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
				if (activePointerIndex < 0 || activePointerIndex >= pointerCount) {
					return true;
				} else {
					return super.onTouchEvent(event);
				}
			} else if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_POINTER_DOWN) {
				// When the superclass handles the event, the new pointer's id becomes the active
				// one and false is returned instead of true; otherwise the superclass result
				// passes through.
				boolean result = super.onTouchEvent(event);
				if (result) {
					activePointerId = MotionEventCompat.getPointerId(event, MotionEventCompat.getActionIndex(event));
					return false;
				}
				return result;
			} else if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_POINTER_UP) {
				boolean result = super.onTouchEvent(event);
				if (result) {
					handlePointerUp(event);
					return false;
				}
				return result;
			} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
				boolean result = super.onTouchEvent(event);
				if (result) {
					activePointerId = MotionEventCompat.getPointerId(event, 0);
					return false;
				}
				return result;
			}
			return super.onTouchEvent(event);
		} catch (IllegalArgumentException illEx) {
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		try {
			// Same branches as onTouchEvent, applied to interception.
			if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				int pointerCount = MotionEventCompat.getPointerCount(event);
				activePointerId = MotionEventCompat.getPointerId(event, MotionEventCompat.getActionIndex(event));
				int activePointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
				if (activePointerIndex < 0 || activePointerIndex >= pointerCount) {
					return true;
				} else {
					return super.onInterceptTouchEvent(event);
				}
			} else if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_POINTER_DOWN) {
				boolean result = super.onInterceptTouchEvent(event);
				if (result) {
					activePointerId = MotionEventCompat.getPointerId(event, MotionEventCompat.getActionIndex(event));
					return false;
				}
				return result;
			} else if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_POINTER_UP) {
				boolean result = super.onInterceptTouchEvent(event);
				if (result) {
					handlePointerUp(event);
					return false;
				}
				return result;
			} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
				boolean result = super.onInterceptTouchEvent(event);
				if (result) {
					activePointerId = MotionEventCompat.getPointerId(event, 0);
					return false;
				}
				return result;
			}
			return super.onInterceptTouchEvent(event);
		} catch (IllegalArgumentException illEx) {
			return false;
		}
	}
	
	private void handlePointerUp(MotionEvent event) {
		int pointerIndex = MotionEventCompat.getActionIndex(event);
        int pointerId = MotionEventCompat.getPointerId(event, pointerIndex);

        if (pointerId == activePointerId) {
            // With pointers at indices 0 and 1, lifting the active one at index 0 makes the
            // pointer at index 1 active, and lifting index 1 makes index 0 active.
            int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = MotionEventCompat.getPointerId(event, newPointerIndex);
        }
	}
}
