/*
 * Base for the app's dialogs: a titleless dialog that spans the screen width, wraps its content
 * height, uses a transparent window background and hides the soft keyboard when it opens.
 */
package net.miravik.banxehoi.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class BaseDialog extends Dialog {

    /**
     * Kept for subclasses, which use it for fonts and adapters.
     */
    protected Context context;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // Cancelable by default; ConfirmDialog and others override this in their own
            // constructors.
            setCancelable(true);
            getWindow().setBackgroundDrawableResource(
                    android.R.drawable.screen_background_light_transparent);
            // This transparent drawable replaces the one set just above.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
