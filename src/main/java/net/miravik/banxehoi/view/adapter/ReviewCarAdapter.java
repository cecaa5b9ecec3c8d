/*
 * Shows CarReview rows with an avatar from the server, a title and a price. getView reuses rows
 * through a ReviewCarViewHolder kept in the view tag and requests the avatar from the 300x300
 * resize folder through ImageLoader2. It hides the title or price line when its text is empty. A
 * listener created on each call swaps the progress bar and the avatar while the image loads.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.common.AppSettings;
import net.miravik.banxehoi.model.vo.CarReview;
import net.miravik.banxehoi.util.ImageLoader2;
import net.miravik.banxehoi.util.StringHelper;

public final class ReviewCarAdapter extends ArrayAdapter<CarReview> {
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<CarReview> items;

    public ReviewCarAdapter(Context context, ArrayList<CarReview> items) {
        super(context, R.layout.item_list_review_car, items);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Final so the loading listener can reach this row's views.
        final ReviewCarViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_review_car, parent, false);
            holder = new ReviewCarViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ReviewCarViewHolder) convertView.getTag();
        }

        CarReview item = items.get(position);
        // The URL is AppSettings.resizeFolder, then "300x300", then the avatar path run through
        // StringHelper.ensureLeadingSlash.
        ImageLoader2.displayImage(AppSettings.resizeFolder + "300x300" + StringHelper.ensureLeadingSlash(item.getAvatar()), holder.avatarView, new SimpleImageLoadingListener() {
            @Override
            public final void onLoadingStarted(String imageUri, View view) {
                holder.progressBar.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the avatar's space in the layout, so the row
                // does not shift while the progress bar shows.
                holder.avatarView.setVisibility(View.INVISIBLE);
            }

            @Override
            public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                holder.progressBar.setVisibility(View.GONE);
                holder.avatarView.setVisibility(View.VISIBLE);
            }

            @Override
            public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                holder.progressBar.setVisibility(View.GONE);
                holder.avatarView.setVisibility(View.VISIBLE);
            }

            @Override
            public final void onLoadingCancelled(String imageUri, View view) {
                holder.progressBar.setVisibility(View.GONE);
                holder.avatarView.setVisibility(View.VISIBLE);
            }
        });

        // Both branches set visibility, so a recycled row that hid the title for an empty value
        // shows it again for a filled one; the price below works the same way.
        if (!StringHelper.isEmptyString(item.getTitle())) {
            holder.titleView.setText(item.getTitle());
            holder.titleView.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setVisibility(View.GONE);
        }

        if (!StringHelper.isEmptyString(item.getPrice())) {
            holder.priceView.setText(item.getPrice());
            holder.priceView.setVisibility(View.VISIBLE);
        } else {
            holder.priceView.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public final int getCount() {
        // A null list yields an empty adapter here instead of an exception.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    private static final class ReviewCarViewHolder {
        ImageView avatarView;
        TextView titleView;
        TextView priceView;
        ProgressBar progressBar;

        public ReviewCarViewHolder(View view) {
            avatarView = view.findViewById(R.id.ivAvatar);
            titleView = view.findViewById(R.id.tvTitle);
            priceView = view.findViewById(R.id.tvPrice);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }
}
