package net.miravik.banxehoi.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;

import net.miravik.banxehoi.R;
import net.miravik.banxehoi.common.ConfigUtil;
import net.miravik.banxehoi.util.StringHelper;

/**
 * App preferences store.
 */
public final class AppPreferences {

    /**
     * One shared editor; every setter calls commit(), which writes to disk synchronously before
     * returning.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    /**
     * Weak, so this store does not keep the context alive. getCityNameForSearch() depends on it
     * still being reachable.
     */
    private WeakReference<Context> contextRef;

    /**
     * Instantiates a new app preferences.
     *
     * @param context the context
     */
    public AppPreferences(final Context context) {
        super();
        contextRef = new WeakReference<Context>(context);
        // Get Shares Preferences
        prefs = context.getSharedPreferences(
                "BanXeHoiPref", Context.MODE_PRIVATE);
        // Get Editor
        editor = prefs.edit();
    }

    public final void markIntroShown() {
        // The key is set to false once the intro has been shown.
        editor.putBoolean("SHOW_INTRO_APP", false);
        editor.commit();
    }

    public final long getUserId() {
        // -1 means no user; clearUser() writes the same value.
        return prefs.getLong("UserID", -1);
    }

    public final String getUserName() {
        return prefs.getString("UserName", null);
    }

    public final void setAvatar(String avatar) {
        editor.putString("Avatar", ConfigUtil.decryptKey(5) + StringHelper.ensureLeadingSlash(avatar));
        editor.commit();
    }

    public final int getBodyTypeId() {
        return prefs.getInt("CAR4U_BODY_TYPE_ID", -1);
    }

    /**
     * Car4U - Get prices of config
     *
     * @return string
     */
    public final String getPrices() {
        return prefs.getString("CAR4U_PRICES", "");
    }

    /**
     * Car4U - Get prices with ',' replaced by '|'
     *
     * @return string
     */
    public final String getPricesSeparated() {
        // The pattern "\\," matches a comma and "\\|" inserts a literal '|', e.g. "100,200,500" →
        // "100|200|500". With nothing stored, the result is "".
        return getPrices().replaceAll("\\,", "\\|");
    }

    public final long getTimeRate() {
        return prefs.getLong("TimeRate", 10000);
    }

    public final void setTimeRate(long timeRate) {
        editor.putLong("TimeRate", timeRate);
        editor.commit();
    }

    public final void setSortForSearch(String text) {
        editor.putString("SortForSearch", text);
        editor.commit();
    }

    /**
     * Returns null when the value is missing or empty. Non-numeric text makes Integer.parseInt
     * throw NumberFormatException.
     */
    public final Integer getSortForSearch() {
        String text = prefs.getString("SortForSearch", null);

        if (StringHelper.isEmptyString(text)) {
            return null;
        } else {
            return Integer.parseInt(text);
        }
    }

    public final Integer getCityForSearch() {
        String text = prefs.getString("CityForSearch", null);

        if (StringHelper.isEmptyString(text)) {
            return null;
        } else {
            return Integer.parseInt(text);
        }
    }

    public final void setCityNameForSearch(String cityName) {
        editor.putString("CityNameForSearch", cityName);
        editor.commit();
    }

    public final String getCityNameForSearch() {
        // Stays "" once the context has been collected. Otherwise the default is the localized
        // R.string.nationally text.
        String name = "";
        if (contextRef != null && contextRef.get() != null) {
            name = prefs.getString("CityNameForSearch", contextRef.get().getString(R.string.nationally));
        }
        return name;
    }

    public final void setLoginSocial(boolean isLoginSocial) {
        editor.putBoolean("LoginSocial", isLoginSocial);
        editor.commit();
    }

    public final boolean isSalon() {
        return prefs.getBoolean("IsSalon", false);
    }

    public final boolean isRegisteredTestDrive() {
        return prefs.getBoolean("KEY_REGISTERED_TEST_DRIVE", false);
    }

    public final int getTestDriveStatus() {
        return prefs.getInt("KEY_STATUS_TEST_DRIVE", 0);
    }

    public final String getDeviceToken() {
        return prefs.getString("KEY_DEVICE_TOKEN", "");
    }

    public final void setRememberPass(boolean isRememberPass) {
        editor.putBoolean("REMEMBER_PASS", isRememberPass);
        editor.commit();
    }

    public final void clearUser() {

        // Reset user info
        editor.putLong("UserID", -1);
        // getUserName() then yields null, matching its default.
        editor.putString("UserName", null);
        editor.putString("Avatar", null);

        editor.commit();

    }

}
