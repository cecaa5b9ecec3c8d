/*
 * Lets the user edit a salon search request in a full-width popup anchored to a view, then passes
 * that same request object back through the callback. The request is changed in place. Picking or
 * clearing a city and clicking the new/old boxes write into it at once, but the keyword is copied
 * only when search is pressed. showSalonFilter must run before any click arrives, because it
 * inflates the views that onClick compares against. City names come from the cached city list,
 * which is held through a weak reference.
 */
package net.miravik.banxehoi.view.filter;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.request.SalonSearchRequest;
import net.miravik.banxehoi.model.vo.City;
import net.miravik.banxehoi.util.IntentUtils;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.view.activities.BaseActivity;
import net.miravik.banxehoi.view.callback.ResultListener;
import net.miravik.banxehoi.view.customviews.MoreButton;
import net.miravik.banxehoi.view.dialog.CityPickerDialog;

public final class SalonFilterPopup extends AnchoredPopup implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Shared with the caller and changed in place; the city and search branches of onClick require
	 * it to be non-null.
	 */
	SalonSearchRequest filter;
	private ResultListener callback;
	private CheckBox newSalonCheck, oldSalonCheck;
	private MoreButton cityButton;
	private EditText keywordInput;
	private TextView searchButton;
	private BaseActivity activity;

	/**
	 * Held weakly so the popup does not keep the cached list alive; both readers check get() for
	 * null and skip city work when it returns null.
	 */
	private WeakReference<ArrayList<City>> cityListRef;

	public SalonFilterPopup(BaseActivity activity,
			SalonSearchRequest filter, ResultListener callback) {
		super(activity);
		this.callback = callback;
		this.activity = activity;
		this.filter = filter;
		this.cityListRef = new WeakReference<ArrayList<City>>(
				CarDataCache.getCityVos());

		setWindowLayoutMode(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setAnimationStyle(android.R.style.Animation_InputMethod);
	}

	public void showSalonFilter(View anchoredView) {
		LayoutInflater inflater = LayoutInflater.from(this.context);
		popupView = inflater.inflate(R.layout.popup_filter_salon, null);

		keywordInput = this.popupView.findViewById(R.id.etKeyword);
		newSalonCheck = this.popupView.findViewById(R.id.cbNew);
		oldSalonCheck = this.popupView.findViewById(R.id.cbOld);
		cityButton = this.popupView.findViewById(R.id.btnCity);
		searchButton = popupView.findViewById(R.id.tvSearch);

		IntentUtils.setupHideKeyboardForEditText((Activity) context,
				popupView.findViewById(R.id.layoutRoot), keywordInput);

		setBackgroundDrawable(new BitmapDrawable());
		setContentView(this.popupView);

		cityButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);

		// Plain click listeners drive the new/old boxes, so onClick sees each box's state after
		// the user has already toggled it.
		newSalonCheck.setOnClickListener(this);
		oldSalonCheck.setOnClickListener(this);

		if (this.filter != null) {
			// -1 means no city is chosen; when no id matches, or the list has been collected, the
			// button keeps its default value.
			if (filter.getCityID() != -1 && cityListRef != null) {
				ArrayList<City> arrCityVos = cityListRef.get();
				if (arrCityVos != null && arrCityVos.size() > 0) {
					for (City cityVO : arrCityVos) {
						if (cityVO.getCityId() == filter.getCityID()) {
							cityButton.setButtonValue(cityVO.getCityName());
							break;
						}
					}
				}
			}

			if (!StringHelper.isEmptyString(filter.getKeyword())) {
				this.keywordInput.append(filter.getKeyword());
			}

			// Type 1 checks the new box and type 2 the old box; any other value, such as -1,
			// clears both. Setting the boxes in code fires no click, so the request is not
			// rewritten here.
			switch (filter.getSalonType()) {
			case 1:
				newSalonCheck.setChecked(true);
				break;
			case 2:
				oldSalonCheck.setChecked(true);
				break;
			default:
				newSalonCheck.setChecked(false);
				oldSalonCheck.setChecked(false);
				break;
			}

			// Clearing the city on the button resets the request to -1, the same no-city marker
			// that the lookup above tests for. This listener is only attached when a request
			// exists.
			cityButton
					.setOnValueClearedListener(new MoreButton.OnValueClearedListener() {
						@Override
						public void onCleared() {
							filter.setCityID(-1L);
						}
					});
		}

		showNear(anchoredView);
	}

	@Override
	public void onOutsideTouch() {
		IntentUtils.hideKeyboardFromEditText((Activity) context,
				keywordInput);
	}

	@Override
	public void onClick(View v) {

		// Finds the current city's position so the picker can preselect it; the picker gets -1
		// when nothing matches.
		if (v == cityButton) {
			int selectedIndex = -1;
			if (cityListRef == null) {
				return;
			}
			final ArrayList<City> arrCityVos = cityListRef.get();
			if (arrCityVos == null)
				return;
			for (int i = 0; i < arrCityVos.size(); i++) {
				if (arrCityVos.get(i).getCityId() == filter.getCityID()) {
					selectedIndex = i;
					break;
				}
			}
			// The picker returns an Integer index into the list captured here, so the stored id
			// and the shown name always come from one entry.
			new CityPickerDialog(this.context, new ResultListener() {
				@Override
				public void onResult(Object result) {
					filter.setCityID(arrCityVos.get((Integer) result)
							.getCityId());
					cityButton.setButtonValue(arrCityVos.get((Integer) result)
							.getCityName());
				}
			}, selectedIndex).show();
		} else if (v == searchButton) {
			// Only here is the keyword trimmed and copied into the request. The page index resets
			// to 0 before the same object goes to the callback and the popup closes.
			filter.setKeyword(keywordInput.getText().toString().trim());
			filter.setPageIndex(0);
			this.callback.onResult(this.filter);
			IntentUtils.hideKeyboardFromEditText(activity, keywordInput);
			dismiss();
		} else if (v == newSalonCheck) {
			// Keeps the boxes mutually exclusive: clicking new while old is ticked unticks old,
			// and updateSalonType then records what is left ticked.
			if (newSalonCheck.isChecked() && oldSalonCheck.isChecked()) {
				oldSalonCheck.setChecked(false);
			}
			updateSalonType();
		} else if (v == oldSalonCheck) {
			if (newSalonCheck.isChecked() && oldSalonCheck.isChecked()) {
				newSalonCheck.setChecked(false);
			}
			updateSalonType();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cbNew:
			if (isChecked) {
				this.filter.setSalonType(1);
				newSalonCheck.setChecked(true);
			}

			if (oldSalonCheck.isChecked()) {
				oldSalonCheck.setChecked(false);
			}

			break;
		case R.id.cbOld:
			if (isChecked) {
				this.filter.setSalonType(2);
				oldSalonCheck.setChecked(true);
			}
			if (newSalonCheck.isChecked()) {
				newSalonCheck.setChecked(false);
			}

			break;
		default:
			break;
		}
	}

	// 1 = new salon, 2 = old salon, -1 = no type selected
	private void updateSalonType() {
		// With no request there is nothing to record, and the boxes keep whatever state the click
		// left them in.
		if (this.filter != null) {
			if (newSalonCheck.isChecked()) {
				this.filter.setSalonType(1);
			} else if (oldSalonCheck.isChecked()) {
				this.filter.setSalonType(2);
			} else {
				this.filter.setSalonType(-1);
			}
		}
	}
}
