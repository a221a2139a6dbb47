// Replacement of outside code (the core library's trading model): one strike of an expiration.
package com.dough.trade.model;

/**
 * A strike price with the call and the put written at it.
 */
public class OptionStrike {
    private final double strikePrice;
    private final Security callSecurity;
    private final Security putSecurity;

    public OptionStrike(double strikePrice, Security callSecurity, Security putSecurity) {
        this.strikePrice = strikePrice;
        this.callSecurity = callSecurity;
        this.putSecurity = putSecurity;
    }

    public double getStrikePrice() {
        return strikePrice;
    }

    public Security getCallSecurity() {
        return callSecurity;
    }

    public Security getPutSecurity() {
        return putSecurity;
    }
}
