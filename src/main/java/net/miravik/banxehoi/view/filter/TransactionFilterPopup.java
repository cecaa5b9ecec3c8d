/*
 * Lets the user edit a transaction search request (type, from date, to date and keyword) in a
 * full-width popup anchored to a view, then hands that same request back through the callback.
 * Type and dates go into the request as soon as they are picked or cleared; the keyword goes in
 * only when search is pressed. Dates are kept as day/month/year strings with a one-based month.
 * Each picker is seeded by parsing the stored string, or with today's date when none is stored,
 * and writes its choice back in the same form. showTransactionFilter must run first, because it
 * inflates the views that onClick and the listeners use.
 */
package net.miravik.banxehoi.view.filter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.request.TransactionSearchRequest;
import net.miravik.banxehoi.util.IntentUtils;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.util.UiHelper;
import net.miravik.banxehoi.view.callback.ResultListener;
import net.miravik.banxehoi.view.customviews.MoreButton;

public final class TransactionFilterPopup extends AnchoredPopup implements
		View.OnClickListener {
	/**
	 * Shared with the caller and changed in place; showTransactionFilter and the search branch
	 * require it to be non-null.
	 */
	TransactionSearchRequest filter;

	private ResultListener callback;
	private EditText keywordInput;
	private MoreButton fromDayButton, toDayButton, typeButton;
	/**
	 * Working copies of the date last shown in each picker, with months zero-based as Calendar and
	 * DatePickerDialog use them.
	 */
	private int fromYear, fromMonth, fromDay, toDay, toMonth, toYear;

	public TransactionFilterPopup(Context context,
			TransactionSearchRequest filter, ResultListener callback) {
		super(context);
		this.context = context;
		this.callback = callback;
		this.filter = filter;

		setWindowLayoutMode(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setAnimationStyle(android.R.style.Animation_InputMethod);
	}

	@Override
	public void onOutsideTouch() {
		IntentUtils.hideKeyboardFromEditText((Activity) context, keywordInput);
	}

	public void showTransactionFilter(View anchoredView) {
		LayoutInflater inflater = LayoutInflater.from(this.context);
		popupView = inflater.inflate(R.layout.popup_filter_transactions_history,
				null);

		keywordInput = popupView.findViewById(R.id.etKeyword);
		typeButton = popupView.findViewById(R.id.mbt_type);
		fromDayButton = popupView.findViewById(R.id.mbt_from_day);
		toDayButton = popupView.findViewById(R.id.mbt_to_day);

		IntentUtils.setupHideKeyboardForEditText((Activity) context,
				popupView.findViewById(R.id.layoutRoot), keywordInput);

		setBackgroundDrawable(new BitmapDrawable());
		setContentView(this.popupView);

		// The type is stored one-based, so a stored type n shows entry n-1 of the transaction_type
		// array; null or -1 leaves the button blank.
		if (filter.getType() != null && filter.getType() != -1) {
			typeButton.setButtonValue(context.getResources().getStringArray(
					R.array.transaction_type)[filter.getType() - 1]);
		}

		// Stored dates are shown as they are, since they already have the form the pickers write.
		if (!StringHelper.isEmptyString(filter.getFromdate())) {
			fromDayButton.setButtonValue(filter.getFromdate());
		}

		if (!StringHelper.isEmptyString(filter.getTodate())) {
			toDayButton.setButtonValue(filter.getTodate());
		}

		if (!StringHelper.isEmptyString(filter.getKeyword())) {
			keywordInput.setText(filter.getKeyword());
		}

		typeButton.setOnClickListener(this);
		fromDayButton.setOnClickListener(this);
		toDayButton.setOnClickListener(this);
		popupView.findViewById(R.id.tvSearch).setOnClickListener(this);

		// A cleared type becomes null, so onClick leaves selectedIndex at -1 and the list opens
		// with no row preselected.
		typeButton
				.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {
					@Override
					public void onCleared() {
						filter.setType(null);
					}
				});

		fromDayButton
				.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {
					@Override
					public void onCleared() {
						filter.setFromdate(null);
					}
				});

		toDayButton
				.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {
					@Override
					public void onCleared() {
						filter.setTodate(null);
					}
				});
		showNear(anchoredView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mbt_from_day:
			if (filter != null
					&& !StringHelper.isEmptyString(filter.getFromdate())) {
				// Splits day/month/year and turns the one-based month into a zero-based one; a
				// stored 5/3/Y gives day 5, month 2.
				String[] parts = filter.getFromdate().split("/");
				fromDay = Integer.parseInt(parts[0]);
				fromMonth = Integer.parseInt(parts[1]) - 1;
				fromYear = Integer.parseInt(parts[2]);
			} else {
				// With no stored date the picker opens on today's date.
				Calendar cal = Calendar.getInstance();
				fromYear = cal.get(Calendar.YEAR);
				fromMonth = cal.get(Calendar.MONTH);
				fromDay = cal.get(Calendar.DAY_OF_MONTH);
				cal.roll(Calendar.DAY_OF_YEAR, 30);
			}
			new DatePickerDialog(context,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							fromYear = year;
							fromMonth = monthOfYear;
							fromDay = dayOfMonth;
							// Turns the month back to one-based with no zero padding, so picker
							// month 2 and day 5 become 5/3 followed by the year. The button and
							// the request get the same string.
							String dateStr = (fromDay) + "/" + (fromMonth + 1)
									+ "/" + fromYear;
							fromDayButton.setButtonValue(dateStr);
							filter.setFromdate(dateStr);
						}
					}, fromYear, fromMonth, fromDay).show();
			break;
		case R.id.mbt_to_day:
			if (filter != null
					&& !StringHelper.isEmptyString(filter.getTodate())) {
				// Parsed the same way as the from date: the day comes first and the month is made
				// zero-based.
				String[] parts = filter.getTodate().split("/");
				toDay = Integer.parseInt(parts[0]);
				toMonth = Integer.parseInt(parts[1]) - 1;
				toYear = Integer.parseInt(parts[2]);
			} else {
				Calendar cal = Calendar.getInstance();
				toDay = cal.get(Calendar.DAY_OF_MONTH);
				toMonth = cal.get(Calendar.MONTH);
				toYear = cal.get(Calendar.YEAR);
				cal.roll(Calendar.DAY_OF_YEAR, 30);
			}

			new DatePickerDialog(context,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							toYear = year;
							toMonth = monthOfYear;
							toDay = dayOfMonth;
							// Written in the same unpadded day/month/year form as the from date,
							// so the next parse finds the same three parts.
							String dateStr = (toDay) + "/" + (toMonth + 1) + "/"
									+ toYear;
							toDayButton.setButtonValue(dateStr);
							filter.setTodate(dateStr);
						}
					}, toYear, toMonth, toDay).show();
			break;
		case R.id.mbt_type:
			// The list and its labels come from resources, so nothing is shown without a context.
			if (context == null) {
				break;
			}
			int selectedIndex = -1;
			if (this.filter != null) {
				if (filter.getType() != null) {
					// Turns the stored one-based type into the list's zero-based row; type 3
					// preselects row 2.
					selectedIndex = filter.getType() - 1;
				}
			}

			UiHelper.showListDialog(context, context.getResources()
					.getStringArray(R.array.transaction_type),
					context.getString(R.string.transaction_type),
					selectedIndex, new ResultListener() {
						@Override
						public void onResult(Object result) {
							if (context == null)
								return;
							// Stores the picked row plus one, so row 0 becomes type 1, matching
							// the offset used when the button is filled.
							filter.setType(((Integer) result + 1));
							typeButton.setButtonValue(context.getResources()
									.getStringArray(R.array.transaction_type)[(Integer) result]);
						}
					});
			break;
		case R.id.tvSearch:
			// Resets the page index to 0 and copies the keyword as typed, without trimming, before
			// passing the same request to the callback and closing.
			filter.setPageIndex(0);
			filter.setKeyword(keywordInput.getText().toString());
			this.callback.onResult(filter);
			dismiss();
			break;
		default:
			break;
		}
	}
}
