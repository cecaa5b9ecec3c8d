/*
 * Logging helpers gated by a static flag that setEnabled changes for the whole process; while it
 * is on, log converts the message to text, and logWithTag also assembles the prefix and tag.
 */
package net.miravik.banxehoi.util;

public final class Logger {
    private static boolean enabled = true;

    public static String logPrefix = "BANXEHOI --------> ";

    public static void setEnabled(boolean state) {
        enabled = state;
    }

    public static void log(Object msg) {
        try {
            if (enabled) {
                // Nothing is written; the message is only converted to text.
                String.valueOf(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logWithTag(String tag, Object msg) {
        try {
            if (enabled) {
                new StringBuilder().append(logPrefix).append(" ").append(tag).append(": ");
                String.valueOf(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
