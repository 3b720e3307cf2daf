/*
 * Normalizes integer mode values so that anything outside 0 to 3 falls back to 1; toOptionalMode
 * also folds 3 onto 0, so its output is always 0, 1 or 2.
 */
package com.mivaro.mobile.epa.statistic.util;

public class ModeUtils {
    /**
     * Passes 0 to 3 through unchanged and maps every other value to 1, so 2 returns 2, while -1 or
     * 4 return 1.
     */
    public static int sanitizeMode(int rawMode) {
        return (rawMode == 0 || rawMode == 1 || rawMode == 2 || rawMode == 3)
                ? rawMode
                : 1;
    }

    // 0, 1 and 2 map to themselves, 3 maps to 0, anything else falls back to 1
    public static int toOptionalMode(int mode) {
        if (mode == 0) {
            return 0;
        } else if (mode == 1) {
            return 1;
        } else if (mode == 2) {
            return 2;
        } else if (mode == 3) {
            return 0;
        }
        return 1;
    }

    /**
     * Same rule as sanitizeMode: 3 stays 3, and 9 becomes 1.
     */
    public static int sanitizeFlag(int rawMode) {
        return (rawMode == 0 || rawMode == 1 || rawMode == 2 || rawMode == 3)
                ? rawMode
                : 1;
    }

}
