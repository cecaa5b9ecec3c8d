package net.miravik.banxehoi.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A BaseAdapter that is backed by a list of arbitrary objects. The inflated resource is expected
 * to be a TextView, which is filled with the toString() of each object in the list.
 *
 * <p>Unlike the regular ArrayAdapter, the filter matches the prefix against every word of an
 * item, not only against the start of its whole text.</p>
 *
 * @param <T> An arbitrary object type
 */
class BetterArrayAdapter<T> extends BaseAdapter implements Filterable {
    /**
     * Contains the list of objects that represent the data of this
     * ArrayAdapter. The content of this list is referred to as "the array" in
     * the documentation.
     */
    private List<T> objects;

    /**
     * Lock used to modify the content of {@link #objects}. Any write operation
     * performed on the array should be synchronized on this lock. This lock is also
     * used by the filter (see {@link #getFilter()} to make a synchronized copy of
     * the original array of data.
     */
    private final Object lock = new Object();

    /**
     * The resource indicating what views to inflate to display the content of this array adapter.
     */
    private int resource;

    /**
     * The resource indicating what views to inflate to display the content of this array adapter in
     * a drop down widget.
     */
    private int dropDownResource;

    /**
     * If the inflated resource is not a TextView, {@link #textViewId} is used to specify
     * the relative id of the TextView within the inflated layout. If the resource is a TextView,
     * the value of {@link #textViewId} is ignored.
     */
    private int textViewId = 0;

    private Context context;

    /**
     * Indicates whether or not {@link #notifyDataSetChanged()} must be called whenever
     * {@link #objects} is modified appropriately. Default value is true.
     */
    private boolean notifyOnChange = true;

    private LayoutInflater inflater;

    /**
     * The filter.
     */
    private BetterArrayAdapter<T>.ArrayFilter filter;

    /**
     * A copy of the original objects, kept once filtering starts, as {@link #objects}
     * may become filtered.
     */
    private ArrayList<T> originalItems;

    /**
     * Constructor
     *
     * @param context The current context.
     * @param resource The resource ID for a layout file containing a TextView to use when
     *                 instantiating views.
     * @param objects The objects to represent in the ListView.
     */
    public BetterArrayAdapter(Context context, int resource, List<T> objects) {
        // With a null context nothing is assigned, so objects stays null, getCount() reports 0 and
        // no row is ever inflated.
        if (context == null)
            return;

        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Normal and drop-down rows use the same layout.
        this.resource = this.dropDownResource = resource;
        // The list is kept by reference, so addAll() before any filtering writes into the caller's
        // list.
        this.objects = objects;
        this.textViewId = 0;
    }

    /**
     * Adds the specified collection at the end of the array.
     *
     * @param collection The items to add at the end of the array. Must
     *                   contain the same type as the element type defined in the
     *                   constructor.
     * @throws UnsupportedOperationException if the underlying collection does not
     *                       support this method
     */
    public void addAll(Collection<? extends T> collection) {
        // Once filtering has started, new items go into the unfiltered snapshot so the next filter
        // pass keeps them. They stay out of the visible list until the filter runs again.
        synchronized (lock) {
            if (originalItems != null) {
                originalItems.addAll(collection);
            } else {
                objects.addAll(collection);
            }
        }
        if (notifyOnChange) notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Every notification leaves the flag set back to true.
        notifyOnChange = true;
    }

    @Override
    public int getCount() {
        return objects != null ? objects.size() : 0;
    }

    @Override
    public T getItem(int position) {
        // position must be below getCount(). Indexes refer to the current, possibly filtered,
        // list.
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so the same item gets a different id after filtering.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        return createViewFromResource(position, view, parent, resource);
    }

    /**
     * Reuses convertView when one is given. textViewId is 0 here, so the whole inflated layout
     * must itself be a TextView; otherwise the cast fails and IllegalStateException is thrown.
     */
    private View createViewFromResource(int position, View convertView, ViewGroup parent,
            int resource) {
        View view;
        TextView text;

        if (convertView == null) {
            view = inflater.inflate(resource, parent, false);
        } else {
            view = convertView;
        }

        try {
            if (textViewId == 0) {
                //  If no custom field is assigned, assume the whole resource is a TextView
                text = (TextView) view;
            } else {
                //  Otherwise, find the TextView field within the layout
                text = view.findViewById(textViewId);
            }
        } catch (ClassCastException e) {
            throw new IllegalStateException(
                    "BetterArrayAdapter requires the resource ID to be a TextView", e);
        }

        T item = getItem(position);
        // A CharSequence is set as is, which keeps any spans. Other items show their toString(),
        // so a null item throws NullPointerException.
        if (item instanceof CharSequence) {
            text.setText((CharSequence)item);
        } else {
            text.setText(item.toString());
        }

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, dropDownResource);
    }

    @Override
    public Filter getFilter() {
        // Created lazily; one filter instance serves the adapter for its whole life.
        if (filter == null) {
            filter = new ArrayFilter();
        }

        return filter;
    }

    /**
     * <p>An array filter constrains the content of the array adapter with
     * a prefix. Each item whose text and words all fail to start with the
     * supplied prefix is removed from the list.</p>
     */
    private final class ArrayFilter extends Filter {

         @Override
         protected final FilterResults performFiltering(CharSequence prefix) {
             FilterResults results = new FilterResults();

             // The first run snapshots the unfiltered list. Every later run filters from that
             // snapshot, so widening a prefix brings removed items back.
             if (originalItems == null) {
                 synchronized (lock) {
                     originalItems = new ArrayList<T>(objects);
                 }
             }

             // A null or empty prefix restores a copy of every original item.
             if (prefix == null || prefix.length() == 0) {
                 ArrayList<T> list;
                 synchronized (lock) {
                     list = new ArrayList<T>(originalItems);
                 }
                 results.values = list;
                 results.count = list.size();
             } else {
                 // Both sides are lower-cased with the default locale, so matching ignores case.
                 String prefixString = prefix.toString().toLowerCase();

                 ArrayList<T> values;
                 synchronized (lock) {
                     // Copied under the lock so the loop cannot race with addAll().
                     values = new ArrayList<T>(originalItems);
                 }

                 final int count = values.size();
                 final ArrayList<T> newValues = new ArrayList<T>();
                 
                 // Search by word
                 for (int i = 0; i < count; i++) {
                     T value = values.get(i);
                     String valueText = value.toString().toLowerCase();
                     
                 	// First match against the whole, non-splitted value
                     if (valueText.startsWith(prefixString)) {
                         newValues.add(value);
                     } else {
                         // Words are split on single spaces, so prefix "cr" matches "Toyota Land
                         // Cruiser" through "cruiser". A prefix containing a space, such as
                         // "toyota la", can only match through the whole-text check above.
                         final String[] words = valueText.split(" ");
                         final int wordCount = words.length;
                         
                         for (int k = 0; k < wordCount; k++) {
                             if (words[k].startsWith(prefixString)) {
                                 newValues.add(value);
                                 // Stops after the first matching word so an item is added only
                                 // once.
                                 break;
                             }
                         }
                     }
                 }

                 results.values = newValues;
                 results.count = newValues.size();
             }

             return results;
		}

		/**
		 * Swaps the visible list for the filtered one. An empty result invalidates the view
		 * instead of just refreshing it.
		 */
		@SuppressWarnings("unchecked")
		@Override
         protected final void publishResults(CharSequence constraint, FilterResults results) {
             //noinspection unchecked
             objects = (List<T>) results.values;
             if (results.count > 0) {
                 notifyDataSetChanged();
             } else {
                 notifyDataSetInvalidated();
             }
         }
    }
}
