/*
 * Renders VipSubscription entries on item_list_manage_news rows, showing the title, price, id, VIP
 * type, status text, a date range and a colored status bar. getView reuses rows through a
 * NewsViewHolder kept in the view tag. Each row's more icon reports its position to the public
 * listener field. Status values are tested with BitFlagUtils.hasFlags against fixed numbers to
 * choose both the status text and the bar color.
 */
package net.miravik.banxehoi.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.vo.VipSubscription;
import net.miravik.banxehoi.util.BitFlagUtils;
import net.miravik.banxehoi.util.StringHelper;

public final class NewsAdapter extends BetterArrayAdapter<VipSubscription> {
    private Context context;
    private ArrayList<VipSubscription> items;
    /**
     * Read when the icon is clicked, so it can be set after the list is shown; while it is null,
     * clicks do nothing.
     */
    public OnMoreClickListener listener;
    private LayoutInflater inflater;
    private int layoutResId;

    public NewsAdapter(Context context, ArrayList<VipSubscription> items) {
        super(context, R.layout.item_list_manage_news, items);
        this.context = context;
        this.layoutResId = R.layout.item_list_manage_news;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        NewsViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, parent, false);

            holder = new NewsViewHolder();
            holder.barView = convertView.findViewById(R.id.barView);
            holder.titleView = convertView.findViewById(R.id.tvTitle);
            holder.moreView = convertView.findViewById(R.id.ivMore);
            holder.priceView = convertView.findViewById(R.id.tvPrice);
            holder.newsIdView = convertView.findViewById(R.id.tvNewsId);
            holder.vipTypeView = convertView.findViewById(R.id.tvVipType);
            holder.statusView = convertView.findViewById(R.id.tvStatus);
            holder.durationView = convertView.findViewById(R.id.tvDuration);
            convertView.setTag(holder);
        } else
            holder = (NewsViewHolder) convertView.getTag();

        VipSubscription item = items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.priceView.setText(item.getPrices());
        holder.newsIdView.setText(String.valueOf(item.getId()));

        String vipType = item.getVipType();
        // An empty VIP type falls back to the vip_type_normal string, so the row shows the
        // normal-type label instead of nothing.
        if (StringHelper.isEmptyString(vipType)) {
            vipType = context.getString(R.string.vip_type_normal);
        }
        holder.vipTypeView.setText(vipType);
        // Flag 256 replaces the server's status name with the saled string.
        if (BitFlagUtils.hasFlags(item.getStatus(), 256)) {
            holder.statusView.setText(context.getString(R.string.saled));
        } else {
            holder.statusView.setText(item.getStatusName());
        }
        // Both dates are shown as received, joined as "start - end".
        holder.durationView.setText(item.getStartDates() + " - " + item.getEndDates());

        // set bar color
        Resources res = context.getResources();
        // The checks run in order and the first match wins: an expired item is red whatever its
        // flags, then flag 4 gives blue, then 16 or 64 gives gray, and anything else is green, so
        // a status matching both 4 and 16 is blue.
        if (item.isExpired()) {
            holder.barView.setBackgroundColor(res.getColor(R.color.red));
        } else if (BitFlagUtils.hasFlags(item.getStatus(), 4)) {
            holder.barView.setBackgroundColor(res.getColor(R.color.blue));
        } else if (BitFlagUtils.hasFlags(item.getStatus(), 16)
                || BitFlagUtils.hasFlags(item.getStatus(), 64)) {
            holder.barView.setBackgroundColor(res.getColor(R.color.gray));
        } else {
            holder.barView.setBackgroundColor(res.getColor(R.color.green));
        }

        // A new listener is attached on every bind, so a recycled row reports its current position
        // rather than the one it was first built for.
        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreClicked(position);
                }
            }
        });
        return convertView;
    }

    /**
     * View holder
     * 
     * 
     */
    private static final class NewsViewHolder {
        View barView;
        ImageView moreView;
        TextView titleView;
        TextView priceView;
        TextView newsIdView;
        TextView vipTypeView;
        TextView statusView;
        TextView durationView;
    }

    /**
     * Listener for more button click event
     * 
     * 
     */
    public interface OnMoreClickListener {
        void onMoreClicked(int position);
    }
}
