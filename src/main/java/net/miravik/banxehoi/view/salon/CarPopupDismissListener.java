/*
 * Once the test-drive dialog is dismissed, schedules HideKeyboardRunnable for 500 ms later and
 * hands it this listener, so the runnable can reach the fragment through parent.
 */
package net.miravik.banxehoi.view.salon;

import android.content.DialogInterface;
import android.os.Handler;

final class CarPopupDismissListener implements DialogInterface.OnDismissListener {

    final CarTestDriveCallback parent;

    CarPopupDismissListener(CarTestDriveCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // new Handler() binds to the calling thread's Looper, so the runnable runs on the thread
        // that dismissed the dialog.
        new Handler().postDelayed(new HideKeyboardRunnable(this), 500L);
    }
}
