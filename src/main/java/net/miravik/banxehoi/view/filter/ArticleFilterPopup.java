/*
 * Popup for filtering the article list by a from-date and a to-date, editing the given request in
 * place. showPopup must run before any click, since it inflates the layout, binds the two date
 * buttons and the search button, and loads any dates the request already holds. Each date button
 * opens a DatePickerDialog that starts on the stored date, or on today when none is stored, and
 * writes the picked day back as dd/MM/yyyy text to both the button and the request. Search hands
 * the same request object to the listener and closes the popup.
 */
package net.miravik.banxehoi.view.filter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import java.util.Calendar;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.request.ArticleListRequest;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.view.callback.ResultListener;
import net.miravik.banxehoi.view.customviews.MoreButton;

public final class ArticleFilterPopup extends AnchoredPopup implements View.OnClickListener {

    private ResultListener listener;
    private MoreButton fromTimeButton;
    private MoreButton toTimeButton;
    /**
     * Day, zero-based month and year the from-date picker opens on; showPopup resets them to
     * today, and each click replaces them with the stored date when there is one.
     */
    private int fromYear, fromMonth, fromDay;
    private int toYear, toMonth, toDay;

    /**
     * Shared with the caller and changed in place, so picked or cleared dates show in the caller's
     * object even if search is never pressed.
     */
    ArticleListRequest request;

    public ArticleFilterPopup(Context context, ArticleListRequest request, ResultListener listener) {
        super(context);
        this.request = request;
        this.listener = listener;
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(android.R.style.Animation_InputMethod);
    }

    public final void showPopup(View anchor) {
        // Inflated anew on each call, so the button fields and listeners always point at the
        // latest view.
        popupView = LayoutInflater.from(context).inflate(R.layout.popup_filter_promotion, null);
        fromTimeButton = popupView.findViewById(R.id.tvFromTime);
        toTimeButton = popupView.findViewById(R.id.tvToTime);
        fromTimeButton.setOnClickListener(this);
        toTimeButton.setOnClickListener(this);
        popupView.findViewById(R.id.tvSearch).setOnClickListener(this);

        setBackgroundDrawable(new BitmapDrawable());
        setContentView(popupView);

        // Clearing a button empties the matching request date, so the next click opens the picker
        // on today again.
        fromTimeButton.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {
            @Override
            public void onCleared() {
                if (request != null) {
                    request.setFromdate("");
                }
            }
        });
        toTimeButton.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {
            @Override
            public void onCleared() {
                if (request != null) {
                    request.setTodate("");
                }
            }
        });
        // Dates already in the request are shown, so reopening the popup keeps the earlier filter.
        if (request != null) {
            if (!StringHelper.isEmptyString(request.getFromdate())) {
                fromTimeButton.setButtonValue(request.getFromdate());
            }
            if (!StringHelper.isEmptyString(request.getTodate())) {
                toTimeButton.setButtonValue(request.getTodate());
            }
        }

        // Defaults for both pickers; onClick overwrites them before a dialog opens.
        final Calendar calendar = Calendar.getInstance();
        fromYear = calendar.get(Calendar.YEAR);
        fromMonth = calendar.get(Calendar.MONTH);
        fromDay = calendar.get(Calendar.DATE);
        toDay = calendar.get(Calendar.DATE);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);
        showNear(anchor);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The request goes to the listener only when there is one; the popup is dismissed
            // either way.
            case R.id.tvSearch:
                if (request != null) {
                    listener.onResult(request);
                }
                dismiss();
                break;
            case R.id.tvFromTime:
                if (request != null && !StringHelper.isEmptyString(request.getFromdate())) {
                    if (!StringHelper.isEmptyString(request.getFromdate())) {
                        // stored as dd/MM/yyyy, month is 1-based
                        String date = request.getFromdate();
                        // A stored day of 05 and month of 03 gives fromDay 5 and fromMonth 3, then
                        // 2 after the decrement, because DatePickerDialog counts months from zero.
                        String[] parts = date.split("/");

                        fromDay = Integer.parseInt(parts[0]);
                        fromMonth = Integer.parseInt(parts[1]);
                        fromYear = Integer.parseInt(parts[2]);
                        fromMonth--;
                    }
                } else {
                    // With no request or no stored date, the picker opens on today.
                    final Calendar calendar = Calendar.getInstance();
                    fromYear = calendar.get(Calendar.YEAR);
                    fromMonth = calendar.get(Calendar.MONTH);
                    fromDay = calendar.get(Calendar.DATE);
                }

                new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                fromYear = year;
                                fromMonth = monthOfYear;
                                fromDay = dayOfMonth;
                                String dayText = Integer.toString(dayOfMonth);
                                int monthInt = monthOfYear + 1;
                                String monthText = Integer.toString(monthInt);
                                // Pads single-digit days, so day 7 becomes "07".
                                if (dayOfMonth < 10) {
                                    dayText = "0" + dayText;
                                }
                                // The test uses the zero-based month: monthOfYear 8 gives monthInt
                                // 9 and text "09", while 9 gives "10" with no padding.
                                if (monthOfYear < 9) {
                                    monthText = "0" + monthText;
                                }

                                // Same dd/MM/yyyy layout that the next click splits on "/" and
                                // parses.
                                String displayText = dayText + "/" + monthText + "/" + year;
                                fromTimeButton.setButtonValue(displayText);
                                if (request != null) {
                                    request.setFromdate(displayText);
                                }
                            }
                        }, fromYear, fromMonth, fromDay).show();
                break;
            case R.id.tvToTime:
                // Same steps as the from-date, but for the to-date fields and the request's
                // to-date.
                if (request != null && !StringHelper.isEmptyString(request.getTodate())) {
                    if (!StringHelper.isEmptyString(request.getTodate())) {
                        // stored as dd/MM/yyyy, month is 1-based
                        String date = request.getTodate();
                        String[] parts = date.split("/");

                        toDay = Integer.parseInt(parts[0]);
                        toMonth = Integer.parseInt(parts[1]);
                        toYear = Integer.parseInt(parts[2]);
                        // Brings the stored 1-based month down to the zero-based month the picker
                        // expects.
                        toMonth--;
                    }
                } else {
                    final Calendar calendar = Calendar.getInstance();
                    toDay = calendar.get(Calendar.DATE);
                    toMonth = calendar.get(Calendar.MONTH);
                    toYear = calendar.get(Calendar.YEAR);
                }

                new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                toYear = year;
                                toMonth = monthOfYear;
                                toDay = dayOfMonth;
                                String dayText = Integer.toString(dayOfMonth);
                                int monthInt = monthOfYear + 1;
                                String monthText = Integer.toString(monthInt);
                                if (dayOfMonth < 10) {
                                    dayText = "0" + dayText;
                                }
                                if (monthOfYear < 9) {
                                    monthText = "0" + monthText;
                                }

                                // Shown on the to-button and stored as the request's to-date, in
                                // the same format the parsing above reads.
                                String displayText = dayText + "/" + monthText + "/" + year;
                                toTimeButton.setButtonValue(displayText);
                                if (request != null) {
                                    request.setTodate(displayText);
                                }
                            }
                        }, toYear, toMonth, toDay).show();
                break;
            default:
                break;
        }
    }
}
