/*
 * Lists saved car searches, each with a title built by StringHelper.buildSearchTitle and the date
 * it was saved. Each row's SavedSearchViewHolder is its own click listener for the row layout and
 * for the more icon. A row click reports the position to the item listener, while the more icon
 * first asks for confirmation and then reports the position to the delete listener. The holder
 * learns which position it shows from the Integer tag that getView writes on the title view at
 * each bind.
 */
package net.miravik.banxehoi.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.entity.SearchAutoEntity;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.util.UiHelper;
import net.miravik.banxehoi.view.dialog.ConfirmDialog;
import net.miravik.banxehoi.view.dialog.SaveSearchDialog;

public final class SavedSearchAdapter extends ArrayAdapter<SearchAutoEntity> {
    private LayoutInflater inflater;
    private ArrayList<SearchAutoEntity> items;
    /**
     * Copied into each holder when the holder is created, so it must be assigned before rows are
     * first inflated; a later change reaches only holders created after it.
     */
    public OnSearchItemClickListener listener;
    private SaveSearchDialog.SearchListener deleteListener;
    private Context context;

    public SavedSearchAdapter(Context context, ArrayList<SearchAutoEntity> elements, SaveSearchDialog.SearchListener deleteListener) {
        super(context, R.layout.item_save_searched, elements);
        this.inflater = LayoutInflater.from(context);
        this.items = elements;
        this.deleteListener = deleteListener;
        this.context = context;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SavedSearchViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_save_searched, parent, false);
            // Listeners are wired once here, at inflation, and not on every bind.
            holder = new SavedSearchViewHolder(context, convertView, deleteListener, listener);
            convertView.setTag(holder);
        } else {
            holder = (SavedSearchViewHolder) convertView.getTag();
        }

        SearchAutoEntity sa = items.get(position);

        String searchTitle = StringHelper.buildSearchTitle(context, sa);
        // A null title is shown as an empty string, so a recycled row drops its old text.
        holder.titleView.setText(searchTitle == null ? "" : searchTitle);
        // Selection lets a TextView run marquee scrolling when its layout uses marquee
        // ellipsizing.
        holder.titleView.setSelected(true);
        holder.dateView.setText(sa.getDate());
        // Rewritten on each bind so that the holder's click handler reads the row's current
        // position, not the one it was inflated for.
        holder.titleView.setTag(Integer.valueOf(position));
        return convertView;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final long getItemId(int position) {
        // Row ids come from the entity id, while the click callbacks report list positions.
        return this.items.get(position).getId();
    }

    /**
     * A view holder for a saved search item
     * 
     * 
     */
    public static final class SavedSearchViewHolder implements View.OnClickListener {
        private TextView titleView;
        private TextView dateView;
        private ImageView moreIcon;
        private SaveSearchDialog.SearchListener deleteListener;
        private Context context;
        private OnSearchItemClickListener itemListener;
        private RelativeLayout itemLayout;

        /**
         * Default constructor
         * 
         * @param context context
         * @param view view of saved search item
         * @param deleteListener listener to handle delete item event
         */
        public SavedSearchViewHolder(Context context, View view, SaveSearchDialog.SearchListener deleteListener, OnSearchItemClickListener itemListener) {
            this.deleteListener = deleteListener;
            this.context = context;
            this.itemListener = itemListener;
            titleView = view.findViewById(R.id.tvNewsletterName);
            itemLayout = view.findViewById(R.id.rl_item);
            itemLayout.setOnClickListener(this);
            dateView = view.findViewById(R.id.tvDate);
            moreIcon = view.findViewById(R.id.iv_more);
            moreIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time and captured for the dialog callback, so it refers
            // to the row as it was when tapped.
            final int position = (Integer) titleView.getTag();
            switch (v.getId()) {
                case R.id.iv_more:
                    // Deletion is reported only after the user confirms in the dialog.
                    UiHelper.showConfirmDialog(context, null, context.getString(R.string.delete_saved_search), context.getString(R.string.yes),
                            context.getString(R.string.no), new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    if (deleteListener != null) {
                                        deleteListener.onDeleteSearch(position);
                                    }
                                }
                            });
                    break;
                case R.id.rl_item:
                    // After reporting, control falls through into default, which only breaks.
                    if (itemListener != null) {
                        itemListener.onSearchItemSelected(position);
                    }
                default:
                    break;
            }

        }
    }

    /**
     * Listener for search item click
     * 
     * 
     */
    public interface OnSearchItemClickListener {
        void onSearchItemSelected(int position);
    }
}
