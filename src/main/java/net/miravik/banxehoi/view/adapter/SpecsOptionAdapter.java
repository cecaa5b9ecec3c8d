/*
 * Shows selectable spec options from a TypedItemList, one row per ListItem with its text, an
 * optional logo and a check mark. getView reuses rows through a ViewHolder stored in the row's
 * tag, and marks checked items with a visible check and a light gray background. getItemId returns
 * each item's own value instead of its position, so list callbacks receive that value as the id.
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

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.vo.ListItem;
import net.miravik.banxehoi.util.ImageLoader2;
import net.miravik.banxehoi.util.TypedItemList;

public final class SpecsOptionAdapter extends ArrayAdapter<ListItem>{

	private LayoutInflater inflater;
	
	private TypedItemList<ListItem> items;
	
	private Context context;
	
	public SpecsOptionAdapter(Context context,
			TypedItemList<ListItem> items) {
		super(context, R.layout.item_specs_option, items);
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_specs_option, parent, false);
			// create a new view of my layout and inflate it in the row
			viewHolder = new ViewHolder(convertView);
			// store the holder with the view.
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		ListItem item = items.get(position);
		
		viewHolder.nameView.setText(item.getText());
		if(item.isChecked()){
			viewHolder.checkView.setVisibility(View.VISIBLE);
			viewHolder.contentLayout.setBackgroundColor(context.getResources().getColor(R.color.gray_light));
		}else{
			// INVISIBLE keeps the check mark's space in the layout, unlike the GONE used for the
			// logo below.
			viewHolder.checkView.setVisibility(View.INVISIBLE);
			viewHolder.contentLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		}
		// Only a null URL hides the logo; an empty string is still passed to ImageLoader2 and the
		// logo stays visible.
		if(item.getImageUrl() != null){
			ImageLoader2.displayImage(item.getImageUrl(), viewHolder.logoView);
			viewHolder.logoView.setVisibility(View.VISIBLE);
		}else{
			viewHolder.logoView.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public long getItemId(int position) {
		// For example, an item at position 3 whose getValue is 12 reports id 12.
		return items.get(position).getValue();
	}
	
	public static final class ViewHolder {

		public TextView nameView;
		public ImageView checkView;
		public TextView dividerView;
		public ImageView logoView;
		public RelativeLayout contentLayout;
		
		public ViewHolder(View view) {
			nameView = view.findViewById(R.id.tvName);
			checkView = view.findViewById(R.id.ivCheck);
			dividerView = view.findViewById(R.id.tvDivider);
			logoView = view.findViewById(R.id.ivLogo);
			contentLayout = view.findViewById(R.id.layoutContent);
		}
		
	}
}
