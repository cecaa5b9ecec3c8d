/*
 * Groups static helpers that work with the Android system. They check installed apps and the
 * version name through the package manager, hide the soft keyboard on touches across a view tree,
 * and launch intents for links, SMS, new contacts and the dialer. Most helpers return quietly on a
 * null context. The SMS, contact and dial helpers show a toast when no activity handles their
 * intent.
 */
package net.miravik.banxehoi.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import net.miravik.banxehoi.R;

public final class IntentUtils {

    /**
     * Presence is tested by asking the package manager for a fixed package id;
     * NameNotFoundException means that package is not installed.
     */
    public static boolean isGooglePlusInstalled(final Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo("com.google.android.apps.plus", 0 );
			return true;
		} catch(PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	public static boolean isGmailInstalled(final Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo("com.google.android.gm", 0 );
			return true;
		} catch(PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * Uses the focused view's window token. With nothing focused, getCurrentFocus() returns null,
	 * the call throws, and the catch turns that into a no-op.
	 */
	public static void hideKeyboard(final Activity activity) {
		if (activity == null) {
			return;
		}
		
		try {
			InputMethodManager inputMethodManager =
		               (InputMethodManager) activity.getApplicationContext().
		                       getSystemService(Activity.INPUT_METHOD_SERVICE);

			inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
			//ignore
		}
	}

	/**
	 * Uses the EditText's own window token, so the result does not depend on which view currently
	 * has focus.
	 */
	public static void hideKeyboardFromEditText(final Activity activity, final EditText editText) {
		if (activity == null || editText == null) {
			return;
		}

		try {
			InputMethodManager inputMethodManager =
					(InputMethodManager) activity.getApplicationContext().
							getSystemService(Activity.INPUT_METHOD_SERVICE);

			inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		} catch (Exception e) {
			//ignore
		}
	}

	/**
	 * Walks the view tree depth-first, giving every non-EditText view a touch listener that hides
	 * the keyboard, containers included. setOnTouchListener replaces any listener those views
	 * already had.
	 */
	public static void setupHideKeyboard(final Activity activity, View view) {
		if (activity == null || view == null) {
			return;
		}

		//Set up touch listener for non-text box views to hide keyboard.
		if (!(view instanceof EditText)) {

			view.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideKeyboard(activity);
					// Returning false leaves the touch unconsumed, so the view's normal click and
					// scroll handling still runs.
					return false;
				}

			});
		}

		//If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup) {

			for (int i = 0; i < (((ViewGroup) view).getChildCount()); i++) {

				final View innerView = ((ViewGroup) view).getChildAt(i);

				setupHideKeyboard(activity, innerView);
			}
		}
	}

	/**
	 * The root's listener hides the keyboard through editText's window token instead of the
	 * focused view's token.
	 */
	public static void setupHideKeyboardForEditText(final Activity activity, View view, final EditText editText) {
		if (activity == null || view == null) {
			return;
		}

		//Set up touch listener for non-text box views to hide keyboard.
		if (!(view instanceof EditText)) {

			view.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideKeyboardFromEditText(activity, editText);
					return false;
				}

			});
		}

		//If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup) {

			for (int i = 0; i < (((ViewGroup) view).getChildCount()); i++) {

				final View innerView = ((ViewGroup) view).getChildAt(i);

				setupHideKeyboard(activity, innerView);
			}
		}
	}

	/**
	 * A null context or an empty URL does nothing. FLAG_ACTIVITY_NEW_TASK is what lets this start
	 * an activity from a non-Activity context such as the application context.
	 */
	public static void openUrl(final Context context, final String url) {
		if (context == null || StringHelper.isEmptyString(url)) {
			return;
		}

		Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent1);
	}

	/**
	 * Returns null for a null context or when the package lookup fails.
	 */
	public static String getAppVersionName(final Context context) {
		if (context == null) {
			return null;
		}

		try {
			final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionName;
		} catch (final PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getPackageNameOrDefault(final Context context) {
		if (StringHelper.isEmptyString("com.example.carmarket")) {
			return context.getPackageName();
		}

		return "com.example.carmarket";
	}

	/**
	 * The extras "address" and "sms_body" are added only when non-empty, and the MIME type targets
	 * the messaging app. If no activity handles it, a toast reports the error.
	 */
	public static void sendSms(final Context context, final String phoneNumbers, final String smsBody) {
		if (context == null) {
			return;
		}

		try {
			Intent sendIntent = new Intent(Intent.ACTION_VIEW);

			if (!StringHelper.isEmptyString(phoneNumbers)) {
				sendIntent.putExtra("address", phoneNumbers);
			}

			if (!StringHelper.isEmptyString(smsBody)) {
				sendIntent.putExtra("sms_body", smsBody);
			}

			sendIntent.setType("vnd.android-dir/mms-sms");
			context.startActivity(sendIntent);
		} catch (ActivityNotFoundException anfex) {
			if (context == null) {
				return;
			}

			Toast.makeText(context, context.getString(R.string.error_not_found_sms), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Does nothing unless both the phone number and the name are non-empty; the contact insert
	 * screen opens prefilled with both.
	 */
	public static void addContact(final Context context, final String phoneNumber, final String name) {
		if (context == null) {
			return;
		}

		try {
			if (!StringHelper.isEmptyString(phoneNumber) && !StringHelper.isEmptyString(name)) {
				Intent contactIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
				contactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
				contactIntent.putExtra(ContactsContract.Intents.Insert.NAME, name);
				contactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
				context.startActivity(contactIntent);
			}
		} catch (ActivityNotFoundException anfex) {
			Toast.makeText(context, context.getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * ACTION_DIAL only fills in the dialer and needs no call permission; an empty number does
	 * nothing.
	 */
	public static void dialNumber(final Context context, final String phoneNumber) {
		if (context == null) {
			return;
		}

		try {
			if (!StringHelper.isEmptyString(phoneNumber)) {
				final Intent callPhoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
				context.startActivity(callPhoneIntent);
			}
		} catch (ActivityNotFoundException anfex) {
			Toast.makeText(context, context.getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
		}
	}
}
