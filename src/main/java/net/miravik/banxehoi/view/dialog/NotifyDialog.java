/*
 * Shows a titled message with a single close button. The test-drive callbacks use it to report a
 * server result. Title and message are stored by the constructor and applied in onCreate, so they
 * appear when the dialog is first shown.
 */
package net.miravik.banxehoi.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.util.StringHelper;

public final class NotifyDialog extends BaseDialog implements View.OnClickListener {
    private String title, message;

    public NotifyDialog(Context context, String title, String message) {
        super(context, R.style.styleDialog);

        this.title = title;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_register_test_drive_notify);
        TextView tvTitle = findViewById(R.id.tvTitle);
        TextView tvMessage = findViewById(R.id.tvMessage);


        findViewById(R.id.tvCancel).setOnClickListener(this);

        // The note line shows the same HTML resource whatever title or message was passed.
        TextView txtNote = findViewById(R.id.txtNote);
        txtNote.setText(
                StringHelper.toSpannedHtml(getContext().getString(R.string.register_car_trial_user_popup_success_2)));

        // An empty title or message leaves the layout's default text in place instead of blanking
        // the view.
        if (!StringHelper.isEmptyString(title)) {
            tvTitle.setText(title);
        }

        if (!StringHelper.isEmptyString(message)) {
            tvMessage.setText(message);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // tvCancel is the only view wired to this listener, so every handled click closes the
            // dialog.
            case R.id.tvCancel:
                dismiss();
                break;

            default:
                break;
        }
    }
}
