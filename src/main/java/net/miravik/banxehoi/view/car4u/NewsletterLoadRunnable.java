/*
 * Sends the fragment's current request to the getCar4U endpoint when the handler runs it, routing
 * the reply to NewsletterLoadCallback with the main activity.
 */
package net.miravik.banxehoi.view.car4u;

import net.miravik.banxehoi.network.ApiClient;

final class NewsletterLoadRunnable implements Runnable {
    final Car4UFragment fragment;

    NewsletterLoadRunnable(Car4UFragment car4UFragment) {
        fragment = car4UFragment;
    }

    @Override
    public final void run() {
        ApiClient.getInstance().api.getCar4U(fragment.request, new NewsletterLoadCallback(this, fragment.getMainActivity()));
    }
}
