/*
 * Fills a grid with car maker logos and frames the one whose id equals selectedId with a blue
 * background. A logo is taken from ImageUtils.loadCarLogo when that yields a bitmap; otherwise
 * ImageLoader2 loads it from the URL while the cell's progress bar is shown. Views are recycled
 * through a LogoViewHolder kept in each view's tag.
 */
package net.miravik.banxehoi.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.vo.CarBranchListItem;
import net.miravik.banxehoi.util.ImageLoader2;
import net.miravik.banxehoi.util.ImageUtils;

public final class LogoAdapter extends ArrayAdapter<CarBranchListItem>
{
	private LayoutInflater inflater;
	/**
	 * Package-private so the favourites grid click handler in CarBranchIndexAdapter can map a
	 * clicked position to its maker id.
	 */
	ArrayList<CarBranchListItem> items;
	private Context context;
	/**
	 * Compared against each item's id in getView; it is fixed for the adapter's lifetime.
	 */
	private int selectedId;

	public LogoAdapter(Context context, int selectedId, ArrayList<CarBranchListItem> items)
	{
		super(context, R.layout.item_logo, items);
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.context = context;
		this.selectedId = selectedId;
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public View getView(int position, View convertView,	ViewGroup parent)
	{
		LogoViewHolder holder;
		
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_logo, parent, false);

			holder = new LogoViewHolder(convertView);
			convertView.setTag(holder);
		}
		else
			holder = (LogoViewHolder) convertView.getTag();


		CarBranchListItem foItem = items.get(position);

        Bitmap logoBitmap = ImageUtils.loadCarLogo(context, foItem.getLogoUrl());

        if(logoBitmap != null) {
            holder.logoView.setImageBitmap(logoBitmap);
        } else {
            ImageLoader2.displayImageWithProgress(foItem.getLogoUrl(), holder.logoView, holder.loadingBar);
        }

        // Both backgrounds are set so that a recycled cell drops the previous cell's highlight.
        if(selectedId == foItem.getId()) {
            holder.rootLayout.setBackgroundResource(R.drawable.bg_edittext_blue);
        } else {
            holder.rootLayout.setBackgroundResource(R.drawable.bg_edittext);
        }
		return convertView;
	}
	
	private static final class LogoViewHolder
	{
		public ImageView logoView;
		public RelativeLayout rootLayout;
        public ProgressBar loadingBar;
		
		public LogoViewHolder(View root)
		{
			this.logoView = root.findViewById(R.id.ivLogo);
			this.rootLayout = root.findViewById(R.id.layoutRoot);
            this.loadingBar = root.findViewById(R.id.progressBar);
		}
	}

}
