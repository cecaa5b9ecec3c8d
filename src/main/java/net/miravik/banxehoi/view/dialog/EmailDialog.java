/*
 * Asks for an email address in a validating form field and reports a valid entry through
 * EmailListener. It also offers a forgot-password link inside the error text view. OK hides the
 * error text, validates the field, and submits only if it is valid; it does not dismiss the
 * dialog. Cancel dismisses it, and the link calls onForgotPassword and then dismisses.
 */
package net.miravik.banxehoi.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.andreabaccega.widget.FormEditText;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.util.FontUtils;
import net.miravik.banxehoi.util.IntentUtils;
import net.miravik.banxehoi.util.UiHelper;
import net.miravik.banxehoi.view.activities.BaseActivity;
import net.miravik.banxehoi.view.customviews.LinkSpan;

public final class EmailDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Public view; every OK tap hides it, and onCreate attaches the forgot-password link to it.
     */
    public TextView errorView;

    private FormEditText emailField;
    private EmailListener listener;
    private Context dialogContext;

    public EmailDialog(BaseActivity context, EmailListener listener) {
        super(context, R.style.styleDialog);
        this.dialogContext = context;
        // Not cancelable, so back presses do not close it; only Cancel, the link or code outside
        // the dialog can.
        setCancelable(false);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_enter_email);

        // With a null context the views stay unbound and no click listeners are set.
        if(dialogContext == null) {
            return;
        }

        FontUtils.applyFonts(dialogContext, this.getWindow().getDecorView());

        emailField = findViewById(R.id.etEmail);
        // This cast needs an Activity, which the BaseActivity constructor parameter supplies.
        IntentUtils.setupHideKeyboardForEditText((Activity)dialogContext, findViewById(R.id.layoutRoot), emailField);
        errorView = findViewById(R.id.tvError);

        findViewById(R.id.tvOk).setOnClickListener(this);
        findViewById(R.id.tvCancel).setOnClickListener(this);

        UiHelper.linkifyText(errorView,
                dialogContext.getString(R.string.forgot_password),
                new LinkSpan.OnLinkClickListener() {

                    @Override
                    public void onLinkClick() {
                        // With no listener the link does nothing, and the dialog is not dismissed.
                        if (listener != null) {
                            listener.onForgotPassword();
                            dismiss();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                dismiss();
                break;
            case R.id.tvOk:
                errorView.setVisibility(View.GONE);
                // With a null listener, OK only hides the error text.
                if (listener != null) {
                    FormEditText[] allFields = {emailField,};
                    boolean allValid = false;
                    // testValidity runs twice for each field: once to move focus to an invalid
                    // field, and once to record the result.
                    for (FormEditText field : allFields) {
                        if (!field.testValidity()) {
                            field.requestFocus();
                        }
                        // allValid ends as the result of testValidity() for the last field in
                        // allFields.
                        allValid = field.testValidity();
                    }
                    // The dialog stays open after a submit.
                    if (allValid) {
                        listener.onEmailSubmitted(emailField.getText().toString());
                    }
                }
            // The OK case has no break, so it falls through to here, where it only breaks.
            default:
                break;
        }
    }

    public interface EmailListener {
        void onEmailSubmitted(String email);

        void onForgotPassword();
    }
}
