/*
 * Turns a runtime permission request into one callback or a settings dialog. requestPermission
 * checks, in this order, whether the permission is already held, whether Android wants a rationale
 * shown, and whether a preferences flag keyed by the permission string still marks this as the
 * first request. If none of these applies, it shows a confirm dialog that opens this app's system
 * settings page. The flag lives in MainApplication's shared preferences and is set to false the
 * first time onRequestPermission is chosen.
 */
package net.miravik.banxehoi.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.application.MainApplication;
import net.miravik.banxehoi.prefs.AppPreferences;
import net.miravik.banxehoi.view.dialog.ConfirmDialog;

/**
 * Helper for requesting runtime permissions.
 */
public final class PermissionHelper {

    /**
     * At most one method runs per call, and none runs on the dialog path. This class never issues
     * the system request itself, so onRequestPermission has to do it.
     */
    public interface PermissionCallback {

        void onRequestPermission();

        void onShowRationale();

        void onPermissionGranted();
    }

    public static void requestPermission(final Activity activity, final String permission,
                                         PermissionCallback callback) {
        // A null or finishing activity returns without any callback, so callers cannot rely on one
        // in that case.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        boolean isRuntimePermissionVersion = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

        //Below API 23, or when the permission is already held, there is nothing to ask
        if (!isRuntimePermissionVersion || ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            // callback is used without a null check, so it must be non-null.
            callback.onPermissionGranted();
            return;
        }

        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            callback.onShowRationale();
            return;
        }

        //First time this permission is requested: remember it and let the caller ask
        if (MainApplication.getPreferences().prefs.getBoolean(permission, true)) {
            AppPreferences appPreferences = MainApplication.getPreferences();
            // commit writes synchronously, so the false flag is stored before the caller asks. A
            // later call that gets no rationale then falls through to the settings dialog.
            appPreferences.editor.putBoolean(permission, false);
            appPreferences.editor.commit();
            callback.onRequestPermission();
            return;
        }

        //Permission was denied for good: offer to open the app settings
        final String message;
        // Write and read storage share one message, and any permission not listed gets the generic
        // disabled message.
        switch (permission) {
            case Manifest.permission.CAMERA:
                message = activity.getString(R.string.message_permission_camera);
                break;
            case Manifest.permission.READ_PHONE_STATE:
                message = activity.getString(R.string.message_permission_phone);
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                message = activity.getString(R.string.message_permission_storage);
                break;
            default:
                message = activity.getString(R.string.message_permission_disabled);
                break;
        }

        UiHelper.showConfirmDialog(
                activity,
                activity.getString(R.string.warning),
                message,
                activity.getString(R.string.go_setting),
                activity.getString(R.string.cancel),
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package URI points the details screen at this app.
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        activity.startActivity(intent); // go to app settings to allow permission
                    }
                });
    }
}
