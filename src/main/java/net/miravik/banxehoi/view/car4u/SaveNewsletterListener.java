/*
 * Stores a local copy of a CarPost as a BackgroundTask listener. onPreExecute2 shows the
 * fragment's progress; onBackground converts the post into a NewsletterCollapseEntity saved
 * through the application repository and into a NewsletterItem2 put into SearchFilter's
 * vehicleById map; onComplete hides progress and shows the success message. Both conversions copy
 * the same post fields, but only the entity keeps the share link and stores the image urls as
 * JSON.
 */
package net.miravik.banxehoi.view.car4u;

import com.google.gson.Gson;

import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.database.BackgroundTask;
import net.miravik.banxehoi.model.entity.NewsletterCollapseEntity;
import net.miravik.banxehoi.model.vo.CarPost;
import net.miravik.banxehoi.model.vo.NewsletterItem2;
import net.miravik.banxehoi.search.SearchFilter;

public final class SaveNewsletterListener implements BackgroundTask.TaskListener {
    final NewsletterDetailsFragment fragment;
    final CarPost post;

    public SaveNewsletterListener(NewsletterDetailsFragment fragment, CarPost post) {
        this.fragment = fragment;
        this.post = post;
    }

    @Override
    public final void onPreExecute2() {
        fragment.showProgress(true);
    }

    /**
     * The repository save happens before the map update, and the map is updated only when
     * SearchFilter has created it.
     */
    @Override
    public final void onBackground() {
        NewsletterCollapseEntity collapseEntity = fromLatest(post);
        NewsletterItem2 item = fromLatest2(post);
        MainApplication.getRepository().save(collapseEntity);
        SearchFilter filter = SearchFilter.getInstance();
        if (filter.vehicleById != null) {
            filter.vehicleById.put(item.getId(), item);
        }
    }

    @Override
    public final void onComplete() {
        // Shows the same text SaveNewsletterCallback uses, which is empty if the fragment is
        // detached.
        fragment.hideProgress();
        fragment.showMessage(fragment.getSaveSuccessMessage());
    }

    private static NewsletterCollapseEntity fromLatest(CarPost post) {
        NewsletterCollapseEntity entity = new NewsletterCollapseEntity();
        entity.setId(post.getId());
        entity.setTitle(post.getTitle());
        // The entity holds the image url array as one JSON string produced by Gson.
        entity.setImagesUrl(new Gson().toJson(post.getImagesUrl()));
        entity.setVideoUrl(post.getVideoUrl());
        entity.setPrices(post.getPrices());
        entity.setDates(post.getLastUpTime());
        // carStatus must be a numeric string, or parseInt throws before anything is saved.
        entity.setStatus(Integer.parseInt(post.getCarStatus()));
        entity.setCity(post.getCity());
        entity.setKmGone(post.getCarGone());
        entity.setCarOrigin(post.getCarOrigin());
        entity.setLinkShare(post.getLink());
        return entity;
    }

    private static NewsletterItem2 fromLatest2(CarPost post) {
        NewsletterItem2 item = new NewsletterItem2();
        item.setId(post.getId());
        item.setTitle(post.getTitle());
        item.setImagesUrl(post.getImagesUrl());
        item.setVideoUrl(post.getVideoUrl());
        item.setPrices(post.getPrices());
        item.setDates(post.getLastUpTime());
        item.setStatus(Integer.parseInt(post.getCarStatus()));
        item.setCity(post.getCity());
        item.setKmGone(post.getCarGone());
        item.setCarOrigin(post.getCarOrigin());
        return item;
    }
}
