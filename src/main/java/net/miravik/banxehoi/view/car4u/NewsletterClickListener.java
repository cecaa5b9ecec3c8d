/*
 * Opens NewsletterDetailsFragment for a tapped newsletter, passing the adapter's item id as a
 * string under OBJECT_ID.
 */
package net.miravik.banxehoi.view.car4u;

import android.os.Bundle;

import net.miravik.banxehoi.view.adapter.NewsletterAdapter;

final class NewsletterClickListener implements NewsletterAdapter.NewsletterItemClickListener {
    final Car4UFragment fragment;

    NewsletterClickListener(Car4UFragment car4UFragment) {
        fragment = car4UFragment;
    }

    @Override
    public final void onItemClick(int position) {
        // The adapter stays null until the first successful load, so taps before then do nothing.
        if (fragment.newsletterAdapter != null) {
            Bundle bundle = new Bundle();
            bundle.putString("OBJECT_ID", String.valueOf(fragment.newsletterAdapter.getItemId(position)));
            fragment.openScreen(NewsletterDetailsFragment.class, bundle);
        }
    }
}
