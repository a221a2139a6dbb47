// Replacement of outside code (the core library's pricing): what one security is priced with.
package com.dough.pricing;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.Key;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.model.Cost;
import com.dough.trade.model.Security;
import com.dough.trade.util.OptionUtil;
import com.tastyworks.optiontheoretical.BlackScholes;
import com.tastyworks.optiontheoretical.OptionPricingMathModel;

import java.util.Date;

import tasty.common.Percent;
import tasty.common.Quantity;

/**
 * The inputs of one security's theoretical price: its expiration, the underlying's dividend
 * yield, the interest rate and the notional multiplier, the implied volatility (unset until the
 * host sets it) and the moment the price is evaluated at (now unless set).
 */
public class TheoPricingInput extends BouleObject {
    public enum Property implements Key {
        impliedVolatility
    }

    private final Security security;
    private final Date expirationDate;
    private final Percent dividendYield;
    private final Percent interestRate;
    private final double multiplier;
    private final Quantity notionalMultiplier;
    private final BouleProperty<Percent> impliedVolatility = new BouleProperty<>(this, Property.impliedVolatility);
    private Date evaluateAt = new Date();

    public TheoPricingInput(Security security, Date expirationDate, Percent dividendYield, Percent interestRate,
                            double multiplier, Quantity notionalMultiplier) {
        this.security = security;
        this.expirationDate = expirationDate;
        this.dividendYield = dividendYield;
        this.interestRate = interestRate;
        this.multiplier = multiplier;
        this.notionalMultiplier = notionalMultiplier;
    }

    /**
     * A new input with the same values.
     */
    public static TheoPricingInput copy(TheoPricingInput input) {
        TheoPricingInput copy = new TheoPricingInput(input.security, input.expirationDate, input.dividendYield,
                input.interestRate, input.multiplier, input.notionalMultiplier);
        copy.setImpliedVolatility(input.getImpliedVolatility());
        copy.setEvaluateAt(input.evaluateAt);
        return copy;
    }

    public Percent getImpliedVolatility() {
        return impliedVolatility.get();
    }

    public void setImpliedVolatility(Percent impliedVolatility) {
        this.impliedVolatility.set(impliedVolatility);
    }

    public BouleReadOnlyProperty<Percent> impliedVolatilityProperty() {
        return impliedVolatility.getReadOnlyProperty();
    }

    public void setEvaluateAt(Date evaluateAt) {
        this.evaluateAt = evaluateAt;
    }

    /**
     * The entry's theoretical value with the underlying at the price: an option's Black-Scholes
     * price over the years from the evaluation moment to its expiration (what it is in the money
     * from its expiration on; NaN without an implied volatility), anything else the price itself.
     * The total is that price times the entry's deliverable quantity and the notional multiplier,
     * on the side opposite the entry's cost effect.
     */
    public TheoPricingResult generateTheoPricingResult(OptionPricingMathModel model, double underlyingPrice, SecurityEntry entry) {
        double price = underlyingPrice;
        if (entry.isOptionLike()) {
            final Percent volatility = getImpliedVolatility();
            price = !Percent.isPresent(volatility) ? Double.NaN : BlackScholes.theoreticalPriceDetailed(entry.isCall(),
                    underlyingPrice, entry.getStrikePrice(), volatility.getDecimal(),
                    OptionUtil.daysToExpirationFraction(evaluateAt.getTime(), expirationDate),
                    interestRate.getDecimal(), Percent.isPresent(dividendYield) ? dividendYield.getDecimal() : 0).theoreticalPrice;
        }
        return new TheoPricingResult(price, PricingUtil.value(entry, price, notionalMultiplier));
    }

    /**
     * The entry's total theoretical value, as {@link #generateTheoPricingResult}.
     */
    public Cost calcTotalTheoCost(OptionPricingMathModel model, double underlyingPrice, SecurityEntry entry) {
        return generateTheoPricingResult(model, underlyingPrice, entry).getTotalCost();
    }
}
