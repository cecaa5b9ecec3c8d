/*
 * Popup with from and to date buttons that edits a DateRangeRequest in place and hands that same
 * object to a ResultListener when Search is tapped. showPromotionFilter inflates the layout, wires
 * the buttons, shows any stored dates and then calls showNear. onClick opens a DatePickerDialog
 * seeded from the stored date or from today. The picked date is written back as a day/month/year
 * string with a zero-padded day and month, which is also the format onClick parses. The clear
 * listeners on the buttons blank the matching date, so the filter object is the only state shared
 * between opening, picking and searching.
 */
package net.miravik.banxehoi.view.filter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.DatePicker;

import java.util.Calendar;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.request.DateRangeRequest;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.view.callback.ResultListener;
import net.miravik.banxehoi.view.customviews.MoreButton;

public final class PromotionFilterPopup extends AnchoredPopup implements View.OnClickListener {
	/**
	 * Shared with the caller and mutated directly, so edits made in the popup are visible to the
	 * caller even without a Search tap.
	 */
	DateRangeRequest filter;
	private Context ownerContext;

	private ResultListener callback;
	/**
	 * Seeds for the two pickers; the month fields use Calendar's zero-based months.
	 */
	private int fromYear, fromMonth, fromDay, toDay, toMonth, toYear;
	private MoreButton fromTimeButton, toTimeButton;

	public PromotionFilterPopup(Context context, DateRangeRequest filter,
			ResultListener callback) {
		super(context);
		this.ownerContext = context;
		this.filter = filter;
		this.callback = callback;
		// The window spans the full width and is as tall as its content.
		setWindowLayoutMode(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		// Focusable plus outside-touchable lets the window take input and be dismissed by taps
		// outside it.
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setAnimationStyle(android.R.style.Animation_InputMethod);
	}

	public void showPromotionFilter(View anchoredView) {

		LayoutInflater inflater = LayoutInflater.from(this.context);
		// The view is re-inflated on every call, so the button fields always refer to the latest
		// layout.
		popupView = inflater.inflate(R.layout.popup_filter_promotion, null);

		fromTimeButton = (MoreButton) this.popupView
				.findViewById(R.id.tvFromTime);
		toTimeButton = this.popupView.findViewById(R.id.tvToTime);

		fromTimeButton.setOnClickListener(this);
		toTimeButton.setOnClickListener(this);

		popupView.findViewById(R.id.tvSearch).setOnClickListener(this);

		// A non-null background is what PopupWindow uses to dismiss on outside touches and the
		// back key on older platforms.
		setBackgroundDrawable(new BitmapDrawable());
		setContentView(this.popupView);

		fromTimeButton
				.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {
					@Override
					public void onCleared() {
						// Clearing a button sets the stored date to an empty string rather than
						// null, which the empty checks in onClick and here treat as no date.
						if (filter != null)
							filter.setFromDate("");
					}
				});

		toTimeButton
				.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {
					@Override
					public void onCleared() {
						if (filter != null)
							filter.setToDate("");
					}
				});
		if (filter != null) {
			if (!StringHelper.isEmptyString(filter.getFromDate())) {
				this.fromTimeButton.setButtonValue(filter.getFromDate());
			}

			if (!StringHelper.isEmptyString(filter.getToDate())) {
				this.toTimeButton.setButtonValue(filter.getToDate());
			}
		}
		// All seeds are reset to today on each show; onClick overrides a seed from the stored
		// string when one exists.
		Calendar cal = Calendar.getInstance();
		fromYear = cal.get(Calendar.YEAR);
		fromMonth = cal.get(Calendar.MONTH);
		fromDay = cal.get(Calendar.DAY_OF_MONTH);
		toDay = cal.get(Calendar.DAY_OF_MONTH);
		toMonth = cal.get(Calendar.MONTH);
		toYear = cal.get(Calendar.YEAR);
		showNear(anchoredView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvFromTime:
			// A stored date is split on "/" as day/month/year; for example "07/11/…" gives day 7
			// and month 11, and the month is then reduced to 10 to match the picker's zero-based
			// months.
			if (filter != null && !StringHelper.isEmptyString(filter.getFromDate())) {
				if (!StringHelper.isEmptyString(filter.getFromDate())) {
					String[] parts = filter.getFromDate().split("/");
					fromDay = Integer.parseInt(parts[0]);
					fromMonth = Integer.parseInt(parts[1]);
					fromYear = Integer.parseInt(parts[2]);
					fromMonth -= 1;
				}

			} else {
				Calendar cal = Calendar.getInstance();
				fromYear = cal.get(Calendar.YEAR);
				fromMonth = cal.get(Calendar.MONTH);
				fromDay = cal.get(Calendar.DAY_OF_MONTH);
			}
			new DatePickerDialog(this.context,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							String day_str = Integer.toString(dayOfMonth);
							// The picker reports zero-based months, so one is added for display;
							// monthOfYear < 9 pads months 1 to 9, so day 5 with monthOfYear 2
							// gives "05/03/" followed by the year.
							String month_str = Integer.toString(monthOfYear+1);
							String date_str = (dayOfMonth < 10 ? ("0" + day_str)
									: day_str)
									+ "/"
									+ (monthOfYear < 9 ? ("0" + month_str)
											: month_str) + "/" + year;
							
							// The seeds keep the last pick, but the next click reseeds from the
							// stored string, which holds the same date.
							fromYear = year;
							fromMonth = monthOfYear;
							fromDay = dayOfMonth;
							fromTimeButton.setButtonValue(date_str);
							filter.setFromDate(date_str);
						}
					}, fromYear, fromMonth, fromDay).show();
			break;
		case R.id.tvToTime:
			// Mirrors the from-date branch for the end date, using the same day/month/year parsing
			// and the same zero-based month adjustment.
			if (filter != null && !StringHelper.isEmptyString(filter.getToDate())) {
				if (!StringHelper.isEmptyString(filter.getToDate())) {
					String[] parts = filter.getToDate().split("/");
					toDay = Integer.parseInt(parts[0]);
					toMonth = Integer.parseInt(parts[1]);
					toYear = Integer.parseInt(parts[2]);
					toMonth -= 1;
				}

			} else {
				Calendar cal = Calendar.getInstance();
				toDay = cal.get(Calendar.DAY_OF_MONTH);
				toMonth = cal.get(Calendar.MONTH);
				toYear = cal.get(Calendar.YEAR);
			}
			new DatePickerDialog(this.context,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							String day_str = Integer.toString(dayOfMonth);
							String month_str = Integer.toString(monthOfYear+1);
							// Built the same way as the from date, so both stored strings share a
							// single format.
							String date_str = (dayOfMonth < 10 ? ("0" + day_str)
									: day_str)
									+ "/"
									+ (monthOfYear < 9 ? ("0" + month_str)
											: month_str) + "/" + year;
							
							toYear = year;
							toMonth = monthOfYear;
							toDay = dayOfMonth;
							toTimeButton.setButtonValue(date_str);
							filter.setToDate(date_str);
						}
					}, toYear, toMonth, toDay).show();
			break;
		case R.id.tvSearch:
			// The callback receives the same mutated filter object rather than a copy; with no
			// filter nothing is reported, but the popup still closes.
			if (filter != null) {
				this.callback.onResult(filter);
			}
			dismiss();
			break;
		default:
			break;
		}
	}
}
