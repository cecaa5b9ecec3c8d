/*
 * Zoomable image view for a horizontally swiping parent: while zoomed it blocks the parent from
 * intercepting touches, and once a pan reaches the image's horizontal edge it hands the gesture
 * back. Double taps alternate between scale 1 and a zoomed scale, and scales under 0.9 snap back
 * to 1.
 */
package net.miravik.banxehoi.view.customviews;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import net.miravik.banxehoi.view.customviews.imageviewtouch.ImageViewTouch;
import net.miravik.banxehoi.view.customviews.imageviewtouch.ImageViewTouchBase;

public class ExtendedImageViewTouch extends ImageViewTouch {
	final float minimumScale = 1.0f;

	public ExtendedImageViewTouch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupTouchHandling();
	}

	public ExtendedImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupTouchHandling();
	}

	public ExtendedImageViewTouch(Context context) {
		super(context);
		setupTouchHandling();
	}

	private void setupTouchHandling() {
		// While zoomed in, keep the parent from stealing touch events
		setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false keeps the view's own touch handling running after the parent
				// flag is set.
				if (getScale() > minimumScale)
					getParent().requestDisallowInterceptTouchEvent(true);
				else
					getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}
		});
		setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
	}

	@Override
	protected final float getNextZoomScale(float currentScale, float maxScale) {
		// Any scale other than 1 goes back to 1. At 1 with direction 1, the result is currentScale
		// + scaleFactor when currentScale + 2 * scaleFactor fits within maxScale, else maxScale;
		// with scaleFactor 1 and maxScale 3, 1 + 2 = 3 fits, so the tap zooms to 2.
		if (currentScale != 1.0f) {
			this.doubleTapDirection = 1;
			return 1.0f;
		} else {
			if (this.doubleTapDirection == 1) {
				this.doubleTapDirection = -1;
				if (currentScale + scaleFactor * 2 <= maxScale) {
					return currentScale + scaleFactor;
				} else {
					this.doubleTapDirection = -1;
					return maxScale;
				}
			} else {
				this.doubleTapDirection = 1;
				return 1.0f;
			}
		}
	}

	@Override
	protected final void onScaleChanged(float scale) {
		super.onScaleChanged(scale);
		if (scale < 0.90f) {
			zoomTo(1.0f, 100);
		}
	}

	@Override
	public final boolean scrollBy(float distanceX, float distanceY) {
		// At exactly scale 1 no pan happens.
		if (getScale() == minimumScale) {
			return false;
		}
		if (distanceX != 0) {
			boolean canScroll;
			int deltaX = (int) -distanceX;
			RectF scrollRect = getBitmapRect();
			updateRect(scrollRect, scrollBounds);
			Rect imageViewRect = new Rect();
			getGlobalVisibleRect(imageViewRect);
			// At the image edge, let the parent take over the horizontal scroll
			canScroll = scrollRect != null
					&& (Math.abs(scrollRect.right - imageViewRect.right) >= 1 || deltaX >= 0)
					&& (Math.abs(scrollRect.left - scrollBounds.left) >= 1 || deltaX <= 0);
			// Dragging left with the image's right edge within 1 px of the view's visible right
			// edge, or right with its left edge within 1 px of scrollBounds.left, stops the pan
			// and lets the parent intercept.
			if (!canScroll){
				getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}	
		}
		getParent().requestDisallowInterceptTouchEvent(true);
		userScrolled = true;
		panBy(-distanceX, -distanceY);
		invalidate();
		return true;
	}
}
