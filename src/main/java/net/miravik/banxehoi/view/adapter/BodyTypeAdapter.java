/*
 * Shows car body types as rows with a name and a remotely loaded image, and highlights the rows
 * whose item is checked. Each row view is inflated once and its child views are cached in a
 * ViewHolder stored as the view's tag, so a recycled row only rebinds its text, image and
 * background.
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
import net.miravik.banxehoi.model.vo.CarModelItem;
import net.miravik.banxehoi.util.ImageLoader2;
import net.miravik.banxehoi.view.customviews.RippleView;

public final class BodyTypeAdapter extends ArrayAdapter<CarModelItem>
{
	private LayoutInflater inflater;
	/**
	 * The same list given to super; getCount and getView read it directly, so changes to its
	 * elements show up on the next bind.
	 */
	private ArrayList<CarModelItem> items;
	@SuppressWarnings("unused")
	private Context context;
	
	public BodyTypeAdapter(Context context, ArrayList<CarModelItem> items)
	{
		super(context, R.layout.item_body_type, items);
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount()
	{
		return items == null ? 0 : items.size();
	}

    /**
     * Returns the item's own value rather than its position, so click listeners receive that value
     * as the id argument.
     */
    @Override
    public long getItemId(int position) {
        return items.get(position).getValue();
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_body_type, parent, false);
			
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		CarModelItem item = items.get(position);
		
		holder.nameView.setText(item.getText());
		ImageLoader2.displayImage(item.getImageUrl(), holder.logoView);
		
		// The background is set in both branches because a recycled view may still carry the
		// previous row's highlight.
		if (item.isChecked())
			holder.itemLayout.setBackgroundResource(R.drawable.bg_item_selected);
		else
			holder.itemLayout.setBackgroundResource(R.drawable.bg_edittext);
		
		return convertView;
	}
	
	private static final class ViewHolder
	{
		public RippleView itemLayout;
		public ImageView logoView;
		public TextView nameView;
		
		public ViewHolder(View root)
		{
			this.nameView = root.findViewById(R.id.tvBodyTypeName);
			this.logoView = root.findViewById(R.id.ivLogo);
			this.itemLayout = root.findViewById(R.id.rl_item_menu);
		}
	}
}
