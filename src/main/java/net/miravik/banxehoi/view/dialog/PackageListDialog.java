/*
 * Shows a list of VIP packages fetched from the server for the logged-in user. onCreate chooses
 * the request from packageType: 1 loads primary packages through PrimaryPackageCallback, and 2
 * loads promotion packages through PromotionPackageCallback. Any other value sends no request and
 * leaves the list empty. The callbacks write packages and set the adapter on listView, which is
 * why those fields are package-private.
 */
package net.miravik.banxehoi.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.model.request.UserVipTypeRequest;
import net.miravik.banxehoi.model.vo.VipPackage;
import net.miravik.banxehoi.network.ApiClient;

public final class PackageListDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Assigned by the package callbacks when the reply arrives, not by this class.
     */
    ArrayList<VipPackage> packages;
    ListView listView;
    /**
     * Chooses which request onCreate sends and is also handed to PackageAdapter by the callbacks.
     */
    int packageType = 1;

    public PackageListDialog(Context context, int type) {
        super(context, R.style.styleDialog);
        packageType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_package_list);

        listView = findViewById(R.id.lvPackages);
        findViewById(R.id.ivClose).setOnClickListener(this);

        // get package list
        if (context != null) {
            // The stored user id is a long. The int cast keeps only its low 32 bits, which
            // UserVipTypeRequest takes.
            UserVipTypeRequest request = new UserVipTypeRequest(
                    (int) MainApplication.getPreferences().getUserId());
            if (packageType == 1) {
                ApiClient.getInstance().apiService.getListPrimaryPackage(request,
                        new PrimaryPackageCallback(this, context));
            } else if (packageType == 2) {
                ApiClient.getInstance().apiService.getListPromotionPackage(request,
                        new PromotionPackageCallback(this, context));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                dismiss();
                break;

            default:
                break;
        }
    }
}
