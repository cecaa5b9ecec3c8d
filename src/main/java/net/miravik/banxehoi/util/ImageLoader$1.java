package net.miravik.banxehoi.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Listener whose only action is in b(): it loads a fixed drawable into the captured view. The
 * other callbacks do nothing.
 */
final class ImageLoader$1 implements ImageLoadingListener {
    final ImageView view;

    ImageLoader$1(ImageView view) {
        this.view = view;
    }

    @Override
    public final void a() {}

    @Override
    public final void a(Bitmap loadedImage) {}

    @Override
    public final void b() {
        ImageLoader2.loadImage("drawable://2131492984", this.view);
    }

    @Override
    public final void c() {}

}
