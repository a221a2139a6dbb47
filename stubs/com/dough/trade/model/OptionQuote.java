// Replacement of outside code (the core library's trading model): the quote of an option.
package com.dough.trade.model;

import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.trade.model.option.OptionStatistics;

import tasty.common.Percent;

/**
 * Adds an option's implied volatility, greeks (per share) and open interest, and its statistics,
 * whose changes fire on the quote too under their own keys.
 */
public class OptionQuote extends Quote {
    public enum Property implements Key {
        impliedVolatility,
        delta,
        theta,
        gamma,
        vega,
        openInterest
    }

    private final double multiplier;
    private final OptionStatistics optionStatistics = new OptionStatistics();
    private Percent impliedVolatility = Percent.NaN;
    private double delta = Double.NaN;
    private double theta = Double.NaN;
    private double gamma = Double.NaN;
    private double vega = Double.NaN;
    private double openInterest;

    /**
     * @param multiplier the number of shares one contract stands for
     */
    public OptionQuote(Security security, double multiplier) {
        super(security);
        this.multiplier = multiplier;
        relayChanges(null, optionStatistics);
    }

    public double getMultiplier() {
        return multiplier;
    }

    public OptionStatistics getOptionStatistics() {
        return optionStatistics;
    }

    public Percent getProbabilityOfInTheMoney() {
        return optionStatistics.getProbabilityOfInTheMoney();
    }

    public Percent getProbabilityOfOutTheMoney() {
        return optionStatistics.getProbabilityOfOutTheMoney();
    }

    public Percent getProbabilityOfTouching() {
        return optionStatistics.getProbabilityOfTouching();
    }

    public double getExtrinsic() {
        return optionStatistics.getExtrinsic();
    }

    public double getTheoreticalPrice() {
        return optionStatistics.getTheoreticalPrice();
    }

    public Percent getImpliedVolatility() {
        return impliedVolatility;
    }

    public void setImpliedVolatility(Percent impliedVolatility) {
        ChangeEvent e = willTrigger(Property.impliedVolatility, this.impliedVolatility, impliedVolatility);
        this.impliedVolatility = impliedVolatility;
        trigger(e);
    }

    public double getDelta() {
        return delta;
    }

    public void setDelta(double delta) {
        ChangeEvent e = willTrigger(Property.delta, this.delta, delta);
        this.delta = delta;
        trigger(e);
    }

    public double getTheta() {
        return theta;
    }

    public void setTheta(double theta) {
        ChangeEvent e = willTrigger(Property.theta, this.theta, theta);
        this.theta = theta;
        trigger(e);
    }

    public double getGamma() {
        return gamma;
    }

    public void setGamma(double gamma) {
        ChangeEvent e = willTrigger(Property.gamma, this.gamma, gamma);
        this.gamma = gamma;
        trigger(e);
    }

    public double getVega() {
        return vega;
    }

    public void setVega(double vega) {
        ChangeEvent e = willTrigger(Property.vega, this.vega, vega);
        this.vega = vega;
        trigger(e);
    }

    /**
     * The number of open contracts.
     */
    public double getOpenInterest() {
        return openInterest;
    }

    public void setOpenInterest(double openInterest) {
        ChangeEvent e = willTrigger(Property.openInterest, this.openInterest, openInterest);
        this.openInterest = openInterest;
        trigger(e);
    }
}
