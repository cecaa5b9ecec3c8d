/*
 * Fetches the logged-in user's VIP packages and lists them, falling back to a not-found label when
 * none come back. onViewReady shows progress and sends a request keyed by the stored user id. The
 * callback then fills the list or shows the empty state, and progress is hidden on both success
 * and failure.
 */
package net.miravik.banxehoi.view.postnews;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.request.UserVipTypeRequest;
import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.model.vo.VipPackage;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.view.adapter.PackageAdapter2;
import net.miravik.banxehoi.view.callback.ProgressCallback;
import net.miravik.banxehoi.view.fragment.BaseFragment;

public class CurrentPackageFragment extends BaseFragment {
    ListView listView;
    private TextView emptyView;
    ArrayList<VipPackage> packages;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_current_package;
    }

    @Override
    protected final String getScreenName() {
        return this.getString(R.string.current_package_fragment);
    }

    @Override
    protected final void onViewReady() {
        super.onViewReady();
        listView = findView(R.id.lvCurrentPack);
        emptyView = findView(R.id.tvNotFound);
        showProgress(true);
        // The request takes an int, so the stored id is narrowed with a cast.
        int userID = (int) MainApplication.getPreferences().getUserId();
        UserVipTypeRequest req = new UserVipTypeRequest(userID);
        ApiClient.getInstance().getUserVipType(
                req, new ProgressCallback(getMainActivity()) {

                    @Override
                    public void success(BaseResponse response) {

                        DataResponse userIdNews = (DataResponse) response;
                        // The cache turns the response data into package objects; a null result is
                        // handled the same way as an empty one below.
                        packages = CarDataCache.getNewsPackages(userIdNews
                                .getData());

                        // isAdded guards adapter creation, since the reply can arrive after the
                        // fragment has left its activity.
                        if (packages != null && packages.size() > 0
                                && isAdded()) {
                            PackageAdapter2 packAdapter = new PackageAdapter2(
                                    getMainActivity(), packages);
                            listView.setAdapter(packAdapter);
                            showEmptyState(false);

                        } else {

                            showEmptyState(true);
                        }

                        hideProgress();
                    }

                    @Override
                    public void failure() {
                        hideProgress();

                    }
                });

    }

    /**
     * Keeps exactly one of the list and the not-found label visible: true shows the label, false
     * shows the list.
     */
    final void showEmptyState(boolean isShow) {
        listView.setVisibility(isShow ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
}
