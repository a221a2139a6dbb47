package tasty.ui.orderentry.util;

/**
 * A price ruler laid over a view: its lowest and highest price, and the conversion between a
 * price and a pixel offset in a view of a given width.
 */
public abstract class RulerRange {
    protected final double lowestPrice;
    protected final double highestPrice;

    protected RulerRange(double lowestPrice, double highestPrice) {
        this.lowestPrice = lowestPrice;
        this.highestPrice = highestPrice;
    }

    public double getLowestPrice() {
        return lowestPrice;
    }

    public double getHighestPrice() {
        return highestPrice;
    }

    /**
     * The pixel offset of the price in a view of the width.
     */
    public abstract double priceToPixelOffset(double price, double viewWidth);

    /**
     * The price at the pixel offset in a view of the width.
     */
    public abstract double pixelOffsetToPrice(double offset, double viewWidth);
}
