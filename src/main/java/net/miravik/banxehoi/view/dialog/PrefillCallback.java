/*
 * Fills the name, phone and email fields of TestDriveRegisterDialog from the user's salon profile
 * returned by the server. It is started from that dialog's onCreate only when a user id is known.
 */
package net.miravik.banxehoi.view.dialog;

import android.content.Context;

import com.google.gson.Gson;

import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.model.vo.SalonInfo;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.view.callback.ProgressCallback;

final class PrefillCallback extends ProgressCallback {
    final TestDriveRegisterDialog dialog;

    PrefillCallback(TestDriveRegisterDialog dialog, Context context) {
        super(context);
        this.dialog = dialog;
    }

    @Override
    public void success(BaseResponse response) {
        DataResponse dataResponse = (DataResponse) response;
        Gson gson = new Gson();
        // The data field holds JSON text, which Gson parses into SalonInfo. A null result leaves
        // every field untouched.
        SalonInfo salonInfo = gson.fromJson(dataResponse.getData(), SalonInfo.class);

        if (salonInfo != null) {
            // The display name is used when non-empty, otherwise the salon name. For example,
            // display name "" with salon name "X" puts "X" in the field.
            dialog.nameInput.setText(
                    StringHelper.isEmptyString(salonInfo.getDisplayName()) ? salonInfo.getSalonName() : salonInfo.getDisplayName());
            // These setText calls replace whatever is in the fields when the reply arrives.
            dialog.phoneInput.setText(salonInfo.getMobile());
            dialog.emailInput.setText(salonInfo.getEmail());
        }
    }

    @Override
    public void failure() {

    }
}
