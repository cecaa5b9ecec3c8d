package net.miravik.banxehoi.view.fragments.about;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.util.AppUtils;
import net.miravik.banxehoi.util.DateUtils;
import net.miravik.banxehoi.util.IntentUtils;
import net.miravik.banxehoi.view.fragment.BaseFragment;

public class AboutFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Sub classes MUST override this name of fragment to collect data
	 */
	@Override
	public final String getScreenName() {
		return getString(R.string.about_fragment);
	}

	@Override
	public final void onViewReady() {
		super.onViewReady();
		findView(R.id.tvIntroMe).setOnClickListener(this);
		findView(R.id.tvPolicy).setOnClickListener(this);
		findView(R.id.tvFeedback).setOnClickListener(this);
		findView(R.id.btnCall).setOnClickListener(this);
		findView(R.id.tvInfoSec).setOnClickListener(this);
		findView(R.id.tvHandleCollision).setOnClickListener(this);
		TextView tvCopyRight = findView(R.id.tvCopyRight);
		int year = DateUtils.getTodayDateInt();
		tvCopyRight.setText(String.format(getString(R.string.copy_right), year));
	}

	@Override
	public final int getLayoutId() {
		return R.layout.fragment_about_me;
	}

	// Set once the fragment is stopped; passed on to the main activity's menu state.
	private boolean tabHidden = false;

	@Override
	public void onResume() {
		super.onResume();
		// Passes false here while the screen is in front; onStop passes true.
		getMainActivity().setMenuSelected(8, false);
	}

	@Override
	public final void onRestoreState(Bundle state) {
		super.onRestoreState(state);
		tabHidden = false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		tabHidden = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		tabHidden = true;
		getMainActivity().setMenuSelected(8, tabHidden);
	}

	@Override
	public void onClick(View v) {
		// Declared outside the switch so both text-screen cases can use it.
		Bundle bundle;
		switch (v.getId()) {
			case R.id.tvIntroMe:
				openScreen(IntroFragment.class);
				break;
			case R.id.tvPolicy: {
				String href = "https://carsales.example/?IsMobile=true&redirectUrl=https://carsales.example/quy-che-hoat-dong";
				AppUtils.openUrl(getMainActivity(), href);
				break;
			}
			case R.id.tvFeedback: {
				Context context = getMainActivity();
				if (context != null) {
					// ACTION_SENDTO with a mailto URI limits the chooser to apps that send email;
					// the chooser title is empty.
					Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@carsales.example"));
					context.startActivity(Intent.createChooser(emailIntent, ""));
				}
				break;
			}
			case R.id.btnCall:
				IntentUtils.dialNumber(getMainActivity(), getString(R.string.company_mobile_number));
				break;
			case R.id.tvInfoSec:
				bundle = new Bundle();
				// TextFragment loads its first page only for 1; 2 here, like any other value,
				// selects the second page.
				bundle.putInt("CONTENT_HTML", 1);
				openScreen(TextFragment.class, bundle);
				break;
			case R.id.tvHandleCollision:
				bundle = new Bundle();
				bundle.putInt("CONTENT_HTML", 2);
				openScreen(TextFragment.class, bundle);
				break;
			default:
				break;
		}
	}
}
