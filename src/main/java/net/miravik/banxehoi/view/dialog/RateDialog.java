/*
 * Asks the user to rate, skip or cancel and forwards the choice to the public listener. The dialog
 * closes itself after any tap on its three buttons. Fonts are applied to the whole window's view
 * tree once the layout is inflated.
 */
package net.miravik.banxehoi.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.util.FontUtils;

public final class RateDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    public RateDialogListener listener;

    public RateDialog(Context context) {
        super(context, R.style.styleDialog);
        this.context = context;
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_rate);
        // Runs after setContentView so the decor view already contains the inflated layout.
        FontUtils.applyFonts(context, getWindow().getDecorView());

        findViewById(R.id.tv_rate).setOnClickListener(this);
        findViewById(R.id.tv_skip).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each button maps to one listener method. A null listener just skips the call.
        switch (v.getId()) {
            case R.id.tv_rate:
                if (listener != null) {
                    listener.onRate();
                }
                break;

            case R.id.tv_skip:
                if (listener != null) {
                    listener.onSkip();
                }
                break;

            case R.id.tv_cancel:
                if (listener != null) {
                    listener.onCancel();
                }
                break;

            default:
                break;
        }

        // Placed outside the switch, so every click dismisses the dialog whichever branch ran,
        // after the listener was notified.
        dismiss();
    }

    /**
     * The caller assigns the public listener field. Each method runs before the dialog is
     * dismissed.
     */
    public interface RateDialogListener {
        void onRate();
        void onSkip();
        void onCancel();
    }
}
