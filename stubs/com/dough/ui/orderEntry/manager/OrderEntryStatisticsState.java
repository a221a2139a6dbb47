// Replacement of outside code (the core library's order entry): the totals of the order being entered.
package com.dough.ui.orderEntry.manager;

import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleDoubleReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.profitability.ProfitabilityResult;

import tasty.common.Percent;

/**
 * The order's greeks and extrinsic value summed over its legs, and its profitability, as the
 * order entry sets them. Vega and gamma are held in properties, which announce their changes under
 * their keys.
 */
public class OrderEntryStatisticsState extends BouleObject implements OrderEntryProfitabilityState {
    public enum Property implements Key {
        extrinsicValue,
        totalTheta,
        totalDelta,
        totalBetaWeightedDelta,
        totalVega,
        totalGamma
    }

    private Double extrinsicValue;
    private double totalTheta;
    private double totalDelta;
    private double totalBetaWeightedDelta;
    private final BouleDoubleProperty totalVega = new BouleDoubleProperty(this, Property.totalVega);
    private final BouleDoubleProperty totalGamma = new BouleDoubleProperty(this, Property.totalGamma);
    private Percent pop;
    private ProfitabilityResult profitabilityResult;

    /**
     * Null when the legs have no extrinsic value to sum.
     */
    public Double getExtrinsicValue() {
        return extrinsicValue;
    }

    public void setExtrinsicValue(Double extrinsicValue) {
        ChangeEvent e = willTrigger(Property.extrinsicValue, this.extrinsicValue, extrinsicValue);
        this.extrinsicValue = extrinsicValue;
        trigger(e);
    }

    public double getTotalTheta() {
        return totalTheta;
    }

    public void setTotalTheta(double totalTheta) {
        ChangeEvent e = willTrigger(Property.totalTheta, this.totalTheta, totalTheta);
        this.totalTheta = totalTheta;
        trigger(e);
    }

    public double getTotalDelta() {
        return totalDelta;
    }

    public void setTotalDelta(double totalDelta) {
        ChangeEvent e = willTrigger(Property.totalDelta, this.totalDelta, totalDelta);
        this.totalDelta = totalDelta;
        trigger(e);
    }

    public double getTotalBetaWeightedDelta() {
        return totalBetaWeightedDelta;
    }

    public void setTotalBetaWeightedDelta(double totalBetaWeightedDelta) {
        ChangeEvent e = willTrigger(Property.totalBetaWeightedDelta, this.totalBetaWeightedDelta, totalBetaWeightedDelta);
        this.totalBetaWeightedDelta = totalBetaWeightedDelta;
        trigger(e);
    }

    /**
     * The total vega as a read-only property; its value is the total.
     */
    public BouleDoubleReadOnlyProperty getTotalVega() {
        return totalVega.getReadOnlyProperty();
    }

    public void setTotalVega(double totalVega) {
        this.totalVega.setValue(totalVega);
    }

    /**
     * The total gamma as a read-only property; its value is the total.
     */
    public BouleDoubleReadOnlyProperty getTotalGamma() {
        return totalGamma.getReadOnlyProperty();
    }

    public void setTotalGamma(double totalGamma) {
        this.totalGamma.setValue(totalGamma);
    }

    @Override
    public Percent getPop() {
        return pop;
    }

    public void setPop(Percent pop) {
        ChangeEvent e = willTrigger(OrderEntryProfitabilityState.Property.pop, this.pop, pop);
        this.pop = pop;
        trigger(e);
    }

    @Override
    public ProfitabilityResult getProfitabilityResult() {
        return profitabilityResult;
    }

    public BouleReadOnlyProperty<ProfitabilityResult> profitabilityResultProperty() {
        return new BouleReadOnlyProperty<ProfitabilityResult>(this, OrderEntryProfitabilityState.Property.profitabilityResult) {
            @Override
            public ProfitabilityResult get() {
                return getProfitabilityResult();
            }
        };
    }

    public void setProfitabilityResult(ProfitabilityResult profitabilityResult) {
        ChangeEvent e = willTrigger(OrderEntryProfitabilityState.Property.profitabilityResult, this.profitabilityResult, profitabilityResult);
        this.profitabilityResult = profitabilityResult;
        trigger(e);
    }
}
