// Replacement of outside code (the option-theoretical pricing library): Black-Scholes pricing.
package com.tastyworks.optiontheoretical;

import org.apache.commons.math3.distribution.NormalDistribution;

/**
 * The Black-Scholes (Merton) price of a European option on an underlying that pays a continuous
 * dividend yield. Volatility, rate and yield are fractions (0.3 for 30%), time is in years.
 */
public final class BlackScholes {
    private static final NormalDistribution N = new NormalDistribution();

    private BlackScholes() {
    }

    public static class DetailedResult {
        public final double theoreticalPrice;
        public final double delta;

        DetailedResult(double theoreticalPrice, double delta) {
            this.theoreticalPrice = theoreticalPrice;
            this.delta = delta;
        }
    }

    /**
     * With no time or no volatility left the option is worth what it is in the money, and its
     * delta is one (a call) or minus one (a put) in the money, else zero.
     */
    public static DetailedResult theoreticalPriceDetailed(boolean call, double spot, double strike, double volatility,
                                                          double years, double rate, double yield) {
        final double sign = call ? 1 : -1;
        if (years <= 0 || volatility <= 0) {
            final double intrinsic = Math.max(0, sign * (spot - strike));
            return new DetailedResult(intrinsic, intrinsic > 0 ? sign : 0);
        }
        final double deviation = volatility * Math.sqrt(years);
        final double d1 = (Math.log(spot / strike) + (rate - yield + volatility * volatility / 2) * years) / deviation;
        final double d2 = d1 - deviation;
        final double spotShare = spot * Math.exp(-yield * years);
        final double strikeShare = strike * Math.exp(-rate * years);
        final double price = sign * (spotShare * N.cumulativeProbability(sign * d1) - strikeShare * N.cumulativeProbability(sign * d2));
        final double delta = sign * Math.exp(-yield * years) * N.cumulativeProbability(sign * d1);
        return new DetailedResult(price, delta);
    }
}
