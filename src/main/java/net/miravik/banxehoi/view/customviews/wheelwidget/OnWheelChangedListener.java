package net.miravik.banxehoi.view.customviews.wheelwidget;

/**
 * Told the new current index when the wheel's current item changes.
 */
public interface OnWheelChangedListener {
    void onWheelChanged(int newValue);
}
