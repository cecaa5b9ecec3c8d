/*
 * Single-button alert whose title, message and OK label come from public fields set before it is
 * shown; null or empty fields keep the layout's text. The message is set as plain text, without
 * HTML parsing. It cannot be closed by a back press, and OK calls the OkListener, if one is set,
 * before dismissing.
 */
package net.miravik.banxehoi.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.util.FontUtils;
import net.miravik.banxehoi.util.StringHelper;

public final class MessageDialog extends BaseDialog implements
        View.OnClickListener {

    public String title;
    public String message;
    public String okText;
    private Context dialogContext;

    public OkListener listener;

    public MessageDialog(Context context) {
        super(context, R.style.styleDialog);
        this.dialogContext = context;
        // Overrides BaseDialog's cancelable default, so only OK closes the dialog.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alert);
        FontUtils.applyFonts(dialogContext, this.getWindow().getDecorView());
        TextView titleView = findViewById(R.id.tvTitle);
        TextView messageView = findViewById(R.id.tvMessage);
        TextView okView = findViewById(R.id.tvOk);

        if (!StringHelper.isEmptyString(title)) {
            titleView.setText(title);
        }
        if (!StringHelper.isEmptyString(message)) {
            messageView.setText(message);
        }
        if (!StringHelper.isEmptyString(okText)) {
            okView.setText(okText);
        }

        okView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // OK is the only view given this click listener; dismiss runs after the check either way.
        if (v.getId() == R.id.tvOk) {
            if (listener != null) {
                listener.onOk();
            }
        }
        dismiss();
    }

    public interface OkListener {
        void onOk();
    }
}
