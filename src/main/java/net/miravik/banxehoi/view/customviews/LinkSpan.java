package net.miravik.banxehoi.view.customviews;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable part of a text that reports taps to a listener instead of opening a URL.
 */
public class LinkSpan extends ClickableSpan {

    /** Called when the linked text is tapped */
    public interface OnLinkClickListener {
        void onLinkClick();
    }

    private OnLinkClickListener listener;

    public LinkSpan(OnLinkClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onLinkClick();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Link colour of the text view, without the underline.
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }
}
