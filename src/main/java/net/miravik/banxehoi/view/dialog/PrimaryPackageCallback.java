/*
 * Receives the primary package list requested by PackageListDialog. It converts the response data
 * with CarDataCache.getNewsPackages into the dialog's packages field and binds a PackageAdapter to
 * its list view.
 */
package net.miravik.banxehoi.view.dialog;

import android.content.Context;

import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.view.adapter.PackageAdapter;
import net.miravik.banxehoi.view.callback.ProgressCallback;

final class PrimaryPackageCallback extends ProgressCallback {
    final PackageListDialog dialog;

    PrimaryPackageCallback(PackageListDialog dialog, Context context) {
        super(context);
        this.dialog = dialog;
    }

    @Override
    public void success(BaseResponse response) {
        // Stored before the checks below, so packages is updated even when nothing gets displayed.
        dialog.packages = CarDataCache.getNewsPackages(((DataResponse) response).getData());

        // Binding is skipped when there is no context, the list is null or empty, or the dialog
        // was closed before the reply arrived.
        if (dialog.context == null || dialog.packages == null ||
                dialog.packages.size() <= 0 || !dialog.isShowing()) {
            return;
        }

        PackageAdapter adapter = new PackageAdapter(dialog.context, dialog.packages, dialog.packageType);
        dialog.listView.setAdapter(adapter);
    }

    @Override
    public void failure() {

    }
}
