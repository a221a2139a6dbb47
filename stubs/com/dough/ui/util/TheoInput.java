// Replacement of outside code (the core library's UI helpers): the pricing inputs of one expiration.
package com.dough.ui.util;

import com.dough.trade.model.OptionExpiration;

import tasty.common.Percent;

/**
 * The implied volatility, time to expiration (years), interest rate and dividend yield the options
 * of one expiration are priced with, as fractions (0.3 for 30%).
 */
public class TheoInput {
    public double impliedVolatility;
    public double time;
    public double interestRate;
    public double dividendYield;

    public TheoInput(OptionExpiration expiration, Percent impliedVolatility, double time, Percent interestRate, Percent dividendYield) {
        this.impliedVolatility = impliedVolatility.getDecimal();
        this.time = time;
        this.interestRate = interestRate.getDecimal();
        this.dividendYield = dividendYield.getDecimal();
    }
}
