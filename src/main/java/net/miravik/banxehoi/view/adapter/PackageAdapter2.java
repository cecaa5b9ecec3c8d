/*
 * Lists VipPackage entries on item_current_package rows, showing the package name, a purchase
 * date, an expiry date and a balance. getView inflates a row only when none is recycled and keeps
 * its four text views in a PackageViewHolder tag. Dates pass through DateUtils.toDisplayDate and
 * are placed into format string resources.
 */
package net.miravik.banxehoi.view.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.vo.VipPackage;
import net.miravik.banxehoi.util.DateUtils;
import net.miravik.banxehoi.util.StringHelper;

public final class PackageAdapter2 extends ArrayAdapter<VipPackage> {
    private Context context;
    private ArrayList<VipPackage> items;
    private int layoutResId;

    public PackageAdapter2(Context context, ArrayList<VipPackage> items) {
        super(context, R.layout.item_current_package, items);
        this.context = context;
        this.layoutResId = R.layout.item_current_package;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        PackageViewHolder holder = null;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(layoutResId, parent, false);

            holder = new PackageViewHolder();
            holder.packNameView = convertView.findViewById(R.id.tvPackName);
            holder.startDateView = convertView.findViewById(R.id.tvStartDate);
            holder.endDateView = convertView.findViewById(R.id.tvEndDate);
            holder.moneyView = convertView.findViewById(R.id.tvMoney);

            convertView.setTag(holder);
        } else {
            holder = (PackageViewHolder) convertView.getTag();
        }

        holder.packNameView.setText(items.get(position).getPackageName());
        // The start date goes into the buy_date format; replace is called on getStartDate()
        // directly, so it must not return null here.
        holder.startDateView.setText(String.format(context.getString(R.string.buy_date),
                DateUtils.toDisplayDate(items.get(position).getStartDate().replace("1753", "2014"))));

        String strEndDate = items.get(position).getEndDate();
        String expireString;
        // An empty end date, or one without "9999", is formatted as a date; only a non-empty end
        // date that contains "9999" shows the unlimited string instead.
        if (StringHelper.isEmptyString(strEndDate) || !strEndDate.contains("9999")) {
            expireString = DateUtils.toDisplayDate(strEndDate);
        } else {
            expireString = context.getString(R.string.unlimited);
        }
        holder.endDateView.setText(String.format(context.getString(R.string.expire_date), expireString));

        // Money, promotion1 and promotion2 are combined with + and passed to
        // StringHelper.formatWithDots, and the result is parsed with Html.fromHtml so that markup
        // in balance_money is rendered.
        holder.moneyView.setText(Html.fromHtml(String.format(context.getString(R.string.balance_money),
                StringHelper.formatWithDots(items.get(position).getMoney() + items.get(position).getPromotion1()
                        + items.get(position).getPromotion2()))));
        return convertView;
    }

    /**
     * View holder for a package item
     * 
     * 
     */
    private static final class PackageViewHolder {
        TextView packNameView;
        TextView startDateView;
        TextView endDateView;
        TextView moneyView;
    }
}
