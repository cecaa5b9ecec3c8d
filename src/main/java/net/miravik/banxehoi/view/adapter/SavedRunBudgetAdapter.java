/*
 * Lists saved run-budget entries as rows with a title, a date and a more button. getView reuses
 * recycled rows through a ViewHolder stored in the row's tag, and reports taps on the more button
 * to the public listener by row position.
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
import net.miravik.banxehoi.model.entity.RunBudgetSavedEntity;

public final class SavedRunBudgetAdapter extends ArrayAdapter<RunBudgetSavedEntity> {

	private LayoutInflater inflater;

	private ArrayList<RunBudgetSavedEntity> items;

	public static interface OnMoreClickListener{
		public void onMoreClick(int position);
	}

	/**
	 * Checked at click time; while it is null, taps on the more button are ignored.
	 */
	public OnMoreClickListener listener;

	public SavedRunBudgetAdapter(Context context, ArrayList<RunBudgetSavedEntity> items) {
		super(context, R.layout.item_save_run_budget, items);
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_save_run_budget, parent, false);
			// create a new view of my layout and inflate it in the row
			viewHolder = new ViewHolder();
			viewHolder.nameView = convertView.findViewById(R.id.tvName);
			viewHolder.dateView = convertView.findViewById(R.id.tvDate);
			viewHolder.moreView = convertView.findViewById(R.id.ivMore);
			// store the holder with the view.
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		viewHolder.nameView.setText(items.get(position).getTitle());
		viewHolder.dateView.setText(items.get(position).getDate());
		// Set again on each bind so the captured position matches the row's current entry after
		// recycling.
		viewHolder.moreView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onMoreClick(position);
				}
			}
		});
		return convertView;
	}

	@Override
	public int getCount() {
		// Reads the constructor's list directly, so that list must not be null.
		return items.size();
	}

	private static final class ViewHolder {
		TextView nameView;
		TextView dateView;
		ImageView moreView;
	}
}
