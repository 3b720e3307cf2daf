package com.mivaro.component.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Exact decimal arithmetic for the monitor's percentages. */
public final class DoubleUtils {
    private DoubleUtils() {
    }

    /** a / b rounded half-up to scale decimals; b must not be 0. */
    public static double div(double a, double b, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("scale < 0");
        }
        return new BigDecimal(Double.toString(a)).divide(new BigDecimal(Double.toString(b)), scale, RoundingMode.HALF_UP).doubleValue();
    }
}
