/*
 * Opens NewsletterFragment for a tapped car branch, passing its id, its name, a formatted title
 * and the stored city name as string arguments.
 */
package net.miravik.banxehoi.view.carbranches;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.model.vo.CarBranchListItem;
import net.miravik.banxehoi.view.car4u.NewsletterFragment;

final class CarBranchClickListener implements AdapterView.OnItemClickListener {
    final CarBranchesFragment fragment;

    CarBranchClickListener(CarBranchesFragment carBranchesFragment) {
        fragment = carBranchesFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
        CarBranchListItem branch = fragment.adapter.getBranch(position);
        // Section rows and positions with no branch are ignored, so only real branch rows
        // navigate.
        if ((branch != null) && (!branch.isSection())) {
            Bundle bundle = new Bundle();
            bundle.putString("OBJECT_ID", String.valueOf(branch.getId()));
            bundle.putString("OBJECT_NAME", branch.getName());
            // The branch name is passed as the format argument of newsletter_long_title_1.
            bundle.putString("FRAGMENT_TITLE_STRING", String.format(fragment.getString(R.string.newsletter_long_title_1), new Object[]{branch.getName()}));
            // The city is read from preferences at tap time, not when the list was built.
            bundle.putString("CITY_NAME", MainApplication.getPreferences().getCityName());
            fragment.openScreen(NewsletterFragment.class, bundle);
        }

    }
}
