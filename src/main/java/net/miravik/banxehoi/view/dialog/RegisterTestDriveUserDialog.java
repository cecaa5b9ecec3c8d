/*
 * Confirms the user's sign-up for the test drive identified by testDriveId. The user must tick the
 * accept box before Register sends the request. RegisterTestDriveCallback then reports the result
 * and closes the dialog on success. The rule text comes from an HTML string resource rendered as
 * styled text.
 */
package net.miravik.banxehoi.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.request.testdrive.TestDriveConfirmRequest;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.util.UiHelper;

public final class RegisterTestDriveUserDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    private long testDriveId;

    /**
     * Assigned in onCreate and read only when Register is tapped, so onClick relies on onCreate
     * having run.
     */
    private CheckBox acceptCheckBox;

    public RegisterTestDriveUserDialog(Context context, long testdriveId) {
        super(context, R.style.styleDialog);
        this.context = context;
        this.testDriveId = testdriveId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_register_test_drive_user);

        // ref
        acceptCheckBox = findViewById(R.id.cbAcceptTestDrive);

        TextView txtRule = findViewById(R.id.txtRule);
        txtRule.setText(StringHelper.toSpannedHtml(getContext().getString(R.string.register_car_trial_user_popup_rule)));

        // event
        findViewById(R.id.tvCancel).setOnClickListener(this);
        findViewById(R.id.tvRegister).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                dismiss();
                break;

            case R.id.tvRegister:
                // Without the tick, a toast explains why and nothing is sent, and the dialog stays
                // open.
                if (!acceptCheckBox.isChecked()) {
                    UiHelper.showToast(getContext(), getContext().getString(R.string.register_car_trial_user_popup_non_check));
                    return;
                }

                // Uses the same request type and true flag as the cancel dialog; only the API
                // method differs.
                ApiClient.getInstance().apiService.registerUserTestDrive(
                        new TestDriveConfirmRequest(true, testDriveId), new RegisterTestDriveCallback(this, context));
                break;

            default:
                break;
        }
    }
}
