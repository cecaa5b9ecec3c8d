/*
 * Generic list picker that shows the given option strings, passing the selected index to the
 * adapter. A tap reports the tapped row's position through ResultListener and then closes the
 * dialog. OK closes it without reporting. A null options array leaves the list without an adapter,
 * and the title is applied only if it is non-empty.
 */
package net.miravik.banxehoi.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.util.FontUtils;
import net.miravik.banxehoi.util.StringHelper;
import net.miravik.banxehoi.view.adapter.PopupOptionAdapter;
import net.miravik.banxehoi.view.callback.ResultListener;

public final class OptionsDialog extends BaseDialog implements View.OnClickListener {

	private TextView titleView, okView;
	private ListView listView;
	private String[] options;
	private int selectedIndex;

	private String title;
	ResultListener listener;

	public OptionsDialog(Context context, String title, String[] options,
			int selectedIndex, ResultListener listener) {
		super(context, R.style.styleDialog);
		this.title = title;
		this.options = options;
		// Handed to the adapter as-is; no range check against options.length happens here.
		this.selectedIndex = selectedIndex;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_options_list);
		titleView = findViewById(R.id.tvTitle);
		okView = findViewById(R.id.tvOk);
		listView = findViewById(R.id.lsvOptions);
		FontUtils.applyFonts(context, this.getWindow().getDecorView());

		if (options != null) {
			PopupOptionAdapter adapter = new PopupOptionAdapter(context, options);
			adapter.selectedIndex = selectedIndex;
			listView.setAdapter(adapter);
		}

		if (!StringHelper.isEmptyString(title)) {
			titleView.setText(title);
		}
		okView.setOnClickListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reports only while the dialog is showing, so a tap after dismissal is ignored.
				// The listener must be non-null, and the position indexes the options array.
				if (OptionsDialog.this.isShowing()) {
					listener.onResult(position);
					OptionsDialog.this.dismiss();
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
