package net.miravik.banxehoi.view.customviews;

/**
 * Common type of the list view holders, so one getView can keep any of an adapter's holders in a
 * single variable.
 */
public abstract class BaseViewHolder {
}
