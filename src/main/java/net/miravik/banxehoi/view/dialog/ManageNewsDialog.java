/*
 * Bottom-anchored action sheet for one list item, identified by the position passed to the
 * constructor. Callers set the public hide flags, status and changeStatusText before showing it.
 * onCreate reads them once to hide buttons and to style the test-drive entry. Each button click
 * calls the matching ManageNewsListener method with the stored position, if a listener is set, and
 * then dismisses the sheet. Touching outside or pressing back also closes it, without calling the
 * listener.
 */
package net.miravik.banxehoi.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.util.StringHelper;

public final class ManageNewsDialog extends BaseDialog implements
        View.OnClickListener {

    /**
     * Each hide flag removes one button; every flag except hideEdit also hides one extra layout
     * view paired with that button.
     */
    public boolean hideChangeStatus;
    public boolean hideEdit;
    public boolean hideDelete;
    public boolean hideRePost;
    public boolean hideUpNew;
    public String changeStatusText;
    /**
     * Selects the test-drive entry's state; any value other than 0, 1 or 2 leaves the layout's
     * text and icon unchanged and the entry visible.
     */
    public int status;

    /**
     * Passed back unchanged to every listener method and not checked against any list here.
     */
    private int position;
    public ManageNewsListener listener;

    public ManageNewsDialog(Context context, int position) {
        super(context, R.style.styleDialog);
        this.position = position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_manage_news);
        // Reapplied after setContentView; BaseDialog's constructor already set the same width and
        // height.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setCancelable(true);
        // Touching outside the sheet or pressing back cancels it without any listener call.
        setCanceledOnTouchOutside(true);
        // Anchors the sheet to the bottom edge of the screen.
        getWindow().setGravity(Gravity.BOTTOM);

        TextView btnTestDrive = findViewById(R.id.btnTestDrive);
        btnTestDrive.setOnClickListener(this);
        TextView btnChangeStatus = findViewById(R.id.btnChangeStatus);
        btnChangeStatus.setOnClickListener(this);
        TextView btnUpNew = findViewById(R.id.btnUpNew);
        btnUpNew.setOnClickListener(this);
        TextView btnRePost = findViewById(R.id.btnRePost);
        btnRePost.setOnClickListener(this);
        TextView btnDelete = findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(this);
        TextView btnEdit = findViewById(R.id.btnEdit);
        btnEdit.setOnClickListener(this);

        // An empty or null text keeps the layout's label.
        if (!StringHelper.isEmptyString(changeStatusText)) {
            btnChangeStatus.setText(changeStatusText);
        }

        // status 0 hides the test drive option, 1 and 2 show it enabled or disabled
        if (status == 0) {
            btnTestDrive.setVisibility(View.GONE);
            findViewById(R.id.v0).setVisibility(View.GONE);
        } else if (status == 1) {
            btnTestDrive.setText(R.string.register_car_trial_manage_news_ok);
            btnTestDrive.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_car_trial_enable, 0, 0, 0);
        } else if (status == 2) {
            // Status 2 also greys the text, but the button stays clickable and still calls
            // onTestDrive.
            btnTestDrive.setText(R.string.register_car_trial_manage_news_cancel);
            btnTestDrive.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_car_trial_disable, 0, 0, 0);
            btnTestDrive.setTextColor(getContext().getResources().getColor(R.color.gray_bold));
        }

        if (hideChangeStatus) {
            btnChangeStatus.setVisibility(View.GONE);
            findViewById(R.id.v1).setVisibility(View.GONE);
        }

        if (hideUpNew) {
            btnUpNew.setVisibility(View.GONE);
            findViewById(R.id.v2).setVisibility(View.GONE);
        }

        if (hideRePost) {
            btnRePost.setVisibility(View.GONE);
            findViewById(R.id.v3).setVisibility(View.GONE);
        }

        if (hideDelete) {
            btnDelete.setVisibility(View.GONE);
            findViewById(R.id.v4).setVisibility(View.GONE);
        }

        // Edit has no paired extra view, so only the button is hidden.
        if (hideEdit) {
            btnEdit.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Every listener call passes the same stored position, for example 3 for every button when
        // the dialog was built with 3.
        switch (v.getId()) {
            case R.id.btnChangeStatus:
                if (listener != null) {
                    listener.onChangeStatus(position);
                }
                break;
            case R.id.btnDelete:
                if (listener != null) {
                    listener.onDelete(position);
                }
                break;
            case R.id.btnEdit:
                if (listener != null) {
                    listener.onEdit(position);
                }
                break;
            case R.id.btnRePost:
                if (listener != null) {
                    listener.onRePost(position);
                }
                break;
            case R.id.btnTestDrive:
                if (listener != null) {
                    listener.onTestDrive(position);
                }
                break;
            case R.id.btnUpNew:
                if (listener != null) {
                    listener.onUpNew(position);
                }
                break;
            default:
                break;
        }
        // Dismiss runs after every click, including when no listener is set.
        dismiss();
    }

    public interface ManageNewsListener {
        void onTestDrive(int position);

        void onChangeStatus(int position);

        void onUpNew(int position);

        void onRePost(int position);

        void onDelete(int position);

        void onEdit(int position);
    }
}
