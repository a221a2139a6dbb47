// Replacement of outside code (the core library's pricing): theoretical values of many entries.
package com.dough.pricing;

import com.dough.trade.model.CostBuilder;
import com.dough.trade.model.SecurityEntry;
import com.tastyworks.optiontheoretical.OptionPricingInputs;
import com.tastyworks.optiontheoretical.OptionPricingMathModel;

import java.util.Collection;

import tasty.common.Quantity;

public final class TheoPricingUtil {
    private TheoPricingUtil() {
    }

    /**
     * Adds each entry's theoretical total with the underlying at the price, priced with the
     * inputs (as {@link TheoPricingInput#generateTheoPricingResult}), to the builder and returns
     * it.
     */
    public static CostBuilder theoreticalCost(CostBuilder builder, double underlyingPrice, Collection<? extends SecurityEntry> entries,
                                              OptionPricingInputs inputs, OptionPricingMathModel model) {
        for (SecurityEntry entry : entries) {
            TheoPricingInput input = new TheoPricingInput(entry.getSecurity(), entry.getExpirationDate(), inputs.getDividendYield(),
                    inputs.getInterestRate(), entry.getMultiplier(), Quantity.ONE);
            input.setImpliedVolatility(inputs.getImpliedVolatility());
            input.setEvaluateAt(inputs.getEvaluateAt());
            builder.adjust(input.calcTotalTheoCost(model, underlyingPrice, entry));
        }
        return builder;
    }
}
