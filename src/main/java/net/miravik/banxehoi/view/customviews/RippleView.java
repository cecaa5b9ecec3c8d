/*
 * Starts a ripple on each touch down while enabled, from dispatchTouchEvent, so it starts before
 * any child handles the touch and whichever child takes it. A ValueAnimator grows the radius from
 * 0 to the distance of the farthest corner over 300 ms while the alpha falls from 0x40 to 0, and
 * dispatchDraw paints the circle after the children while the animator runs. A new touch down
 * cancels the running ripple and starts one from the new point.
 */
package net.miravik.banxehoi.view.customviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that draws a circle spreading out from the point touched, over its children.
 */
public class RippleView extends RelativeLayout {
    private static final long RIPPLE_DURATION = 300;
    /**
     * Starting alpha out of 255, about a quarter of full opacity.
     */
    private static final int RIPPLE_ALPHA = 0x40;

    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float centerX, centerY;
    private float radius;

    public RippleView(Context context) {
        super(context);
        init();
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RippleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Black at full alpha; each frame sets the alpha it is drawn with.
        ripplePaint.setColor(0xFF000000);
        ripplePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isEnabled()) {
            startRipple(event.getX(), event.getY());
        }
        // The event goes on unchanged, so the children still get every touch.
        return super.dispatchTouchEvent(event);
    }

    private void startRipple(float x, float y) {
        if (animator != null) {
            animator.cancel();
        }
        centerX = x;
        centerY = y;
        // The circle grows until it reaches the farthest corner.
        final float maxRadius = (float) Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y));
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(RIPPLE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                radius = maxRadius * fraction;
                // Fades out as it spreads, and is gone at the end.
                ripplePaint.setAlpha((int) (RIPPLE_ALPHA * (1f - fraction)));
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Once cancelled or ended the animator is not running, so no circle is left after the
        // ripple.
        if (animator != null && animator.isRunning()) {
            canvas.drawCircle(centerX, centerY, radius, ripplePaint);
        }
    }
}
