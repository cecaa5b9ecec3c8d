package net.miravik.banxehoi.view.customviews;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose web addresses can be tapped.
 */
public class URLTextView extends TextView {

    public URLTextView(Context context) {
        super(context);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public URLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public URLTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Returns the text with each web address in it turned into a URLSpan. Null gives "".
     */
    public static CharSequence toLinkedText(String text) {
        if (text == null) {
            return "";
        }
        SpannableString linked = new SpannableString(text);
        Linkify.addLinks(linked, Linkify.WEB_URLS);
        return linked;
    }
}
