/*
 * Binds each PaymentRecord to an item_transaction row through a holder kept in the view's tag. The
 * time goes through DateUtils.toDisplayDate, and money and promotion each show their before and
 * after values, formatted with StringHelper.formatWithDots and joined by a right arrow. The name
 * column falls back to the transaction_type string array when the record has no package name.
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
import net.miravik.banxehoi.model.vo.PaymentRecord;
import net.miravik.banxehoi.util.DateUtils;
import net.miravik.banxehoi.util.StringHelper;

/**
 * Payment history rows: time, package name (or the kind of transaction), money and promotion
 * balance before and after, and the note.
 */
public final class TransactionAdapter extends ArrayAdapter<PaymentRecord> {
    private Context context;
    private ArrayList<PaymentRecord> items;

    public TransactionAdapter(Context context, ArrayList<PaymentRecord> items) {
        super(context, R.layout.item_transaction, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TransactionViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_transaction, parent, false);
            holder = new TransactionViewHolder();
            holder.timeView = convertView.findViewById(R.id.tvDate);
            holder.nameView = convertView.findViewById(R.id.tvName);
            holder.moneyView = convertView.findViewById(R.id.tvMoney);
            holder.promotionView = convertView.findViewById(R.id.tvPromotion);
            holder.noteView = convertView.findViewById(R.id.tvNote);
            convertView.setTag(holder);
        } else {
            holder = (TransactionViewHolder) convertView.getTag();
        }

        PaymentRecord record = items.get(position);
        holder.timeView.setText(DateUtils.toDisplayDate(record.getCreatedTime()));

        // Without a package name the purpose is shown, as the 1-based transaction type of the filter.
        String name = record.getPackageName();
        if (StringHelper.isEmptyString(name)) {
            // The array is read from resources on every bind of a row without a package name.
            String[] types = context.getResources().getStringArray(R.array.transaction_type);
            // Purpose 1 picks types[0]; purpose 0, a negative one or one past the array's length
            // gives an empty name instead of an index error, e.g. with 4 types purpose 5 shows
            // nothing.
            name = record.getPurpose() >= 1 && record.getPurpose() <= types.length
                    ? types[record.getPurpose() - 1] : "";
        }
        holder.nameView.setText(name);
        holder.moneyView.setText(StringHelper.formatWithDots(record.getBeforeMoney()) + " \u2192 "
                + StringHelper.formatWithDots(record.getAfterMoney()));
        holder.promotionView.setText(StringHelper.formatWithDots(record.getBeforePromotion()) + " \u2192 "
                + StringHelper.formatWithDots(record.getAfterPromotion()));
        // A null note is shown as empty text, so a recycled row gets this record's note text in
        // every case.
        holder.noteView.setText(record.getNote() == null ? "" : record.getNote());
        return convertView;
    }

    private static final class TransactionViewHolder {
        TextView timeView;
        TextView nameView;
        TextView moneyView;
        TextView promotionView;
        TextView noteView;
    }
}
