/*
 * Static Android helpers for network state, opening URLs, SDK checks, the soft keyboard,
 * reflective WebView calls, a device token, device and memory info, the app version name and
 * screen width. Methods taking a Context or Activity mostly return early on null, and failures
 * become a neutral result such as false, an empty string, 0 or 0.0 rather than an exception.
 * Generating the device token also writes it to the app preferences, and ImageUtils reads
 * getTotalMemoryGb to choose its file size limits.
 */
package net.miravik.banxehoi.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.prefs.AppPreferences;

public final class AppUtils {

    /**
     * Returns true only when an active network exists and reports itself connected; a null
     * context, no active network or any exception while querying gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        context = context.getApplicationContext();
        if (context != null) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = connectivityManager
                        .getActiveNetworkInfo();
                return (activeNetwork != null && activeNetwork.isConnected());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Fires an ACTION_VIEW intent for the URL from the application context; when no installed app
     * can handle it, the ActivityNotFoundException is ignored and nothing happens.
     */
    public static void openUrl(Context context, String url) {
        if (context == null) {
            return;
        }

        try {
            context = context.getApplicationContext();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The flag is needed because the activity is started from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {

        }
    }

    public static boolean isSdkAtLeastIceCreamSandwich() {
        return isSdkAtLeast(14);
    }

    public static boolean hasHoneycomb() {
        // API level 11.
        return isSdkAtLeast(11);
    }

    public static boolean isSdkAtLeast(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    /**
     * Hides the keyboard only while the input method manager reports it active; if no view has
     * focus, getCurrentFocus returns null and the resulting exception is caught, so the call does
     * nothing.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            InputMethodManager input = (InputMethodManager) activity
                    .getApplicationContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            if (input.isActive()) {
                input.hideSoftInputFromWindow(activity.getCurrentFocus()
                        .getWindowToken(), 0);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Calls a public no-argument WebView method found by name; an unknown name or a failing call
     * only prints the stack trace.
     */
    public static void invokeWebViewMethod(WebView webView, String methodName) {
        try {
            Method method = WebView.class.getMethod(methodName);
            method.invoke(webView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns a UUID built from hashes of the Android ID, telephony device ID and SIM serial,
     * after storing it under KEY_DEVICE_TOKEN; a null activity, no telephony service or a
     * SecurityException give an empty string and store nothing.
     */
    @SuppressLint("HardwareIds")
	public static String generateDeviceToken(Activity activity) {
        if (activity == null) {
            return "";
        }
        final TelephonyManager tm = (TelephonyManager) activity
                .getSystemService(Context.TELEPHONY_SERVICE);

        if (tm == null) {
            return "";
        }

        try {
            final String tmDevice, tmSerial, androidId;
            tmDevice = tm.getDeviceId();
            tmSerial = tm.getSimSerialNumber();

            androidId = Settings.Secure.getString(activity.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            // A missing or empty identifier contributes 0 to its slot, so a token still forms when
            // some values are unavailable.
            int androidIdHash = !StringHelper.isEmptyString(androidId) ? androidId.hashCode() : 0;
            int tmDeviceHash = !StringHelper.isEmptyString(tmDevice) ? tmDevice.hashCode() : 0;
            int tmSerialHash = !StringHelper.isEmptyString(tmSerial) ? tmSerial.hashCode() : 0;

            // The Android ID hash fills the most significant 64 bits; the device ID hash is
            // shifted into the upper half of the least significant 64 bits and ORed with the SIM
            // serial hash.
            UUID deviceUuid = new UUID(androidIdHash, ((long) tmDeviceHash << 32)
                    | tmSerialHash);
            String deviceId = deviceUuid.toString();

            AppPreferences preferences = MainApplication.getPreferences();
            preferences.editor.putString("KEY_DEVICE_TOKEN", deviceId);
            // commit() writes synchronously, so the token is stored before it is returned.
            preferences.editor.commit();

            return deviceId;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * Produces a single line of the form "Device: X; Model (and Product): Y (Z); OS Version: K(I);
     * OS API Level: N".
     */
    public static String getDeviceInfo() {
        StringBuilder builder = new StringBuilder();
        builder.append("Device: " + Build.DEVICE);
        builder.append("; Model (and Product): " + Build.MODEL + " ("
                + Build.PRODUCT + ")");
        builder.append("; OS Version: " + System.getProperty("os.version")
                + "(" + Build.VERSION.INCREMENTAL + ")");
        builder.append("; OS API Level: " + Build.VERSION.SDK_INT);

        return builder.toString();
    }

    /**
     * Reads only the first line of /proc/meminfo, normally MemTotal, takes its last run of digits
     * as kilobytes and divides by 1024*1024, so 2097152 kB gives 2.0; an IOException leaves 0.0.
     */
    public static double getTotalMemoryGb() {
        String path = "/proc/meminfo";
        RandomAccessFile reader = null;
        String last = "";
        double valueGb = 0.0;

        try {
            reader = new RandomAccessFile(path, "r");
            String memoryList = reader.readLine();
            Pattern p = Pattern.compile("(\\d+)");
            Matcher m = p.matcher(memoryList);
            while (m.find()) {
                last = m.group(1);
            }
            reader.close();
            valueGb = (double) Double.parseDouble(last) / (1024 * 1024);

        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return valueGb;

    }

    /**
     * Returns this app's own versionName, or an empty string when the package manager cannot find
     * the package.
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "";
    }

    /**
     * Width of the default display in pixels, via getSize on API 14 and up and getWidth below; a
     * null activity gives 0.
     */
    public static int getScreenWidth(Activity activity){
        if(activity == null){
            return 0;
        }
        int screenWidth;
        Display display = activity.getWindowManager().getDefaultDisplay();
        if(AppUtils.isSdkAtLeastIceCreamSandwich()){
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
        }else{
            screenWidth = display.getWidth();
        }
        return screenWidth;
    }

}
