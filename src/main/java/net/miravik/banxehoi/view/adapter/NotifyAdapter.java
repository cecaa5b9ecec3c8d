/*
 * Shows notification rows with linked content, type, a formatted date and time, and a marker for
 * new items. getView binds each Notification into a NotifyViewHolder held in the row's tag and
 * records the position on the title view. Tapping the content layout reads that position back and
 * passes it to the listener the holder received when its row was created.
 */
package net.miravik.banxehoi.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.vo.Notification;
import net.miravik.banxehoi.view.customviews.RippleView;
import net.miravik.banxehoi.view.customviews.URLTextView;

/** Adapter for notify */
public final class NotifyAdapter extends ArrayAdapter<Notification> {

    private Context context;
    private ArrayList<Notification> items;
    private LayoutInflater inflater;

    public interface NotifyItemClickListener {
        public void onItemClick(int position);
    }
    /**
     * Copied into a holder only when a row is inflated, so it should be assigned before rows are
     * first drawn.
     */
    public NotifyItemClickListener listener;

    public NotifyAdapter(Context context, ArrayList<Notification> objects) {
        super(context, R.layout.item_notify, objects);

        inflater = LayoutInflater.from(context);
        items = objects;
        this.context = context;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        NotifyViewHolder holder = null;
        if(view == null){
            view = inflater.inflate(R.layout.item_notify, parent, false);
            holder = new NotifyViewHolder(view, listener);
            view.setTag(holder);
        }else{
            holder = (NotifyViewHolder) view.getTag();
        }

        Notification notifyItem = items.get(position);
        // A null entry skips binding, which leaves a reused row showing its earlier content.
        if (notifyItem != null) {
            // Link clicking is enabled before setting the text that URLTextView.toLinkedText turns
            // into links.
            holder.title.setLinksClickable(true);
            holder.title.setText(URLTextView.toLinkedText(notifyItem.getNotifyContent()));
            holder.typeName.setText(notifyItem.getNotifyTypeDisplay());
            // The time_notify_format string receives the date first and the time second.
            holder.time.setText(String.format(context.getString(R.string.time_notify_format),
                    notifyItem.getCreateDateDisplay(), notifyItem.getTimeDisplay()));

            if(notifyItem.getIsNew()) {
                holder.newIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the marker's space, so row text does not shift between new and
                // read items.
                holder.newIcon.setVisibility(View.INVISIBLE);
            }
            holder.title.setTag(position);
        }
        return view;
    }

    @Override
    public int getCount() {
        // items must be non-null, since its size is read directly.
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    /** View holder for NotifyAdapter */
    public static final class NotifyViewHolder implements View.OnClickListener {
        public TextView title;
        public TextView typeName;
        public TextView time;
        public ImageView newIcon;

        public RippleView contentLayout;
        private NotifyItemClickListener listener;

        public NotifyViewHolder(View view, NotifyItemClickListener listener) {
            this.listener = listener;
            contentLayout = view.findViewById(R.id.layoutContent);
            title       = view.findViewById(R.id.tvTitle);
            typeName    = view.findViewById(R.id.tvTypeName);
            time        = view.findViewById(R.id.tvTime);
            newIcon     = view.findViewById(R.id.iv_new);
            contentLayout.setOnClickListener(this);
        }
        
        @Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layoutContent:
				// Position comes from the title tag written during the latest bind of this row.
				int position = ((Integer) title.getTag()).intValue();
				if (listener != null) {
					listener.onItemClick(position);
				}
				break;
			default:
				break;
			}			
		}
    }
}
