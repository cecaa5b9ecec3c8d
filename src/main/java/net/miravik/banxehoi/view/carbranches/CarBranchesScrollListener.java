package net.miravik.banxehoi.view.carbranches;

import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.f;

final class CarBranchesScrollListener implements AbsListView.OnScrollListener
{
    final CarBranchesFragment fragment;

    CarBranchesScrollListener(CarBranchesFragment carBranchesFragment)
    {
        this.fragment = carBranchesFragment;
    }

    /**
     * A scrollState of 2 is AbsListView.SCROLL_STATE_FLING. The flag is true while flinging.
     */
    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState)
    {
        if (fragment.imageLoader != null)
        {
            if (scrollState == 2)
            {
                fragment.imageLoader.b.f.set(true);
                return;
            }
            // Any other state clears the flag, then wakes every thread waiting on engine.i.
            // notifyAll needs that object's monitor, hence the synchronized block.
            f engine = fragment.imageLoader.b;
            engine.f.set(false);
            synchronized (engine.i)
            {
                engine.i.notifyAll();
                return;
            }
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {

    }
}
