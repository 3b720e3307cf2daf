package com.mivaro.mobile.epa.kits.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Amounts in fen (1/100 yuan, whole numbers as strings) and in yuan (two decimals).
 * An empty or unreadable amount counts as 0.
 */
public class AmountUtils {

    private static BigDecimal parse(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(amount.trim().replace(",", ""));
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** Fen to yuan: "1234" gives "12.34". */
    public static String convertF2Y(String fen) {
        return parse(fen).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Yuan to fen: "12.3" gives "1230"; fractions of a fen are rounded half up. */
    public static String convertY2F(String yuan) {
        return parse(yuan).multiply(new BigDecimal(100)).setScale(0, RoundingMode.HALF_UP).toPlainString();
    }

    /** Compares two amounts of the same unit: negative, zero or positive. */
    public static int compare(String a, String b) {
        return parse(a).compareTo(parse(b));
    }
}
