/*
 * Shows a dropdown that edits a TestDriveManageRequest in place: a from/to date range and a status
 * picked from the status_car_trial_filter string array. Status is kept as an index into that
 * array, both in statusIndex and in the request. It is written to the request only on search,
 * while picked dates are written at once. Clearing a date blanks it in the request, and clearing
 * status resets it to index 0 and shows that option instead of empty text. Search passes the same
 * request object to the listener and then dismisses the popup.
 */
package net.miravik.banxehoi.view.filter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;

import java.util.Calendar;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.request.testdrive.TestDriveManageRequest;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.util.UiHelper;
import net.miravik.banxehoi.view.callback.ResultListener;
import net.miravik.banxehoi.view.customviews.MoreButton;

/**
 * Popup to filter the test drive list by date range and status
 *
 */
public final class TestDriveFilterPopup extends AnchoredPopup
        implements View.OnClickListener {
    TestDriveManageRequest request;

    private ResultListener listener;

    private int fromDay;
    private int toDay;
    private int toMonth;
    private int toYear;
    private int fromYear;
    private int fromMonth;

    /**
     * Context passed to the constructor, used to build the status list dialog.
     */
    private Context hostContext;

    /**
     * Status labels; a status value is a position in this array.
     */
    String[] statusOptions;
    private MoreButton statusButton;
    /**
     * Pending status position, committed to the request on search; it indexes statusOptions
     * directly, so it must stay within that array's bounds.
     */
    int statusIndex;


    private MoreButton fromTimeButton;
    private MoreButton toTimeButton;

    public TestDriveFilterPopup(Context context,
                                TestDriveManageRequest request, ResultListener listener) {
        super(context);
        hostContext = context;
        this.request = request;
        this.listener = listener;
        statusOptions = context.getResources().getStringArray(R.array.status_car_trial_filter);

        // Full width and content height; focusable, and outside-touchable so a tap outside the
        // popup can close it.
        setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(android.R.style.Animation_InputMethod);
    }

    /**
     * Inflates the popup content, fills it from the current request and shows
     * it near the specified anchor view
     *
     * @param anchor The view that the popup is shown near
     */
    public void showPopup(View anchor) {
        popupView = LayoutInflater.from(context).inflate(
                R.layout.popup_manage_test_drive, null);

        fromTimeButton = popupView.findViewById(R.id.tvFromTime);
        toTimeButton = popupView.findViewById(R.id.tvToTime);
        statusButton = popupView.findViewById(R.id.tvStatus);

        fromTimeButton.setOnClickListener(this);
        toTimeButton.setOnClickListener(this);
        statusButton.setOnClickListener(this);

        popupView.findViewById(R.id.tvSearch).setOnClickListener(this);

        // A non-null background lets PopupWindow treat outside touches and the back key as dismiss
        // events.
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(popupView);

        // Clearing a date button blanks that date in the request, so the next picker opens on
        // today.
        fromTimeButton.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {
            @Override
            public void onCleared() {
                if (request != null)
                    request.setFromdate("");
            }
        });

        toTimeButton.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {
            @Override
            public void onCleared() {
                if (request != null)
                    request.setTodate("");
            }
        });

        // Clearing status falls back to option 0 and keeps showing its label, so the button is not
        // left blank after a clear.
        statusButton.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {
            @Override
            public void onCleared() {
                statusIndex = 0;
                statusButton.setButtonValue(statusOptions[statusIndex]);
            }
        });

        if (request != null) {
            if (!StringHelper.isEmptyString(request.getFromdate()))
                fromTimeButton.setButtonValue(request.getFromdate());

            if (!StringHelper.isEmptyString(request.getTodate()))
                toTimeButton.setButtonValue(request.getTodate());

            // The request's status is used directly as the array index, so status 2 shows
            // statusOptions[2].
            statusIndex = request.getStatus();
            statusButton.setButtonValue(statusOptions[statusIndex]);
        }

        // Starts both picker dates on today; onClick recomputes them before each dialog opens.
        Calendar c = Calendar.getInstance();
        fromYear = c.get(Calendar.YEAR);
        fromMonth = c.get(Calendar.MONTH);
        fromDay = c.get(Calendar.DAY_OF_MONTH);

        toDay = c.get(Calendar.DAY_OF_MONTH);
        toMonth = c.get(Calendar.MONTH);
        toYear = c.get(Calendar.YEAR);

        showNear(anchor);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tvFromTime:
                // Parses the stored dd/MM/yyyy text back into picker values, decrementing the
                // month because DatePicker months are zero-based; with no stored date, today is
                // used.
                if (request != null && !StringHelper.isEmptyString(request.getFromdate())) {
                    if (!StringHelper.isEmptyString(request.getFromdate())) {
                        String[] fromDate = request.getFromdate().split("/");
                        fromDay = Integer.parseInt(fromDate[0]);
                        fromMonth = Integer.parseInt(fromDate[1]);
                        fromYear = Integer.parseInt(fromDate[2]);
                        fromMonth--;
                    }
                } else {
                    Calendar c = Calendar.getInstance();
                    fromYear = c.get(Calendar.YEAR);
                    fromMonth = c.get(Calendar.MONTH);
                    fromDay = c.get(Calendar.DAY_OF_MONTH);
                }

                // Rebuilds dd/MM/yyyy with zero padding, so day 9 with month index 10 gives
                // "09/11/" followed by the year; the text goes to both the button and the request.
                DatePickerDialog fromDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        fromYear = i;
                        fromMonth = i1;
                        fromDay = i2;
                        String day = Integer.toString(i2);
                        String month = Integer.toString(i1 + 1);

                        if (i2 < 10) {
                            day = "0" + day;
                        }

                        if (i1 < 9) {
                            month = "0" + month;
                        }

                        String date = day + "/" + month + "/" + i;
                        fromTimeButton.setButtonValue(date);
                        request.setFromdate(date);
                    }
                }, fromYear, fromMonth, fromDay);
                fromDialog.show();
                break;
            case R.id.tvToTime:
                // Same parse-or-today logic as the from date, for the end of the range.
                if (request != null && !StringHelper.isEmptyString(request.getTodate())) {
                    if (!StringHelper.isEmptyString(request.getTodate())) {
                        String[] fromDate = request.getTodate().split("/");
                        toDay = Integer.parseInt(fromDate[0]);
                        toMonth = Integer.parseInt(fromDate[1]);
                        toYear = Integer.parseInt(fromDate[2]);
                        toMonth--;
                    }
                } else {
                    Calendar c = Calendar.getInstance();
                    toDay = c.get(Calendar.DAY_OF_MONTH);
                    toMonth = c.get(Calendar.MONTH);
                    toYear = c.get(Calendar.YEAR);
                }

                DatePickerDialog toDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        toYear = i;
                        toMonth = i1;
                        toDay = i2;
                        String day = Integer.toString(i2);
                        String month = Integer.toString(i1 + 1);

                        if (i2 < 10) {
                            day = "0" + day;
                        }

                        if (i1 < 9) {
                            month = "0" + month;
                        }

                        String date = day + "/" + month + "/" + i;
                        toTimeButton.setButtonValue(date);
                        request.setTodate(date);
                    }
                }, toYear, toMonth, toDay);
                toDialog.show();
                break;
            // Status is committed only here; without a request the popup still closes, but the
            // listener is not called.
            case R.id.tvSearch:
                if (request != null) {
                    request.setStatus(statusIndex);
                    listener.onResult(request);
                }
                dismiss();
                break;
            case R.id.tvStatus:
                // Shows the status list and passes it the current position; the chosen position
                // updates both the button label and statusIndex.
                UiHelper.showListDialog(hostContext, statusOptions, hostContext.getString(R.string.status_), statusIndex, new ResultListener() {
                    @Override
                    public void onResult(Object data) {
                        int index = (Integer) data;
                        statusButton.setButtonValue(statusOptions[index]);
                        statusIndex = index;
                    }
                });
                break;
        }
    }
}
