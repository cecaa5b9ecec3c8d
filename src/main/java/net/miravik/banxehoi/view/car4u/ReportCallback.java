/*
 * Shows the outcome of a report submission in a dialog and, once OK is pressed, leaves the screen
 * through ReportDialogCallback. A status of 200 shows the local success text; any other status
 * shows the server's message instead.
 */
package net.miravik.banxehoi.view.car4u;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.util.UiHelper;
import net.miravik.banxehoi.view.activities.BaseActivity;
import net.miravik.banxehoi.view.callback.ProgressCallback;

final class ReportCallback extends ProgressCallback
{
    final NoticeViolateFragment fragment;

    ReportCallback(NoticeViolateFragment fragment, BaseActivity baseActivity)
    {
        super(baseActivity);
        this.fragment = fragment;
    }

    @Override
    public final void success(BaseResponse response)
    {
        DataResponse dataResponse = (DataResponse) response;
        // getString needs the fragment to be attached, so no dialog is shown if it has already
        // been removed.
        if ((dataResponse != null) && (fragment.isAdded()))
        {
            String message = fragment.getString(R.string.report_success);
            if (dataResponse.getStatus() != 200)
            {
                message = dataResponse.getMessage();
            }
            UiHelper.showMessageDialog(fragment.getMainActivity(),
                    fragment.getString(R.string.notify),
                    message,
                    fragment.getString(R.string.ok),
                    new ReportDialogCallback(this));
        }
    }

    @Override
    public final void failure() {
    }
}
