package net.miravik.banxehoi.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Listener whose only action is in onLoadingFailed(): it loads a fixed drawable into the captured
 * view. The other callbacks do nothing.
 */
final class FallbackImageListener implements ImageLoadingListener {
    final ImageView view;

    FallbackImageListener(ImageView view) {
        this.view = view;
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {}

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {}

    @Override
    public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if ("drawable://2131492984".equals(imageUri)) {
            return;
        }
        ImageLoader2.loadImage("drawable://2131492984", this.view);
    }

    @Override
    public final void onLoadingCancelled(String imageUri, View view) {}

}
