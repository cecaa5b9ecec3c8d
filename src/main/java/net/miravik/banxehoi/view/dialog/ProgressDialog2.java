/*
 * A modal progress dialog showing a fixed message. Outside touches never close it, and back-press
 * closing follows the cancelable argument. The cancel listener is held locally and fired on every
 * dismiss.
 */
package net.miravik.banxehoi.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import net.miravik.banxehoi.R;

public final class ProgressDialog2 extends BaseDialog {
    private OnCancelListener cancelListener;
    private String message;

    public ProgressDialog2(Context context, String message, boolean cancelable) {
        super(context, R.style.styleDialog);
        this.message = message;
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
    }

    /**
     * The listener is kept here rather than passed to the base class, so only the dismiss override
     * below invokes it.
     */
    @Override
    public void setOnCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_progressing);
        TextView tvMessage = findViewById(R.id.tvMessage);
        tvMessage.setText(message);
    }

    /**
     * The stored listener runs after every dismiss, not only after a cancel. Code that closes this
     * dialog itself will also trigger onCancel.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (cancelListener != null) {
            cancelListener.onCancel(this);
        }
    }
}
