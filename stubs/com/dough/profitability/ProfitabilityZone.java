// Replacement of outside code (the core library's profitability): a price range of a trade's outcome.
package com.dough.profitability;

/**
 * A range of the underlying's price at expiration over which a trade gains, or loses: from its
 * start to its end price, open ends at minus or plus infinity.
 */
public class ProfitabilityZone {
    private final double start;
    private final double end;
    private final boolean profitable;

    public ProfitabilityZone(double start, double end, boolean profitable) {
        this.start = start;
        this.end = end;
        this.profitable = profitable;
    }

    public double getStart() {
        return start;
    }

    public double getEnd() {
        return end;
    }

    public boolean isProfitable() {
        return profitable;
    }
}
