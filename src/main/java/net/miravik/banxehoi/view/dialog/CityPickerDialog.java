/*
 * Lists the cached city names in a dialog, with the current selection passed to the adapter. A tap
 * reports the tapped row's position through ResultListener and then closes the dialog. The OK
 * button only closes the dialog, without reporting. If the city cache is null, no adapter is set
 * and the list stays empty.
 */
package net.miravik.banxehoi.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.model.CarDataCache;
import net.miravik.banxehoi.model.vo.City;
import net.miravik.banxehoi.util.FontUtils;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.view.adapter.PopupOptionAdapter;
import net.miravik.banxehoi.view.callback.ResultListener;

public final class CityPickerDialog extends BaseDialog implements View.OnClickListener {

	private TextView titleView, okView;
	private ListView listView;
	private int selectedIndex;

	private String title;
	ResultListener listener;

	/**
	 * A null index becomes -1, which is handed to the adapter as its selectedIndex.
	 */
	public CityPickerDialog(Context context, ResultListener listener, Integer index) {
		super(context, R.style.styleDialog);
		this.listener = listener;
		this.title = getContext().getString(R.string.city);
		if(index != null) {
            this.selectedIndex = index;
        } else {
            this.selectedIndex = -1;
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_options_list);
		titleView = findViewById(R.id.tvTitle);
		okView = findViewById(R.id.tvOk);
		listView = findViewById(R.id.lsvOptions);
		FontUtils.applyFonts(context, this.getWindow().getDecorView());

		// Every cached entry must be a City, or the cast fails. Names keep the cache order, so a
		// reported position such as 2 indexes the same entry in CarDataCache.getCityVos().
		if (CarDataCache.getCityVos() != null) {
            String[] options = new String[CarDataCache.getCityVos().size()];
			for(int i = 0; i < CarDataCache.getCityVos().size(); i++) {
				options[i] = ((City) CarDataCache.getCityVos().get(i)).getCityName();
			}
            PopupOptionAdapter carAdapter = new PopupOptionAdapter(context, options);
            carAdapter.selectedIndex = selectedIndex;
            listView.setAdapter(carAdapter);
		}

		if (!StringHelper.isEmptyString(title)) {
			titleView.setText(title);
		}
		okView.setOnClickListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reports only while the dialog is showing, so a tap that arrives after dismissal
				// is ignored. The listener must be non-null.
				if (CityPickerDialog.this.isShowing()) {
					listener.onResult(position);
					CityPickerDialog.this.dismiss();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == okView) {
			dismiss();
		}
	}
}
