// Stand-in for SwipeBack (com.hannesdorfmann:swipeback, not served): a container that takes an activity's
// content and lets the user drag it away from one edge to leave; the swipe back view lies behind it.
package com.hannesdorfmann.swipeback;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.hannesdorfmann.swipeback.transformer.SwipeBackTransformer;

public abstract class SwipeBack extends FrameLayout {

    public static final int TOUCH_MODE_NONE = 0;
    public static final int TOUCH_MODE_BEZEL = 1;
    public static final int TOUCH_MODE_FULLSCREEN = 2;

    protected final Activity activity;
    protected Position position = Position.LEFT;
    protected SwipeBackTransformer transformer;
    protected final View swipeBackView;
    protected final FrameLayout contentContainer;
    private final int touchBezelSize;
    private boolean offsetSwipeBackViewEnabled = true;

    public SwipeBack(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = context instanceof Activity ? (Activity) context : null;
        touchBezelSize = (int) (24 * getResources().getDisplayMetrics().density);
        swipeBackView = new View(context);
        contentContainer = new FrameLayout(context);
        addView(swipeBackView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(contentContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** Makes a sliding swipe back the activity's content view; its content goes in with setContentView. */
    public static SwipeBack attach(Activity activity, Position position) {
        SlidingSwipeBack swipeBack = new SlidingSwipeBack(activity);
        swipeBack.position = position;
        activity.setContentView(swipeBack);
        return swipeBack;
    }

    public SwipeBack setContentView(int layoutResId) {
        contentContainer.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, contentContainer, true);
        return this;
    }

    public SwipeBack setSwipeBackTransformer(SwipeBackTransformer transformer) {
        this.transformer = transformer;
        if (transformer != null) {
            transformer.onSwipeBackViewCreated(this, activity, swipeBackView);
        }
        return this;
    }

    public int getTouchMode() {
        // Always bezel in this stub, which offers no way to change the mode, unlike the library,
        // where the mode set through setTouchMode is returned.
        return TOUCH_MODE_BEZEL;
    }

    public int getTouchBezelSize() {
        return touchBezelSize;
    }

    public boolean getOffsetSwipeBackEnabled() {
        return offsetSwipeBackViewEnabled;
    }

    public void setOffsetSwipeBackViewEnabled(boolean enabled) {
        offsetSwipeBackViewEnabled = enabled;
    }
}
