/*
 * Intro screen that shows two images bundled with the app, loading each into its ImageView through
 * ImageLoader2 when the view is first created.
 */
package net.miravik.banxehoi.view.fragments.about;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.util.ImageLoader2;
import net.miravik.banxehoi.view.fragment.BaseFragment;

public class IntroFragment extends BaseFragment {
	private ImageView imageOne, imageTwo;

	/**
	 * Sub classes MUST override this name of fragment to collect data
	 */
	@Override
	public final String getScreenName() {
		// Reports under the same screen name as the about screen, so analytics do not tell the two
		// apart.
		return getString(R.string.about_fragment);
	}

	@Override
	public final void onViewReady() {
		super.onViewReady();
		imageOne = findView(R.id.iv_content_one);
		imageTwo = findView(R.id.iv_content_two);
		// One listener is shared by both loads, and each of its four callbacks does nothing, so
		// the screen does not react to the outcome of a load.
		SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		};
		ImageLoader2.displayImage("assets://images/about/about_1.jpg",imageOne, imageLoadingListener);
		ImageLoader2.displayImage("assets://images/about/about_2.jpg",imageTwo, imageLoadingListener);
	}

	@Override
	public final int getLayoutId() {
		return R.layout.fragment_intro_me;
	}
}
