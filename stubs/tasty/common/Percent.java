// Replacement of outside code (the shared common library): a percentage.
package tasty.common;

import java.util.Comparator;

/**
 * An immutable percentage held as a fraction: {@code fromPercent(12.5)} has the decimal 0.125.
 * An invalid percentage (NaN or infinite) stands for a missing value.
 */
public final class Percent implements Comparable<Percent> {
    public static final Percent ZERO = new Percent(0);
    public static final Percent ONE_HUNDRED = new Percent(1);
    public static final Percent NaN = new Percent(Double.NaN);

    /**
     * Orders by the fraction; NaN comes after every number. Null is not handled.
     */
    public static final Comparator<Percent> COMPARATOR = Percent::compareTo;

    private final double decimal;

    private Percent(double decimal) {
        this.decimal = decimal;
    }

    public static Percent fromDecimal(double decimal) {
        return new Percent(decimal);
    }

    public static Percent fromPercent(double percent) {
        return new Percent(percent / 100);
    }

    /**
     * True when the percentage is not null and valid.
     */
    public static boolean isPresent(Percent percent) {
        return percent != null && percent.isValid();
    }

    public static Percent add(Percent a, Percent b) {
        return new Percent(a.decimal + b.decimal);
    }

    public static Percent subtract(Percent a, Percent b) {
        return new Percent(a.decimal - b.decimal);
    }

    /**
     * The value times this percentage: 12.5% of 80 is 10.
     */
    public double multiply(double value) {
        return decimal * value;
    }

    /**
     * The factor that moves a value by this percentage: 1.125 (112.5%) for 12.5%.
     */
    public Percent toAdjustmentFactor() {
        return new Percent(1 + decimal);
    }

    /**
     * The fraction, e.g. 0.125 for 12.5%.
     */
    public double getDecimal() {
        return decimal;
    }

    /**
     * The number of percent, e.g. 12.5 for 12.5%.
     */
    public double getPercent() {
        return decimal * 100;
    }

    public boolean isNaN() {
        return Double.isNaN(decimal);
    }

    public boolean isValid() {
        return !Double.isNaN(decimal) && !Double.isInfinite(decimal);
    }

    @Override
    public int compareTo(Percent other) {
        return Double.compare(decimal, other.decimal);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Percent && Double.compare(decimal, ((Percent) o).decimal) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(decimal);
    }

    @Override
    public String toString() {
        return getPercent() + "%";
    }
}
