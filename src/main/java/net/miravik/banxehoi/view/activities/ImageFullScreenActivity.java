/*
 * Full-screen pager over the image paths in the "LIST_IMAGES" extra, opening at the "POSITION"
 * extra, with a "n/total" counter, previous and next buttons that wrap around, and a tap that
 * slides the top and bottom bars out or back in. Swipe-back is attached at the bottom edge and
 * also sets the content view, so the views are looked up only after it is attached. The Done
 * button, a completed swipe and the back key each store the current page index as "IMAGE_POSITION"
 * with RESULT_OK before the activity closes.
 */
package net.miravik.banxehoi.view.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hannesdorfmann.swipeback.Position;
import com.hannesdorfmann.swipeback.SwipeBack;
import com.hannesdorfmann.swipeback.transformer.SwipeBackTransformer;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.view.adapter.ImagePagerAdapter;
import net.miravik.banxehoi.view.customviews.ExtendedSwipeBack;
import net.miravik.banxehoi.view.customviews.ExtendedViewPager;

public class ImageFullScreenActivity extends Activity
    implements ViewPager.OnPageChangeListener, View.OnClickListener, SwipeBackTransformer, ImagePagerAdapter.OnImageTapListener
{
    // Controls
    private ExtendedViewPager viewPager;
    private TextView positionText;
    private LinearLayout topLayout;
    private LinearLayout bottomLayout;

    // Variables
    private String[] images;
    /**
     * Tracks whether the bars are on screen; the bars start visible.
     */
    private boolean controlsVisible = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Swipe back
        ExtendedSwipeBack.attach(ImageFullScreenActivity.this, Position.BOTTOM)
                .setContentView(R.layout.activity_image_full_screen)
                .setSwipeBackTransformer(this);

        // Animate
        overridePendingTransition(R.anim.slide_in_bottom, 0);

        // Find controls
        viewPager = findViewById(R.id.viewPager);
        positionText = findViewById(R.id.tvPosition);
        topLayout = findViewById(R.id.layoutTop);
        bottomLayout = findViewById(R.id.layoutBottom);

        findViewById(R.id.btnDone).setOnClickListener(ImageFullScreenActivity.this);
        findViewById(R.id.ivPrev).setOnClickListener(ImageFullScreenActivity.this);
        findViewById(R.id.ivNext).setOnClickListener(ImageFullScreenActivity.this);

        // Get images from intent
        Intent intent = getIntent();
        // With no intent or no image array, the pager is left without an adapter and the counter
        // is not set.
        if (intent == null) return;
        images = intent.getStringArrayExtra("LIST_IMAGES");
        int position = intent.getIntExtra("POSITION", 0);
        if (images == null) return;

        // Show result
        ImagePagerAdapter adapter = new ImagePagerAdapter(this, R.layout.item_list_image, images);
        adapter.listener = this;
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);

        // setCurrentItem reports no page change when the target is already the current page, so
        // page 0 is labelled here by hand; with POSITION 3 of 5 images the text goes "1/5" and
        // then "4/5".
        onPageSelected(0);
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.ivPrev: {
                if (images == null) return;

                int position = viewPager.getCurrentItem();
                // Wraps backwards: with 5 images, prev on page 0 jumps to page 4.
                if (position > 0) {
                    viewPager.setCurrentItem(position - 1, true);
                } else {
                    viewPager.setCurrentItem(images.length - 1, true);
                }
            }   break;

            case R.id.ivNext: {
                if (images == null) return;

                int position = viewPager.getCurrentItem();
                // Wraps forwards: with 5 images, next on page 4 jumps to page 0.
                if (position < images.length - 1) {
                    viewPager.setCurrentItem(position + 1, true);
                } else {
                    viewPager.setCurrentItem(0, true);
                }
            }   break;

            case R.id.btnDone: {
                finishWithResult();
            }   break;
        }
    }

    @Override
    public final void onImageTap()
    {
        if (controlsVisible) {
            Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_top);
            // The animation does not move the views, so fill-after keeps them drawn at the end
            // position instead of snapping back.
            slideOut.setFillAfter(true);
            topLayout.startAnimation(slideOut);

            slideOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
            slideOut.setFillAfter(true);
            bottomLayout.startAnimation(slideOut);
        } else {
            Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
            slideIn.setFillAfter(true);
            topLayout.startAnimation(slideIn);

            slideIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
            slideIn.setFillAfter(true);
            bottomLayout.startAnimation(slideIn);
        }
        // Flipped after the animations start, so the next tap plays the opposite pair.
        controlsVisible = !controlsVisible;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageSelected(int position) {
        // Shown 1-based: page index 2 of 5 images reads "3/5".
        positionText.setText((position + 1) + "/" + images.length);
    }

    @Override
    public final void onSwipeBackViewCreated(SwipeBack swipeBack, Activity activity, View view) {}

    @Override
    public final void onSwipeBackReseted(SwipeBack swipeBack, Activity activity) {}

    @Override
    public final void onSwiping(SwipeBack swipeBack, float v, int pixelOffset) {}

    @Override
    public final void onSwipeBackCompleted(SwipeBack swipeBack, android.app.Activity activity)
    {
        // A completed swipe closes the screen the same way Done does.
        finishWithResult();
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity, or it is not
        // delivered.
        sendResultAndClear();
        super.onBackPressed();
    }

    /*
    * Private Methods
    * */
    private void finishWithResult()
    {
        sendResultAndClear();
        finish();
        // Only an exit animation is given, sliding out to the top.
        overridePendingTransition(0, R.anim.slide_out_top);
    }

    private void sendResultAndClear()
    {
        setResult(RESULT_OK, new Intent().putExtra("IMAGE_POSITION", viewPager.getCurrentItem()));
        // Removing the listeners stops further page callbacks from reaching this activity while it
        // closes.
        viewPager.clearOnPageChangeListeners();
    }
}
