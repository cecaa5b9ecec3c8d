/*
 * Binds PhotoItem entries into grid cells for choosing images. getView inflates item_image only
 * when no recycled cell is offered, caches the cell's views in an ImageGridViewHolder stored as
 * the view tag, loads the item's path through the shared Universal Image Loader instance, and then
 * paints the selection state. A listener created on each call swaps the progress bar and the image
 * view as loading starts and ends. The selection mode fixed at construction decides whether a
 * selected item's index number can be shown.
 */
package net.miravik.banxehoi.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.common.Constants;
import net.miravik.banxehoi.model.vo.PhotoItem;
import net.miravik.banxehoi.view.customviews.SquareRelativeLayout;

/**
 * An image grid adapter that shows selectable images
 * 
 */
public final class ImageGridAdapter extends ArrayAdapter<PhotoItem> {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Same list handed to the ArrayAdapter super constructor; getCount and getView read it
     * directly, so callers change this list and then call notifyDataSetChanged.
     */
    private ArrayList<PhotoItem> items;
    private Constants.ImageSelectMode selectMode;

    public ImageGridAdapter(Context context, ArrayList<PhotoItem> items, Constants.ImageSelectMode selectMode) {
        super(context, R.layout.item_image, items);
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.selectMode = selectMode;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Final so the anonymous loading listener below can reach this cell's views.
        final ImageGridViewHolder holder;

        // A new cell is inflated only when none is offered for reuse; otherwise the holder saved
        // in the tag is reused, so findViewById is not repeated on every scroll.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_image, parent, false);
            holder = new ImageGridViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ImageGridViewHolder) convertView.getTag();
        }

        String imgUrl = items.get(position).getPath();
        SimpleImageLoadingListener loadingListener = new SimpleImageLoadingListener() {
            @Override
            public final void onLoadingStarted(String imageUri, View view) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.GONE);
            }

            @Override
            public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                holder.progressBar.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.VISIBLE);
            }

            @Override
            public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                holder.progressBar.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.VISIBLE);
            }

            @Override
            public final void onLoadingCancelled(String imageUri, View view) {
                holder.progressBar.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.VISIBLE);
            }
        };
        if (imgUrl == null) {
            // With no path nothing is loaded. Only onLoadingFailed runs, hiding the progress bar and
            // showing the image view.
            ImageLoader.getInstance().cancelDisplayTask(holder.imageView);
            // Clearing the drawable keeps a recycled cell from still showing the previous item's
            // picture.
            holder.imageView.setImageDrawable(null);
            loadingListener.onLoadingFailed(null, null, null);
        } else {
            // Options are rebuilt for every cell. RGB_565 stores 2 bytes per pixel instead of the 4
            // of ARGB_8888, so a 300x300 decode takes 180,000 bytes rather than 360,000.
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true).cacheInMemory(true).considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
            DisplayImageOptions options = builder.build();
            // Loading is asynchronous; the listener callbacks later toggle this cell's progress
            // bar and image view.
            ImageLoader.getInstance().displayImage(imgUrl, holder.imageView, options, loadingListener);
        }

        // Selected cells get a light blue background and show their index, so an item whose
        // getIndex() is 3 shows "3"; unselected cells are reset to transparent because a recycled
        // cell may still carry an old highlight.
        if (items.get(position).isSelected()) {
            holder.indexView.setText(String.valueOf(items.get(position).getIndex()));
            holder.indexView.setVisibility(View.VISIBLE);
            holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.blue_light));
        } else {
            holder.indexView.setVisibility(View.GONE);
            holder.rootLayout.setBackgroundColor(Color.TRANSPARENT);
        }
        // Runs after the selection branch so that single-select mode hides the index even on a
        // selected cell, leaving only the background highlight.
        if (selectMode == Constants.ImageSelectMode.SINGLE_SELECT) {
            holder.indexView.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    /**
     * View holder for an image grid item
     * 
     * 
     */
    public static final class ImageGridViewHolder {
        public ImageView imageView;
        public TextView indexView;
        public ProgressBar progressBar;
        public SquareRelativeLayout rootLayout;

        /**
         * Default constructor
         * 
         * @param view root view
         */
        public ImageGridViewHolder(View view) {
            imageView = view.findViewById(R.id.ivImage);
            indexView = view.findViewById(R.id.tvIndex);
            progressBar = view.findViewById(R.id.progressBar);
            rootLayout = view.findViewById(R.id.layoutRoot);
        }
    }
}
