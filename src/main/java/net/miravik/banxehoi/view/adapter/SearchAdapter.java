/*
 * Adapts a list of SearchOption to rows of item_popup_option showing each option's name, and turns
 * a chosen position into a CarModelSearchRequest. items is public and is the same list given to
 * the superclass; getCount reads it directly and returns 0 when it is null.
 */
package net.miravik.banxehoi.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.request.CarModelSearchRequest;
import net.miravik.banxehoi.model.vo.SearchOption;

/**
 * Suggestions for the keyword box: one row per option name. A tapped option becomes a model
 * search from its first page.
 */
public final class SearchAdapter extends ArrayAdapter<SearchOption> {
    private Context context;
    public ArrayList<SearchOption> items;

    public SearchAdapter(Context context, ArrayList<SearchOption> items) {
        super(context, R.layout.item_popup_option, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // No holder here: the name view is looked up on every bind, recycled or not.
            view = LayoutInflater.from(context).inflate(R.layout.item_popup_option, parent, false);
        }
        TextView nameView = view.findViewById(R.id.tvOptionName);
        nameView.setText(items.get(position).getName());
        return view;
    }

    /** The search for the option at position, or null when there is none */
    public CarModelSearchRequest getSearchRequest(int position) {
        // Bounds and null entries are checked, so a position that no longer fits the list gives
        // null instead of throwing.
        if (items == null || position < 0 || position >= items.size() || items.get(position) == null) {
            return null;
        }
        SearchOption option = items.get(position);
        CarModelSearchRequest request = new CarModelSearchRequest();
        // Only make, model, model detail and year are copied from the option; every other request
        // field keeps its default.
        request.setMakeID(option.getMakeID());
        request.setModelID(option.getModelID());
        request.setModelDetail(option.getModelDetail());
        request.setYear(option.getYear());
        request.setPageIndex(1);
        return request;
    }
}
