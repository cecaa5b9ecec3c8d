/*
 * Static helpers that read the current clock and convert date strings between the shared
 * formatters held in AppSettings. The display conversions parse with one AppSettings formatter and
 * re-format with dateFormat. Empty input, including the literal text "null", yields an empty
 * string instead of an exception, and so does unparsable input. isDateBeforeToday parses with the
 * same dateFormat and treats a date as lasting until the end of that day.
 */
package net.miravik.banxehoi.util;

import net.miravik.banxehoi.common.AppSettings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

    private final static String TAG = DateUtils.class.getCanonicalName();

    public static long currentTimeMillis() {
        Calendar today = Calendar.getInstance();
        Date dateNow = today.getTime();
        return dateNow.getTime();
    }

    /**
     * The timezone is set on the AppSettings formatter object itself, so any later use of
     * timeDateFormat elsewhere also formats in UTC.
     */
    public static String formatMillisToUtc(long milliseconds) {
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(milliseconds);
        SimpleDateFormat sdf = AppSettings.timeDateFormat;
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(today.getTime());
    }

    /**
     * Adds one to the integer that yearFormat produces for now, so the step is one unit of
     * whatever that pattern prints. Integer.parseInt throws NumberFormatException if the pattern
     * yields non-digits.
     */
    public static int getTomorrowDateInt() {
        Calendar today = Calendar.getInstance();
        return Integer.parseInt(AppSettings.yearFormat.format(today.getTime())) + 1;
    }

    public static int getTodayDateInt() {
        Calendar today = Calendar.getInstance();
        return Integer.parseInt(AppSettings.yearFormat.format(today.getTime()));
    }

    public static String getCurrentDateString() {
        return AppSettings.dateFormat.format(new Date());
    }

    public static String getCurrentTimeString() {
        return AppSettings.dateTimeSecondsFormat.format(new Date());
    }

    /**
     * StringHelper.isEmptyString also treats null and the text "null" as empty, so those return ""
     * without parsing. A parse failure is printed and also returns "".
     */
    public static String toDisplayDate(String isoDate) {
        if (!StringHelper.isEmptyString(isoDate)) {
            try {
                Date date = AppSettings.isoDateTimeFormat.parse(isoDate);
                return AppSettings.dateFormat.format(date);
            } catch (Exception e) {
                e.printStackTrace();
                return  "";
            }
        } else return "";
    }

    /**
     * Same flow as toDisplayDate, but the input is parsed with dateTimeFormat instead of
     * isoDateTimeFormat.
     */
    public static String toDisplayDateAlt(String isoDate) {
        if (!StringHelper.isEmptyString(isoDate)) {
            try {
                Date date = AppSettings.dateTimeFormat.parse(isoDate);
                return AppSettings.dateFormat.format(date);
            } catch (Exception e) {
                e.printStackTrace();
                return  "";
            }
        } else return "";
    }

    public static boolean isDateBeforeToday(String inputDate) {
        if (StringHelper.isEmptyString(inputDate)) {
            return false;
        }
        try {
            Calendar today = Calendar.getInstance();
            Calendar expirationDate = Calendar.getInstance();
            expirationDate.setTime(AppSettings.dateFormat.parse(inputDate));
            // Moving the parsed date to 23:59:59 makes a date equal to today not count as before
            // now. For example, today's date becomes tonight, which is after the current moment,
            // so the result is false until the whole day has passed.
            expirationDate.set(Calendar.HOUR_OF_DAY, 23);
            expirationDate.set(Calendar.MINUTE, 59);
            expirationDate.set(Calendar.SECOND, 59);
            return expirationDate.before(today);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }
}
