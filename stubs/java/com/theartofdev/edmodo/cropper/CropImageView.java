// Stand-in for CropImageView of Android Image Cropper (com.theartofdev.edmodo, not served): shows a picture
// fitted to the view with a crop rectangle that is moved by dragging inside it and resized by dragging its
// edges and corners; getCroppedImage() cuts that rectangle out of the picture.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends View {

    private static final int MAX_SIDE = 2048;

    private final float touchSlop;
    private final float minSize;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();

    private Bitmap bitmap;
    private final RectF imageRect = new RectF();
    private final RectF cropRect = new RectF();

    // which sides the current drag moves; all four when the whole rectangle is dragged
    private boolean moveLeft, moveTop, moveRight, moveBottom;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        // Any XML attributes are ignored in this stub, unlike the library, which reads crop
        // options such as guidelines and aspect ratio from them.
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchSlop = 24 * density;
        minSize = 40 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
        shadePaint.setColor(0xAA000000);
    }

    public void setImageUri(Uri uri) {
        bitmap = decode(uri);
        layoutImage();
        invalidate();
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null || imageRect.isEmpty()) {
            return null;
        }
        float scale = bitmap.getWidth() / imageRect.width();
        int x = Math.max(0, Math.round((cropRect.left - imageRect.left) * scale));
        int y = Math.max(0, Math.round((cropRect.top - imageRect.top) * scale));
        int w = Math.min(bitmap.getWidth() - x, Math.round(cropRect.width() * scale));
        int h = Math.min(bitmap.getHeight() - y, Math.round(cropRect.height() * scale));
        return Bitmap.createBitmap(bitmap, x, y, Math.max(1, w), Math.max(1, h));
    }

    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = getContext().getContentResolver().openInputStream(uri);
            Bitmap decoded = BitmapFactory.decodeStream(in, null, options);
            in.close();
            int degrees = rotationOf(uri);
            if (decoded == null || degrees == 0) {
                return decoded;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            return Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private int rotationOf(Uri uri) throws IOException {
        if (!"file".equals(uri.getScheme())) {
            return 0;
        }
        int orientation = new ExifInterface(uri.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /** Fits the picture in the view, centred, and starts the crop at its bounds inset by a tenth. */
    private void layoutImage() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap == null || width <= 0 || height <= 0) {
            imageRect.setEmpty();
            cropRect.setEmpty();
            return;
        }
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        float left = getPaddingLeft() + (width - w) / 2;
        float top = getPaddingTop() + (height - h) / 2;
        imageRect.set(left, top, left + w, top + h);
        cropRect.set(imageRect);
        cropRect.inset(w / 10, h / 10);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || imageRect.isEmpty()) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, null);
        Path shade = new Path();
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(imageRect, Path.Direction.CW);
        shade.addRect(cropRect, Path.Direction.CW);
        canvas.drawPath(shade, shadePaint);
        canvas.drawRect(cropRect, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (imageRect.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                boolean nearX = x > cropRect.left - touchSlop && x < cropRect.right + touchSlop;
                boolean nearY = y > cropRect.top - touchSlop && y < cropRect.bottom + touchSlop;
                moveLeft = nearY && Math.abs(x - cropRect.left) < touchSlop;
                moveRight = nearY && !moveLeft && Math.abs(x - cropRect.right) < touchSlop;
                moveTop = nearX && Math.abs(y - cropRect.top) < touchSlop;
                moveBottom = nearX && !moveTop && Math.abs(y - cropRect.bottom) < touchSlop;
                if (!moveLeft && !moveRight && !moveTop && !moveBottom) {
                    if (!cropRect.contains(x, y)) {
                        return false;
                    }
                    moveLeft = moveTop = moveRight = moveBottom = true;
                }
                lastX = x;
                lastY = y;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                drag(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return true;
        }
    }

    /** Moves the dragged sides, keeping the rectangle inside the picture and not smaller than the minimum. */
    private void drag(float dx, float dy) {
        if (moveLeft && moveTop && moveRight && moveBottom) {
            dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, dx));
            dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, dy));
            cropRect.offset(dx, dy);
            return;
        }
        float minWidth = Math.min(minSize, imageRect.width());
        float minHeight = Math.min(minSize, imageRect.height());
        if (moveLeft) {
            cropRect.left = Math.max(imageRect.left, Math.min(cropRect.right - minWidth, cropRect.left + dx));
        }
        if (moveRight) {
            cropRect.right = Math.min(imageRect.right, Math.max(cropRect.left + minWidth, cropRect.right + dx));
        }
        if (moveTop) {
            cropRect.top = Math.max(imageRect.top, Math.min(cropRect.bottom - minHeight, cropRect.top + dy));
        }
        if (moveBottom) {
            cropRect.bottom = Math.min(imageRect.bottom, Math.max(cropRect.top + minHeight, cropRect.bottom + dy));
        }
    }
}
