/*
 * Forwards each swipe-to-refresh gesture to Car4UFragment.loadData, which resets the list and
 * request and reloads from the server.
 */
package net.miravik.banxehoi.view.car4u;

import android.support.v4.widget.SwipeRefreshLayout;

final class Car4URefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final Car4UFragment fragment;

    Car4URefreshListener(Car4UFragment car4UFragment) {
        fragment = car4UFragment;
    }

    @Override
    public final void onRefresh() {
        fragment.loadData();
    }
}
