/*
 * Shows salons in rows of the item_salon layout and reuses recycled rows through a ViewHolder
 * stored in the row's tag. getView fills in the name and address parsed as HTML, colours the name
 * and a side indicator by account type, and stripes even rows. It also loads a 300x300 resized
 * logo behind a progress bar, and shows the test-drive button only when the salon offers one.
 * Test-drive taps report the row position to the public listener, and getSalon turns that position
 * back into a Salon.
 */
package net.miravik.banxehoi.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.common.AppSettings;
import net.miravik.banxehoi.model.vo.Salon;
import net.miravik.banxehoi.util.ImageLoader2;
import net.miravik.banxehoi.util.StringHelper;

public final class SalonAdapter extends ArrayAdapter<Salon> {

	public static interface OnTestDriveClickListener{
		public void onTestDriveClick(int position);
	}

	/**
	 * Read at click time; while it is null, test-drive taps are ignored.
	 */
	public OnTestDriveClickListener listener;

	private Context context;

	private LayoutInflater inflater;

	private ArrayList<Salon> items;

	/**
	 * One span, sized in the constructor, shared by every VIP_PRO row.
	 */
	private ImageSpan vipIconSpan;

	public static final class ViewHolder {
		ProgressBar progressBar;
		LinearLayout layoutRoot;
		ImageView logoView;
		TextView nameView;
		TextView addressView;
		ImageView accountTypeView;
		TextView indicatorView;
		TextView testDriveView;
		public ViewHolder(View view) {
			layoutRoot = view.findViewById(R.id.layoutRoot);
			nameView = view.findViewById(R.id.tvSalonName);
			addressView = view.findViewById(R.id.tvAddress);
			indicatorView = view.findViewById(R.id.tvIndicator);
			logoView = view.findViewById(R.id.ivSalonLogo);
			accountTypeView = view.findViewById(R.id.ivAccountType);
			progressBar = view.findViewById(R.id.progressBar);
			testDriveView = view.findViewById(R.id.tvRegisterTestDrive);
		}
	}

	public SalonAdapter(Context context, ArrayList<Salon> items) {
		super(context, R.layout.item_salon, items);
		this.context = context;
		// A null context leaves items and inflater null, and getCount then returns 0.
		if(this.context == null){
			return;
		}
		this.items = items;
		inflater = LayoutInflater.from(this.context);
		Drawable drawable = this.context.getResources().getDrawable(R.mipmap.ic_star_vip);
		if(drawable != null){
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		}
		vipIconSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_salon, parent, false);
			// create a new view of my layout and inflate it in the row
			viewHolder = new ViewHolder(convertView);
			// store the holder with the view.
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		Salon item = items.get(position);
		// Name and address are trimmed and then parsed as HTML, so entities and tags in the data
		// render as formatted text; both values must be non-null.
		viewHolder.nameView.setText(Html.fromHtml(item.getSalonName().trim()));
		viewHolder.addressView.setText(Html.fromHtml(item.getAddress().trim()));
		Resources resources = context.getResources();
		// VIP1 and VIP_PRO show a red indicator strip, while NORMAL and VIP2 make the strip
		// transparent.
		switch (item.getAccountType()) {
		case NORMAL:
			viewHolder.indicatorView.setBackgroundColor(resources.getColor(R.color.transparent));
			viewHolder.nameView.setTextColor(resources.getColor(R.color.blue));
			break;
		case VIP1:
			viewHolder.indicatorView.setBackgroundColor(resources.getColor(R.color.red_blur));
			viewHolder.nameView.setTextColor(resources.getColor(R.color.red_blur));
			break;
		case VIP2:
			viewHolder.indicatorView.setBackgroundColor(resources.getColor(R.color.transparent));
			viewHolder.nameView.setTextColor(resources.getColor(R.color.yellow));
			break;
		case VIP_PRO:
			viewHolder.indicatorView.setBackgroundColor(resources.getColor(R.color.red_blur));
			viewHolder.nameView.setTextColor(resources.getColor(R.color.red_blur));
			// The VIP_PRO name is rebuilt from the raw salon name rather than the HTML-parsed
			// text, with the star drawn over the first of two leading spaces.
			SpannableString sb = new SpannableString("  " + item.getSalonName());
			sb.setSpan(vipIconSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.nameView.setText(sb, TextView.BufferType.SPANNABLE);
			break;

		default:
			break;
		}
		// Positions 0, 2, 4 get white_gray and odd positions get transparent; both branches set a
		// colour because a recycled row can move between even and odd positions.
		if(position % 2 == 0){
			viewHolder.layoutRoot.setBackgroundColor(resources.getColor(R.color.white_gray));
		}else{
			viewHolder.layoutRoot.setBackgroundColor(resources.getColor(R.color.transparent));
		}
		// The logo URL is the resize folder, then "300x300", then the avatar path with a leading
		// slash ensured. The listener hides the logo and shows the spinner when loading starts,
		// and reverses that on completion, failure or cancellation, so the spinner never stays up
		// after a load ends.
		ImageLoader2.displayImage(AppSettings.resizeFolder + "300x300" + StringHelper.ensureLeadingSlash(item.getAvatar()), viewHolder.logoView, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				viewHolder.progressBar.setVisibility(View.GONE);
				viewHolder.logoView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				viewHolder.progressBar.setVisibility(View.GONE);
				viewHolder.logoView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				viewHolder.progressBar.setVisibility(View.VISIBLE);
				viewHolder.logoView.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				viewHolder.progressBar.setVisibility(View.GONE);
				viewHolder.logoView.setVisibility(View.VISIBLE);
			}
		});
		// A null test-drive flag counts as false and hides the button.
		if(item.getTestDriver() != null && item.getTestDriver()){
			viewHolder.testDriveView.setVisibility(View.VISIBLE);
			viewHolder.testDriveView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(listener != null){
						listener.onTestDriveClick(position);
					}
				}
			});
		}else{
			viewHolder.testDriveView.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public Salon getSalon(int position) {
		// Returns null instead of throwing for a position at or past the end, for example position
		// 5 on a five-item list.
		return items.size() > position ? items.get(position) : null;
	}


}
