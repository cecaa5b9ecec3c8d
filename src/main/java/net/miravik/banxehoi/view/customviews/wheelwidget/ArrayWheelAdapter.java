/*
 * Turns an array into wheel item views, one centred single-line TextView per item. getView reuses
 * a cached TextView when it gets one, then sets the item's text. Observers are kept in a
 * DataSetObservable.
 */
package net.miravik.banxehoi.view.customviews.wheelwidget;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter over an array: each item is shown as its toString() text, centred.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
    private static final int TEXT_SIZE_SP = 18;
    private static final int TEXT_COLOR = Color.rgb(0x33, 0x33, 0x33);

    private final Context context;
    /**
     * A null array is treated as having no items.
     */
    private final T[] items;
    private final DataSetObservable observable = new DataSetObservable();

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public View getView(int index, View cachedView, ViewGroup parentWheelView) {
        // For an index outside the items it returns null, which WheelView skips when drawing.
        if (index < 0 || index >= getCount()) {
            return null;
        }
        TextView textView = (TextView) getItemView(cachedView, parentWheelView);
        T item = items[index];
        // A null element shows as empty text.
        textView.setText(item == null ? "" : item.toString());
        return textView;
    }

    /** An empty item view, or cachedView when it can be reused */
    @Override
    public View getItemView(View cachedView, ViewGroup parent) {
        // A cached view that is not a TextView is dropped and a new TextView is built.
        if (cachedView instanceof TextView) {
            return cachedView;
        }
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        textView.setTextColor(TEXT_COLOR);
        textView.setSingleLine(true);
        // The padding is 8 dp converted to pixels, so a density of 2 gives 16 px on each side.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
