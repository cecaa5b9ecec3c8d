/*
 * Handles the server reply to a test-drive booking sent by TestDriveRegisterDialog. It reports the
 * outcome in a NotifyDialog with a fixed title and then closes the booking form.
 */
package net.miravik.banxehoi.view.dialog;

import android.content.Context;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.view.callback.ProgressCallback;

final class BookTestDriveCallback extends ProgressCallback {
    final TestDriveRegisterDialog dialog;

    BookTestDriveCallback(TestDriveRegisterDialog dialog, Context context) {
        super(context);
        this.dialog = dialog;
    }

    @Override
    public void success(BaseResponse response) {
        // The cast assumes the booking call yields a DataResponse. Success depends only on the
        // data field being exactly "true", and here the match is case-sensitive.
        DataResponse dataResponse = (DataResponse) response;
        NotifyDialog notifyDialog;
        if ("true".equals(dataResponse.getData())) {
            notifyDialog = new NotifyDialog(dialog.context, dialog.getContext().getString(R.string.register_car_trial_car_popup_title),
                    dialog.getContext().getString(R.string.register_car_trial_car_success));
        } else {
            // Any other data value shows the server's own message under the same title, so the
            // user sees the reason the booking was refused.
            notifyDialog = new NotifyDialog(dialog.context, dialog.getContext().getString(R.string.register_car_trial_car_popup_title),
                    dataResponse.getMessage());
        }
        notifyDialog.show();
        // Runs in both branches after the notice is shown, so the booking form closes even when
        // the server rejected the booking.
        dialog.dismiss();
    }

    @Override
    public void failure() {

    }
}
