/*
 * Reads and writes user, search and Car4U settings in one private SharedPreferences file. The
 * constructor opens the file and a single editor once. Every setter puts its value on that shared
 * editor and commits at once, so each write reaches storage before the setter returns. Many public
 * methods are alternate names that call another method and read the same key. The context is kept
 * only through a weak reference and is used solely to load the default city name.
 */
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
     * prefs and sharedPreferences are the same object, assigned in the constructor, and both read
     * the BanXeHoiPref file.
     */
    public SharedPreferences prefs;
    public SharedPreferences sharedPreferences;
    /**
     * Created once and reused by every setter; each setter commits right after its put, so no edit
     * waits for a later call.
     */
    public SharedPreferences.Editor editor;
    /**
     * Weak so this store does not keep the context alive; once it is cleared, getCityNameForSearch
     * returns an empty string.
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
        sharedPreferences = prefs;
        // Get Editor
        editor = prefs.edit();
    }

    public final void markIntroShown() {
        // Writing false marks the intro as already shown; this class only ever writes this key.
        editor.putBoolean("SHOW_INTRO_APP", false);
        editor.commit();
    }

    public final long getUserId() {
        // -1 is the no-user marker: isLoggedIn compares against it and clearUser writes it back.
        return prefs.getLong("UserID", -1);
    }

    public final boolean isLoggedIn() {
        return getUserId() != -1;
    }

    public final String getUserName() {
        return prefs.getString("UserName", null);
    }

    public final void setAvatar(String avatar) {
        // The saved value is not the argument as given: it is the string from
        // ConfigUtil.decryptKey(5) followed by the avatar, with a leading slash ensured.
        editor.putString("Avatar", ConfigUtil.decryptKey(5) + StringHelper.ensureLeadingSlash(avatar));
        editor.commit();
    }

    public final void saveAvatar(String avatar) {
        setAvatar(avatar);
    }

    public final int getClassificationId() {
        // Returns -1 when no body type has been stored; getCar4uClassificationId reads the same
        // key.
        return prefs.getInt("CAR4U_BODY_TYPE_ID", -1);
    }

    public final int getCar4uClassificationId() {
        return getClassificationId();
    }

    /**
     * Car4U - Get prices of config
     *
     * @return string
     */
    public final String getPrices() {
        return prefs.getString("CAR4U_PRICES", "");
    }

    public final String getCar4uPrices() {
        return getPrices();
    }

    /**
     * Car4U - Get prices with ',' replaced by '|'
     *
     * @return string
     */
    public final String getCar4uPriceRange() {
        // replaceAll takes a regex, so the escaped comma matches a literal comma and the escaped
        // bar writes a literal bar. For example, "100,500,1000" becomes "100|500|1000", and the
        // empty default stays empty.
        return getPrices().replaceAll("\\,", "\\|");
    }

    public final long getTimeRate() {
        // Returns 10000 until setTimeRate stores a value.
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

    public final void saveSortOption(String text) {
        setSortForSearch(text);
    }

    public final Integer getSortForSearch() {
        String text = prefs.getString("SortForSearch", null);

        // Null or empty text means no sort was chosen and yields null. Any other text must be an
        // integer, so "2" gives 2, and non-numeric text makes parseInt throw
        // NumberFormatException. getSortOption and getSortBy return this same result.
        if (StringHelper.isEmptyString(text)) {
            return null;
        } else {
            return Integer.parseInt(text);
        }
    }

    public final Integer getSortOption() {
        return getSortForSearch();
    }

    public final Integer getSortBy() {
        return getSortForSearch();
    }

    public final Integer getCityForSearch() {
        String text = prefs.getString("CityForSearch", null);

        // Parsed the same way as the sort value: empty gives null and non-numeric text throws.
        if (StringHelper.isEmptyString(text)) {
            return null;
        } else {
            return Integer.parseInt(text);
        }
    }

    public final Integer getCityId() {
        return getCityForSearch();
    }

    public final void setCityNameForSearch(String cityName) {
        editor.putString("CityNameForSearch", cityName);
        editor.commit();
    }

    public final String getCityNameForSearch() {
        String name = "";
        if (contextRef != null && contextRef.get() != null) {
            // Falls back to the nationally string resource when no city name has been saved.
            name = prefs.getString("CityNameForSearch", contextRef.get().getString(R.string.nationally));
        }
        return name;
    }

    public final String getCityName() {
        return getCityNameForSearch();
    }

    public final void setLoginSocial(boolean isLoginSocial) {
        editor.putBoolean("LoginSocial", isLoginSocial);
        editor.commit();
    }

    public final boolean isSocialLogin() {
        return prefs.getBoolean("LoginSocial", false);
    }

    public final boolean isSalon() {
        // isPremium and isVipAccount both return this same flag.
        return prefs.getBoolean("IsSalon", false);
    }

    public final boolean isPremium() {
        return isSalon();
    }

    public final boolean isVipAccount() {
        return isSalon();
    }

    public final boolean isRegisteredTestDrive() {
        return prefs.getBoolean("KEY_REGISTERED_TEST_DRIVE", false);
    }

    public final int getTestDriveStatus() {
        // Returns 0 until a status is stored; getUserType and getAccountType return this same
        // value.
        return prefs.getInt("KEY_STATUS_TEST_DRIVE", 0);
    }

    /**
     * The test-drive status of the user; 2 means approved.
     */
    public final int getUserType() {
        return getTestDriveStatus();
    }

    public final int getAccountType() {
        return getTestDriveStatus();
    }

    public final String getDeviceToken() {
        // Returns an empty string, not null, when no token is stored; getToken returns the same.
        return prefs.getString("KEY_DEVICE_TOKEN", "");
    }

    public final String getToken() {
        return getDeviceToken();
    }

    public final void setRememberPass(boolean isRememberPass) {
        editor.putBoolean("REMEMBER_PASS", isRememberPass);
        editor.commit();
    }

    public final void clearUser() {

        // Reset user info
        editor.putLong("UserID", -1);
        // Android treats putString with null as removing the key, so getUserName then falls back
        // to its null default. Only these three keys are reset; LoginSocial, IsSalon and the
        // search settings keep their values.
        editor.putString("UserName", null);
        editor.putString("Avatar", null);

        editor.commit();

    }

}
