/*
 * Completes the first fetch of interesting car branches for CarBranchesFragment. On success it
 * either swaps the new list into an existing adapter or creates and attaches the adapter, with a
 * swing-in animation from Ice Cream Sandwich on. It then calls loadBranches so the car makes are
 * loaded too. On failure it only hides the loading view.
 */
package net.miravik.banxehoi.view.carbranches;

import android.content.Context;
import android.view.View;

import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import java.util.ArrayList;

import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.vo.CarBranchListItem;
import net.miravik.banxehoi.util.AppUtils;
import net.miravik.banxehoi.view.adapter.CarBranchAdapter;
import net.miravik.banxehoi.view.callback.ChoiceListener;

final class CarBranchesLoadCallback implements ChoiceListener {
    /**
     * Used to construct the adapter when none exists yet.
     */
    final Context context;
    final CarBranchesFragment fragment;

    CarBranchesLoadCallback(CarBranchesFragment carBrandsFragment, Context context) {
        fragment = carBrandsFragment;
        this.context = context;
    }

    @Override
    public final void onPositive() {
        if (fragment.adapter != null) {
            CarBranchAdapter carBranchAdapter = fragment.adapter;
            ArrayList<CarBranchListItem> interestingBranches = CarDataCache.getInterestingCarBranches();
            // A null cache result leaves the existing adapter's data as it was.
            if (interestingBranches != null) {
                carBranchAdapter.branches = interestingBranches;
                carBranchAdapter.notifyDataSetChanged();
            }
        } else {
            fragment.adapter = new CarBranchAdapter(this.context, CarDataCache.getInterestingCarBranches());
            if (AppUtils.isSdkAtLeastIceCreamSandwich()) {
                SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(fragment.adapter);
                animationAdapter.setAbsListView(fragment.listView);
                fragment.listView.setAdapter(animationAdapter);
            } else {
                fragment.listView.setAdapter(fragment.adapter);
            }
        }
        // Runs on both branches, so the car makes are fetched or refreshed after every successful
        // branch load.
        fragment.loadBranches();
    }

    @Override
    public final void onNegative() {
        fragment.loadingView.setVisibility(View.GONE);
    }
}
