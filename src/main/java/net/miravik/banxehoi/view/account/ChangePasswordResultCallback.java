/*
 * Shows the outcome of the change-password call in its fragment. A response that carries data
 * counts as success: a success string is shown and the fragment goes back. A response without data
 * shows the server's message instead. A null response only hides the progress. Progress is hidden
 * after every success or failure call.
 */
package net.miravik.banxehoi.view.account;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.view.activities.BaseActivity;
import net.miravik.banxehoi.view.callback.ProgressCallback;

final class ChangePasswordResultCallback extends ProgressCallback {
    final ChangePasswordFragment fragment;

    ChangePasswordResultCallback(ChangePasswordFragment fragment, BaseActivity mainActivity) {
        super(mainActivity);
        this.fragment = fragment;
    }

    @Override
    public final void success(BaseResponse response) {
        DataResponse booleanDataResponse = (DataResponse) response;
        // Success is judged by whether data is present, not by a status code.
        if (booleanDataResponse != null && booleanDataResponse.getData() == null) {
            String message = booleanDataResponse.getMessage() == null ? "" : booleanDataResponse.getMessage();
            this.fragment.showMessage(message);

        } else if (booleanDataResponse != null && booleanDataResponse.getData() != null) {
            this.fragment.showMessageRes(R.string.successful_change_password);
            this.fragment.goBack();
        }
        this.fragment.hideProgress();
    }

    @Override
    public final void failure() {
        this.fragment.hideProgress();
    }
}
