/*
 * Pauses the fragment's image loader while the branch list is flung and resumes it on any other
 * scroll state, so images load once the list slows.
 */
package net.miravik.banxehoi.view.carbranches;

import android.widget.AbsListView;

final class CarBranchesScrollListener implements AbsListView.OnScrollListener
{
    final CarBranchesFragment fragment;

    CarBranchesScrollListener(CarBranchesFragment carBranchesFragment)
    {
        this.fragment = carBranchesFragment;
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState)
    {
        if (fragment.imageLoader != null)
        {
            // 2 is SCROLL_STATE_FLING; idle (0) and touch scrolling (1) fall through to resume.
            if (scrollState == 2)
            {
                fragment.imageLoader.pause();
                return;
            }
            // Any other state clears the flag, which wakes every load task waiting while paused.
            fragment.imageLoader.resume();
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {

    }
}
