package com.brimevia.lib.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Decimal rounding for prices.
 */
public class DecimalUtil {

    private DecimalUtil() {
    }

    /**
     * Keeps scale decimals of value: rounded half up when round is true, cut off otherwise. For
     * example 15.192 with scale 2 gives 15.19, and 15.195 gives 15.2 rounded or 15.19 cut.
     */
    public static double formatNumber(double value, int scale, boolean round) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        BigDecimal decimal = new BigDecimal(Double.toString(value));
        return decimal.setScale(Math.max(scale, 0), round ? RoundingMode.HALF_UP : RoundingMode.DOWN).doubleValue();
    }
}
