/*
 * Shows a small text popup near a given view. The constructor sizes the window to its content and
 * lets outside touches dismiss it. Each showRunningBudget call inflates a fresh layout, fills in
 * its text and shows it beside the anchor.
 */
package net.miravik.banxehoi.view.filter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.util.StringHelper;

public final class RunningBudgetPopup extends AnchoredPopup {

	public RunningBudgetPopup(Context context) {
		super(context);
		setWindowLayoutMode(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setAnimationStyle(android.R.style.Animation_InputMethod);
	}

	public void showRunningBudget(View anchoredView, String title) {
		LayoutInflater inflater = LayoutInflater.from(this.context);
		popupView = inflater.inflate(R.layout.popup_running_budget, null);

		TextView tvContent = (TextView) this.popupView
				.findViewById(R.id.txtInfo);
		// A null or empty title leaves the text that the layout already holds.
		if (!StringHelper.isEmptyString(title)) {
			tvContent.setText(title);
		}

		// Gives the window a background, which a popup window relies on to react to outside
		// touches and the back key.
		setBackgroundDrawable(new BitmapDrawable());
		setContentView(this.popupView);
		showNear(anchoredView);
	}
}
