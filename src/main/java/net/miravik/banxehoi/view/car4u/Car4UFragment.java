/*
 * Shows a newsletter list fetched from the server, filtered by the prices and classification
 * stored in the app preferences. loadData builds a fresh list and request, shows progress and
 * posts NewsletterLoadRunnable to a handler. That runnable calls the API, and
 * NewsletterLoadCallback fills the list, attaches the adapter and stops the progress and refresh
 * indicators. A pull-to-refresh reruns loadData through Car4URefreshListener. The stopped flag
 * follows the lifecycle and is passed to the activity's menu selection on stop.
 */
package net.miravik.banxehoi.view.car4u;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.model.request.ClassificationPrices;
import net.miravik.banxehoi.model.vo.NewsletterItem2;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.view.adapter.NewsletterAdapter;
import net.miravik.banxehoi.view.customviews.BXHSwipeRefreshLayout;
import net.miravik.banxehoi.view.fragment.BaseFragment;

@Deprecated
public final class Car4UFragment extends BaseFragment {
    /**
     * Replaced by a new empty list on every loadData call and filled by the load callback, so a
     * refresh never appends to old results.
     */
    ArrayList<NewsletterItem2> newsletters;
    NewsletterAdapter newsletterAdapter;
    ListView newsletterList;
    BXHSwipeRefreshLayout refreshLayout;
    /**
     * Rebuilt from preferences on each load and read by NewsletterLoadRunnable when it runs.
     */
    ClassificationPrices request;
    TextView titleText;
    TextView emptyText;
    private Handler handler;
    /**
     * Cleared on state restore and on activity creation, set in onStop.
     */
    private boolean stopped;

    public Car4UFragment() {
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_newsletters;
    }

    @Override
    protected final void onViewReady() {
        super.onViewReady();
        this.refreshLayout = (BXHSwipeRefreshLayout) this.findView(R.id.swipeRefreshLayout);
        this.titleText = (TextView) this.findView(R.id.tvTitle);
        this.emptyText = (TextView) this.findView(R.id.tvNotFound);
        this.newsletterList = (ListView) this.findView(R.id.lsvNewsletters);
        this.findView(R.id.fabMore).setVisibility(View.GONE);
        this.loadData();
        this.refreshLayout.setOnRefreshListener(new Car4URefreshListener(this));
    }

    @Override
    protected final String getScreenName() {
        return this.getString(R.string.car4u_fragment);
    }

    void loadData() {
        this.handler = new Handler();
        this.newsletters = new ArrayList<>();
        this.request = new ClassificationPrices();
        String string = MainApplication.getPreferences().getPrices();
        // An empty stored prices string leaves prices unset on the request.
        if (!StringHelper.isEmptyString(string)) {
            this.request.setPrices(string);
        }
        int classificationId = MainApplication.getPreferences().getClassificationId();
        // -1 is treated as no stored classification, so the field is left unset.
        if (classificationId != -1) {
            this.request.setClassificationID(classificationId);
        }
        this.showProgress(true);
        // The Handler is bound to the looper of the thread that called loadData, so the API call
        // starts on a later pass of that message queue, after loadData returns.
        this.handler.post(new NewsletterLoadRunnable(this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.getMainActivity().setMenuSelected(9, false);
    }

    @Override
    public final void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        this.stopped = false;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.stopped = false;
    }

    @Override
    public final void onStop() {
        super.onStop();
        this.stopped = true;
        // stopped is true at this point, so this passes true where onResume passes false for the
        // same entry.
        this.getMainActivity().setMenuSelected(9, this.stopped);
    }
}
