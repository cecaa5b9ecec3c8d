/*
 * Base PopupWindow that places a content view next to an anchor view and reports taps that land
 * outside that content. A subclass must assign popupView and set it as the content before calling
 * showNear, because the placement reads popupView's measured width and height and edits its layout
 * params. The touch interceptor installed in the constructor calls the overridable onOutsideTouch
 * hook, so subclasses can react to outside taps without replacing the listener.
 */
package net.miravik.banxehoi.view.filter;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import net.miravik.banxehoi.util.AppUtils;

public class AnchoredPopup extends PopupWindow {

    /**
     * Used by showNear to reach the window service, and by subclasses to inflate views and open
     * dialogs.
     */
    protected Context context;

    /**
     * Set by subclasses before showNear; it is both the measured view for placement and the view
     * whose height may be shrunk.
     */
    protected View popupView;

    public AnchoredPopup(final Context context) {
        super(context);

        this.context = context;
        setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Rect rect = new Rect();
                    getContentView().getHitRect(rect);
                    // Only ACTION_DOWN is tested, against the content view's hit rectangle, so a
                    // drag that starts inside never counts as outside.
                    if (!rect.contains((int) event.getX(), (int) event.getY())) {
                        onOutsideTouch();
                    }
                }

                // Returning false leaves the event unconsumed, so the popup's normal touch
                // handling still runs after the hook.
                return false;
            }
        });
    }

    public void onOutsideTouch() {
    }

    // Shows the popup above or below the anchor, on the side with more room.
    @SuppressWarnings("deprecation")
    protected final void showNear(View anchor) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        int xStart;
        int yStart;

        final int[] loc1 = new int[2];
        anchor.getLocationOnScreen(loc1);
        Rect anchorBounds = new Rect(loc1[0], loc1[1], loc1[0] + anchor.getWidth(), loc1[1]
                + anchor.getHeight());

        boolean shouldPopupUpward;
        final int popupHeight = popupView.getMeasuredHeight();
        final int popupWidth = popupView.getMeasuredWidth();

        final DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        // Example: screen 1080 wide, anchor left 900 and width 100, popup 400; 900 + 400
        // overflows, so xStart = 900 - (400 - 100) = 600, aligning the popup's right edge with the
        // anchor's, clamped at 0.
        if (anchorBounds.left + popupWidth > screenWidth) {
            xStart = anchorBounds.left - (popupWidth - anchor.getWidth());
            if (xStart < 0)
                xStart = 0;
        } else {
            // A popup narrower than the anchor is centred under it; otherwise it starts at the
            // anchor's left edge.
            if (anchor.getWidth() > popupWidth) {
                xStart = anchorBounds.centerX() - popupWidth / 2;
            } else {
                xStart = anchorBounds.left;
            }
        }

        int distanceToTop = anchorBounds.top;
        int distanceToBottom = screenHeight - anchorBounds.bottom;
        // Ties go downward, since the popup opens upward only when there is strictly more room
        // above.
        shouldPopupUpward = distanceToTop > distanceToBottom;

        if (shouldPopupUpward) {
            if (popupHeight > distanceToTop) {
                yStart = 15;

                // The popup is shrunk to the room above minus the anchor's height.
                adjustPopUpHeight(distanceToTop - anchor.getHeight());
            } else {
                yStart = anchorBounds.top - popupHeight;
            }
        } else {
            yStart = anchorBounds.bottom;

            if (popupHeight > distanceToBottom) {
                // A downward popup keeps its start at the anchor's bottom and is shrunk to fit the
                // remaining height.
                adjustPopUpHeight(distanceToBottom);
            }
        }

        // The computed coordinates are used only on newer platforms; older ones fall back to
        // dropdown placement with a fixed offset when opening upward.
        if (AppUtils.isSdkAtLeastIceCreamSandwich()) {
            showAtLocation(anchor, Gravity.NO_GRAVITY, xStart, yStart);
        } else {
            if (shouldPopupUpward) {
                showAsDropDown(anchor, 0, -90);
            } else {
                showAsDropDown(anchor);
            }
        }
    }

    /**
     * Changes the height field of popupView's existing LayoutParams in place, so popupView must
     * already carry layout params.
     */
    private void adjustPopUpHeight(int height) {
        ViewGroup.LayoutParams layoutParams = popupView.getLayoutParams();
        layoutParams.height = height;
    }
}
