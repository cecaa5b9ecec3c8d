/*
 * Feeds a ViewPager with one intro slide per drawable resource id. Each position inflates
 * item_introscreen, and the page is removed again when the pager destroys it.
 */
package net.miravik.banxehoi.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.miravik.banxehoi.R;

public final class IntroPagerAdapter extends PagerAdapter {
    private LayoutInflater inflater;
    private int[] imageIds;

    public IntroPagerAdapter(Context context, int[] imageIds) {
        this.imageIds = imageIds;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        return imageIds.length;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View itemView = inflater.inflate(R.layout.item_introscreen, container, false);
        ImageView imageView = itemView.findViewById(R.id.imgslide);
        // The drawable is set as the background, not as the image content, so it fills the view's
        // bounds instead of following ImageView scaling.
        imageView.setBackgroundResource(imageIds[position]);

        // The inflated view doubles as the key object that isViewFromObject compares and
        // destroyItem removes.
        container.addView(itemView, 0);
        return itemView;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
