package net.miravik.banxehoi.view.customviews.imageviewtouch;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import net.miravik.banxehoi.view.customviews.imageviewtouch.easing.CubicEasing;
import net.miravik.banxehoi.view.customviews.imageviewtouch.easing.Easing;

/**
 * ImageView that draws its picture through a matrix: the base matrix places the picture in the
 * view by the display type, and the user's zoom and pan are applied on top of it. Scale 1 is the
 * picture as the base matrix places it.
 */
public abstract class ImageViewTouchBase extends ImageView {

	public enum DisplayType {
		/** The picture at its own size, centred. */
		NONE,
		/** The picture scaled to fit inside the view, centred. */
		FIT_TO_SCREEN
	}

	protected final Easing easing = new CubicEasing();
	protected final Matrix baseMatrix = new Matrix();
	protected final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private final float[] matrixValues = new float[9];

	/** Where the picture's edges are held while panning, filled by updateRect. */
	protected final RectF scrollBounds = new RectF();
	/** True once the user has moved the current picture; until then a new view size fits it afresh. */
	protected boolean userScrolled;
	protected float minScale = 1.0f;
	protected float maxScale = 3.0f;
	private DisplayType displayType = DisplayType.NONE;
	private Runnable zoomAnimation;

	public ImageViewTouchBase(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.MATRIX);
	}

	public void setDisplayType(DisplayType type) {
		displayType = type;
		placePicture();
	}

	public void setMinScale(float value) {
		minScale = value;
	}

	/**
	 * The user's zoom on top of the base matrix.
	 */
	public float getScale() {
		suppMatrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetZoom();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		resetZoom();
	}

	private void resetZoom() {
		// ImageView's own constructor may set a picture before this class's fields exist.
		if (suppMatrix == null) {
			return;
		}
		suppMatrix.reset();
		userScrolled = false;
		placePicture();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			if (!userScrolled) {
				suppMatrix.reset();
			}
			placePicture();
		}
	}

	/**
	 * Sets the base matrix for the picture and the view's size, then shows the picture.
	 */
	private void placePicture() {
		Drawable drawable = getDrawable();
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		baseMatrix.reset();
		if (drawable != null && viewWidth > 0 && viewHeight > 0
				&& drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
			float width = drawable.getIntrinsicWidth();
			float height = drawable.getIntrinsicHeight();
			float scale = displayType == DisplayType.FIT_TO_SCREEN
					? Math.min(viewWidth / width, viewHeight / height) : 1.0f;
			baseMatrix.postScale(scale, scale);
			baseMatrix.postTranslate((viewWidth - width * scale) / 2, (viewHeight - height * scale) / 2);
		}
		// Brings the zoomed picture back inside its bounds for the new base.
		panBy(0, 0);
		applyMatrix();
	}

	private Matrix getDisplayMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	private void applyMatrix() {
		setImageMatrix(getDisplayMatrix());
	}

	/**
	 * The picture's rectangle in view coordinates as it is shown now, or null without a picture.
	 */
	public RectF getBitmapRect() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		getDisplayMatrix().mapRect(rect);
		return rect;
	}

	/**
	 * Fills bounds with where the edges of a picture shown at bitmapRect are held: along an axis
	 * where the picture is larger than the view, at the view's edges; where it is smaller, centred.
	 */
	protected void updateRect(RectF bitmapRect, RectF bounds) {
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		if (bitmapRect.width() >= viewWidth) {
			bounds.left = 0;
			bounds.right = viewWidth;
		} else {
			bounds.left = (viewWidth - bitmapRect.width()) / 2;
			bounds.right = bounds.left + bitmapRect.width();
		}
		if (bitmapRect.height() >= viewHeight) {
			bounds.top = 0;
			bounds.bottom = viewHeight;
		} else {
			bounds.top = (viewHeight - bitmapRect.height()) / 2;
			bounds.bottom = bounds.top + bitmapRect.height();
		}
	}

	/**
	 * Moves the picture by dx, dy, as far as its bounds let it go.
	 */
	protected void panBy(double dx, double dy) {
		RectF rect = getBitmapRect();
		if (rect == null) {
			return;
		}
		updateRect(rect, scrollBounds);
		float x = (float) Math.max(scrollBounds.right - rect.right, Math.min(scrollBounds.left - rect.left, dx));
		float y = (float) Math.max(scrollBounds.bottom - rect.bottom, Math.min(scrollBounds.top - rect.top, dy));
		if (x != 0 || y != 0) {
			suppMatrix.postTranslate(x, y);
			applyMatrix();
		}
	}

	/**
	 * Zooms to scale around the point centerX, centerY at once.
	 */
	protected void zoomTo(float scale, float centerX, float centerY) {
		float delta = scale / getScale();
		// Set rather than multiplied, so the scale is exactly the one asked for.
		matrixValues[Matrix.MSCALE_X] = scale;
		matrixValues[Matrix.MSCALE_Y] = scale;
		matrixValues[Matrix.MTRANS_X] = centerX - (centerX - matrixValues[Matrix.MTRANS_X]) * delta;
		matrixValues[Matrix.MTRANS_Y] = centerY - (centerY - matrixValues[Matrix.MTRANS_Y]) * delta;
		suppMatrix.setValues(matrixValues);
		applyMatrix();
		panBy(0, 0);
		onScaleChanged(scale);
	}

	/**
	 * Zooms to scale around the view's centre over durationMs.
	 */
	protected void zoomTo(float scale, long durationMs) {
		zoomTo(scale, getWidth() / 2f, getHeight() / 2f, durationMs);
	}

	/**
	 * Zooms to scale around the point centerX, centerY over durationMs, easing out. A new zoom
	 * replaces one still running.
	 */
	protected void zoomTo(final float scale, final float centerX, final float centerY, final long durationMs) {
		removeCallbacks(zoomAnimation);
		if (durationMs <= 0) {
			zoomTo(scale, centerX, centerY);
			return;
		}
		final float startScale = getScale();
		final long startTime = System.currentTimeMillis();
		zoomAnimation = new Runnable() {
			@Override
			public void run() {
				long elapsed = Math.min(durationMs, System.currentTimeMillis() - startTime);
				zoomTo(elapsed < durationMs
						? startScale + (float) easing.easeOut(elapsed, scale - startScale, durationMs)
						: scale, centerX, centerY);
				// A zoom started meanwhile (from onScaleChanged, say) takes over.
				if (elapsed < durationMs && zoomAnimation == this) {
					post(this);
				}
			}
		};
		post(zoomAnimation);
	}

	/**
	 * Called after every change of the scale.
	 */
	protected void onScaleChanged(float scale) {
	}
}
