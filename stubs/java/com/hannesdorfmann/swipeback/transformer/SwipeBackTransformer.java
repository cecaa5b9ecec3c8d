// Stand-in for SwipeBackTransformer of SwipeBack (com.hannesdorfmann:swipeback, not served): told how a
// swipe back goes.
package com.hannesdorfmann.swipeback.transformer;

import android.app.Activity;
import android.view.View;

import com.hannesdorfmann.swipeback.SwipeBack;

public interface SwipeBackTransformer {

    void onSwipeBackViewCreated(SwipeBack swipeBack, Activity activity, View swipeBackView);

    void onSwipeBackReseted(SwipeBack swipeBack, Activity activity);

    void onSwiping(SwipeBack swipeBack, float openRatio, int pixelOffset);

    void onSwipeBackCompleted(SwipeBack swipeBack, Activity activity);
}
