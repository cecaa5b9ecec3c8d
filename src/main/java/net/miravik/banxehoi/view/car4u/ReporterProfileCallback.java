/*
 * Parses the user-info reply into a SalonInfo with Gson and copies the reporter's name, mobile and
 * email into the report fragment, where onClick later reads them.
 */
package net.miravik.banxehoi.view.car4u;

import com.google.gson.Gson;

import net.miravik.banxehoi.model.response.BaseResponse;
import net.miravik.banxehoi.model.response.DataResponse;
import net.miravik.banxehoi.model.vo.SalonInfo;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.view.activities.BaseActivity;
import net.miravik.banxehoi.view.callback.ProgressCallback;

final class ReporterProfileCallback extends ProgressCallback
{
    final NoticeViolateFragment fragment;

    ReporterProfileCallback(NoticeViolateFragment fragment, BaseActivity baseActivity)
    {
        super(baseActivity);
        this.fragment = fragment;
    }

    @Override
    public final void success(BaseResponse response)
    {
        DataResponse dataResponse = (DataResponse) response;
        // Gson returns null for null input, which the check below covers.
        SalonInfo salonInfo = new Gson().fromJson(dataResponse.getData(), SalonInfo.class);
        if (salonInfo != null)
        {
            // The display name is used when present; an empty one falls back to the salon name.
            fragment.fullName = StringHelper.isEmptyString(salonInfo.getDisplayName()) ? salonInfo.getSalonName() : salonInfo.getDisplayName();
            fragment.mobile = salonInfo.getMobile();
            fragment.email = salonInfo.getEmail();
        }
    }

    @Override
    public final void failure()
    {
    }
}
