/*
 * Shows the list of interesting car branches kept by CarDataCache. If that list is cached, the
 * adapter is built at once; otherwise the loading view is shown and CarBranchesLoadCallback builds
 * the adapter when the fetch ends. Either way, loadBranches then makes sure the list of car makes
 * is loaded and refreshes the adapter. Pull-to-refresh refetches the branches, a tap opens that
 * branch's newsletters, and the shared image loader is paused during flings.
 */
package net.miravik.banxehoi.view.carbranches;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.util.AppUtils;
import net.miravik.banxehoi.view.activities.MainActivity;
import net.miravik.banxehoi.view.adapter.CarBranchAdapter;
import net.miravik.banxehoi.view.callback.ChoiceListener;
import net.miravik.banxehoi.view.customviews.BXHSwipeRefreshLayout;
import net.miravik.banxehoi.view.fragment.BaseFragment;
import net.miravik.banxehoi.view.search.SearchFragment;

public class CarBranchesFragment extends BaseFragment {
    /**
     * Null until the branch list is available; the load callback, the click listener and
     * refreshAdapter all read it.
     */
    CarBranchAdapter adapter;
    /**
     * Shown only when the branch list has to be fetched.
     */
    View loadingView;
    ListView listView;
    BXHSwipeRefreshLayout refreshLayout;
    /**
     * Process-wide ImageLoader instance, paused and resumed by CarBranchesScrollListener.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();

    public CarBranchesFragment() {
    }

    public final void openSearch() {
        openScreen(SearchFragment.class);
    }

    @Override
    public final void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_car_branches;
    }

    @Override
    protected final void onViewReady() {
        super.onViewReady();
        this.loadingView = this.findView(R.id.v_load_data);
        this.refreshLayout = (BXHSwipeRefreshLayout) this.findView(R.id.swipeRefreshLayout);
        this.listView = (ListView) this.findView(R.id.rvCarBranchesFully);
        MainActivity activity = this.getMainActivity();
        // Without an activity neither path runs, so no adapter is set, though the listeners below
        // are still attached.
        if (activity != null) {

            if (CarDataCache.getInterestingCarBranches() == null) {
                this.loadingView.setVisibility(View.VISIBLE);
                CarDataCache.getInterestingCarBranches(this.getMainActivity(), true, new CarBranchesLoadCallback(this, activity));
            } else {
                this.adapter = new CarBranchAdapter(activity, CarDataCache.getInterestingCarBranches());
                // The swing-in animation is used only from Ice Cream Sandwich on.
                if (AppUtils.isSdkAtLeastIceCreamSandwich()) {
                    SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(this.adapter);
                    animationAdapter.setAbsListView(this.listView);
                    this.listView.setAdapter(animationAdapter);
                } else {
                    this.listView.setAdapter(this.adapter);
                }
                this.loadBranches();
            }

        }

        this.listView.setOnItemClickListener(new CarBranchClickListener(this));
        this.refreshLayout.setOnRefreshListener(new CarBranchesRefreshListener(this));
        this.listView.setOnScrollListener(new CarBranchesScrollListener(this));
    }

    @Override
    protected final String getScreenName() {
        return this.getString(R.string.car_branches_fragment);
    }

    final void loadBranches() {
        // A null car-makes list triggers a fetch whose outcome hides the loading view, and success
        // also refreshes the adapter. With makes already cached, only the adapter is refreshed.
        if (CarDataCache.getListCarMakes() == null) {
            CarDataCache.getAllCarBranches(this.getMainActivity(), true,
                                           new ChoiceListener() {
                                               @Override
                                               public final void onPositive() {
                                                   CarBranchesFragment.this.loadingView.setVisibility(View.GONE);
                                                   CarBranchesFragment.this.refreshAdapter();
                                               }

                                               @Override
                                               public final void onNegative() {
                                                   CarBranchesFragment.this.loadingView.setVisibility(View.GONE);
                                               }
                                           });
        } else {
            this.refreshAdapter();
        }
    }

    /**
     * Only notifies the adapter; it does nothing until both the car makes and the adapter exist,
     * and it never replaces the adapter's branch list.
     */
    final void refreshAdapter() {
        if (CarDataCache.getListCarMakes() == null) {
            return;
        }
        if (this.adapter == null) {
            return;
        }
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.getMainActivity().setDrawerEnabled(true);
        // The field is set in onViewReady, so it is checked before clearing any spinner left from
        // an earlier refresh.
        if (this.refreshLayout != null) {
            this.refreshLayout.setRefreshing(false);
        }
    }
}
