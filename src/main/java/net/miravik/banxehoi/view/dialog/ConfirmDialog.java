/*
 * Two-button confirmation dialog whose title, message and button labels come from public fields
 * set before it is shown; null or empty fields keep the layout's text. The message is parsed as
 * HTML. Tapping OK calls the ConfirmListener if one is set, and either button then dismisses the
 * dialog.
 */
package net.miravik.banxehoi.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.util.FontUtils;
import net.miravik.banxehoi.util.StringHelper;

public final class ConfirmDialog extends BaseDialog implements View.OnClickListener {

    /**
     * These fields are read only in onCreate, which runs before the first show, so changes made
     * after that are not displayed.
     */
    public String title;
    public String message;
    public String okText;
    public String cancelText;
    private Context dialogContext;

    public ConfirmListener listener;

    public ConfirmDialog(Context context) {
        super(context, R.style.styleDialog);
        this.dialogContext = context;
        // Overrides BaseDialog's cancelable default, so back presses do not close it and only the
        // buttons do.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        FontUtils.applyFonts(dialogContext, this.getWindow().getDecorView());
        TextView titleView = findViewById(R.id.tvTitle);
        TextView messageView = findViewById(R.id.tvMessage);
        TextView okView = findViewById(R.id.tvOk);
        TextView cancelView = findViewById(R.id.tvCancel);

        if (!StringHelper.isEmptyString(title)) {
            titleView.setText(title);
        }
        if (!StringHelper.isEmptyString(message)) {
            messageView.setText(Html.fromHtml(message));
        }
        if (!StringHelper.isEmptyString(okText)) {
            okView.setText(okText);
        }
        if (!StringHelper.isEmptyString(cancelText)) {
            cancelView.setText(cancelText);
        }

        okView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Cancel only dismisses; the dismiss after the switch runs for every click.
        switch (v.getId()) {
            case R.id.tvOk:
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
            case R.id.tvCancel:
                break;
            default:
                break;
        }
        dismiss();
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
