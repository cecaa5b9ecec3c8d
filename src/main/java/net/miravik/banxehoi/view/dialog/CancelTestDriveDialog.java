/*
 * Asks the user to confirm cancelling the test-drive registration identified by testDriveId. OK
 * sends an unregister request handled by UnregisterCallback. That callback shows the result and
 * closes this dialog on success or on failure. Cancel only dismisses the dialog. The note line is
 * filled from an HTML string resource and rendered as styled text.
 */
package net.miravik.banxehoi.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.request.testdrive.TestDriveConfirmRequest;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.util.StringHelper;

public final class CancelTestDriveDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    /**
     * Sent unchanged inside the TestDriveConfirmRequest when OK is tapped.
     */
    private long testDriveId;

    public CancelTestDriveDialog(Context context, long testdriveID) {
        super(context, R.style.styleDialog);
        this.context = context;
        testDriveId = testdriveID;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_register_test_drive_confirm);

        findViewById(R.id.tvOk).setOnClickListener(this);
        findViewById(R.id.tvCancel).setOnClickListener(this);

        TextView txtNote = findViewById(R.id.txtNote);
        txtNote.setText(
                StringHelper.toSpannedHtml(getContext().getString(R.string.register_car_trial_user_popup_success_2)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                dismiss();
                break;
            case R.id.tvOk:
                // The dialog stays open while the request runs. UnregisterCallback decides whether
                // to cancel it, dismiss it or leave it open with a toast.
                ApiClient.getInstance().apiService.unregisterUserTestDrive(
                        new TestDriveConfirmRequest(true, testDriveId), new UnregisterCallback(this, context));
                break;
        }
    }
}
