/*
 * Keeps both thumbs as normalized positions from 0 to 1 and maps them to pixels inside a side
 * padding of the thumb radius plus 2 dp, for drawing and for touches, and to values of type T for
 * callers and the listener. A touch down picks a thumb with findThumb, moves drag it through
 * trackTouch with the min thumb never passing the max one, and lifting moves both thumbs to the
 * positions of their rounded values before the listener hears the range. With notifyWhileDragging
 * the listener also hears every down and move on a thumb.
 */
package net.miravik.banxehoi.view.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * Horizontal bar with two thumbs that pick a range between an absolute minimum and maximum.
 * Values of whole-number types (Integer, Long) are rounded to whole steps.
 *
 * @param <T> Number type of the values, given by the absolute minimum
 */
public class RangeSeekBar<T extends Number> extends View {

    /** Gets the selected range, as values of the bar's number type */
    public interface OnRangeSeekBarChangeListener {
        /**
         * The class of both values follows the absolute minimum: Long, Integer or Float, otherwise
         * Double.
         */
        void onRangeChanged(Object minValue, Object maxValue);
    }

    private static final int LINE_COLOR = Color.rgb(0xCC, 0xCC, 0xCC);
    private static final int RANGE_COLOR = Color.rgb(0x1E, 0x88, 0xE5);
    private static final int THUMB_COLOR = Color.WHITE;

    private static final int THUMB_NONE = 0;
    private static final int THUMB_MIN = 1;
    private static final int THUMB_MAX = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Kept only to choose the number type that normalizedToValue returns.
     */
    private final T absoluteMinValue;
    private final double absoluteMin, absoluteMax;
    private final float thumbRadius;
    private final float lineHeight;
    private final float padding;

    /** Thumb positions, from 0 (absolute minimum) to 1 (absolute maximum) */
    private double normalizedMin = 0d;
    /**
     * trackTouch and both setters keep normalizedMin <= normalizedMax.
     */
    private double normalizedMax = 1d;

    private int pressedThumb = THUMB_NONE;
    private boolean notifyWhileDragging = false;
    private OnRangeSeekBarChangeListener listener;

    public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
        super(context);
        this.absoluteMinValue = absoluteMinValue;
        absoluteMin = absoluteMinValue.doubleValue();
        absoluteMax = absoluteMaxValue.doubleValue();
        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 12 * density;
        lineHeight = 4 * density;
        padding = thumbRadius + 2 * density;
        setFocusable(true);
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    private T getSelectedMinValue() {
        return normalizedToValue(normalizedMin);
    }

    private T getSelectedMaxValue() {
        return normalizedToValue(normalizedMax);
    }

    /** Values outside the absolute range are moved to its ends; the min thumb stops at the max one */
    public void setSelectedMinValue(T value) {
        // E.g. absolute range 0..100 with the max thumb at 0.4: setting 70 gives 0.7, which is
        // held back to 0.4.
        normalizedMin = Math.min(valueToNormalized(value), normalizedMax);
        invalidate();
    }

    /** Values outside the absolute range are moved to its ends; the max thumb stops at the min one */
    public void setSelectedMaxValue(T value) {
        normalizedMax = Math.max(valueToNormalized(value), normalizedMin);
        invalidate();
    }

    private double valueToNormalized(T value) {
        // A range of zero width maps every value to 0 and avoids dividing by zero.
        if (absoluteMax == absoluteMin) {
            return 0d;
        }
        // E.g. absolute range 10..110: value 35 gives (35 - 10) / 100 = 0.25, and 150 gives 1.4,
        // which is clamped to 1.
        double normalized = (value.doubleValue() - absoluteMin) / (absoluteMax - absoluteMin);
        return Math.max(0d, Math.min(1d, normalized));
    }

    @SuppressWarnings("unchecked")
    private T normalizedToValue(double normalized) {
        // Inverse of valueToNormalized; e.g. 0.257 on 10..110 gives 35.7, which a Long or Integer
        // bar returns as 36.
        double value = absoluteMin + normalized * (absoluteMax - absoluteMin);
        if (absoluteMinValue instanceof Long) {
            return (T) Long.valueOf(Math.round(value));
        } else if (absoluteMinValue instanceof Integer) {
            return (T) Integer.valueOf((int) Math.round(value));
        } else if (absoluteMinValue instanceof Float) {
            return (T) Float.valueOf((float) value);
        }
        return (T) Double.valueOf(value);
    }

    private float normalizedToScreen(double normalized) {
        // E.g. width 500 px and padding 40 px: 0 maps to 40, 0.5 to 250 and 1 to 460.
        return (float) (padding + normalized * (getWidth() - 2 * padding));
    }

    private double screenToNormalized(float x) {
        float usable = getWidth() - 2 * padding;
        // Before layout the width is 0, so the usable width is not positive and every touch maps
        // to 0.
        if (usable <= 0) {
            return 0d;
        }
        // Touches in the side padding clamp to the ends, e.g. x 20 with padding 40 gives 0.
        return Math.max(0d, Math.min(1d, (x - padding) / usable));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit the bar takes 200 dp; the height is 2 * padding, enough for a thumb
        // plus its margin, cut down to any height limit given.
        int width = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
                ? MeasureSpec.getSize(widthMeasureSpec) : (int) (200 * getResources().getDisplayMetrics().density);
        int height = (int) (2 * padding);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float minX = normalizedToScreen(normalizedMin);
        float maxX = normalizedToScreen(normalizedMax);

        // Whole line, then the selected part over it.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(LINE_COLOR);
        // The grey line spans padding to width - padding, the same ends as normalizedToScreen uses
        // for 0 and 1.
        canvas.drawRect(padding, centerY - lineHeight / 2, getWidth() - padding, centerY + lineHeight / 2, paint);
        paint.setColor(RANGE_COLOR);
        canvas.drawRect(minX, centerY - lineHeight / 2, maxX, centerY + lineHeight / 2, paint);

        // Thumbs are drawn after the lines so they cover the ends of the selected part.
        drawThumb(canvas, minX, centerY, pressedThumb == THUMB_MIN);
        drawThumb(canvas, maxX, centerY, pressedThumb == THUMB_MAX);
    }

    private void drawThumb(Canvas canvas, float x, float y, boolean pressed) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(pressed ? RANGE_COLOR : THUMB_COLOR);
        canvas.drawCircle(x, y, thumbRadius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineHeight / 2);
        paint.setColor(RANGE_COLOR);
        canvas.drawCircle(x, y, thumbRadius, paint);
    }

    /** The thumb under x, or the nearer one; when both stand at x, the one that can move that way */
    private int findThumb(float x) {
        float minX = normalizedToScreen(normalizedMin);
        float maxX = normalizedToScreen(normalizedMax);
        float minDistance = Math.abs(x - minX);
        float maxDistance = Math.abs(x - maxX);
        // A touch farther than a thumb's diameter from both thumbs grabs neither.
        if (minDistance > 2 * thumbRadius && maxDistance > 2 * thumbRadius) {
            return THUMB_NONE;
        }
        if (minDistance == maxDistance) {
            // Equal distances occur when both thumbs stand at one spot: a touch left of them, or a
            // max thumb already at 1, picks the min thumb, which can move left; otherwise the max
            // thumb, which can move right.
            return x < minX || normalizedMax >= 1d ? THUMB_MIN : THUMB_MAX;
        }
        return minDistance < maxDistance ? THUMB_MIN : THUMB_MAX;
    }

    private void trackTouch(float x) {
        double normalized = screenToNormalized(x);
        if (pressedThumb == THUMB_MIN) {
            // Holding each thumb at the other's position keeps normalizedMin <= normalizedMax
            // while dragging.
            normalizedMin = Math.min(normalized, normalizedMax);
        } else if (pressedThumb == THUMB_MAX) {
            normalizedMax = Math.max(normalized, normalizedMin);
        }
        invalidate();
    }

    private void notifyRangeChanged() {
        if (listener != null) {
            listener.onRangeChanged(getSelectedMinValue(), getSelectedMaxValue());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = findThumb(event.getX());
                if (pressedThumb == THUMB_NONE) {
                    return super.onTouchEvent(event);
                }
                setPressed(true);
                // Keeps a scrolling parent from taking the drag.
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                // The picked thumb jumps to the touch point on the down itself, before any move.
                trackTouch(event.getX());
                if (notifyWhileDragging) {
                    notifyRangeChanged();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves without a picked thumb change nothing but are still consumed by the final
                // return.
                if (pressedThumb != THUMB_NONE) {
                    trackTouch(event.getX());
                    if (notifyWhileDragging) {
                        notifyRangeChanged();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != THUMB_NONE) {
                    trackTouch(event.getX());
                    // Thumbs settle on the values they report.
                    normalizedMin = valueToNormalized(getSelectedMinValue());
                    normalizedMax = valueToNormalized(getSelectedMaxValue());
                    pressedThumb = THUMB_NONE;
                    setPressed(false);
                    invalidate();
                    // The listener hears the release whether or not notifyWhileDragging is set.
                    notifyRangeChanged();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
