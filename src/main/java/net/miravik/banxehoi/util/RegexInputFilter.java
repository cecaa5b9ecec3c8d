/*
 * Input filter that accepts an edit only when the resulting text matches the regex, or could still
 * match once more is typed.
 */
package net.miravik.banxehoi.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RegexInputFilter implements InputFilter {
    private Pattern pattern;

    public RegexInputFilter(String regex) {
        pattern = Pattern.compile(regex);
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end,
                                     Spanned dest, int dstart, int dend) {
        // The would-be text: dest before the edit, the inserted source range, then dest after the
        // replaced span.
        String text = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end) +
                dest.subSequence(dend, dest.length()).toString();
        Matcher matcher = pattern.matcher(text);

        // This is required i.e. typing from empty
        // to something e.g. -
        if (!matcher.matches() && !matcher.hitEnd()) {
            // An empty result discards the edit, while null below keeps it as typed.
            return "";
        }
        return null;
    }
}
