/*
 * Non-cancelable notice dialog whose message text carries a forgot-password link. The link calls
 * ForgotListener and closes the dialog, while OK just closes it.
 */
package net.miravik.banxehoi.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.util.FontUtils;
import net.miravik.banxehoi.util.UiHelper;
import net.miravik.banxehoi.view.activities.BaseActivity;
import net.miravik.banxehoi.view.customviews.LinkSpan;

public final class ExistingEmailDialog extends BaseDialog implements View.OnClickListener {
    private Context dialogContext;
    private ForgotListener listener;

    public ExistingEmailDialog(BaseActivity context, ForgotListener listener) {
        super(context, R.style.styleDialog);
        this.dialogContext = context;
        // Back presses do not close it; only OK or the link can.
        setCancelable(false);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exist_email);

        FontUtils.applyFonts(dialogContext, this.getWindow().getDecorView());

        TextView messageView = findViewById(R.id.tvMessage);

        findViewById(R.id.tvOk).setOnClickListener(this);

        // The link handler acts only when a listener is set; without one, tapping the link leaves
        // the dialog open.
        UiHelper.linkifyText(messageView,
                dialogContext.getString(R.string.forgot_password),
                new LinkSpan.OnLinkClickListener() {

                    @Override
                    public void onLinkClick() {
                        if (listener != null) {
                            listener.onForgotPassword();
                            dismiss();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvOk) {
            dismiss();
        }
    }

    public interface ForgotListener {
        void onForgotPassword();
    }
}
