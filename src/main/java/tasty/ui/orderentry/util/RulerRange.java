/*
 * Holds a ruler's fixed price bounds and step count. Subclasses decide how a price maps to a pixel
 * offset, and back, for a given view width. lowestPrice and highestPrice are protected so that
 * those mappings can read them directly. All four values are set once in the constructor and never
 * change.
 */
package tasty.ui.orderentry.util;

import tasty.ui.orderentry.curve.CurveZoomLevel;

/**
 * A price ruler laid over a view: its lowest and highest price, its number of steps at a zoom
 * level, and the conversion between a price and a pixel offset in a view of a given width.
 */
public abstract class RulerRange {
    protected final double lowestPrice;
    protected final double highestPrice;
    /**
     * The number of steps the ruler is divided into, as given by the subclass.
     */
    private final int stepCount;
    private final CurveZoomLevel zoomLevel;

    protected RulerRange(double lowestPrice, double highestPrice, int stepCount, CurveZoomLevel zoomLevel) {
        this.lowestPrice = lowestPrice;
        this.highestPrice = highestPrice;
        this.stepCount = stepCount;
        this.zoomLevel = zoomLevel;
    }

    public double getLowestPrice() {
        return lowestPrice;
    }

    public double getHighestPrice() {
        return highestPrice;
    }

    public int getStepCount() {
        return stepCount;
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
