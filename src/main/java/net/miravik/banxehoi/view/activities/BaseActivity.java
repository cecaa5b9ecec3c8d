/*
 * Shared base for the app's activities: it keeps a static flag telling whether an activity is in
 * the foreground, records whether instance state has been saved, and owns a waiting dialog and a
 * network-error dialog. The show, dismiss and cancel methods for the waiting dialog take a private
 * lock so they see one consistent reference, and a user cancel of that dialog cancels all pending
 * API requests. onDestroy closes both dialogs so they do not outlive the window, and
 * setContentView applies fonts to the inflated layout's layoutRoot view.
 */
package net.miravik.banxehoi.view.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.network.ApiClient;
import net.miravik.banxehoi.util.AppUtils;
import net.miravik.banxehoi.util.FontUtils;
import net.miravik.banxehoi.view.dialog.NetworkErrorDialog;
import net.miravik.banxehoi.view.dialog.ProgressDialog2;

public class BaseActivity extends AppCompatActivity
{
	/**
	 * Static, so it is shared by every activity: set true in onResume and false in onPause, and
	 * read by dismissWaitingDialog; it starts as true.
	 */
	public static boolean resumed = true;
	private final Object lock = new Object();
	protected ProgressDialog2 waitingDialog = null;
	protected NetworkErrorDialog exitDialog = null;
	/**
	 * True only between onSaveInstanceState and the next onResumeFragments.
	 */
	protected boolean stateSaved = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// onTrimMemory exists only from API 14, so the version is checked before calling it on
		// this activity with TRIM_MEMORY_UI_HIDDEN.
		if (AppUtils.isSdkAtLeast(Build.VERSION_CODES.ICE_CREAM_SANDWICH))
			onTrimMemory(TRIM_MEMORY_UI_HIDDEN);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		stateSaved = true;
	}

	@Override
	protected void onResumeFragments()
	{
		super.onResumeFragments();
		stateSaved = false;
	}

	@Override
	protected void onResume()
	{
		resumed = true;
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		resumed = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (exitDialog != null && exitDialog.isShowing()) {
			exitDialog.dismiss();
		}
		// Held so teardown cannot interleave with showWaitingDialog or dismissWaitingDialog.
		synchronized (lock) {
			if (waitingDialog != null && waitingDialog.isShowing()) {
				waitingDialog.dismiss();
			}
			waitingDialog = null;
		}
	}

	@Override
	public void setContentView(int layoutResID)
	{
		super.setContentView(layoutResID);

        View layoutRoot = findViewById(R.id.layoutRoot);
        FontUtils.applyFonts(this, layoutRoot);
	}

	public final void startActivityAndFinish(Context context, Class<?> _class)
	{
		// Start activity
		Intent intent = new Intent(context, _class);
		startActivity(intent);

		// The transition animations are set after finish so they apply to this switch of
		// activities.
		finish();
		overridePendingTransition(R.anim.enter, R.anim.exit);
	}

	protected final String getSafeString(int resId)
	{
		if ((getApplicationContext() == null) || (getResources() == null)) return "";
		return getString(resId);
	}

	public final void showSnackbar(String message)
	{
        View containerView = findViewById(R.id.bottomView);
        // Nothing is shown for a null or empty message, or when the layout has no bottomView.
        if (message == null || message.length() <= 0 || containerView == null) {
            return;
        }

		// Show the snackbar through the snackbar manager
		Snackbar.make(containerView, message, Snackbar.LENGTH_LONG).show();
	}

	public final void showWaitingDialog(boolean cancelable)
	{
		synchronized (lock)
		{
			String message = getString(R.string.message_waiting);
			// At most one waiting dialog exists; repeat calls while one is held do nothing, and
			// none is created while finishing.
			if (waitingDialog == null && !isFinishing())
			{
				waitingDialog = new ProgressDialog2(this, message, cancelable);
				waitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Dialog.cancel also fires this listener, so the cancel paths in
						// dismissWaitingDialog and cancelWaitingDialog end up cancelling all
						// requests too.
						waitingDialog = null;
						ApiClient.cancelAllRequest();
						ApiClient.requestCancelled = true;
					}
				});

				waitingDialog.show();
			}
		}
	}

	public final boolean dismissWaitingDialog()
	{
		synchronized (lock)
		{
			// Any exception while checking or closing the dialog becomes false, and the reference
			// may then stay set.
			try
			{
				if (waitingDialog == null)
					return false;

				// While no activity is resumed, the dialog is only dismissed and the reference dropped,
				// the dialog is not cancelled, and false is returned.
				if (!waitingDialog.isShowing() || !resumed)
				{
					if (waitingDialog.isShowing())
						waitingDialog.dismiss();
					waitingDialog = null;
					return false;
				}

				// Returns true only here, after cancel runs the cancel listener.
				waitingDialog.cancel();
				waitingDialog = null;
				return true;
			}
			catch (Exception ex) { return false; }
		}
	}

	/**
	 * Unlike dismissWaitingDialog this ignores the resumed flag, and a dialog that is not showing
	 * is just dropped.
	 */
	public final boolean cancelWaitingDialog()
	{
		synchronized (lock)
		{
			try
			{
				if (waitingDialog == null)
					return false;

				if (!waitingDialog.isShowing())
				{
					waitingDialog = null;
					return false;
				}

				waitingDialog.cancel();
				waitingDialog = null;
				return true;
			}
			catch (Exception ex) { return false; }
		}
	}

	public final void showExitDialog()
	{
		// Only one exit dialog at a time; onDismissed clears the reference so a later call can
		// show a new one.
		if (exitDialog == null) {
			exitDialog = new NetworkErrorDialog(this, new NetworkErrorDialog.DismissListener() {
				@Override
				public void onDismissed() {
					// On the splash screen, dismissing the error closes every activity in the
					// task.
					if (BaseActivity.this instanceof SplashActivity) {
						ActivityCompat.finishAffinity(BaseActivity.this);
						dismissWaitingDialog();
					}
					exitDialog = null;
				}
			});

			// When finishing, the dialog is built but not shown.
			if (!isFinishing()) {
				exitDialog.show();
			}
		}
	}

}
