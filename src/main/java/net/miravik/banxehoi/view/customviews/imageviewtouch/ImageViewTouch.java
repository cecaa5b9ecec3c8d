package net.miravik.banxehoi.view.customviews.imageviewtouch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * ImageViewTouchBase driven by touch: pinch zooms between the minimum and maximum scale, a drag
 * pans the picture, a double tap zooms by steps and a single tap is handed to the listener.
 */
public class ImageViewTouch extends ImageViewTouchBase {

	public interface OnSingleTapListener {
		void onSingleTap();
	}

	/** 1 while double taps zoom in, -1 once the next one zooms back out. */
	protected int doubleTapDirection = 1;
	/** How much one double tap zooms in. */
	protected float scaleFactor = 1.0f;
	private boolean scaleEnabled = true;
	private OnSingleTapListener singleTapListener;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public ImageViewTouch(Context context) {
		super(context);
		initGestures(context);
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGestures(context);
	}

	public ImageViewTouch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initGestures(context);
	}

	private void initGestures(Context context) {
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = Math.max(minScale, Math.min(maxScale, getScale() * detector.getScaleFactor()));
				zoomTo(scale, detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (e2.getPointerCount() > 1 || scaleDetector.isInProgress()) {
					return false;
				}
				return scrollBy(distanceX, distanceY);
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (scaleEnabled) {
					zoomTo(getNextZoomScale(getScale(), maxScale), e.getX(), e.getY(), 200);
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (singleTapListener != null) {
					singleTapListener.onSingleTap();
				}
				return true;
			}
		});
	}

	public void setScaleEnabled(boolean enabled) {
		scaleEnabled = enabled;
	}

	public void setSingleTapListener(OnSingleTapListener listener) {
		singleTapListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (scaleEnabled) {
			scaleDetector.onTouchEvent(event);
		}
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}

	/**
	 * The scale a double tap goes to: a step of scaleFactor in while it fits under maxScale, then
	 * maxScale, then back to the minimum.
	 */
	protected float getNextZoomScale(float currentScale, float maxScale) {
		if (doubleTapDirection == 1) {
			if (currentScale + scaleFactor < maxScale) {
				return currentScale + scaleFactor;
			}
			doubleTapDirection = -1;
			return maxScale;
		}
		doubleTapDirection = 1;
		return minScale;
	}

	/**
	 * Pans the picture by a drag's distance (the finger's movement reversed).
	 */
	public boolean scrollBy(float distanceX, float distanceY) {
		userScrolled = true;
		panBy(-distanceX, -distanceY);
		return true;
	}
}
