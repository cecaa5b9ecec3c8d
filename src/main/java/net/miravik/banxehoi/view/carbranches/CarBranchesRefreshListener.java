/*
 * On each pull-to-refresh gesture, refetches the interesting car branches through CarDataCache and
 * leaves completion, including stopping the spinner, to CarBranchesRefreshCallback.
 */
package net.miravik.banxehoi.view.carbranches;

import android.support.v4.widget.SwipeRefreshLayout;

import net.miravik.banxehoi.model.CarDataCache;

final class CarBranchesRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final CarBranchesFragment fragment;

    CarBranchesRefreshListener(CarBranchesFragment carBranchesFragment) {
        fragment = carBranchesFragment;
    }

    @Override
    public final void onRefresh() {
        CarDataCache.getInterestingCarBranches(fragment.getMainActivity(), true, new CarBranchesRefreshCallback(this));
    }
}
