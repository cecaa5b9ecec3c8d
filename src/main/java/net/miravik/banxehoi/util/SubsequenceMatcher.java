/*
 * Checks whether shortText appears in longText as a contiguous run starting at the first character
 * of longText equal to shortText's first character.
 */
package net.miravik.banxehoi.util;

public final class SubsequenceMatcher {
    public static boolean isSubsequence(String longText, String shortText) {

        if (longText == null || shortText == null) {
            return false;
        }

        if (shortText.length() > longText.length()) {
            return false;
        }

        if (shortText.length() == 0) {
            return true;
        }

        int shortTextIterator, longTextIterator;
        shortTextIterator = longTextIterator = 0;

        do {
            if (shortText.charAt(shortTextIterator) == longText.charAt(longTextIterator)) {
                longTextIterator++;
                shortTextIterator++;
            } else {
                // Before the first match only longText advances; after it, any mismatch stops the
                // scan, so "ab" in "xaby" gives true and just that first candidate position is
                // tried.
                if (shortTextIterator > 0) break;
                else longTextIterator++;
            }
        } while (longTextIterator < longText.length() && shortTextIterator < shortText.length());
        if (shortTextIterator == shortText.length())
            return true;
        else
            return false;
    }
}
