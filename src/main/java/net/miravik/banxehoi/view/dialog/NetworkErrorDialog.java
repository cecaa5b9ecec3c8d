/*
 * Network error dialog that reports its closing through DismissListener. OK calls cancel() rather
 * than dismiss(), so closing by OK and closing by back press both run onCancel and notify the
 * listener.
 */
package net.miravik.banxehoi.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.util.FontUtils;

public final class NetworkErrorDialog extends BaseDialog implements
        DialogInterface.OnCancelListener, View.OnClickListener {

    private DismissListener listener;
    private TextView okView;

    public NetworkErrorDialog(Context context, DismissListener listener) {
        super(context, R.style.styleDialog);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_error_network);
        okView = findViewById(R.id.tvOk);

        // Uses the context field stored by BaseDialog's constructor.
        FontUtils.applyFonts(context, this.getWindow().getDecorView());

        okView.setOnClickListener(this);
        setOnCancelListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == okView) {
            this.cancel();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A plain dismiss() called from code skips onCancel and does not notify the listener.
        if (listener != null) {
            listener.onDismissed();
        }
    }

    public interface DismissListener {
        void onDismissed();
    }
}
