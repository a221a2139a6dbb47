// Replacement of outside code (the shared common library): number checks.
package tasty.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class NumberUtil {
    private NumberUtil() {
    }

    /**
     * True when the value is within a millionth of zero; NaN is not zero.
     */
    public static boolean isZero(double value) {
        return Math.abs(value) < 1e-6;
    }

    /**
     * True for a finite number: neither NaN nor infinite.
     */
    public static boolean isReal(double value) {
        return !Double.isNaN(value) && !Double.isInfinite(value);
    }

    /**
     * A usable number, as {@link #isReal(double)}.
     */
    public static boolean isValid(double value) {
        return isReal(value);
    }

    public static boolean isOdd(int value) {
        return (value & 1) != 0;
    }

    /**
     * True when the values are no further apart than the tolerance.
     */
    public static boolean isEqual(double first, double second, double tolerance) {
        return Math.abs(first - second) <= tolerance;
    }

    /**
     * True when the values are within a millionth of each other.
     */
    public static boolean isEqual(double first, double second) {
        return isZero(first - second);
    }

    /**
     * The number of decimals the value is written with (0.25 has 2, 10 has 0).
     */
    public static int getScale(double value) {
        return Math.max(0, BigDecimal.valueOf(value).stripTrailingZeros().scale());
    }

    /**
     * The value rounded half up to the number of decimals.
     */
    public static double round(double value, int scale) {
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}
