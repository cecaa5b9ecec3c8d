/*
 * Shows a dropdown that edits a NotifyRequest in place: a notification type chosen from the
 * notify_type string array, plus a from/to date range. The request stores the type 1-based while
 * list positions are 0-based, so every read subtracts one and every write adds one. Date pickers
 * write dd/MM/yyyy text straight into the request and the button. Clearing a button sets the
 * matching request field to null. Search resets the page index to 1 and passes the same request to
 * the listener.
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
import net.miravik.banxehoi.model.request.NotifyRequest;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.util.UiHelper;
import net.miravik.banxehoi.view.callback.ResultListener;
import net.miravik.banxehoi.view.customviews.MoreButton;

/**
 * Popup to filter notifications by type and date range
 *
 */
public final class NotifyFilterPopup
        extends AnchoredPopup
        implements View.OnClickListener {
    NotifyRequest request;

    private ResultListener listener;

    private int fromDay;
    private int toDay;
    private int toMonth;
    private int toYear;
    private int fromYear;
    private int fromMonth;

    /**
     * Labels for the notification types, indexed by type minus one.
     */
    private String[] notifyTypes;

    private MoreButton typeButton;
    private MoreButton fromDayButton;
    private MoreButton toDayButton;

    public NotifyFilterPopup(Context context,
                             NotifyRequest request, ResultListener listener) {
        super(context);

        this.context = context;
        this.request = request;
        this.listener = listener;

        notifyTypes = this.context.getResources().getStringArray(R.array.notify_type);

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
                R.layout.popup_filter_notify, null);

        typeButton = popupView.findViewById(R.id.mbt_type);
        fromDayButton = popupView.findViewById(R.id.mbt_from_day);
        toDayButton = popupView.findViewById(R.id.mbt_to_day);

        // Clearing a button nulls the matching request field rather than blanking it, so an unset
        // type or date is always held as null.
        typeButton.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {
            @Override
            public void onCleared() {
                if (request != null)
                    request.setType(null);
            }
        });

        fromDayButton.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {
            @Override
            public void onCleared() {
                if (request != null)
                    request.setFromdate(null);
            }
        });

        toDayButton.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {
            @Override
            public void onCleared() {
                if (request != null)
                    request.setTodate(null);
            }
        });

        // Type 1 shows notifyTypes[0]; dates are shown as stored, and a null or empty date shows
        // as blank text.
        if (request != null) {
            boolean isEmptyType = request.getType() == null;
            if (!isEmptyType) {
                typeButton.setButtonValue(StringHelper.nullToEmpty(notifyTypes[request.getType() - 1]));
            }

            fromDayButton.setButtonValue(StringHelper.isEmptyString(request.getFromdate()) ? "" : request.getFromdate());
            toDayButton.setButtonValue(StringHelper.isEmptyString(request.getTodate()) ? "" : request.getTodate());
        }

        setBackgroundDrawable(new BitmapDrawable());
        setContentView(popupView);
        typeButton.setOnClickListener(this);
        fromDayButton.setOnClickListener(this);
        toDayButton.setOnClickListener(this);

        popupView.findViewById(R.id.tvSearch).setOnClickListener(this);

        showNear(anchor);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Nothing opens when there is no context to build the list dialog from.
            case R.id.mbt_type:
                if (context == null)
                    return;

                // The value -1 is passed when no type is set; otherwise the list position is the
                // type minus one, so type 3 selects row 2.
                int index = -1;
                if (request != null && request.getType() != null) {
                    index = request.getType() - 1;
                }

                UiHelper.showListDialog(context, context.getResources().getStringArray(R.array.notify_type), context.getString(R.string.type_notify), index, new ResultListener() {
                    @Override
                    public void onResult(Object data) {
                        // Picking row 2 stores type 3 and shows notifyTypes[2].
                        request.setType((Integer) data + 1);
                        typeButton.setButtonValue(notifyTypes[(Integer) data]);
                    }
                });
                break;
            case R.id.mbt_from_day:
                // Opens the picker on the stored dd/MM/yyyy date, subtracting one from the month
                // because DatePicker months are zero-based; with no stored date, it opens on
                // today.
                if (request != null && !StringHelper.isEmptyString(request.getFromdate())) {
                    String[] fromDate = request.getFromdate().split("/");
                    fromDay = Integer.parseInt(fromDate[0]);
                    fromMonth = Integer.parseInt(fromDate[1]) - 1;
                    fromYear = Integer.parseInt(fromDate[2]);
                } else {
                    Calendar c = Calendar.getInstance();
                    fromYear = c.get(Calendar.YEAR);
                    fromMonth = c.get(Calendar.MONTH);
                    fromDay = c.get(Calendar.DAY_OF_MONTH);

                    c.roll(Calendar.DAY_OF_YEAR, 30);
                }

                DatePickerDialog toDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        fromYear = i;
                        fromMonth = i1;
                        fromDay = i2;

                        // A day or one-based month below 10 gets a leading zero, so day 7 with
                        // month index 0 gives "07/01/" followed by the year.
                        String date = (fromDay < 10 ? "0" + String.valueOf(fromDay) : String.valueOf(fromDay))
                                + "/" + (fromMonth + 1 < 10 ? "0" + String.valueOf(fromMonth + 1) : String.valueOf(fromMonth + 1))
                                + "/" + fromYear;
                        fromDayButton.setButtonValue(date);
                        request.setFromdate(date);
                    }
                }, fromYear, fromMonth, fromDay);
                toDialog.show();
                break;
            case R.id.mbt_to_day:
                // Same parse-or-today logic as the from date, for the end of the range.
                if (request != null && !StringHelper.isEmptyString(request.getTodate())) {
                    String[] fromDate = request.getTodate().split("/");
                    toDay = Integer.parseInt(fromDate[0]);
                    toMonth = Integer.parseInt(fromDate[1]) - 1;
                    toYear = Integer.parseInt(fromDate[2]);
                } else {
                    Calendar c = Calendar.getInstance();
                    toDay = c.get(Calendar.DAY_OF_MONTH);
                    toMonth = c.get(Calendar.MONTH);
                    toYear = c.get(Calendar.YEAR);

                    c.roll(Calendar.DAY_OF_YEAR, 30);
                }

                DatePickerDialog endDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        toYear = i;
                        toMonth = i1;
                        toDay = i2;
                        String date = (toDay < 10 ? "0" + String.valueOf(toDay) : String.valueOf(toDay))
                                + "/" + (toMonth + 1 < 10 ? "0" + String.valueOf(toMonth + 1) : String.valueOf(toMonth + 1))
                                + "/" + toYear;
                        toDayButton.setButtonValue(date);
                        request.setTodate(date);
                    }
                }, toYear, toMonth, toDay);
                endDialog.show();
                break;

            case R.id.tvSearch:
                // Paging restarts at the first page, so the filtered list is requested from its
                // start; the popup then closes.
                request.setPageIndex(1);
                listener.onResult(request);
                dismiss();
                break;
        }
    }
}
