/*
 * Builds a report form: one checkbox per entry of the arr_violate array, a free-text field and a
 * send button. The reported item's id and share link come from the arguments. When a user id is
 * stored, ReporterProfileCallback fills in the reporter's name, mobile and email later, without
 * blocking the form. On send, the checked boxes become a bit mask. The mask, text, link and
 * reporter details then go to the report endpoint, and ReportCallback handles the reply.
 */
package net.miravik.banxehoi.view.car4u;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.model.request.ReportFormRequest;
import net.miravik.banxehoi.model.request.UserIdWrapper;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.util.UiHelper;
import net.miravik.banxehoi.view.activities.MainActivity;
import net.miravik.banxehoi.view.customviews.CheckBoxWithPaddingFix;
import net.miravik.banxehoi.view.fragment.BaseFragment;

public class NoticeViolateFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Written by ReporterProfileCallback, as are fullName and mobile; they stay null if the
     * profile has not arrived when send is pressed.
     */
    String email;
    private EditText ideaInput;
    String fullName;
    String mobile;
    private long autoId;
    private String shareLink;
    private LinearLayout violatesLayout;
    /**
     * Null when no user id is stored, and sent that way in the report.
     */
    private Long userId;

    public NoticeViolateFragment()
    {
    }

    @Override
    protected final int getLayoutId()
    {
        return R.layout.fragment_notice_violate;
    }

    @Override
    protected final void onViewReady()
    {
        super.onViewReady();
        violatesLayout = findView(R.id.layoutViolates);
        ideaInput = findView(R.id.edtIdea);
        findView(R.id.btnSend).setOnClickListener(this);
        String[] violates = getResources().getStringArray(R.array.arr_violate);
        MainActivity activity = this.getMainActivity();
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels, and the same params object is used for every checkbox.
        params.setMargins(0, 5, 0, 5);
        // Without an activity no checkboxes are added, so the mask in onClick is always 0 and only
        // the text can satisfy the check there.
        if (activity != null)
        {
            for (int i = 0; i < violates.length; i++)
            {
                CheckBoxWithPaddingFix childView = new CheckBoxWithPaddingFix(activity);
                childView.setButtonDrawable(getResources().getDrawable(R.drawable.bg_checkbox_green_1_selector));
                childView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                childView.setText(violates[i]);
                violatesLayout.addView(childView, params);
            }
        }
        Bundle bundle = this.getArguments();
        if (bundle != null)
        {
            // getLong yields 0 when the key is missing; with no arguments at all, autoId keeps its
            // default 0 and shareLink stays null.
            autoId = bundle.getLong("ID");
            shareLink = bundle.getString("LINK_SHARE");
        }
        long id = MainApplication.getPreferences().getUserId();
        // -1 is treated as no stored user: userId stays null and no profile request is made.
        if (id != -1L)
        {
            userId = id;
            ApiClient.getInstance().getUserInfo(new UserIdWrapper(id), new ReporterProfileCallback(this, this.getMainActivity()));
        }
    }

    @Override
    protected final String getScreenName()
    {
        return this.getString(R.string.notice_violate_fragment);
    }

    @Override
    public void onClick(View v)
    {
        int reportInt = 0;
        // Bit i of the mask stands for the i-th checkbox; checking the first and third gives 2^0 +
        // 2^2 = 5.
        for (int i = 0; i < violatesLayout.getChildCount(); i++)
        {
            CheckBox childCheckBox = (CheckBox) violatesLayout.getChildAt(i);
            if (childCheckBox != null)
            {
                if (childCheckBox.isChecked())
                {
                    reportInt += (int) Math.pow(2, i);
                }
            }
        }
        // At least one checkbox or non-blank text is required; text of only spaces counts as empty
        // after trimming.
        if (reportInt == 0 &&
                StringHelper.isEmptyString(ideaInput.getText().toString().trim()))
        {
            UiHelper.showMessageDialog(this.getMainActivity(),
                    getString(R.string.notify),
                    getString(R.string.report_require),
                    getString(R.string.ok),
                    null
            );
            return;
        }
        ReportFormRequest reportFormRequest = new ReportFormRequest();
        reportFormRequest.setAutoId(autoId);
        reportFormRequest.setReportOption(reportInt);
        reportFormRequest.setContent(ideaInput.getText().toString().trim());
        reportFormRequest.setLink(shareLink);
        reportFormRequest.setFullName(fullName);
        reportFormRequest.setEmail(email);
        reportFormRequest.setMobile(mobile);
        reportFormRequest.setUserID(userId);
        ApiClient.getInstance().api.report(reportFormRequest, new ReportCallback(this, this.getMainActivity()));
    }
}
