// Replacement of outside code (the option-theoretical pricing library): the market inputs of a price.
package com.tastyworks.optiontheoretical;

import java.util.Date;

import tasty.common.Percent;

/**
 * What options are priced with besides the underlying's price: the day they are valued at, the
 * implied volatility, the interest rate and the dividend yield.
 */
public class OptionPricingInputs {
    private final Date evaluateAt;
    private final Percent impliedVolatility;
    private final Percent interestRate;
    private final Percent dividendYield;

    public OptionPricingInputs(Date evaluateAt, Percent impliedVolatility, Percent interestRate, Percent dividendYield) {
        this.evaluateAt = evaluateAt;
        this.impliedVolatility = impliedVolatility;
        this.interestRate = interestRate;
        this.dividendYield = dividendYield;
    }

    public Date getEvaluateAt() {
        return evaluateAt;
    }

    public Percent getImpliedVolatility() {
        return impliedVolatility;
    }

    public Percent getInterestRate() {
        return interestRate;
    }

    public Percent getDividendYield() {
        return dividendYield;
    }
}
