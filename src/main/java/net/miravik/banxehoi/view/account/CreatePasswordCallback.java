/*
 * Handles the server-time response that starts creating a password. When time data arrives and the
 * fragment has a user profile, it shows progress itself and builds a CreatePasswordRequest. The
 * request holds the user id and name, both password inputs, device info, the stored device token
 * and the time. It is serialised to JSON, encrypted and posted, and CreatePasswordResultCallback
 * handles the answer. A missing response or missing time data hides the progress, and both methods
 * do nothing once the fragment has no activity.
 */
package net.miravik.banxehoi.view.account;

import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.request.CreatePasswordRequest;
import net.miravik.banxehoi.model.request.base.BaseRequest;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.TimeResponse;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.util.AppUtils;
import net.miravik.banxehoi.util.RsaEncryptor;
import net.miravik.banxehoi.view.activities.BaseActivity;
import net.miravik.banxehoi.view.callback.ProgressCallback;

public final class CreatePasswordCallback extends ProgressCallback {
    final CreatePasswordFragment fragment;

    public CreatePasswordCallback(CreatePasswordFragment fragment, BaseActivity mainActivity) {
        super(mainActivity, false);
        this.fragment = fragment;
    }

    @Override
    public final void success(BaseResponse response) {
        TimeResponse getTimeResponse = (TimeResponse) response;
        if (this.fragment.getMainActivity() == null) {
            return;
        } else {
            if (getTimeResponse == null) {
                failure();
                return;
            }
            if (getTimeResponse.getData() == null) {
                // A null message is shown as an empty string, then failure() hides the progress.
                String message = getTimeResponse.getMessage() == null ? "" : getTimeResponse.getMessage();
                this.fragment.showMessage(message);
                failure();
                return;
            }
            // The server's time, converted by CarDataCache, is sent as the request's timespan.
            long time = CarDataCache.getTimeVo(getTimeResponse.getData()).getTimeLong();
            // Without a user profile nothing is sent and this method calls nothing further.
            if (this.fragment.userProfile != null) {
                // The argument true is passed to the fragment's showProgress before the second
                // request goes out.
                this.fragment.showProgress(true);
                CreatePasswordRequest createPasswordRequest = new CreatePasswordRequest();
                createPasswordRequest.setUserId(this.fragment.userProfile.getUserId());
                createPasswordRequest.setUserName(this.fragment.userProfile.getUserName());
                createPasswordRequest.setPassword(this.fragment.passwordInput.getText().toString());
                createPasswordRequest.setConfirmPassword(this.fragment.confirmPasswordInput.getText().toString());
                createPasswordRequest.setDeviceInfo(AppUtils.getDeviceInfo());
                createPasswordRequest.setToken(MainApplication.getPreferences().getDeviceToken());
                createPasswordRequest.setTimespan(time);
                ApiClient apiClient = ApiClient.getInstance();
                CreatePasswordResultCallback callback = new CreatePasswordResultCallback(this.fragment, this.fragment.getMainActivity());
                // The request is sent as encrypted JSON
                BaseRequest request = new BaseRequest();
                // The JSON of the request is encrypted and carried as the data of a BaseRequest.
                request.setData(RsaEncryptor.encrypt(ApiClient.gson.toJson(createPasswordRequest)));
                apiClient.apiService.createPassword(request, callback);
            }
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
