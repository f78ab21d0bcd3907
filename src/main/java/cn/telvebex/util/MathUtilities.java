/*
 * Decimal division helper that passes doubles through BigDecimal and rounds half up to a set
 * number of places.
 */
package cn.telvebex.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确的浮点运算（BigDecimal，四舍五入）。
 */
public final class MathUtilities {

    /**
     * 不指定精度时保留的小数位数。
     */
    private static final int DEFAULT_DIV_SCALE = 10;

    private MathUtilities() {
    }

    /**
     * 除法，保留 10 位小数。
     */
    public static double div(double v1, double v2) {
        return div(v1, v2, DEFAULT_DIV_SCALE);
    }

    /**
     * 除法，保留 scale 位小数，四舍五入（HALF_UP）。
     */
    public static double div(double v1, double v2, int scale) {
        // Going through Double.toString makes 0.1 the decimal 0.1 rather than its longer binary
        // value.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // For example, 2/3 at scale 2 gives 0.67. A zero v2 makes divide throw
        // ArithmeticException.
        return b1.divide(b2, scale, RoundingMode.HALF_UP).doubleValue();
    }
}
