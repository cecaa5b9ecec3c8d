/*
 * Hides the soft keyboard for the salon screen's activity, reaching it through the dismiss
 * listener, its CarTestDriveCallback and that callback's fragment.
 */
package net.miravik.banxehoi.view.salon;

import net.miravik.banxehoi.util.AppUtils;

final class HideKeyboardRunnable implements Runnable {

    final CarPopupDismissListener parent;

    HideKeyboardRunnable(CarPopupDismissListener carPopupDismissListener) {
        parent = carPopupDismissListener;
    }

    @Override
    public final void run() {
        AppUtils.hideKeyboard(parent.parent.fragment.getMainActivity());
    }
}
