/*
 * Shows each VipPackage of one list as a row with name, purchase date, expiry and balance. getView
 * reuses recycled rows through a holder kept in the view's tag, then formats both dates with
 * DateUtils.toDisplayDate and the balance with StringHelper.formatWithDots inside an HTML string
 * resource. packageType is fixed at construction and chooses which amounts make up the balance of
 * every row.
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

/**
 * Lists VIP packages of one kind with name, purchase date, expiry and balance. packageType 1
 * (primary packages) shows the money, 2 (promotion packages) the two promotion amounts.
 */
public final class PackageAdapter extends ArrayAdapter<VipPackage> {
    private Context context;
    private ArrayList<VipPackage> items;
    private int packageType;

    public PackageAdapter(Context context, ArrayList<VipPackage> items, int packageType) {
        super(context, R.layout.item_current_package, items);
        this.context = context;
        this.items = items;
        this.packageType = packageType;
    }

    @Override
    public final int getCount() {
        // Counts the same list the superclass was given, so rows added to it are counted on the
        // next layout.
        return items.size();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        PackageViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_current_package, parent, false);
            holder = new PackageViewHolder();
            holder.packNameView = convertView.findViewById(R.id.tvPackName);
            holder.startDateView = convertView.findViewById(R.id.tvStartDate);
            holder.endDateView = convertView.findViewById(R.id.tvEndDate);
            holder.moneyView = convertView.findViewById(R.id.tvMoney);
            convertView.setTag(holder);
        } else {
            holder = (PackageViewHolder) convertView.getTag();
        }

        VipPackage item = items.get(position);
        holder.packNameView.setText(item.getPackageName());
        // The server's empty date, year 1753, is shown as 2014, as in the current package list.
        String startDate = item.getStartDate() == null ? "" : item.getStartDate().replace("1753", "2014");
        holder.startDateView.setText(String.format(context.getString(R.string.buy_date),
                DateUtils.toDisplayDate(startDate)));

        // An end date in year 9999 means the package never expires.
        String endDate = item.getEndDate();
        String expireString;
        // A null or empty end date skips the 9999 check and goes straight to toDisplayDate; e.g.
        // "9999-12-31" shows the unlimited text.
        if (!StringHelper.isEmptyString(endDate) && endDate.contains("9999")) {
            expireString = context.getString(R.string.unlimited);
        } else {
            expireString = DateUtils.toDisplayDate(endDate);
        }
        holder.endDateView.setText(String.format(context.getString(R.string.expire_date), expireString));

        // Any packageType other than 2 shows getMoney; e.g. type 2 with promotion amounts 50000
        // and 20000 shows the sum 70000.
        long balance = packageType == 2 ? item.getPromotion1() + item.getPromotion2() : item.getMoney();
        // The formatted balance_money string is parsed as HTML, so markup in the resource styles
        // the amount.
        holder.moneyView.setText(Html.fromHtml(String.format(context.getString(R.string.balance_money),
                StringHelper.formatWithDots(balance))));
        return convertView;
    }

    private static final class PackageViewHolder {
        TextView packNameView;
        TextView startDateView;
        TextView endDateView;
        TextView moneyView;
    }
}
