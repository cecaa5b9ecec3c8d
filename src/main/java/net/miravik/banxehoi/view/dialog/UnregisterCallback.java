/*
 * Handles the reply to cancelling a test-drive registration from CancelTestDriveDialog. A "true"
 * reply shows a NotifyDialog and cancels the dialog. Any other reply shows the server message as a
 * toast and keeps the dialog open. A failed request dismisses it.
 */
package net.miravik.banxehoi.view.dialog;

import android.content.Context;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.util.UiHelper;
import net.miravik.banxehoi.view.callback.ProgressCallback;

final class UnregisterCallback extends ProgressCallback {
    final CancelTestDriveDialog dialog;

    UnregisterCallback(CancelTestDriveDialog dialog, Context context) {
        super(context);
        this.dialog = dialog;
    }

    @Override
    public void success(BaseResponse response) {
        DataResponse dataResponse = (DataResponse) response;
        // The match ignores case, so "TRUE" also counts as success.
        if ("true".equalsIgnoreCase(dataResponse.getData())) {
            new NotifyDialog(dialog.getContext(), dialog.getContext().getString(R.string.unregister_car_trial_user_popup_title),
                    dialog.getContext().getString(R.string.unregister_car_trial_user_popup_success)).show();
            dialog.cancel();
        } else {
            UiHelper.showToast(dialog.getContext(), dataResponse.getMessage());
        }
    }

    @Override
    public void failure() {
        // A failed request closes the confirm dialog without showing any message.
        dialog.dismiss();
    }
}
