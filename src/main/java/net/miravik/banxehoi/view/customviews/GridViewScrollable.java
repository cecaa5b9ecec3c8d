/*
 * Makes a GridView measure every row when its layout height is wrap_content, so it reports the
 * full content height instead of a scrolling window; any other height is measured the normal way.
 */
package net.miravik.banxehoi.view.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class GridViewScrollable extends GridView {

    public GridViewScrollable(Context context) {
        super(context);
    }

    public GridViewScrollable(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public GridViewScrollable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * Return new height when expand all item (at max 2^29 - 1 value)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // Integer.MAX_VALUE >> 2 is 2^29 - 1, the largest size that fits beside the two mode
            // bits of a MeasureSpec. AT_MOST with that bound lets the grid take as much height as
            // its rows need.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
