// Replacement of outside code (the core library's trading model): a range of an underlying's price.
package com.dough.trade.model;

public class QuotePriceRange {
    private final double low;
    private final double high;

    public QuotePriceRange(double low, double high) {
        this.low = low;
        this.high = high;
    }

    public double getLow() {
        return low;
    }

    public double getHigh() {
        return high;
    }
}
