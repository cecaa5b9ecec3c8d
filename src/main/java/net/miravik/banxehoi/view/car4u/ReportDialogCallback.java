/*
 * Returns from the report screen when the result dialog's OK is pressed, reaching the fragment
 * through the ReportCallback that created it.
 */
package net.miravik.banxehoi.view.car4u;

import net.miravik.banxehoi.view.dialog.MessageDialog;

final class ReportDialogCallback implements MessageDialog.OkListener
{
    final ReportCallback reportCallback;

    ReportDialogCallback(ReportCallback reportCallback)
    {
        this.reportCallback = reportCallback;
    }

    @Override
    public final void onOk()
    {
        this.reportCallback.fragment.goBack();
    }
}
