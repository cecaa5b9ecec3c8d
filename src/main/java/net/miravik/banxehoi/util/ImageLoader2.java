package net.miravik.banxehoi.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import net.miravik.banxehoi.R;

/**
 * The calls the screens use to show an image: every one goes through ImageLoader.displayImage
 * with the default picture while loading and on failure.
 */
public final class ImageLoader2 extends ImageLoader {

    /**
     * Without a listener of its own the view gets the default picture when loading fails.
     */
    public static void displayImage(String url, ImageView imageView) {
        displayImage(url, imageView, new FallbackImageListener(imageView));
    }

    public static void displayImage(String url, ImageView imageView, ImageLoadingListener listener) {
        displayImage(url, imageView, listener, R.drawable.img_default, R.drawable.img_default, ImageScaleType.IN_SAMPLE_POWER_OF_2);
    }

    /**
     * The progress bar shows while the image loads and hides when loading ends in any way.
     */
    public static void displayImage(String url, ImageView imageView, final ProgressBar progressBar) {
        displayImage(url, imageView, new SimpleImageLoadingListener() {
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
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    public static void display(String url, ImageView imageView) {
        displayImage(url, imageView);
    }

    public static void load(String url, ImageView imageView) {
        displayImage(url, imageView);
    }

    public static void loadImage(String url, ImageView imageView) {
        displayImage(url, imageView);
    }

    /**
     * For "drawable://" and "assets://" uris.
     */
    public static void displayLocalImage(String url, ImageView imageView) {
        displayImage(url, imageView);
    }

    public static void displayImageWithProgress(String url, ImageView imageView, ProgressBar progressBar) {
        displayImage(url, imageView, progressBar);
    }

    public static void loadImageWithProgress(String url, ImageView imageView, ProgressBar progressBar) {
        displayImage(url, imageView, progressBar);
    }

    public static void loadImageWithListener(String url, ImageView imageView, ImageLoadingListener listener) {
        displayImage(url, imageView, listener);
    }

    /**
     * Full-size image for the zoomable pager: decoded without scaling down.
     */
    public static void displayFullImage(String url, ImageView imageView, ImageLoadingListener listener) {
        displayImage(url, imageView, listener, R.drawable.img_default, R.drawable.img_default, ImageScaleType.NONE);
    }

    /**
     * Crops the centre square of the bitmap to a circle, for avatars. Null gives null.
     */
    public static Bitmap processBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Moves the centre square of the source under the circle.
        canvas.translate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        paint.setShader(shader);
        canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, size / 2f, paint);
        return output;
    }
}
