/*
 * Handles the reply to a password-reset request sent from ForgotPasswordFragment. Success shows
 * either the sent-email notice or the server's message, and both success and failure hide the
 * fragment's progress indicator.
 */
package net.miravik.banxehoi.view.account2;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.view.activities.BaseActivity;
import net.miravik.banxehoi.view.callback.ProgressCallback;

final class ForgotPasswordCallback extends ProgressCallback{

    final ForgotPasswordFragment fragment;

    ForgotPasswordCallback(ForgotPasswordFragment fragment, BaseActivity activity) {
        super(activity);
        this.fragment = fragment;
    }

    @Override
    public final void success(BaseResponse baseResponse) {
        DataResponse response = (DataResponse) baseResponse;
        // A null response takes the first branch and shows nothing. Data that Boolean.valueOf
        // reads as true shows the sent-email text. Null or other data shows the server message, or
        // an empty string if there is none.
        if (response == null || (response.getData() != null && Boolean.valueOf(response.getData()))) {
            if (response != null && response.getData() != null) {
                fragment.showMessageRes(R.string.sent_email);
            }
        }
        else {
            fragment.showMessage(response.getMessage() == null ? "" : response.getMessage());
        }
        // This runs on every success path, shown or not, so the spinner started by the fragment
        // never stays up.
        fragment.hideProgress();
    }

    @Override
    public final void failure() {
        fragment.hideProgress();
    }
}
