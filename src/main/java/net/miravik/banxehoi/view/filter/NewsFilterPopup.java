/*
 * Shows a dropdown that edits a NewsSearchRequest in place. showPopup inflates the layout, copies
 * the request's keyword, date range and status into the widgets, and registers this class as their
 * click listener. Each date button opens a DatePickerDialog that starts on the stored dd/MM/yyyy
 * text or on today, and the picked date is written at once into both the button and the request.
 * The two status checkboxes are kept mutually exclusive and folded into the status field. That
 * status and the keyword are written to the request only when search is tapped, after which the
 * same request object goes to the listener. showPopup must run before onClick or onOutsideTouch,
 * since both use the views it looks up.
 */
package net.miravik.banxehoi.view.filter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.request.NewsSearchRequest;
import net.miravik.banxehoi.util.IntentUtils;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.view.callback.ResultListener;
import net.miravik.banxehoi.view.customviews.MoreButton;

/**
 * Popup to filter the managed news list by keyword, date range and status
 *
 */
public final class NewsFilterPopup
        extends AnchoredPopup
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Request edited in place and later handed to the listener; when it is null, nothing is read
     * from or written to it.
     */
    NewsSearchRequest filter;

    private ResultListener listener;

    /**
     * Year, zero-based month and day that the next date picker opens on, or that the last picker
     * returned.
     */
    private int fromDay;
    private int toDay;
    private int toMonth;
    private int toYear;
    private int fromYear;
    private int fromMonth;

    private EditText keywordInput;
    private MoreButton fromTimeButton;
    private MoreButton toTimeButton;
    private CheckBox onDateCheckBox;
    private CheckBox expiredCheckBox;

    /**
     * Pending status: 1 when the on-date box is checked, 2 when the expired box is checked, 0 when
     * neither is; it is copied into the filter only on search.
     */
    private int status;

    public NewsFilterPopup(Context context, NewsSearchRequest filter, ResultListener listener) {
        super(context);

        this.filter = filter;
        this.listener = listener;

        // Full width and content height; focusable so the keyword field can take typing, and
        // outside-touchable so a tap outside the popup can close it.
        setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(android.R.style.Animation_InputMethod);
    }

    @Override
    public void onOutsideTouch() {
        // Closes the soft keyboard for the keyword field; context must be an Activity for this
        // cast to succeed.
        IntentUtils.hideKeyboardFromEditText((Activity) context, keywordInput);
    }

    /**
     * Inflates the popup content, fills it from the current filter and shows
     * it near the specified anchor view
     *
     * @param anchor The view that the popup is shown near
     */
    public void showPopup(View anchor) {
        popupView = LayoutInflater.from(context).inflate(
                R.layout.popup_filter_manage_news, null);

        keywordInput = popupView.findViewById(R.id.edtKeyword);
        fromTimeButton = popupView.findViewById(R.id.tvFromTime);
        toTimeButton = popupView.findViewById(R.id.tvToTime);
        onDateCheckBox = popupView.findViewById(R.id.cbOnDate);
        expiredCheckBox = popupView.findViewById(R.id.cbExpired);


        IntentUtils.setupHideKeyboardForEditText((Activity) context, popupView.findViewById(R.id.layoutRoot), keywordInput);

        fromTimeButton.setOnClickListener(this);
        toTimeButton.setOnClickListener(this);

        onDateCheckBox.setOnClickListener(this);
        expiredCheckBox.setOnClickListener(this);

        popupView.findViewById(R.id.tvSearch).setOnClickListener(this);

        // A non-null background lets PopupWindow treat outside touches and the back key as dismiss
        // events.
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(popupView);

        // Clearing a date button blanks the matching date in the filter, so a later search drops
        // that bound and the next picker opens on today.
        fromTimeButton.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {
            @Override
            public void onCleared() {
                if (filter != null)
                    filter.setFromdate("");
            }
        });

        toTimeButton.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {
            @Override
            public void onCleared() {
                if (filter != null)
                    filter.setTodate("");
            }
        });

        // Only non-empty values are copied, so unset fields leave the freshly inflated widgets as
        // they are.
        if (filter != null) {
            if (!StringHelper.isEmptyString(filter.getKeyword()))
                keywordInput.setText(filter.getKeyword());

            if (!StringHelper.isEmptyString(filter.getFromdate()))
                fromTimeButton.setButtonValue(filter.getFromdate());

            if (!StringHelper.isEmptyString(filter.getTodate()))
                toTimeButton.setButtonValue(filter.getTodate());

            status = filter.getStatus();

            // Status 1 ticks the on-date box and 2 ticks the expired box; any other value,
            // including 0, clears both.
            switch (status) {
                default:
                    onDateCheckBox.setChecked(false);
                    expiredCheckBox.setChecked(false);
                    break;
                case 1:
                    onDateCheckBox.setChecked(true);
                    break;
                case 2:
                    expiredCheckBox.setChecked(true);
                    break;
            }
        }

        // Starts both picker dates on today; onClick recomputes them from the filter before each
        // dialog opens.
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
                // Reopens the picker on the stored dd/MM/yyyy date. For "05/03/" plus a year, day
                // 5 and month 3 are parsed, and the month drops to index 2 because DatePicker
                // months are zero-based. With no stored date, today is used.
                if (filter != null && !StringHelper.isEmptyString(filter.getFromdate())) {
                    if (!StringHelper.isEmptyString(filter.getFromdate())) {
                        String[] fromDate = filter.getFromdate().split("/");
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

                // The callback rebuilds dd/MM/yyyy text. A day below 10 and a month index below 9
                // (a shown month below 10) get a leading zero, so day 5 with month index 2 gives
                // "05/03/" followed by the year.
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

                        // The same text goes to the button and the filter, so both stay in the
                        // format that the parser above expects.
                        String date = day + "/" + month + "/" + i;
                        fromTimeButton.setButtonValue(date);
                        if (filter != null)
                            filter.setFromdate(date);
                    }
                }, fromYear, fromMonth, fromDay);
                fromDialog.show();
                break;
            case R.id.tvToTime:
                // Same parse-or-today logic as the from date, applied to the end of the range.
                if (filter != null && !StringHelper.isEmptyString(filter.getTodate())) {
                    if (!StringHelper.isEmptyString(filter.getTodate())) {
                        String[] fromDate = filter.getTodate().split("/");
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
                        if (filter != null)
                            filter.setTodate(date);
                    }
                }, toYear, toMonth, toDay);
                toDialog.show();
                break;
            // Checking one box while the other is checked unchecks the other, so at most one box
            // is checked when updateStatus reads them.
            case R.id.cbOnDate:
                if (onDateCheckBox.isChecked() && expiredCheckBox.isChecked()) {
                    expiredCheckBox.setChecked(false);
                }

                updateStatus();
                break;
            case R.id.cbExpired:
                if (onDateCheckBox.isChecked() && expiredCheckBox.isChecked()) {
                    onDateCheckBox.setChecked(false);
                }

                updateStatus();
                break;

            // Keyword and status are committed only here, since the pickers already wrote the
            // dates. The popup is dismissed even when there is no filter to report.
            case R.id.tvSearch:
                if (filter != null) {
                    filter.setKeyword(keywordInput.getText().toString());
                    filter.setStatus(status);

                    listener.onResult(filter);
                }
                dismiss();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.cbOnDate:
                if (b) {
                    status = 1;
                    onDateCheckBox.setChecked(true);
                }

                if (expiredCheckBox.isChecked()) {
                    expiredCheckBox.setChecked(false);
                }
                break;
            case R.id.cbExpired:
                if (b) {
                    status = 2;
                    expiredCheckBox.setChecked(true);
                }
                if (onDateCheckBox.isChecked()) {
                    onDateCheckBox.setChecked(false);
                }
                break;
        }
    }

    /**
     * Derives status from the checkboxes, with the on-date box taking priority; status is left
     * unchanged when there is no filter.
     */
    private void updateStatus() {
        if (filter != null) {
            if (onDateCheckBox.isChecked()) status = 1;
            else if (expiredCheckBox.isChecked()) status = 2;
            else status = 0;
        }
    }
}
