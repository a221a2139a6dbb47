/*
 * Converts prices to horizontal pixel offsets on a strike ruler and back, measuring geometry in
 * layout prices, which are strike prices multiplied by notionalMultiplier. The constructor stores
 * the layout bounds and precomputes their width. priceToPixelOffset scales a layout price linearly
 * across the view and clamps it at both ends, and pixelOffsetToPrice inverts that. The cell-size
 * variants treat the view as one cell per tick and shift by half a cell so prices land on cell
 * centres.
 */
package tasty.ui.orderentry.curve;

import com.dough.util.NumericFindingMode;

import java.util.List;

import jsinterop.annotations.JsMethod;

import tasty.ui.orderentry.util.RulerRange;

public class StrikeRulerRange extends RulerRange {
    private final double lowestLayoutPrice;
    private final double highestLayoutPrice;
    /**
     * Layout span used as the divisor when scaling, derived once in the constructor from the two
     * layout bounds.
     */
    private final double layoutPriceWidth;
    private final List<CurveTick> ticks;
    private final double layoutPriceInterval;
    private final double strikePriceInterval;
    private final double notionalMultiplier;

    /**
     * Uses the same bounds for strike and layout prices, with the multiplier and both intervals at
     * 1.0, so layout price equals strike price.
     */
    static StrikeRulerRange createForTest(double lowestPrice, double highestPrice, List<CurveTick> ticks, int stepCount,
            CurveZoomLevel zoom) {
        return new StrikeRulerRange(lowestPrice, highestPrice, lowestPrice, highestPrice, ticks, stepCount, zoom, 1.0, 1.0, 1.0);
    }

    public StrikeRulerRange(final double lowestStrikePrice, final double highestStrikePrice,
            double lowestLayoutPrice, double highestLayoutPrice, List<CurveTick> ticks, int stepCount, CurveZoomLevel zoom,
            final double layoutPriceInterval, final double strikePriceInterval, final double notionalMultiplier) {
        super(lowestStrikePrice, highestStrikePrice, stepCount, zoom);
        this.lowestLayoutPrice = lowestLayoutPrice;
        this.highestLayoutPrice = highestLayoutPrice;
        this.ticks = ticks;
        this.layoutPriceInterval = layoutPriceInterval;
        this.strikePriceInterval = strikePriceInterval;
        this.notionalMultiplier = notionalMultiplier;

        this.layoutPriceWidth = highestLayoutPrice - lowestLayoutPrice;
    }

    public List<CurveTick> getTicks() {
        return ticks;
    }

    @JsMethod
    public double priceToPixelOffsetByCellSize(final double price, final double cellSize) {
        // Example: 10 ticks of 20 px give a 200 px view, and the lowest layout price maps to 0 +
        // 10 = 10, the centre of the first cell.
        final double viewWidth = cellSize * ticks.size();
        return priceToPixelOffset(price, viewWidth) + cellSize / 2;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double priceToPixelOffset(final double price, final double viewWidth) {
        final double layoutPrice = price * notionalMultiplier;
        // Prices outside the layout bounds are clamped to the view edges rather than extrapolated.
        if (layoutPrice < lowestLayoutPrice) return 0;
        if (layoutPrice > highestLayoutPrice) return viewWidth;
        final double adjustedPrice = layoutPrice - lowestLayoutPrice;
        return adjustedPrice * viewWidth / layoutPriceWidth;
    }

    public double priceToPixelOffsetSnapToCellSize(final double price, final double cellSize, final double pixelOffset) {
        // The result is the left edge of the cell holding the shifted offset, e.g. cellSize 20 and
        // offset 47 give floor(2.35) = 2, so 40.
        final double offset = priceToPixelOffsetByCellSize(price, cellSize) + pixelOffset;
        final double factor = Math.floor(offset / cellSize);
        return factor * cellSize;
    }

    public int findCurveTickIndexForPrice(final double targetPrice) {
        // Matches on each tick's actual (strike) price, not its layout price.
        return NumericFindingMode.CLOSEST.findIndex(ticks, targetPrice, CurveTick::getActualPrice);
    }

    public double pixelOffsetToPriceByCell(final double offset, final double cellSize) {
        final double viewWidth = cellSize * ticks.size();
        // Removes the half-cell shift added by priceToPixelOffsetByCellSize, so the two methods
        // round-trip.
        final double adjustedOffset = offset - cellSize / 2;
        return pixelOffsetToPrice(adjustedOffset, viewWidth);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double pixelOffsetToPrice(final double offset, final double viewWidth) {
        final double layoutPrice = offset * layoutPriceWidth / viewWidth + lowestLayoutPrice;
        // Out-of-range offsets return the inherited strike-price bounds, which are already strike
        // prices and need no division by the multiplier.
        if (layoutPrice < lowestLayoutPrice) return lowestPrice;   // out of range.
        if (layoutPrice > highestLayoutPrice) return highestPrice; // out of range.
        // Dividing by the multiplier turns the layout price back into a strike price.
        return layoutPrice / notionalMultiplier;
    }

    public double getStrikePriceInterval() {
        return strikePriceInterval;
    }

    public double getLayoutPriceInterval() {
        return layoutPriceInterval;
    }

    public double getLowestLayoutPrice() { return lowestLayoutPrice; }

    public double getHighestLayoutPrice() { return highestLayoutPrice; }
}
