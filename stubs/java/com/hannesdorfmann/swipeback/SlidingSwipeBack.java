// Stand-in for SlidingSwipeBack (com.hannesdorfmann:swipeback, not served): the content follows the finger
// away from the swipe edge; let go past a third of the way it slides out and the swipe back completes,
// otherwise it slides back.
package com.hannesdorfmann.swipeback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class SlidingSwipeBack extends SwipeBack {

    private final int touchSlop;
    private boolean fromEdge;
    private boolean dragging;
    private float downX, downY;
    private float offset;

    public SlidingSwipeBack(Context context) {
        this(context, null);
    }

    public SlidingSwipeBack(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private boolean horizontal() {
        return position == Position.LEFT || position == Position.RIGHT;
    }

    /** Distance moved away from the swipe edge. */
    private float along(float dx, float dy) {
        switch (position) {
            case LEFT: return dx;
            case RIGHT: return -dx;
            case TOP: return dy;
            default: return -dy;
        }
    }

    private float distanceFromEdge(float x, float y) {
        switch (position) {
            case LEFT: return x;
            case RIGHT: return getWidth() - x;
            case TOP: return y;
            default: return getHeight() - y;
        }
    }

    private int size() {
        return horizontal() ? getWidth() : getHeight();
    }

    private void onDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        dragging = false;
        int mode = getTouchMode();
        fromEdge = mode == TOUCH_MODE_FULLSCREEN
                || (mode == TOUCH_MODE_BEZEL && distanceFromEdge(downX, downY) <= getTouchBezelSize());
    }

    private boolean startsDrag(MotionEvent event) {
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        float moved = along(dx, dy);
        dragging = fromEdge && moved > touchSlop && moved > Math.abs(horizontal() ? dy : dx);
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                return dragging || startsDrag(event);
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(event);
                return fromEdge;
            case MotionEvent.ACTION_MOVE:
                if (dragging || startsDrag(event)) {
                    moveTo(Math.max(0, Math.min(size(), along(event.getX() - downX, event.getY() - downY))));
                }
                return fromEdge;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    settle(offset > size() / 3f);
                }
                return fromEdge;
            default:
                return fromEdge;
        }
    }

    private void moveTo(float pixels) {
        offset = pixels;
        float sign = position == Position.LEFT || position == Position.TOP ? 1 : -1;
        float back = getOffsetSwipeBackEnabled() ? (pixels - size()) / 2 : 0;
        if (horizontal()) {
            contentContainer.setTranslationX(sign * pixels);
            swipeBackView.setTranslationX(sign * back);
        } else {
            contentContainer.setTranslationY(sign * pixels);
            swipeBackView.setTranslationY(sign * back);
        }
        if (transformer != null) {
            transformer.onSwiping(this, pixels / size(), (int) pixels);
        }
    }

    /** Slides the content out (completed) or back (reset), then tells the transformer. */
    private void settle(final boolean out) {
        final float from = offset;
        final float to = out ? size() : 0;
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (transformer == null) {
                    if (out && activity != null) {
                        activity.finish();
                    }
                } else if (out) {
                    transformer.onSwipeBackCompleted(SlidingSwipeBack.this, activity);
                } else {
                    transformer.onSwipeBackReseted(SlidingSwipeBack.this, activity);
                }
            }
        });
        animator.start();
    }
}
