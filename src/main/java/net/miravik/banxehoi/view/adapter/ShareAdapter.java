/*
 * Builds a list of share targets by pairing each name in the names array with the icon at the same
 * index in the icons TypedArray, reusing rows through a ViewHolder stored in the row's tag.
 */
package net.miravik.banxehoi.view.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.miravik.banxehoi.R;

public final class ShareAdapter extends ArrayAdapter<String> {

	private LayoutInflater inflater;

	private String[] names;

	/**
	 * Indexed in step with names, so it needs at least as many entries as names does.
	 */
	private TypedArray icons;

	public ShareAdapter(Context context, String[] names, TypedArray icons) {
		super(context, R.layout.item_share, names);
		inflater = LayoutInflater.from(context);
		this.names = names;
		this.icons = icons;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_share, parent, false);
			// create a new view of my layout and inflate it in the row
			viewHolder = new ViewHolder(convertView);
			// store the holder with the view.
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		viewHolder.nameView.setText(names[position]);
		// getResourceId returns the -1 default when the entry at this index is not a resource.
		viewHolder.iconView.setImageResource(icons.getResourceId(position, -1));
		return convertView;
	}

	@Override
	public int getCount() {
		// The row count comes from names alone, so icons past that length are never shown.
		return names.length;
	}

	public static final class ViewHolder {
		TextView nameView;
		ImageView iconView;
	
		public ViewHolder(View view) {
			nameView = view.findViewById(R.id.tvName);
			iconView = view.findViewById(R.id.ivLogo);
		}
	}
}
