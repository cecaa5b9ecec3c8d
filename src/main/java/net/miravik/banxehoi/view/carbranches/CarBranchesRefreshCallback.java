/*
 * Ends a pull-to-refresh on the branch list: both outcomes hide the progress display and the
 * spinner, and success also asks the fragment to refresh its adapter.
 */
package net.miravik.banxehoi.view.carbranches;

import net.miravik.banxehoi.view.callback.ChoiceListener;

final class CarBranchesRefreshCallback implements ChoiceListener
{
    final CarBranchesRefreshListener refreshListener;

    CarBranchesRefreshCallback(CarBranchesRefreshListener refreshListener)
    {
        this.refreshListener = refreshListener;
    }

    @Override
    public final void onPositive()
    {
        // This notifies the adapter but keeps its current branch list.
        refreshListener.fragment.refreshAdapter();
        refreshListener.fragment.hideProgress();
        refreshListener.fragment.refreshLayout.setRefreshing(false);
    }

    @Override
    public final void onNegative()
    {
        refreshListener.fragment.hideProgress();
        refreshListener.fragment.refreshLayout.setRefreshing(false);
    }
}
