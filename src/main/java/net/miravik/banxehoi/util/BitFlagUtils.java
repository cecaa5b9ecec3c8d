/*
 * Bit-mask tests and small range predicates on numbers.
 */
package net.miravik.banxehoi.util;

public final class BitFlagUtils {

    /**
     * Equal binary strings mean (target & flags) == flags: target 0b1011, flags 0b0011 gives "11"
     * on both sides, true; flags 0b0100 gives "0" against "100", false.
     */
    public static boolean hasFlags(int target, int flags) {
        return Integer.toBinaryString(target & flags).equals(
                Integer.toBinaryString(flags));
    }

    public static boolean hasLongFlags(long target, long flags) {
        return Long.toBinaryString(target & flags).equals(
                Long.toBinaryString(flags));
    }

    static boolean isNullOrNonPositive(Long value) {
        return value == null || value <= 0;
    }

    protected static boolean isInvalidRange(Integer start, Integer end) {
        return isNonPositive(start) && isNonPositive(end) || (start == 1900 && end == DateUtils.getTomorrowDateInt());
    }

    private static boolean isNonPositive(long value) {
        return value <= 0;
    }
}
