/*
 * Supplies a wheel widget with its item count and a view for each index, which may reuse a cached
 * view, and lets observers register for data changes.
 */
package net.miravik.banxehoi.view.customviews.wheelwidget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
    public int getCount();

    public View getView(int index, View cachedView, ViewGroup parentWheelView);

    public View getItemView(View cachedView, ViewGroup parent);

    public void registerDataSetObserver(DataSetObserver observer);

    public void unregisterDataSetObserver(DataSetObserver observer);
}
