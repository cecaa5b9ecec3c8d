/*
 * Shows the outcome of the create-password call in its fragment. Success means status 200: the
 * fragment's passwordCreated flag is set, a success string is shown and the fragment goes back.
 * Any other status shows the server's message. A null response only hides the progress, which is
 * hidden after every success or failure call.
 */
package net.miravik.banxehoi.view.account;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.view.activities.BaseActivity;
import net.miravik.banxehoi.view.callback.ProgressCallback;

final class CreatePasswordResultCallback extends ProgressCallback {
    final CreatePasswordFragment fragment;

    CreatePasswordResultCallback(CreatePasswordFragment fragment, BaseActivity mainActivity) {
        super(mainActivity, false);
        this.fragment = fragment;
    }

    @Override
    public final void success(BaseResponse response) {
        DataResponse booleanDataResponse = (DataResponse) response;
        if (booleanDataResponse != null) {
            // Unlike the change-password result, success is decided by the status code, whatever
            // the data holds.
            if (booleanDataResponse.getStatus() != 200) {
                String message = booleanDataResponse.getMessage() == null ? "" : booleanDataResponse.getMessage();
                this.fragment.showMessage(message);

            } else {
                // The flag is set before goBack, so it already reads true when the fragment
                // leaves.
                this.fragment.passwordCreated = true;
                this.fragment.showMessageRes(R.string.successful_create_password);
                this.fragment.goBack();
            }
        }
        this.fragment.hideProgress();
    }

    @Override
    public final void failure() {
        this.fragment.hideProgress();
    }
}
