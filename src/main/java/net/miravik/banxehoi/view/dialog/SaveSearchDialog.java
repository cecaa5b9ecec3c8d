/*
 * Bottom sheet with a single delete action for a saved search. Tapping delete calls SearchListener
 * with the stored position and then closes the sheet.
 */
package net.miravik.banxehoi.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import net.miravik.banxehoi.R;

public final class SaveSearchDialog extends BaseDialog {

	private int position;
	private SearchListener listener;

	public interface SearchListener {
		void onDeleteSearch(int position);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_option_save_searched);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		setCancelable(true);
		// Touching outside or pressing back closes the sheet without calling the listener.
		setCanceledOnTouchOutside(true);
		getWindow().setGravity(Gravity.BOTTOM);

		findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteSearch(position);
                }
                // Dismisses even when no listener is set.
                SaveSearchDialog.this.dismiss();
            }
        });
	}

	protected SaveSearchDialog(Context context) {
		// Theme id 0 makes Dialog use the context's default dialog theme instead of styleDialog.
		super(context, 0);
	}

}
