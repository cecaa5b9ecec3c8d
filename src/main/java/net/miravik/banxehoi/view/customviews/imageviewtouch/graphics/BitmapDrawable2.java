/*
 * Minimal Drawable that paints one bitmap at the canvas origin with dithering and bitmap
 * filtering. Width and height are read once in the constructor and reported as both intrinsic and
 * minimum size. Alpha and colour filter changes go to the shared Paint, so they apply to every
 * later draw.
 */
package net.miravik.banxehoi.view.customviews.imageviewtouch.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public final class BitmapDrawable2 extends Drawable {

	protected Paint paint;
	protected Bitmap bitmap;
	/**
	 * Captured only in the constructor; they are not re-read from the bitmap later.
	 */
	protected int width;
	protected int height;

	/**
	 * Simple drawable wrapping a bitmap. A null bitmap gives a size of zero.
	 */
	public BitmapDrawable2(final Bitmap bitmap) {
		super();
		this.bitmap = bitmap;
		if (this.bitmap != null) {
			this.width = this.bitmap.getWidth();
			this.height = this.bitmap.getHeight();
		} else
			this.width = this.height = 0;
		paint = new Paint();
		paint.setDither(true);
		// Filtering smooths the bitmap when the canvas is scaled, as it is during zooming.
		paint.setFilterBitmap(true);
	}

	/**
	 * Draws the bitmap, unless it is missing or recycled
	 */
	@Override
	public final void draw(final Canvas canvas) {

		if (bitmap != null && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, 0, 0, paint);
		}
	}

	@Override
	public final void setAlpha(final int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public final void setColorFilter(final ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public final int getIntrinsicWidth() {
		return width;
	}

	@Override
	public final int getIntrinsicHeight() {
		return height;
	}

	@Override
	public final int getMinimumWidth() {
		return width;
	}

	@Override
	public final int getMinimumHeight() {
		return height;
	}

	@Override
	public final int getOpacity() {
		// Reported as translucent whatever the bitmap holds, so views behind it are still drawn.
		return PixelFormat.TRANSLUCENT;
	}

}
