package net.miravik.banxehoi.view.customviews.wheelwidget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel that shows a few items of a WheelViewAdapter around the current one. It follows
 * the finger, keeps flinging through WheelScroller, and settles on the nearest item; every change
 * of the current item is reported to changedListeners.
 */
public class WheelView extends View implements WheelScroller.ScrollListener {
    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int SETTLE_DURATION = 300;
    private static final int DIVIDER_COLOR = Color.rgb(0xCC, 0xCC, 0xCC);

    public List<OnWheelChangedListener> changedListeners = new ArrayList<>();

    private WheelViewAdapter viewAdapter;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private int currentItem = 0;
    /** Pixels the items are moved down from where the current item is centred */
    private int scrollingOffset = 0;
    private int itemHeight = 0;
    private float lastTouchY;
    private boolean dragging;

    private WheelScroller scroller;
    private final List<View> itemViews = new ArrayList<>();
    private final Paint dividerPaint = new Paint();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            int count = getItemCount();
            if (currentItem >= count) {
                scrollingOffset = 0;
                changeCurrentItem(Math.max(0, count - 1));
            }
            itemHeight = 0;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scroller = new WheelScroller(context, this);
        dividerPaint.setColor(DIVIDER_COLOR);
        dividerPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        scroller.stop();
        scroller.clearMessages();
        scrollingOffset = 0;
        // A shorter item list keeps the index within it.
        int count = getItemCount();
        if (currentItem >= count) {
            changeCurrentItem(Math.max(0, count - 1));
        }
        itemViews.clear();
        itemHeight = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** An index outside the items is ignored. Listeners are told when the item changes */
    public void setCurrentItem(int index) {
        if (index < 0 || index >= getItemCount()) {
            return;
        }
        scroller.stop();
        scroller.clearMessages();
        scrollingOffset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    private void changeCurrentItem(int index) {
        if (index == currentItem) {
            return;
        }
        currentItem = index;
        for (OnWheelChangedListener listener : new ArrayList<>(changedListeners)) {
            listener.onWheelChanged(index);
        }
    }

    private int getItemCount() {
        return viewAdapter == null ? 0 : viewAdapter.getCount();
    }

    /** Height of one item, measured from the first item's view */
    private int getItemHeight() {
        if (itemHeight > 0) {
            return itemHeight;
        }
        View view = getItemCount() > 0 ? viewAdapter.getView(0, null, null) : null;
        if (view != null) {
            view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = view.getMeasuredHeight();
        }
        if (itemHeight <= 0) {
            // No items yet: a usual text row height.
            return (int) (40 * getResources().getDisplayMetrics().density);
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minWidth = (int) (80 * getResources().getDisplayMetrics().density);
        int width = resolveSize(Math.max(minWidth, getSuggestedMinimumWidth()), widthMeasureSpec);
        int height = resolveSize(getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemCount();
        if (count == 0) {
            return;
        }
        int height = getItemHeight();
        int width = getWidth();
        float centerTop = (getHeight() - height) / 2f;
        int half = visibleItems / 2 + 1;

        int slot = 0;
        for (int index = currentItem - half; index <= currentItem + half; index++) {
            if (index < 0 || index >= count) {
                continue;
            }
            View cached = slot < itemViews.size() ? itemViews.get(slot) : null;
            View view = viewAdapter.getView(index, cached, null);
            if (view == null) {
                continue;
            }
            if (slot < itemViews.size()) {
                itemViews.set(slot, view);
            } else {
                itemViews.add(view);
            }
            slot++;
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
            float top = centerTop + (index - currentItem) * height + scrollingOffset;
            // Items fade out towards the top and bottom edges.
            float distance = Math.abs(top - centerTop) / (getHeight() / 2f);
            int alpha = (int) (255 * Math.max(0.2f, 1f - distance * 0.8f));
            int saveCount = canvas.save();
            canvas.translate(0, top);
            canvas.saveLayerAlpha(0, 0, width, height, alpha, Canvas.ALL_SAVE_FLAG);
            view.draw(canvas);
            canvas.restoreToCount(saveCount);
        }

        // Lines above and below the current item.
        canvas.drawLine(0, centerTop, width, centerTop, dividerPaint);
        canvas.drawLine(0, centerTop + height, width, centerTop + height, dividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemCount() == 0) {
            return true;
        }
        boolean flung = scroller.gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.stop();
                scroller.clearMessages();
                lastTouchY = event.getY();
                dragging = true;
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int delta = (int) (event.getY() - lastTouchY);
                if (delta != 0) {
                    lastTouchY += delta;
                    doScroll(delta);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // A fling goes on in the scroller and settles when it ends.
                if (!flung) {
                    justify();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Moves the items down by delta pixels (up when negative). The item nearest the centre becomes
     * the current one; past either end the wheel stretches by half an item at most.
     */
    private void doScroll(int delta) {
        int height = getItemHeight();
        int count = getItemCount();
        if (count == 0) {
            return;
        }
        // Position of the centre line, in pixels from the top of item 0's slot.
        int position = currentItem * height - scrollingOffset - delta;
        int min = -height / 2;
        int max = (count - 1) * height + height / 2;
        position = Math.max(min, Math.min(max, position));
        int index = Math.round((float) position / height);
        index = Math.max(0, Math.min(count - 1, index));
        scrollingOffset = index * height - position;
        changeCurrentItem(index);
        invalidate();
    }

    /** Scrolls the rest of the way so the current item sits in the centre */
    private void justify() {
        if (scrollingOffset == 0) {
            return;
        }
        // WheelScroller reports each step as previous minus current position, so scrolling the
        // Scroller by the offset moves the items back by it.
        scroller.scrollY = 0;
        scroller.scroller.startScroll(0, 0, 0, scrollingOffset, SETTLE_DURATION);
        scroller.startSettling();
        scroller.scheduleMessage(1);
    }

    @Override
    public void onScroll2(int distance) {
        doScroll(distance);
    }

    @Override
    public void onScrollEnd() {
        if (!dragging) {
            justify();
        }
    }

    @Override
    public void onSettleStart() {
    }

    @Override
    public void onSettleEnd() {
        scrollingOffset = 0;
        invalidate();
    }
}
