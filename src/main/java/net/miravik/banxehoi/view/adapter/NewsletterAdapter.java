/*
 * Renders vehicle listing rows with title, location, price, date, mileage or origin, photo,
 * watched and sold markers, and a favorite star. getView fills a NewsletterViewHolder kept in the
 * row's tag and colors the title by VIP type; for VIP_PRO it also puts a star image span in front
 * of the title. Row taps go through the holder's onClick to the public listener, using the
 * position getView stored in the title view's tag. Favorite state is read on each bind from the
 * shared SearchFilter instance's vehicleById map.
 */
package net.miravik.banxehoi.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LongSparseArray;
import android.text.SpannableString;
import android.text.Spanned;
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
import net.miravik.banxehoi.common.Constants;
import net.miravik.banxehoi.model.vo.NewsletterItem2;
import net.miravik.banxehoi.search.SearchFilter;
import net.miravik.banxehoi.util.ImageLoader2;
import net.miravik.banxehoi.util.StringHelper;

public final class NewsletterAdapter extends ArrayAdapter<NewsletterItem2> {

    private Context  context;
    private LayoutInflater inflater;
    private ArrayList<NewsletterItem2> items;
    /**
     * One span instance, built in the constructor, is reused for the VIP_PRO title of every row.
     */
    private ImageSpan starSpan;

    /**
     * Read only when a row view is first inflated, and holders keep the value they got then, so it
     * needs to be set before the list first draws rows.
     */
    public NewsletterItemClickListener listener;

    public interface NewsletterItemClickListener {
        void onItemClick(int position);
    }

    public NewsletterAdapter(Context context, ArrayList<NewsletterItem2> objects) {
        super(context, R.layout.item_newsletter, objects);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        items = objects;
        // Bounds are set to the intrinsic size because an ImageSpan draws its drawable within the
        // drawable's bounds.
        Drawable drawable = this.context.getResources().getDrawable(R.mipmap.ic_star_vip);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        starSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        NewsletterViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.item_newsletter, parent, false);
            holder = new NewsletterViewHolder(view, listener);
            view.setTag(holder);
        } else {
            holder = (NewsletterViewHolder) view.getTag();
        }

        // A position past the end skips binding, and the recycled view is returned with its
        // previous content.
        if (items != null && items.size() > position) {
            NewsletterItem2 item = items.get(position);

            holder.titleView.setText(item.getTitle());
            // getCity() must not be null here, since trim() is called on it. A blank city hides
            // the address icon and clears the text.
            if (StringHelper.isEmptyString(item.getCity().trim())) {
                holder.addressIcon.setVisibility(View.GONE);
                holder.addressView.setText("");
            } else {
                holder.addressIcon.setVisibility(View.VISIBLE);
                holder.addressView.setText(item.getCity());
            }

            holder.priceView.setText(item.getPrices());
            holder.dateView.setText(item.getDates());
            // The favorite icon carries the item, and the title carries the position that onClick
            // later reads to report a row tap.
            holder.favoriteIcon.setTag(item);
            holder.titleView.setTag(position);

            /** Set watched icon */
            if (item.isWatched()) {
                holder.watchedLayout.setVisibility(View.VISIBLE);
            } else {
                holder.watchedLayout.setVisibility(View.GONE);
            }
            /** Set picture */
            if (item.getImagesUrl() != null && item.getImagesUrl().length > 0) {
                // Only the first URL is shown, prefixed with the value of ConfigUtil.decryptKey(5)
                // and joined through StringHelper.ensureLeadingSlash.
                ImageLoader2.loadImageWithProgress(ConfigUtil.decryptKey(5) + StringHelper.ensureLeadingSlash(item.getImagesUrl()[0]), holder.avatarView, holder.progressBar);
            } else {
                // With no URLs the loader is still called, with null, for this row's image and
                // progress views.
                ImageLoader2.loadImageWithProgress(null, holder.avatarView, holder.progressBar);
            }

            /** Check for favorite*/
            LongSparseArray<NewsletterItem2> lstWatched = SearchFilter.getInstance().vehicleById;
            // Green star when the item's id is a key in vehicleById; gray otherwise, including
            // when the map is null.
            if (lstWatched != null && lstWatched.get(item.getId()) != null) {
                // Green icon
                holder.favoriteIcon.setImageResource(R.mipmap.ic_star_green);
            } else {
                // Gray icon
                holder.favoriteIcon.setImageResource(R.mipmap.ic_star_gray);

            }

            /** Set info for view */
            switch (item.getStatusType()) {
                case OLD:
                    holder.statusView.setText(Constants.StatusType.OLD.label);
                    holder.mileageView.setText(item.getKmGone());
                    holder.mileageIcon.setImageResource(R.mipmap.ic_wheel_mini);
                    holder.statusIcon.setImageResource(R.mipmap.ic_car_gray_mini);
                    break;

                case NEW:
                    holder.statusView.setText(Constants.StatusType.NEW.label);
                    holder.statusIcon.setImageResource(R.mipmap.ic_car_new);
                    if (item.getCarOrigin() != null) {
                        // Origin is compared with the localized domestic string, so any other
                        // non-null value, empty included, is shown as import.
                        if (item.getCarOrigin().equals(context.getString(R.string.origin_domestic))) {
                            holder.mileageView.setText(context.getString(R.string.origin_domestic));
                            holder.mileageIcon.setImageResource(R.mipmap.ic_domestic);
                        } else {
                            holder.mileageView.setText(context.getString(R.string.origin_import));
                            holder.mileageIcon.setImageResource(R.mipmap.ic_import);
                        }
                    } else {
                        holder.mileageView.setText(item.getKmGone());
                        holder.mileageIcon.setImageResource(R.mipmap.ic_wheel_mini);
                    }
                    break;

                default:
                    break;
            }
			// Visibility follows the text the switch left: both mileage views are hidden when
			// StringHelper.isEmptyString reports the trimmed text empty, for example an OLD item
			// with no km gone.
			if (StringHelper.isEmptyString(holder.mileageView.getText().toString().trim())){
				holder.mileageIcon.setVisibility(View.GONE);
				holder.mileageView.setVisibility(View.GONE);
			}else{
				holder.mileageIcon.setVisibility(View.VISIBLE);
				holder.mileageView.setVisibility(View.VISIBLE);
			}

            /** Set title color by vip type */
            holder.titleView.setText(item.getTitle());
            switch (item.getVipType()) {
                case NORMAL:
                    holder.titleView.setTextColor(context.getResources().getColor(R.color.blue));
                    break;
                case VIP2:
                    holder.titleView.setTextColor(context.getResources().getColor(R.color.yellow));
                    break;
                case VIP1:
                    holder.titleView.setTextColor(context.getResources().getColor(R.color.red_blur));
                    break;
                case VIP_PRO:
                    holder.titleView.setTextColor(context.getResources().getColor(R.color.red_blur));
                    // Two leading spaces: the star span covers only the first character (0 to 1),
                    // and the second stays as a gap before the title.
                    SpannableString text = new SpannableString("  " + item.getTitle());
                    text.setSpan(this.starSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.titleView.setText(text, TextView.BufferType.SPANNABLE);
                    break;
                default:
                    break;
            }
            // Bold is applied after the switch, for every VIP type.
            holder.titleView.setTypeface(Typeface.DEFAULT_BOLD);
            /** Set sale status*/
            if (item.isSaled()) {
                holder.soldIcon.setVisibility(View.VISIBLE);
            } else {
                holder.soldIcon.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Caches the row's child views and registers clicks on the item layout and the favorite icon;
     * onClick forwards only the item layout tap.
     */
    private static final class NewsletterViewHolder implements View.OnClickListener {
        private TextView titleView;
        private TextView dateView;
        private TextView priceView;
        private TextView statusView;
        private TextView mileageView;
        private TextView addressView;
        private ImageView statusIcon;
        private ImageView mileageIcon;
        private ImageView addressIcon;
        private ImageView soldIcon;
        private ImageView avatarView;
        private RelativeLayout watchedLayout;
        private ImageView favoriteIcon;

        private RelativeLayout itemLayout;
        private ProgressBar progressBar;

        private NewsletterItemClickListener listener;

        public NewsletterViewHolder(View view, NewsletterItemClickListener listener) {
            this.listener = listener;
            titleView = view.findViewById(R.id.tvNewsletterName);
            dateView = view.findViewById(R.id.tvDate);
            priceView = view.findViewById(R.id.tvPrice);
            statusView = view.findViewById(R.id.tvStatus);
            mileageView = view.findViewById(R.id.tvMileAge);
            addressView = view.findViewById(R.id.tvAddress);

            statusIcon = view.findViewById(R.id.ivStatus);
            mileageIcon = view.findViewById(R.id.ivMileAge);
            addressIcon = view.findViewById(R.id.ivAddress);
            soldIcon = view.findViewById(R.id.ivSold);
            avatarView = view.findViewById(R.id.ivNewsletterAvatar);
            watchedLayout = view.findViewById(R.id.layoutWatched);
            favoriteIcon = view.findViewById(R.id.ivAccountType);
            favoriteIcon.setOnClickListener(this);
            itemLayout = view.findViewById(R.id.rl_item);
            itemLayout.setOnClickListener(this);
            progressBar = view.findViewById(R.id.progressBar);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.rl_item:
                    // The tag holds the position last bound into this row by getView, so a reused
                    // row reports its current item.
                    int position = ((Integer) titleView.getTag()).intValue();
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Returns 0 for a position outside the list or when the list is null.
     */
    @Override
    public long getItemId(int position) {
        if (items != null && items.size() > position) {
            return items.get(position).getId();
        }
        return 0;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }
}
