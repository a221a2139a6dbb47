/*
 * Orders the zoom levels by strike step, from 0.5 up to 100, with FIVE (step 15) as the default.
 */
package tasty.ui.orderentry.curve;

/**
 * How far the curve is zoomed: the strike step of one column. Zooming out widens the step,
 * zooming in narrows it; both stay at the ends. Futures rulers scale their strike gap by the
 * level's ordinal instead.
 */
public enum CurveZoomLevel {
    ZERO(0.5),
    ONE(1),
    TWO(2.5),
    THREE(5),
    FOUR(10),
    FIVE(15),
    SIX(20),
    SEVEN(25),
    EIGHT(50),
    NINE(75),
    TEN(100);

    public static final CurveZoomLevel DEFAULT = FIVE;

    private final double interval;

    CurveZoomLevel(double interval) {
        this.interval = interval;
    }

    public double getInterval() {
        return interval;
    }

    /**
     * Clamped at the last level: TEN.increase() stays TEN, and FIVE.increase() gives SIX, whose
     * step is 20.
     */
    public CurveZoomLevel increase() {
        return values()[Math.min(ordinal() + 1, values().length - 1)];
    }

    /**
     * Clamped at the first level, so ZERO.decrease() stays ZERO.
     */
    public CurveZoomLevel decrease() {
        return values()[Math.max(ordinal() - 1, 0)];
    }
}
