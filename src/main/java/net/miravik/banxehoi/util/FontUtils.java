/*
 * Swaps the typeface of every TextView in a view tree for a bundled Roboto regular, bold or italic
 * font chosen by the view's current style. The three fonts are loaded from assets on the first
 * applyFonts call and cached in static fields, so getBoldTypeface returns null until applyFonts
 * has run once.
 */
package net.miravik.banxehoi.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontUtils {
    public static final String TAG = FontUtils.class.getCanonicalName();

    private static Typeface regularTypeface;
    private static Typeface boldTypeface;
    private static Typeface italicTypeface;

    public static Typeface getBoldTypeface(){
        return boldTypeface;
    }

    public static void applyFonts(final Context context, final View v) {
        if (regularTypeface==null){
            regularTypeface = Typeface.createFromAsset(context.getAssets(),
                "fonts/Roboto-Regular.ttf");
        }

        if (boldTypeface==null){
            boldTypeface = Typeface.createFromAsset(context.getAssets(),
                "fonts/Roboto-Bold.ttf");
        }

        if (italicTypeface==null){
            italicTypeface = Typeface.createFromAsset(context.getAssets(),
                "fonts/Roboto-Italic.ttf");
        }

        try {
            // Each child gets its own recursive call with its own try, so an exception in one
            // child is caught there and its siblings are still processed.
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    applyFonts(context, child);
                }
            } else if (v instanceof TextView) {
                // Only the exact BOLD and ITALIC styles get their own fonts; any other style,
                // including BOLD_ITALIC, gets regular, and a view with a null typeface is left
                // unchanged.
                if (((TextView) v).getTypeface() != null) {
                    if (((TextView) v).getTypeface().getStyle()== Typeface.BOLD) {
                        ((TextView) v).setTypeface(boldTypeface);
                    } else if (((TextView) v).getTypeface().getStyle()==Typeface.ITALIC){
                        ((TextView) v).setTypeface(italicTypeface);
                    } else {
                        ((TextView) v).setTypeface(regularTypeface);
                    }
                }
            }
        } catch (Exception e) {
            e.toString();
        }
    }
}
