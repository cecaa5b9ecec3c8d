// Stand-in for CirclePageIndicator of ViewPagerIndicator (com.viewpagerindicator, not served): draws one dot
// a page of a ViewPager, the current one filled, and follows the pager as it scrolls.
package com.viewpagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final float radius;
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    private float pageOffset;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        // The radius and colours are fixed and the AttributeSet is ignored in this stub, unlike
        // the library, which reads radius, colours, stroke width, orientation and snapping from
        // style attributes.
        radius = 3 * density;
        pagePaint.setColor(0x80FFFFFF);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(Color.GRAY);
        fillPaint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager view) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager without an adapter is accepted here and just draws no dots, unlike the library,
        // whose setViewPager throws IllegalStateException when the pager has no adapter.
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
        }
        currentPage = viewPager.getCurrentItem();
        pageOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private int getCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float step = 3 * radius;
        float contentWidth = count * 2 * radius + (count - 1) * radius;
        int innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float left = getPaddingLeft() + (innerWidth - contentWidth) / 2 + radius;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float cx = left + i * step;
            canvas.drawCircle(cx, cy, radius, pagePaint);
            canvas.drawCircle(cx, cy, radius, strokePaint);
        }
        canvas.drawCircle(left + (currentPage + pageOffset) * step, cy, radius, fillPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight()
                + count * 2 * radius + Math.max(0, count - 1) * radius) + 1;
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * radius
                + strokePaint.getStrokeWidth()) + 1;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (pageOffset == 0) {
            currentPage = position;
            invalidate();
        }
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE && viewPager != null) {
            currentPage = viewPager.getCurrentItem();
            pageOffset = 0;
            invalidate();
        }
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
