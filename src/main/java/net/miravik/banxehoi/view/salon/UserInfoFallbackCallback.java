/*
 * Prefills the salon contact form with the logged-in user's profile, which onViewReady fetches
 * through getUserInfo for non-social logins. The JSON in the response data is parsed into
 * SalonInfo, and the name falls back to the salon name when the display name is empty.
 * hideProgress runs on success and on failure, closing the progress opened before the request.
 */
package net.miravik.banxehoi.view.salon;

import com.google.gson.Gson;

import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.model.vo.SalonInfo;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.view.activities.BaseActivity;
import net.miravik.banxehoi.view.callback.ProgressCallback;

final class UserInfoFallbackCallback extends ProgressCallback {
    final SalonDetailFragment fragment;

    UserInfoFallbackCallback(SalonDetailFragment fragment, BaseActivity activity) {
        super(activity);
        this.fragment = fragment;
    }

    @Override
    public final void success(BaseResponse response) {
        final DataResponse dataUserInfoResponse = (DataResponse) response;

        Gson gson = new Gson();

        SalonInfo userInfo = gson.fromJson(dataUserInfoResponse.getData(), SalonInfo.class);

        if (userInfo != null) {
            // The inputs are filled only while the fragment is still attached; a null parse result
            // leaves them untouched.
            if (fragment.isAdded()) {
                fragment.nameInput.setText(StringHelper.isEmptyString(userInfo.getDisplayName()) ? userInfo.getSalonName() : userInfo.getDisplayName());
                fragment.emailInput.setText(userInfo.getEmail());
                fragment.phoneEdit.setText(userInfo.getMobile());
                fragment.addressInput.setText(userInfo.getAddress());
            }
        }
        fragment.hideProgress();
    }

    @Override
    public final void failure() {
        fragment.hideProgress();
    }
}
