/*
 * Holds app-wide settings in static fields. These are mutable post-duration limits for each
 * account tier, shared date formatters built with the device locale, a mutable enabled flag, and
 * server locations resolved once during class initialization through ConfigUtil.decryptKey.
 * Touching any field first runs that initialization, which loads the native library and reads the
 * package signature, so MainApplication must already be set up.
 */
package net.miravik.banxehoi.common;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class AppSettings {

    /**
     * Holds eight mutable day bounds, one minimum and one maximum for each account tier. They
     * start at 0 and keep that value until some code assigns them.
     */
    public final static class PostDurations {
        public static int minDaysNormal = 0;
        public static int minDaysVip2 = 0;
        public static int minDaysVip1 = 0;
        public static int minDaysVipPro = 0;
        public static int maxDaysNormal = 0;
        public static int maxDaysVip2 = 0;
        public static int maxDaysVip1 = 0;
        public static int maxDaysVipPro = 0;
    }

    /**
     * All formatters use the device's default locale at class load, so month and day text follow
     * that locale and not the user's later choice.
     */
    public final static SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    public final static SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
    public final static SimpleDateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
    public final static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Two spaces separate the date from the time in this pattern, so formatted output carries a
     * double space.
     */
    public final static SimpleDateFormat dateTimeSecondsFormat = new SimpleDateFormat("dd/MM/yyyy  HH:mm:ss", Locale.getDefault());
    public final static SimpleDateFormat dateTimeMinutesFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    public final static SimpleDateFormat timeDateFormat = new SimpleDateFormat("HH:mm - dd/MM/yyyy", Locale.getDefault());

    public static boolean enabled = true;

    public final static String baseUrl = ConfigUtil.decryptKey(2);
    /**
     * rootUrl and both folder paths each call decryptKey(5) separately, so the same value is
     * decrypted three times. When decryption fails, decryptKey yields an empty string and the
     * folders reduce to just "crop/" and "resize/".
     */
    public final static String rootUrl = ConfigUtil.decryptKey(5);
    public final static String cropFolder = ConfigUtil.decryptKey(5)+"crop/";
    public final static String resizeFolder = ConfigUtil.decryptKey(5)+"resize/";
}
