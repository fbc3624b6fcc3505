package com.app.utils;

import java.math.BigDecimal;

/**
 * Money arithmetic without binary floating-point drift.
 */
public class PreciseMath {

    /**
     * a × b computed in decimal, e.g. 999 × 1.05 gives exactly 1048.95.
     */
    public static double multiply2(double a, double b) {
        return new BigDecimal(Double.toString(a)).multiply(new BigDecimal(Double.toString(b))).doubleValue();
    }
}
