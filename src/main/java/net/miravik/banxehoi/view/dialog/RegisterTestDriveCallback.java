/*
 * Handles the reply to registering the user for a test drive from RegisterTestDriveUserDialog. On
 * success it shows a NotifyDialog and cancels the register dialog. Otherwise it shows the server's
 * message as a toast and leaves the dialog open for another try.
 */
package net.miravik.banxehoi.view.dialog;

import android.content.Context;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.util.UiHelper;
import net.miravik.banxehoi.view.callback.ProgressCallback;

final class RegisterTestDriveCallback extends ProgressCallback {
    final RegisterTestDriveUserDialog dialog;

    RegisterTestDriveCallback(RegisterTestDriveUserDialog dialog, Context context) {
        super(context);
        this.dialog = dialog;
    }

    @Override
    public void success(BaseResponse response) {
        DataResponse dataResponse = (DataResponse) response;
        // A null response stops here with no notice, and the register dialog stays open.
        if (dataResponse == null) {
            return;
        }

        // The match ignores case, so "TRUE" or "True" also count as success.
        if ("true".equalsIgnoreCase(dataResponse.getData())) {
            new NotifyDialog(dialog.getContext(), dialog.getContext().getString(R.string.register_car_trial_user_popup_title),
                    dialog.getContext().getString(R.string.register_car_trial_user_popup_success_1)).show();
            dialog.cancel();
        } else {
            UiHelper.showToast(dialog.getContext(), dataResponse.getMessage());
        }
    }

    @Override
    public void failure() {

    }
}
