/*
 * Decides whether to reveal the register-test-drive link after SalonDetailCallback asks for the
 * test-drive status of the salon's user. A response without data shows its message, or empty text
 * when the message is null. A response with status 200 and data is parsed instead.
 */
package net.miravik.banxehoi.view.salon;

import android.view.View;

import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.model.vo.TestDriveStatus;
import net.miravik.banxehoi.view.activities.BaseActivity;
import net.miravik.banxehoi.view.callback.ProgressCallback;

final class TestDriveCheckCallback extends ProgressCallback {
    final SalonDetailFragment fragment;

    TestDriveCheckCallback(SalonDetailFragment fragment, BaseActivity activity) {
        super(activity, false);
        this.fragment = fragment;
    }

    @Override
    public final void success(BaseResponse response) {
        final DataResponse salonTestDriveCheckResponse = (DataResponse) response;

        if (salonTestDriveCheckResponse != null && salonTestDriveCheckResponse.getData() == null) {
            String message = salonTestDriveCheckResponse.getMessage() == null ? "" : salonTestDriveCheckResponse.getMessage();
            fragment.showMessage(message);
        } else if (salonTestDriveCheckResponse != null && salonTestDriveCheckResponse.getStatus() == 200
                && salonTestDriveCheckResponse.getData() != null) {
            TestDriveStatus testDriveStatus = CarDataCache.getCheckUserTestDrive(salonTestDriveCheckResponse.getData());

            // The link appears only when the parsed status is registered and its status code
            // equals 2; nothing here hides it, so in every other case it keeps the visibility it
            // already had.
            if (testDriveStatus != null && testDriveStatus.isRegister() && testDriveStatus.getStatus() == 2) {
                fragment.registerTestDriveView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Failures leave the link as it is.
     */
    @Override
    public final void failure() {
        // ignore
    }
}
