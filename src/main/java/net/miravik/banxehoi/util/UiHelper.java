/*
 * Static helpers for dialogs, toasts, text input and text styling. The dialog helpers fill the
 * public fields of ConfirmDialog or MessageDialog, or pass arguments to OptionsDialog, then show
 * the dialog, and they return silently when the context is unusable. PermissionHelper uses
 * showConfirmDialog for its settings prompt.
 */
package net.miravik.banxehoi.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import net.miravik.banxehoi.view.customviews.LinkSpan;
import net.miravik.banxehoi.view.dialog.ConfirmDialog;
import net.miravik.banxehoi.view.dialog.MessageDialog;
import net.miravik.banxehoi.view.dialog.OptionsDialog;
import net.miravik.banxehoi.view.callback.ResultListener;

public final class UiHelper {

    public static void showConfirmDialog(Context context, String title, String message, String okText, String cancelText, final ConfirmDialog.ConfirmListener listener) {
        // Only null is checked here, whereas the other dialog helpers also require a non-null
        // application context.
        if (context == null) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.title = title;
        dialog.message = message;
        dialog.okText = okText;
        dialog.cancelText = cancelText;
        dialog.listener = listener;
        dialog.show();
    }

    public static void showMessageDialog(Context context, String title, String message, String okText, final MessageDialog.OkListener okListener) {
        if (context == null || context.getApplicationContext() == null) {
            return;
        }
        MessageDialog dialog = new MessageDialog(context);
        dialog.title = title;
        dialog.message = message;
        dialog.okText = okText;
        dialog.listener = okListener;
        dialog.show();
    }

    public static void showListDialog(Context context, String[] entry, String title, int currentIndex, ResultListener listener) {
        if (context == null || context.getApplicationContext() == null) {
            return;
        }
        OptionsDialog dialog = new OptionsDialog(context, title, entry, currentIndex, listener);
        dialog.show();
    }

    /**
     * Skips a null context and any message that StringHelper.isEmptyString rejects.
     */
    public static void showToast(Context context, String message) {
        if (context == null || StringHelper.isEmptyString(message)) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void disallowLeadingZero(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().startsWith("0")) {
                    editText.setText("");
                }
            }
        });
    }

    /**
     * Only applies disallowLeadingZero; the field's input type is left unchanged here.
     */
    public static void setupNumberInput(EditText editText) {
        disallowLeadingZero(editText);
    }

    /**
     * Marks only the first occurrence of linkText as clickable. Example: text Agree to Terms with
     * linkText Terms gives start 9 and end 14. When linkText is absent, indexOf returns -1 and the
     * method returns before any span is set.
     */
    public static void linkifyText(TextView textView, String linkText, LinkSpan.OnLinkClickListener listener) {
        CharSequence text = textView.getText();
        String string = text.toString();
        LinkSpan clickable = new LinkSpan(listener);

        int start = string.indexOf(linkText);
        int end = start + linkText.length();
        if (start == -1) {
            return;
        }
        // Spannable text is changed in place. Otherwise a SpannableString copy gets the span and
        // replaces the view's text.
        if (text instanceof Spannable) {
            ((Spannable) text).setSpan(clickable, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            SpannableString spannable = SpannableString.valueOf(text);
            spannable.setSpan(clickable, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            textView.setText(spannable);
        }
        MovementMethod m = textView.getMovementMethod();
        // LinkMovementMethod is what dispatches taps to clickable spans, so it is installed unless
        // one is already present.
        if ((m == null) || !(m instanceof LinkMovementMethod)) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public static void showErrorText(TextView textView, String errorMessage) {
        if (textView == null) {
            return;
        }
        // The message is wrapped in a font tag and rendered with Html.fromHtml, so the error popup
        // shows it in gray C5C5C5.
        String color = "<font color='#C5C5C5'>";
        color += errorMessage + "</font>";
        textView.setError(Html.fromHtml(color));
    }

    public static void showError(TextView textView, String errorMessage) {
        showErrorText(textView, errorMessage);
    }

    public static int dpToPx(float dp, Resources resources) {
        // Multiplies by the display density and truncates by cast. For example, 10 dp at density
        // 2.0 gives 20, and 1.5 dp at density 1.5 gives 2.25, returned as 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources
                .getDisplayMetrics());
    }
}
