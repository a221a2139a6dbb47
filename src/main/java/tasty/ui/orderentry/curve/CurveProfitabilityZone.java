/*
 * Turns a profitability zone into left and right pixel edges on the strike ruler, chaining each
 * zone from the previous one.
 */
package tasty.ui.orderentry.curve;

import com.dough.profitability.ProfitabilityZone;

import jsinterop.annotations.JsProperty;

/**
 * A profitability zone laid on the ruler: from the previous zone's right edge (the first zone
 * from its start price) to its end price, in pixels at the column width.
 */
public class CurveProfitabilityZone {
    private final double left;
    private final double right;
    private final boolean profitable;

    public CurveProfitabilityZone(StrikeRulerRange rulerRange, double columnWidth, ProfitabilityZone zone, CurveProfitabilityZone previous) {
        // Taking the previous zone's right edge makes the zones abut with no gap or overlap, even
        // when its end price and this zone's start price would map to different pixels.
        this.left = null == previous ? rulerRange.priceToPixelOffsetByCellSize(zone.getStart(), columnWidth) : previous.getRight();
        this.right = rulerRange.priceToPixelOffsetByCellSize(zone.getEnd(), columnWidth);
        this.profitable = zone.isProfitable();
    }

    @JsProperty
    public double getLeft() {
        return left;
    }

    @JsProperty
    public double getRight() {
        return right;
    }

    @JsProperty
    public boolean isProfitable() {
        return profitable;
    }
}
