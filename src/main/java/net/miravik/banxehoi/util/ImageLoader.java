/*
 * Shows a remote image in an ImageView through Universal Image Loader's singleton with fixed
 * options. It uses one placeholder while loading, another for empty URIs and failures, memory and
 * disk caching, and RGB_565 decoding. A null URL short-circuits to a placeholder without touching
 * the library.
 */
package net.miravik.banxehoi.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoader {

	/**
	 * Display an image from the given uri in the target view.
	 * 
	 * @param url
	 *            the image uri; when null the loading image is shown first
	 * @param imageView
	 *            a target view
	 */
	protected static void displayImage(String url, final ImageView imageView,
                                       ImageLoadingListener listener, int actionResId, int onLoadingResId, ImageScaleType scaleType) {

        try {
            // A null URL sets onLoadingResId directly and returns. If that decode throws
            // OutOfMemoryError, the error is logged and execution falls through to the library
            // call, which then shows the empty-URI image.
            if (url == null) {
                imageView.setImageResource(onLoadingResId);
                return;
            }
        } catch (OutOfMemoryError oom) {

            Logger.log("OutOfMemory");
		}

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // actionResId is shown during loading, and onLoadingResId serves empty URIs. Failures get
        // onLoadingResId only when AppUtils.isSdkAtLeastIceCreamSandwich() is true; otherwise 0 is
        // passed, which sets no failure image.
        builder.showImageOnLoading(actionResId);
        builder.showImageOnFail(AppUtils.isSdkAtLeastIceCreamSandwich() ? onLoadingResId : 0);
        builder.showImageForEmptyUri(onLoadingResId);
        builder.cacheInMemory(true);
        // RGB_565 stores two bytes per pixel instead of four, so a 1000×1000 bitmap takes about 2
        // MB rather than 4 MB, at the cost of alpha.
        DisplayImageOptions.Builder builder2 = builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder2.imageScaleType(scaleType);
        builder2.cacheOnDisk(true);

        DisplayImageOptions options = builder2.build();

        com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        // With no listener, the view is wrapped in ImageViewAware here. Otherwise the ImageView
        // overload is used, and the library wraps the view itself.
        if (listener == null) {
            imageLoader.displayImage(url, new ImageViewAware(imageView), options, null);
        } else {
            imageLoader.displayImage(url, imageView, options, listener);
        }
	}
}
