// Replacement of outside code (the core library's trading utilities): where prices line up.
package com.dough.trade.util.pricestep;

/**
 * A price step, and a larger one from a price on (none when that price is infinite). Prices on
 * the grid are whole multiples of the step in force; NaN stays NaN. The credit flag of the
 * callers changes nothing: steps go by the size of the price.
 */
public class PriceStepConfig {
    private final double step;
    private final double from;
    private final double stepFrom;

    public PriceStepConfig(double step, double from, double stepFrom) {
        this.step = step;
        this.from = from;
        this.stepFrom = stepFrom;
    }

    /**
     * The lowest price above zero on the grid: the smaller step.
     */
    public double getLowestPrice() {
        return step;
    }

    /**
     * The step from the price up: the larger one at and above its threshold.
     */
    public double stepUpSize(double price, boolean credit) {
        return Math.abs(price) >= from - 1e-9 ? stepFrom : step;
    }

    /**
     * The step from the price down: the larger one only above its threshold.
     */
    public double stepDownSize(double price, boolean credit) {
        return Math.abs(price) > from + 1e-9 ? stepFrom : step;
    }

    /**
     * The price on the grid of its step, the nearest one.
     */
    public double normalizeStep(double price, boolean credit) {
        return round(price, stepUpSize(price, credit));
    }

    /**
     * The next price up on the grid.
     */
    public double increment(double price, boolean credit) {
        final double size = stepUpSize(price, credit);
        return round(Math.floor(price / size + 1e-6) * size + size, size);
    }

    /**
     * The next price down on the grid.
     */
    public double decrement(double price, boolean credit) {
        final double size = stepDownSize(price, credit);
        return round(Math.ceil(price / size - 1e-6) * size - size, size);
    }

    private static double round(double price, double size) {
        return Double.isFinite(price) ? Math.round(Math.round(price / size) * size * 1e6) / 1e6 : price;
    }
}
