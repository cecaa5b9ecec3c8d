/*
 * Reports the result of the contact-form request that SalonDetailFragment.onClick sends, and
 * closes the progress indicator the fragment showed before sending.
 */
package net.miravik.banxehoi.view.salon;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.view.activities.BaseActivity;
import net.miravik.banxehoi.view.callback.ProgressCallback;

final class ContactCallback extends ProgressCallback {
    final SalonDetailFragment fragment;

    ContactCallback(SalonDetailFragment fragment, BaseActivity activity) {
        super(activity);
        this.fragment = fragment;
    }

    @Override
    public final void success(BaseResponse response) {
        final DataResponse dataContactResponse = (DataResponse) response;

        // Only status 200 counts as sent; any other status from the server shows the generic error
        // message instead.
        if (dataContactResponse.getStatus() == 200) {
            fragment.showMessageRes(R.string.send_contact_successfully);
        } else {
            fragment.showMessageRes(R.string.error_occurred);
        }

        // Called on both branches here and in failure, so the progress shown before contactToSalon
        // is dismissed on every outcome handled by this class.
        fragment.hideProgress();
    }

    @Override
    public final void failure() {
        fragment.showMessageRes(R.string.send_contact_failed);
        fragment.hideProgress();
    }
}
