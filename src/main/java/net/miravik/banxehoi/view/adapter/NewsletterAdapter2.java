/*
 * Binds saved newsletter entries into an Android list, one row of the item_newsletter_saved layout
 * per NewsletterItem2. The constructor prepares an inflater and one star ImageSpan that every row
 * shares. getView reuses recycled rows through a ViewHolder stored in the row's tag, then fills in
 * title, price, date, city, first image, status, mileage or origin, and a title colour that
 * depends on the VIP type. Taps on a row body or on its delete view go to the public listener
 * field, which is read at click time, so it may be assigned after the adapter is built.
 */
package net.miravik.banxehoi.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.common.ConfigUtil;
import net.miravik.banxehoi.model.vo.NewsletterItem2;
import net.miravik.banxehoi.util.ImageLoader2;
import net.miravik.banxehoi.util.StringHelper;

public final class NewsletterAdapter2 extends ArrayAdapter<NewsletterItem2> {

	/**
	 * Read on each click rather than at bind time; while it is null, taps do nothing.
	 */
	public OnNewsletterClickListener listener;

	private Context context;

	private LayoutInflater inflater;

	private ArrayList<NewsletterItem2> items;

	/**
	 * Built once in the constructor and attached to the title of every VIP_PRO row.
	 */
	private ImageSpan vipIconSpan;

	/**
	 * Keeps the child views of one inflated row, so a recycled row skips findViewById on later
	 * binds.
	 */
	private static final class ViewHolder {
		TextView nameView;
		RelativeLayout itemLayout;
		TextView dateView;
		TextView priceView;
		TextView statusView;
		TextView mileageView;
		TextView addressView;
		ImageView statusIcon;
		ImageView mileageIcon;
		ImageView addressIcon;
		ImageView avatarView;
		View deleteView;
		ProgressBar progressBar;

		public ViewHolder(View view) {
			nameView = view.findViewById(R.id.tvNewsletterName);
			dateView = view.findViewById(R.id.tvDate);
			priceView = view.findViewById(R.id.tvPrice);
			statusView = view.findViewById(R.id.tvStatus);
			mileageView = view.findViewById(R.id.tvMileAge);
			addressView = view.findViewById(R.id.tvAddress);
			statusIcon = view.findViewById(R.id.ivStatus);
			mileageIcon = view.findViewById(R.id.ivMileAge);
			addressIcon = view.findViewById(R.id.ivAddress);
			avatarView = view.findViewById(R.id.ivNewsletterAvatar);
			itemLayout = view.findViewById(R.id.rl_item);
			deleteView = view.findViewById(R.id.ivDelete);
			progressBar = view.findViewById(R.id.progressBar);
		}
	}

	/**
	 * A tap on the row body passes only the item id to onNewsletterIdClick, while a tap on the
	 * delete view passes the whole item to onNewsletterClick.
	 */
	public static interface OnNewsletterClickListener {
		public void onNewsletterIdClick(long id);
		public void onNewsletterClick(NewsletterItem2 newsletterItem);
	}

	public NewsletterAdapter2(Context context, ArrayList<NewsletterItem2> items) {
		super(context, R.layout.item_newsletter_saved, items);
		this.context = context;
		// A null context stops construction here, which leaves items, inflater and vipIconSpan
		// null; getCount then returns 0, so no rows are drawn.
		if(this.context == null){
			return;
		}
		this.items = items;
		inflater = LayoutInflater.from(this.context);
		Drawable drawable = this.context.getResources().getDrawable(R.mipmap.ic_star_vip);
		if(drawable != null){
			// Drawables start with zero-size bounds, so without this the span would draw nothing;
			// the intrinsic size keeps the star at its natural size.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		}
		vipIconSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			// create a new view of my layout and inflate it in the row
			convertView = inflater.inflate(R.layout.item_newsletter_saved, parent, false);
			viewHolder = new ViewHolder(convertView);

			// store the holder with the view.
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// The item is final so the click listeners below capture this position's item rather than
		// whatever the recycled view shows later.
		final NewsletterItem2 item = items.get(position);

		viewHolder.nameView.setText(item.getTitle());
		viewHolder.priceView.setText(item.getPrices());
		viewHolder.dateView.setText(item.getDates());
		// An empty city hides the address icon and clears the address text.
		if(StringHelper.isEmptyString(item.getCity())){
			viewHolder.addressIcon.setVisibility(View.GONE);
			viewHolder.addressView.setText("");
		} else {
			viewHolder.addressIcon.setVisibility(View.VISIBLE);
			viewHolder.addressView.setText(item.getCity());
		}

		// Only the first image URL is used, joined to the prefix from ConfigUtil.decryptKey(5)
		// with ensureLeadingSlash between them.
		if(item.getImagesUrl() != null && item.getImagesUrl().length > 0){
			ImageLoader2.displayImage(ConfigUtil.decryptKey(5) + StringHelper.ensureLeadingSlash(item.getImagesUrl()[0]), viewHolder.avatarView, viewHolder.progressBar);
		}else{
			ImageLoader2.displayImage(null, viewHolder.avatarView, viewHolder.progressBar);
		}

		// NEW items use the mileage slot for the origin when one is set and for km otherwise; OLD
		// items always show km with the wheel icon.
		switch (item.getStatusType()) {
		case NEW:
			viewHolder.statusView.setText(context.getString(R.string.status_new));
			viewHolder.statusIcon.setImageResource(R.mipmap.ic_car_new);
			if(item.getCarOrigin() != null){
				// Any origin that is not exactly the domestic string, including unknown values, is
				// shown as import.
				if(item.getCarOrigin().equals(context.getString(R.string.origin_domestic))){
					viewHolder.mileageView.setText(context.getString(R.string.origin_domestic));
					viewHolder.mileageIcon.setImageResource(R.mipmap.ic_domestic);
				}else{
					viewHolder.mileageView.setText(context.getString(R.string.origin_import));
					viewHolder.mileageIcon.setImageResource(R.mipmap.ic_import);
				}
			}else {
				viewHolder.mileageView.setText(item.getKmGone());
				viewHolder.mileageIcon.setImageResource(R.mipmap.ic_wheel_mini);
			}
			break;
		case OLD:
			viewHolder.statusView.setText(context.getString(R.string.status_old));
			viewHolder.mileageIcon.setImageResource(R.mipmap.ic_wheel_mini);
			viewHolder.statusIcon.setImageResource(R.mipmap.ic_car_gray_mini);
			viewHolder.mileageView.setText(item.getKmGone());
			break;
		default:
			break;
		}

		// Visibility follows whatever text the switch left in the mileage view, so an empty or
		// blank km value hides both the icon and the text.
		if(StringHelper.isEmptyString(viewHolder.mileageView.getText().toString().trim())){
			viewHolder.mileageIcon.setVisibility(View.GONE);
			viewHolder.mileageView.setVisibility(View.GONE);
		} else {
			viewHolder.mileageIcon.setVisibility(View.VISIBLE);
			viewHolder.mileageView.setVisibility(View.VISIBLE);
		}
		
		// VIP1 and VIP_PRO share the red colour, and VIP_PRO also gets the star in front of the
		// title.
		switch (item.getVipType()) {
		case NORMAL:
			viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.blue));
			break;
		case VIP1:
			viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.red_blur));
			break;
		case VIP2:
			viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.yellow));
			break;
		case VIP_PRO:
			viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.red_blur));
			// Two spaces are prepended and the span covers only index 0, so the star replaces the
			// first space and the second space stays as a gap: the title "ABC" shows as star,
			// space, "ABC".
			SpannableString sb = new SpannableString("  " + item.getTitle());
			sb.setSpan(vipIconSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.nameView.setText(sb, TextView.BufferType.SPANNABLE);
			break;

		default:
			break;
		}
		viewHolder.nameView.setTypeface(Typeface.DEFAULT_BOLD);
		// Both listeners are set again on every bind so that a recycled row does not keep the
		// previous item's handlers; a row tap is ignored when the item has no id.
		viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(listener != null && item.getId() != null){
					listener.onNewsletterIdClick(item.getId());
				}
			}
		});
		viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onNewsletterClick(item);
				}
			}
		});
		return convertView;
	}

	@Override
	public int getCount() {
		// Covers the null list left behind when the constructor got no context.
		return items == null ? 0 : items.size();
	}

}
