/*
 * Shows five intro images in a pager with a circle indicator, then hands off to SplashActivity.
 * The SHOW_INTRO_APP preference, true by default, decides whether the intro runs at all. Reaching
 * the last page schedules the hand-off one second later through a Handler and marks the intro
 * shown; Skip cancels that pending message and goes at once. onDestroy removes any pending message
 * and drops the handler.
 */
package net.miravik.banxehoi.view.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.viewpagerindicator.CirclePageIndicator;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.view.adapter.IntroPagerAdapter;

public class IntroScreenActivity extends BaseActivity
        implements ViewPager.OnPageChangeListener, View.OnClickListener
{
    // Handler
    private Handler delayHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        // Show only once
        if (!MainApplication.getPreferences().prefs.getBoolean("SHOW_INTRO_APP", true)) {
            // When the preference is false, the activity goes straight to splash; returning here
            // leaves delayHandler null and the pager unset.
            startActivityAndFinish(this, SplashActivity.class);
            return;
        }

        // Handler
        delayHandler = new SplashDelayHandler();
        findViewById(R.id.btSkip).setOnClickListener(this);

        // Items
        int[] images = new int[] {
                R.mipmap.introscreen1, R.mipmap.introscreen2, R.mipmap.introscreen3,
                R.mipmap.introscreen4, R.mipmap.introscreen5
        };

        // Pager
        CirclePageIndicator indicator = findViewById(R.id.circleIndicator);
        ViewPager pager = findViewById(R.id.viewPager);
        IntroPagerAdapter adapter = new IntroPagerAdapter(this, images);
        pager.setAdapter(adapter);

        indicator.setViewPager(pager);
        // The indicator takes over the pager's page listener, so this activity listens through the
        // indicator instead of the pager.
        indicator.setOnPageChangeListener(IntroScreenActivity.this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageSelected(int position) {
        // Index 4 is the last of the five images; old messages are removed first, so swiping away
        // and back restarts the one-second delay instead of queuing a second launch.
        if (position == 4 && delayHandler != null) {
            delayHandler.removeMessages(0);
            delayHandler.sendEmptyMessageDelayed(0, 1000);
            MainApplication.getPreferences().markIntroShown();
        }
    }
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.btSkip) {
            // The pending delayed launch is cancelled so splash is not started a second time.
            delayHandler.removeMessages(0);
            startActivityAndFinish(this, SplashActivity.class);
            MainApplication.getPreferences().markIntroShown();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (delayHandler != null) {
            delayHandler.removeMessages(0);
        }
        // Cleared so later page callbacks skip scheduling.
        delayHandler = null;
    }

    /*
	 * Handler
	 * */
    @SuppressLint("HandlerLeak")
    private final class SplashDelayHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // The handler was created on the main thread in onCreate, so this runs there.
            startActivityAndFinish(IntroScreenActivity.this, SplashActivity.class);
        }
    }
}
