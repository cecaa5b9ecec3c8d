/*
 * Fills SalonDetailFragment when the salon detail request started in onViewReady returns. The
 * parsed Salon is stored in fragment.salonDetail, which the fragment's click handlers, image tap
 * and contact layout read later. Each optional text field is hidden when it is null or blank after
 * trimming. The image pager gets the avatar plus the gallery URLs, a screen view goes to the
 * analytics tracker, and a test-drive status check follows when the salon has a positive user id.
 * The contact layout is refreshed last because its visibility depends on the salon's email.
 */
package net.miravik.banxehoi.view.salon;

import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.view.activities.BaseActivity;
import net.miravik.banxehoi.view.adapter.ImagePagerAdapter;
import net.miravik.banxehoi.view.callback.ProgressCallback;

final class SalonDetailCallback extends ProgressCallback {
    final SalonDetailFragment fragment;

    SalonDetailCallback(SalonDetailFragment fragment, BaseActivity activity) {
        super(activity, false, false);
        this.fragment = fragment;
    }

    @Override
    public final void success(BaseResponse response) {
        final DataResponse dataSalonResponse = (DataResponse) response;
        // Assigned before the isAdded check, so the parsed data is kept even when the views cannot
        // be updated now.
        fragment.salonDetail = CarDataCache.getSalonDetail(dataSalonResponse.getData());

        if (fragment.isAdded() && fragment.salonDetail != null) {
            fragment.salonName = fragment.salonDetail.getSalonName();
            // salonName is also read by the fragment's scroll listener, which puts it in the
            // header once the page scrolls past the pager.
            fragment.salonNameView.setText(Html.fromHtml(fragment.salonName));

            if (fragment.salonDetail.getSlogan() == null || StringHelper.isEmptyString(fragment.salonDetail.getSlogan().trim())) {
                fragment.descriptionView.setVisibility(View.GONE);
            } else {
                fragment.descriptionView.setVisibility(View.VISIBLE);
                // The slogan is converted from HTML, inserted into the description format string,
                // and the combined text is converted again.
                fragment.descriptionView.setText(StringHelper.toSpannedHtml(String.format(fragment.getString(R.string.description), StringHelper.toSpannedHtml(fragment.salonDetail.getSlogan()))));
            }

            if (fragment.salonDetail.getLongDescription() == null
                    || StringHelper.isEmptyString(fragment.salonDetail.getLongDescription().trim())) {
                fragment.introductionView.setVisibility(View.GONE);
            } else {
                fragment.introductionView.setVisibility(View.VISIBLE);
                // Each CR-LF pair is removed rather than replaced by a space, then the text is
                // trimmed, so lines split this way run together.
                fragment.introductionView.setTextContent(fragment.salonDetail.getLongDescription().replaceAll("\\r\\n", "").trim());
            }

            if (fragment.salonDetail.getMobile() == null || StringHelper.isEmptyString(fragment.salonDetail.getMobile().trim())) {
                fragment.phoneView.setVisibility(View.GONE);
            } else {
                fragment.phoneView.setVisibility(View.VISIBLE);
                fragment.phoneView.setText(fragment.salonDetail.getMobile().trim());
            }

            if (fragment.salonDetail.getAddress() == null || StringHelper.isEmptyString(fragment.salonDetail.getAddress().trim())) {
                fragment.addressView.setVisibility(View.GONE);
            } else {
                fragment.addressView.setVisibility(View.VISIBLE);
                fragment.addressView.setText(Html.fromHtml(fragment.salonDetail.getAddress().trim()));
            }

            // A rate of 0 hides the bar; any other value becomes the star count, so a rate of 4
            // shows four stars.
            if (fragment.salonDetail.getSalonRate() == 0) {
                fragment.ratingBar.setVisibility(View.GONE);
            } else {
                fragment.ratingBar.setVisibility(View.VISIBLE);
                fragment.ratingBar.setNumStars(fragment.salonDetail.getSalonRate());
            }

            List<String> listImages = new ArrayList<>(Arrays.asList(fragment.salonDetail.getImagesUrl()));
            // When present, the avatar is inserted at the front so pager positions match the array
            // built in onImageTap.
            if (fragment.salonDetail.getAvatar() != null && !StringHelper.isEmptyString(fragment.salonDetail.getAvatar().trim())) {
                listImages.add(0, fragment.salonDetail.getAvatar());
            }

            // Example: two gallery URLs plus an avatar give three pages with the avatar at
            // position 0; no URLs and no avatar hide the whole cover area.
            if (listImages.size() > 0) {
                ImagePagerAdapter imageAdapter = new ImagePagerAdapter(fragment.getActivity(), R.layout.item_list_image_pager, listImages.toArray(new String[listImages.size()]));
                imageAdapter.listener = fragment;
                fragment.imagePager.setAdapter(imageAdapter);
                fragment.pageIndicator.setViewPager(fragment.imagePager);
                // After the indicator is bound to the pager, it is pinned to the bottom-right
                // corner of its RelativeLayout parent.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                fragment.pageIndicator.setLayoutParams(lp);
            } else {
                fragment.coverLayout.setVisibility(View.GONE);
            }

            if (fragment.salonDetail != null) {
                // The screen name comes from R.string.salon_detail with the salon name filled in.
                Tracker mTracker = MainApplication.getInstance().getTracker(MainApplication.TrackerName.GLOBAL_TRACKER);
                mTracker.setScreenName(String.format(fragment.getString(R.string.salon_detail),
                        fragment.salonDetail.getSalonName()));
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }

            // The status check runs only for a positive user id, and TestDriveCheckCallback may
            // then reveal the register-test-drive link.
            if (fragment.salonDetail.getUserId() > 0) {
                long userId = fragment.salonDetail.getUserId();
                ApiClient.getInstance().getTestDriveStatus(userId, new TestDriveCheckCallback(fragment, fragment.getMainActivity()));
            }
            fragment.updateContactLayout();
        }
    }

    /**
     * On failure salonDetail is not assigned, so the views keep their layout defaults and the null
     * checks in the fragment stop its handlers.
     */
    @Override
    public final void failure() {
        // ignore
    }
}
