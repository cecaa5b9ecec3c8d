/*
 * Handles the server-time response that starts a password change. When time data arrives, it
 * builds a ChangePasswordRequest from the fragment's three password inputs, the user id, the
 * device info, the stored device token and that time. It serialises the request to JSON, encrypts
 * it and posts it, and ChangePasswordResultCallback handles the answer. A missing response or
 * missing time data ends the flow by hiding the fragment's progress. Both methods do nothing once
 * the fragment has no activity.
 */
package net.miravik.banxehoi.view.account;

import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.request.ChangePasswordRequest;
import net.miravik.banxehoi.model.request.base.BaseRequest;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.TimeResponse;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.util.AppUtils;
import net.miravik.banxehoi.util.RsaEncryptor;
import net.miravik.banxehoi.view.activities.BaseActivity;
import net.miravik.banxehoi.view.callback.ProgressCallback;

public final class ChangePasswordCallback extends ProgressCallback {
    final ChangePasswordFragment fragment;

    public ChangePasswordCallback(ChangePasswordFragment fragment, BaseActivity mainActivity) {
        super(mainActivity, false);
        this.fragment = fragment;
    }

    @Override
    public final void success(BaseResponse response) {
        TimeResponse getTimeResponse = (TimeResponse) response;
        // Without an activity nothing is shown or sent, and failure() is not called either.
        if (this.fragment.getMainActivity() == null) {
            return;
        } else {
            if (getTimeResponse == null) {
                failure();
                return;
            }
            if (getTimeResponse.getData() == null) {
                // A null server message becomes an empty string so showMessage never receives
                // null; failure() then hides the progress.
                String message = getTimeResponse.getMessage() == null ? "" : getTimeResponse.getMessage();
                this.fragment.showMessage(message);
                failure();
                return;
            }
            // CarDataCache turns the response data into a time value, whose long form goes into
            // the request as its timespan.
            long time = CarDataCache.getTimeVo(getTimeResponse.getData()).getTimeLong();
            ChangePasswordRequest changePasswordRequest = new ChangePasswordRequest();
            changePasswordRequest.setUserid(this.fragment.userProfile.getUserId());
            // The inputs are read only now, after the time request returns, so edits made while it
            // was pending are included.
            changePasswordRequest.setOldPassword(this.fragment.oldPasswordInput.getText().toString());
            changePasswordRequest.setPassword(this.fragment.newPasswordInput.getText().toString());
            changePasswordRequest.setConfirmPassword(this.fragment.confirmPasswordInput.getText().toString());
            changePasswordRequest.setDeviceInfo(AppUtils.getDeviceInfo());
            changePasswordRequest.setToken(MainApplication.getPreferences().getDeviceToken());
            changePasswordRequest.setTimespan(time);
            ApiClient apiClient = ApiClient.getInstance();
            // ChangePasswordResultCallback handles the outcome of the password change.
            ChangePasswordResultCallback callback = new ChangePasswordResultCallback(this.fragment, this.fragment.getMainActivity());
            // The request is sent as encrypted JSON
            BaseRequest request = new BaseRequest();
            // Gson writes the request as JSON, RsaEncryptor encrypts that string, and the result
            // becomes the data field of a plain BaseRequest.
            request.setData(RsaEncryptor.encrypt(ApiClient.gson.toJson(changePasswordRequest)));
            apiClient.apiService.changePassword(request, callback);
        }
    }

    @Override
    public final void failure() {
        if (this.fragment.getMainActivity() == null) {
            return;
        }
        this.fragment.hideProgress();
    }
}
