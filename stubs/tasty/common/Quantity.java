// Replacement of outside code (the shared common library): a quantity of shares, contracts or units.
package tasty.common;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * An immutable amount held exactly, so fractional quantities (crypto, fractional shares)
 * subtract without rounding errors.
 */
public final class Quantity {
    public static final Quantity ZERO = new Quantity(BigDecimal.ZERO);
    public static final Quantity ONE = new Quantity(BigDecimal.ONE);

    private final BigDecimal value;

    private Quantity(BigDecimal value) {
        this.value = value.stripTrailingZeros();
    }

    public static Quantity from(double value) {
        return new Quantity(BigDecimal.valueOf(value));
    }

    public static Quantity from(BigDecimal value) {
        return new Quantity(value);
    }

    public Quantity multiply(Quantity other) {
        return new Quantity(value.multiply(other.value));
    }

    public Quantity divide(int divisor) {
        return new Quantity(value.divide(BigDecimal.valueOf(divisor), MathContext.DECIMAL64));
    }

    public boolean isZero() {
        return value.signum() == 0;
    }

    public Quantity subtract(Quantity other) {
        return new Quantity(value.subtract(other.value));
    }

    public Quantity add(Quantity other) {
        return new Quantity(value.add(other.value));
    }

    public boolean isLessThan(Quantity other) {
        return value.compareTo(other.value) < 0;
    }

    public boolean isGreaterThan(Quantity other) {
        return value.compareTo(other.value) > 0;
    }

    public boolean isLessThanOrEqualTo(Quantity other) {
        return value.compareTo(other.value) <= 0;
    }

    public double toDouble() {
        return value.doubleValue();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Quantity && value.compareTo(((Quantity) o).value) == 0;
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value.toPlainString();
    }
}
