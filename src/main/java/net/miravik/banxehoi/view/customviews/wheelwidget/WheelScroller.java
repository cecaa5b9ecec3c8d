/*
 * Turns a fling gesture into a stream of vertical pixel deltas for a listener. The gesture
 * listener starts the platform Scroller from offset 0 and queues a message on the handler. Each
 * message advances the scroller, reports the change since the previous step through onScroll2, and
 * requeues itself until the scroller finishes. A finished fling reports onScrollEnd and queues a
 * settle message; that settle pass ends with onSettleEnd only if startSettling set the settling
 * flag. scrollY carries the last scroller position between steps, and queuing any message first
 * clears both kinds.
 */
package net.miravik.banxehoi.view.customviews.wheelwidget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

public final class WheelScroller {
    public interface ScrollListener {
        void onSettleStart();

        void onSettleEnd();
        
        void onScrollEnd();

        // Notify distance of scroll
        void onScroll2(int distance);
    }

    ScrollListener listener;
    Context context;
    GestureDetector gestureDetector;
    Scroller scroller;
    boolean settling;
    private final int msgFling = 0;
    private final int msgSettle = 1;
    int scrollY;
    float startX;
    /**
     * Created without a Looper, so it posts to the thread that constructs this object; every step
     * runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            // Sign is inverted from the scroller: going from 0 to 40 reports -40.
            int deltaY = scrollY - currY;
            scrollY = currY;
            if (deltaY != 0) {
                listener.onScroll2(deltaY);
            }

            // Once the position reaches the final value, finish at once rather than waiting out
            // the scroller's duration.
            if (Math.abs(currY - scroller.getFinalY()) <= 0) {
                scroller.getFinalY();
                scroller.forceFinished(true);
            }
            // Requeues the same message kind, so a fling loop stays a fling loop and a settle loop
            // stays a settle loop.
            if (!scroller.isFinished()) {
                handler.sendEmptyMessage(msg.what);
            } else if (msg.what == msgFling) { // fling finished
                onScrollFinished();
            } else if (settling) { // settle finished
                listener.onSettleEnd();
                settling = false;
            }
        }
    };

    public WheelScroller(Context context, ScrollListener listener) {
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
        this.listener = listener;
        this.context = context;
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            scrollY = 0;
            // Only the y axis moves: x is fixed to 0..0 and y is bounded at roughly
            // ±Integer.MAX_VALUE. The velocity is negated, so an upward swipe (negative velocityY)
            // grows currY.
            scroller.fling(0, scrollY, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
            scheduleMessage(0);
            return true;
        }

        // Drag scrolls are consumed but produce no deltas; only flings move the wheel.
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }
    };

    /**
     * A message still queued then sees a finished scroller and takes the end path.
     */
    public void stop() {
        scroller.forceFinished(true);
    }

    void scheduleMessage(int msg) {
        // Clearing first keeps at most one step loop alive at a time.
        clearMessages();
        handler.sendEmptyMessage(msg);
    }

    void clearMessages() {
        handler.removeMessages(msgFling);
        handler.removeMessages(msgSettle);
    }

    void onScrollFinished() {
        listener.onScrollEnd();
        scheduleMessage(msgSettle);
    }

    void startSettling() {
        // The guard keeps onSettleStart from firing twice before onSettleEnd resets the flag.
        if (!settling) {
            settling = true;
            listener.onSettleStart();
        }
    }
}
