/*
 * Handles the reply to the newsletter request made by NewsletterLoadRunnable, and reaches
 * Car4UFragment through that runnable. On success it parses the data through CarDataCache and
 * appends the items to the fragment's list. It then builds a new adapter around that list and
 * switches between the list and the empty message. Success and failure both end by hiding progress
 * and stopping the refresh spinner.
 */
package net.miravik.banxehoi.view.car4u;

import android.view.View;

import com.nhaarman.listviewanimations.appearance.simple.ScaleInAnimationAdapter;

import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.model.vo.NewsletterListData;
import net.miravik.banxehoi.util.AppUtils;
import net.miravik.banxehoi.view.activities.BaseActivity;
import net.miravik.banxehoi.view.adapter.NewsletterAdapter;
import net.miravik.banxehoi.view.callback.ProgressCallback;

final class NewsletterLoadCallback extends ProgressCallback
{
    final NewsletterLoadRunnable runnable;

    NewsletterLoadCallback(NewsletterLoadRunnable runnable, BaseActivity baseActivity)
    {
        super(baseActivity);
        this.runnable = runnable;
    }

    @Override
    public final void success(BaseResponse response) {
        DataResponse dataResponse = (DataResponse) response;
        Car4UFragment fragment = runnable.fragment;
        NewsletterListData newsletterListData = CarDataCache.getNewsletters(dataResponse.getData());
        // A null parse result leaves every list view as it was; only the indicators below are
        // reset.
        if (newsletterListData != null) {
            if (newsletterListData.getNewsletterCollapseVos() != null && newsletterListData.getNewsletterCollapseVos().size() > 0) {
                // The list was just recreated by loadData, so appending here yields only this
                // response's items.
                fragment.newsletters.addAll(newsletterListData.getNewsletterCollapseVos());
            }
            fragment.newsletterAdapter = new NewsletterAdapter(fragment.getActivity(), fragment.newsletters);
            // The scale-in animation wrapper is used only from Ice Cream Sandwich on; older
            // versions get the plain adapter.
            if (AppUtils.isSdkAtLeastIceCreamSandwich()) {
                ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(fragment.newsletterAdapter);
                animationAdapter.setAbsListView(fragment.newsletterList);
                fragment.newsletterList.setAdapter(animationAdapter);
            } else {
                fragment.newsletterList.setAdapter(fragment.newsletterAdapter);
            }
            fragment.newsletterAdapter.listener = new NewsletterClickListener(fragment);
            // With no items the empty text replaces both the list and the title; the other branch
            // does not change the title's visibility.
            if (fragment.newsletters.size() == 0) {
                fragment.emptyText.setVisibility(View.VISIBLE);
                fragment.newsletterList.setVisibility(View.GONE);
                fragment.titleText.setVisibility(View.GONE);
            } else {
                fragment.emptyText.setVisibility(View.GONE);
                fragment.newsletterList.setVisibility(View.VISIBLE);
            }
        }
        fragment.hideProgress();
        fragment.refreshLayout.setRefreshing(false);
    }

    @Override
    public final void failure() {
        // The list keeps whatever adapter it already had.
        runnable.fragment.hideProgress();
        runnable.fragment.refreshLayout.setRefreshing(false);
    }
}
