/*
 * Small helpers for plane geometry, money-string padding and random alphanumeric strings.
 */
package com.mivaro.mobile.epa.kits.utils;

import android.text.TextUtils;

import java.security.SecureRandom;

public class MathUtil {

    /**
     * This is the Euclidean distance; for example, (0,0) to (3,4) gives 5.
     */
    public static double distance(double x1, double y1, double x2, double y2) {
        return Math.sqrt(Math.abs(x1 - x2) * Math.abs(x1 - x2) + Math.abs(y1 - y2) * Math.abs(y1 - y2));
    }

    /**
     * Input with no dot gains ".00", and input with one digit after the dot gains "0", so "5"
     * becomes "5.00" and "5.5" becomes "5.50". Longer fractions and a trailing "5." are returned
     * unchanged.
     */
    public static String formatMoney(String money) {
        if (TextUtils.isEmpty(money)) {
            return "0.00";
        }
        String result = money;
        if (!money.contains(".")) {
            result = String.format("%s.00", money);
        } else {
            int point = money.indexOf(".");
            int len = money.length() - point;
            if (len == 2) {
                result = String.format("%s0", money);
            }
        }
        return result;
    }

    /**
     * @param len
     *            length of result
     * @return digital + english
     */
    public static String getRandomDigitalLetter(int len) {

        // upper letter
        final int AIC = 65;

        // digital from 0 to 9
        final int T9 = 10;

        // lower letter
        final int AC = 97;

        // letter count
        final int LETTER_COUNT = 26;

        // type count
        final int TYPE_COUNT = 3;

        // 0-digital 1-lower letter 2-upper letter
        int type;

        StringBuffer buff = new StringBuffer(8);

        SecureRandom rm = new SecureRandom();

        // A length of zero also yields "", because the loop does not run.
        if (len < 0) {
            return "";
        }

        for (int i = 0; i < len; i++) {
            // The unsigned shift keeps the value non-negative before the modulo. Each of the three
            // kinds is picked about a third of the time, whatever its alphabet size.
            type = ((rm.nextInt() >>> 1) % TYPE_COUNT);
            if (type == 0) {
                buff.append((rm.nextInt() >>> 1) % T9);
            } else if (type == 1) {
                buff.append((char) ((rm.nextInt() >>> 1) % LETTER_COUNT + AC));
            } else {
                buff.append((char) ((rm.nextInt() >>> 1) % LETTER_COUNT + AIC));
            }
        }
        return buff.toString();
    }

    /**
     * The angle of the point from the positive X axis: (1, 0) gives 0 and (0, 1) gives 90.
     */
    public static double pointTotoDegrees(double dx, double dy) {
        // atan2 gives results from -180 to 180, so (0, -1) gives -90.
        return Math.toDegrees(Math.atan2(dy, dx));
    }
}
