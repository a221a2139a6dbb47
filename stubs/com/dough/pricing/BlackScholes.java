// Replacement of outside code (the core library's pricing): Black-Scholes values of entries.
package com.dough.pricing;

import com.dough.trade.model.CostBuilder;
import com.dough.trade.model.SecurityEntry;
import com.tastyworks.optiontheoretical.OptionPricingInputs;
import com.tastyworks.optiontheoretical.OptionPricingMathModel;

import java.util.Collection;
import java.util.Date;

import tasty.common.Percent;

public final class BlackScholes {
    private BlackScholes() {
    }

    /**
     * The inputs of a Black-Scholes value, as {@link OptionPricingInputs}.
     */
    public static class Input extends OptionPricingInputs {
        public Input(Date evaluateAt, Percent impliedVolatility, Percent interestRate, Percent dividendYield) {
            super(evaluateAt, impliedVolatility, interestRate, dividendYield);
        }
    }

    /**
     * As {@link TheoPricingUtil#theoreticalCost} with the Black-Scholes model.
     */
    public static CostBuilder theoreticalCost(CostBuilder builder, double underlyingPrice, Collection<? extends SecurityEntry> entries, Input input) {
        return TheoPricingUtil.theoreticalCost(builder, underlyingPrice, entries, input, OptionPricingMathModel.BLACK_SCHOLES);
    }
}
