/*
 * Supplies ViewPager pages that each show one image from a string array. instantiateItem inflates
 * the layout id given at construction. It uses a zoomable ExtendedImageViewTouch when that id is
 * item_list_image and a plain ImageView otherwise. It then either sets a local URI directly or
 * loads a full image from the server through ImageLoader2 while a progress bar tracks the load.
 * Taps on either kind of view are forwarded to the public listener field, and setImageUrls swaps
 * the array while getItemPosition makes the pager rebuild its pages.
 */
package net.miravik.banxehoi.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.common.AppSettings;
import net.miravik.banxehoi.util.ImageLoader2;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.view.customviews.ExtendedImageViewTouch;
import net.miravik.banxehoi.view.customviews.imageviewtouch.ImageViewTouch;

/**
 * Image Pager adapter for a ViewPager
 * 
 * 
 */
public final class ImagePagerAdapter extends PagerAdapter {
    private String[] imageUrls;
    /**
     * Read at tap time rather than when the page is built, so it can be assigned or replaced after
     * pages exist; while it is null, taps are ignored.
     */
    public OnImageTapListener listener;
    private Context context;
    private int layoutResId;

    /**
     * Default constructor, pass in the Context, layout resource id and string array values
     * 
     * @param context context
     * @param layoutResId layout resource id
     * @param imgUrls images url
     */
    public ImagePagerAdapter(Context context, int layoutResId, String[] imgUrls) {
        // With a null context all fields stay unset and getCount reports 0.
        if (context == null) {
            return;
        }
        this.context = context;
        this.layoutResId = layoutResId;
        this.imageUrls = imgUrls;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // instantiateItem returns the inflated page itself as the key object, so matching a view
        // to its key is plain equality.
        return view.equals(obj);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(layoutResId, container, false);
        final ProgressBar progressBar = view.findViewById(R.id.progressBar);

        // if use extendedimageviewtouch
        if (layoutResId == R.layout.item_list_image) {
            ExtendedImageViewTouch imageView = view.findViewById(R.id.ivPagerItem);
            imageView.setScaleEnabled(true);
            // A minimum scale of 1.0 stops the user from shrinking the image below scale 1.0 while
            // zooming in stays enabled.
            imageView.setMinScale(1.0f);

            if (imageUrls[position].endsWith("_URI")) {
                imageView.setImageURI(Uri.parse(imageUrls[position].replace("_URI", "")));
            } else {
                // Other entries are server paths, appended to AppSettings.rootUrl after passing
                // through StringHelper.ensureLeadingSlash.
                String strUrl = AppSettings.rootUrl + StringHelper.ensureLeadingSlash(imageUrls[position]);
                ImageLoader2.displayFullImage(strUrl, imageView, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progressBar.setVisibility(View.GONE);
                    }

                    // onLoadingCancelled leaves the progress bar as it is.
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
            // setup click handler on ExtendedImageViewTouch
            imageView.setSingleTapListener(new ImageViewTouch.OnSingleTapListener() {
                @Override
                public void onSingleTap() {
                    if (listener != null) {
                        listener.onImageTap();
                    }
                }
            });
        } else {
            // Same choice between a local URI and a server path as above, but on a plain
            // ImageView, which gets a click listener instead of a single-tap listener.
            ImageView imageView = view.findViewById(R.id.ivPagerItem);
            if (imageUrls[position].endsWith("_URI")) {
                imageView.setImageURI(Uri.parse(imageUrls[position].replace("_URI", "")));
            } else {
                String strUrl = AppSettings.rootUrl + StringHelper.ensureLeadingSlash(imageUrls[position]);
                ImageLoader2.displayFullImage(strUrl, imageView, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
            // setup click handler on ImageView
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImageTap();
                    }
                }
            });
        }

        // The same view that is added to the container is returned as the key, which
        // isViewFromObject and destroyItem rely on.
        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Covers both a constructor that returned early, leaving the array null, and an empty
        // array.
        if (imageUrls == null || imageUrls.length <= 0) {
            return 0;
        }
        return imageUrls.length;
    }

    public void setImageUrls(String[] imageUrls) {
        // A null array is ignored and the current pages stay.
        if (imageUrls == null) {
            return;
        }
        this.imageUrls = imageUrls;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting that no page keeps its position makes notifyDataSetChanged drop and
        // re-instantiate every page, so new URLs appear even at positions that did not change.
        return POSITION_NONE;
    }

    /**
     * Listener for handling image click event
     * 
     * 
     */
    public interface OnImageTapListener {
        void onImageTap();
    }
}
