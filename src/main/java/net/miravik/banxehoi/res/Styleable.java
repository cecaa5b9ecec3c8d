package net.miravik.banxehoi.res;

import net.miravik.banxehoi.R;

/**
 * Attribute arrays of the app's custom views, as aapt generates them from res/values/attrs.xml.
 */
public final class Styleable {

    /**
     * moreName, moreStyle, moreCompact: MoreButton reads them as indexes 0, 1 and 2.
     */
    public static final int[] MoreButton = R.styleable.MoreButton;

    private Styleable() {
    }
}
