// Replacement of outside code (the core library's position statistics): position statistics held as settable values.
package com.dough.trade.position;

import com.dough.boule.ChangeEvent;
import com.dough.trade.model.Cost;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.Security;
import com.dough.trade.model.SecurityEntry;

import java.util.Date;

import tasty.common.Percent;

/**
 * The statistics of a position or of a group of positions, a {@link SecurityEntry} of its security.
 * Holds each figure in a field; a setter fires the change under its {@link PositionStatistics.Property}.
 * Until set, money figures are {@link Cost#ZERO}, greeks 0, percentages, beta and beta weight
 * unknown (NaN), the expiration null and the day counts -1.
 */
public abstract class MutableBouleablePositionStatistics extends SecurityEntry implements BouleablePositionStatistics {
    private final Security security;
    private final Security underlyingSecurity;
    private Cost cost = Cost.ZERO;
    private Cost costPerQuantity = Cost.ZERO;
    private Cost currentValue = Cost.ZERO;
    private Cost currentValuePerQuantity = Cost.ZERO;
    private Cost gain = Cost.ZERO;
    private Cost gainPerQuantity = Cost.ZERO;
    private Percent gainChange = Percent.NaN;
    private Cost dayGain = Cost.ZERO;
    private Cost dayGainPerQuantity = Cost.ZERO;
    private Percent dayGainChange = Percent.NaN;
    private Cost unrealizedDayGain = Cost.ZERO;
    private Cost realizedDayGain = Cost.ZERO;
    private Cost realizedToday = Cost.ZERO;
    private Cost realizedGain = Cost.ZERO;
    private Cost yearGain = Cost.ZERO;
    private Cost unrealizedYearGain = Cost.ZERO;
    private Cost yearlyCost = Cost.ZERO;
    private Cost commissions = Cost.ZERO;
    private Cost fees = Cost.ZERO;
    private double deltaNet = 0;
    private double deltaPerQuantity = 0;
    private double thetaNet = 0;
    private double thetaPerQuantity = 0;
    private double gammaNet = 0;
    private double gammaPerQuantity = 0;
    private double vegaNet = 0;
    private double vegaPerQuantity = 0;
    private double beta = Double.NaN;
    private double betaWeight = Double.NaN;
    private double betaWeightedDeltaNet = 0;
    private double extrinsicValue = 0;
    private Percent extrinsicRateOfReturn = Percent.NaN;
    private Percent pop = Percent.NaN;
    private Cost marginRequirement = Cost.ZERO;
    private Date expirationDate;
    private int daysToExpiration = -1;
    private int daysSinceCreated = -1;
    private FuturesContract futuresContractDetails;

    /**
     * @param security the security of a single position; null for a group
     * @param underlyingSecurity the underlying the statistics belong to; null when mixed
     */
    public MutableBouleablePositionStatistics(Security security, Security underlyingSecurity) {
        this.security = security;
        this.underlyingSecurity = underlyingSecurity;
    }

    @Override
    public Security getSecurity() {
        return security;
    }

    @Override
    public Security getUnderlyingSecurity() {
        return underlyingSecurity;
    }

    /**
     * The change over the base amount as a percentage, e.g. a gain of 50 on a cost of 200 is 25%;
     * unknown (NaN) when the base is zero or unknown.
     */
    protected static Percent changeOf(double change, double base) {
        if (Double.isNaN(change) || Double.isNaN(base) || Math.abs(base) < 1e-9) {
            return Percent.NaN;
        }
        return Percent.fromDecimal(change / Math.abs(base));
    }

    /**
     * Sets every figure back to its value before any was set.
     */
    protected void resetValues() {
        setCost(Cost.ZERO);
        setCostPerQuantity(Cost.ZERO);
        setCurrentValue(Cost.ZERO);
        setCurrentValuePerQuantity(Cost.ZERO);
        setGain(Cost.ZERO);
        setGainPerQuantity(Cost.ZERO);
        setGainChange(Percent.NaN);
        setDayGain(Cost.ZERO);
        setDayGainPerQuantity(Cost.ZERO);
        setDayGainChange(Percent.NaN);
        setUnrealizedDayGain(Cost.ZERO);
        setRealizedDayGain(Cost.ZERO);
        setRealizedToday(Cost.ZERO);
        setRealizedGain(Cost.ZERO);
        setYearGain(Cost.ZERO);
        setUnrealizedYearGain(Cost.ZERO);
        setYearlyCost(Cost.ZERO);
        setCommissions(Cost.ZERO);
        setFees(Cost.ZERO);
        setDeltaNet(0);
        setDeltaPerQuantity(0);
        setThetaNet(0);
        setThetaPerQuantity(0);
        setGammaNet(0);
        setGammaPerQuantity(0);
        setVegaNet(0);
        setVegaPerQuantity(0);
        setBeta(Double.NaN);
        setBetaWeight(Double.NaN);
        setBetaWeightedDeltaNet(0);
        setExtrinsicValue(0);
        setExtrinsicRateOfReturn(Percent.NaN);
        setPop(Percent.NaN);
        setMarginRequirement(Cost.ZERO);
        setExpirationDate(null);
        setDaysToExpiration(-1);
        setDaysSinceCreated(-1);
    }

    @Override
    public Cost getCost() {
        return cost;
    }

    public void setCost(Cost cost) {
        ChangeEvent e = willTrigger(PositionStatistics.Property.cost, this.cost, cost);
        this.cost = cost;
        trigger(e);
    }

    @Override
    public Cost getCostPerQuantity() {
        return costPerQuantity;
    }

    public void setCostPerQuantity(Cost costPerQuantity) {
        ChangeEvent e = willTrigger(PositionStatistics.Property.costPerQuantity, this.costPerQuantity, costPerQuantity);
        this.costPerQuantity = costPerQuantity;
        trigger(e);
    }

    @Override
    public Cost getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(Cost currentValue) {
        ChangeEvent e = willTrigger(PositionStatistics.Property.currentValue, this.currentValue, currentValue);
        this.currentValue = currentValue;
        trigger(e);
    }

    @Override
    public Cost getCurrentValuePerQuantity() {
        return currentValuePerQuantity;
    }

    public void setCurrentValuePerQuantity(Cost currentValuePerQuantity) {
        ChangeEvent e = willTrigger(PositionStatistics.Property.currentValuePerQuantity, this.currentValuePerQuantity, currentValuePerQuantity);
        this.currentValuePerQuantity = currentValuePerQuantity;
        trigger(e);
    }

    @Override
    public Cost getGain() {
        return gain;
    }

    public void setGain(Cost gain) {
        ChangeEvent e = willTrigger(PositionStatistics.Property.gain, this.gain, gain);
        this.gain = gain;
        trigger(e);
    }

    @Override
    public Cost getGainPerQuantity() {
        return gainPerQuantity;
    }

    public void setGainPerQuantity(Cost gainPerQuantity) {
        ChangeEvent e = willTrigger(PositionStatistics.Property.gainPerQuantity, this.gainPerQuantity, gainPerQuantity);
        this.gainPerQuantity = gainPerQuantity;
        trigger(e);
    }

    @Override
    public Percent getGainChange() {
        return gainChange;
    }

    public void setGainChange(Percent gainChange) {
        ChangeEvent e = willTrigger(PositionStatistics.Property.gainChange, this.gainChange, gainChange);
        this.gainChange = gainChange;
        trigger(e);
    }

    @Override
    public Cost getDayGain() {
        return dayGain;
    }

    public void setDayGain(Cost dayGain) {
        ChangeEvent e = willTrigger(PositionStatistics.Property.dayGain, this.dayGain, dayGain);
        this.dayGain = dayGain;
        trigger(e);
    }

    @Override
    public Cost getDayGainPerQuantity() {
        return dayGainPerQuantity;
    }

    public void setDayGainPerQuantity(Cost dayGainPerQuantity) {
        ChangeEvent e = willTrigger(PositionStatistics.Property.dayGainPerQuantity, this.dayGainPerQuantity, dayGainPerQuantity);
        this.dayGainPerQuantity = dayGainPerQuantity;
        trigger(e);
    }

    @Override
    public Percent getDayGainChange() {
        return dayGainChange;
    }

    public void setDayGainChange(Percent dayGainChange) {
        ChangeEvent e = willTrigger(PositionStatistics.Property.dayGainChange, this.dayGainChange, dayGainChange);
        this.dayGainChange = dayGainChange;
        trigger(e);
    }

    @Override
    public Cost getUnrealizedDayGain() {
        return unrealizedDayGain;
    }

    public void setUnrealizedDayGain(Cost unrealizedDayGain) {
        ChangeEvent e = willTrigger(PositionStatistics.Property.unrealizedDayGain, this.unrealizedDayGain, unrealizedDayGain);
        this.unrealizedDayGain = unrealizedDayGain;
        trigger(e);
    }

    @Override
    public Cost getRealizedDayGain() {
        return realizedDayGain;
    }

    public void setRealizedDayGain(Cost realizedDayGain) {
        ChangeEvent e = willTrigger(PositionStatistics.Property.realizedDayGain, this.realizedDayGain, realizedDayGain);
        this.realizedDayGain = realizedDayGain;
        trigger(e);
    }

    @Override
    public Cost getRealizedToday() {
        return realizedToday;
    }

    public void setRealizedToday(Cost realizedToday) {
        ChangeEvent e = willTrigger(PositionStatistics.Property.realizedToday, this.realizedToday, realizedToday);
        this.realizedToday = realizedToday;
        trigger(e);
    }

    @Override
    public Cost getRealizedGain() {
        return realizedGain;
    }

    public void setRealizedGain(Cost realizedGain) {
        ChangeEvent e = willTrigger(PositionStatistics.Property.realizedGain, this.realizedGain, realizedGain);
        this.realizedGain = realizedGain;
        trigger(e);
    }

    @Override
    public Cost getYearGain() {
        return yearGain;
    }

    public void setYearGain(Cost yearGain) {
        ChangeEvent e = willTrigger(PositionStatistics.Property.yearGain, this.yearGain, yearGain);
        this.yearGain = yearGain;
        trigger(e);
    }

    @Override
    public Cost getUnrealizedYearGain() {
        return unrealizedYearGain;
    }

    public void setUnrealizedYearGain(Cost unrealizedYearGain) {
        ChangeEvent e = willTrigger(PositionStatistics.Property.unrealizedYearGain, this.unrealizedYearGain, unrealizedYearGain);
        this.unrealizedYearGain = unrealizedYearGain;
        trigger(e);
    }

    @Override
    public Cost getYearlyCost() {
        return yearlyCost;
    }

    public void setYearlyCost(Cost yearlyCost) {
        ChangeEvent e = willTrigger(PositionStatistics.Property.yearlyCost, this.yearlyCost, yearlyCost);
        this.yearlyCost = yearlyCost;
        trigger(e);
    }

    @Override
    public Cost getCommissions() {
        return commissions;
    }

    public void setCommissions(Cost commissions) {
        ChangeEvent e = willTrigger(PositionStatistics.Property.commissions, this.commissions, commissions);
        this.commissions = commissions;
        trigger(e);
    }

    @Override
    public Cost getFees() {
        return fees;
    }

    public void setFees(Cost fees) {
        ChangeEvent e = willTrigger(PositionStatistics.Property.fees, this.fees, fees);
        this.fees = fees;
        trigger(e);
    }

    @Override
    public double getDeltaNet() {
        return deltaNet;
    }

    public void setDeltaNet(double deltaNet) {
        ChangeEvent e = willTrigger(PositionStatistics.Property.deltaNet, this.deltaNet, deltaNet);
        this.deltaNet = deltaNet;
        trigger(e);
    }

    @Override
    public double getDeltaPerQuantity() {
        return deltaPerQuantity;
    }

    public void setDeltaPerQuantity(double deltaPerQuantity) {
        ChangeEvent e = willTrigger(PositionStatistics.Property.deltaPerQuantity, this.deltaPerQuantity, deltaPerQuantity);
        this.deltaPerQuantity = deltaPerQuantity;
        trigger(e);
    }

    @Override
    public double getThetaNet() {
        return thetaNet;
    }

    public void setThetaNet(double thetaNet) {
        ChangeEvent e = willTrigger(PositionStatistics.Property.thetaNet, this.thetaNet, thetaNet);
        this.thetaNet = thetaNet;
        trigger(e);
    }

    @Override
    public double getThetaPerQuantity() {
        return thetaPerQuantity;
    }

    public void setThetaPerQuantity(double thetaPerQuantity) {
        ChangeEvent e = willTrigger(PositionStatistics.Property.thetaPerQuantity, this.thetaPerQuantity, thetaPerQuantity);
        this.thetaPerQuantity = thetaPerQuantity;
        trigger(e);
    }

    @Override
    public double getGammaNet() {
        return gammaNet;
    }

    public void setGammaNet(double gammaNet) {
        ChangeEvent e = willTrigger(PositionStatistics.Property.gammaNet, this.gammaNet, gammaNet);
        this.gammaNet = gammaNet;
        trigger(e);
    }

    @Override
    public double getGammaPerQuantity() {
        return gammaPerQuantity;
    }

    public void setGammaPerQuantity(double gammaPerQuantity) {
        ChangeEvent e = willTrigger(PositionStatistics.Property.gammaPerQuantity, this.gammaPerQuantity, gammaPerQuantity);
        this.gammaPerQuantity = gammaPerQuantity;
        trigger(e);
    }

    @Override
    public double getVegaNet() {
        return vegaNet;
    }

    public void setVegaNet(double vegaNet) {
        ChangeEvent e = willTrigger(PositionStatistics.Property.vegaNet, this.vegaNet, vegaNet);
        this.vegaNet = vegaNet;
        trigger(e);
    }

    @Override
    public double getVegaPerQuantity() {
        return vegaPerQuantity;
    }

    public void setVegaPerQuantity(double vegaPerQuantity) {
        ChangeEvent e = willTrigger(PositionStatistics.Property.vegaPerQuantity, this.vegaPerQuantity, vegaPerQuantity);
        this.vegaPerQuantity = vegaPerQuantity;
        trigger(e);
    }

    @Override
    public double getBeta() {
        return beta;
    }

    public void setBeta(double beta) {
        ChangeEvent e = willTrigger(PositionStatistics.Property.beta, this.beta, beta);
        this.beta = beta;
        trigger(e);
    }

    @Override
    public double getBetaWeight() {
        return betaWeight;
    }

    public void setBetaWeight(double betaWeight) {
        ChangeEvent e = willTrigger(PositionStatistics.Property.betaWeight, this.betaWeight, betaWeight);
        this.betaWeight = betaWeight;
        trigger(e);
    }

    @Override
    public double getBetaWeightedDeltaNet() {
        return betaWeightedDeltaNet;
    }

    public void setBetaWeightedDeltaNet(double betaWeightedDeltaNet) {
        ChangeEvent e = willTrigger(PositionStatistics.Property.betaWeightedDeltaNet, this.betaWeightedDeltaNet, betaWeightedDeltaNet);
        this.betaWeightedDeltaNet = betaWeightedDeltaNet;
        trigger(e);
    }

    @Override
    public double getExtrinsicValue() {
        return extrinsicValue;
    }

    public void setExtrinsicValue(double extrinsicValue) {
        ChangeEvent e = willTrigger(PositionStatistics.Property.extrinsicValue, this.extrinsicValue, extrinsicValue);
        this.extrinsicValue = extrinsicValue;
        trigger(e);
    }

    @Override
    public Percent getExtrinsicRateOfReturn() {
        return extrinsicRateOfReturn;
    }

    public void setExtrinsicRateOfReturn(Percent extrinsicRateOfReturn) {
        ChangeEvent e = willTrigger(PositionStatistics.Property.extrinsicRateOfReturn, this.extrinsicRateOfReturn, extrinsicRateOfReturn);
        this.extrinsicRateOfReturn = extrinsicRateOfReturn;
        trigger(e);
    }

    @Override
    public Percent getPop() {
        return pop;
    }

    public void setPop(Percent pop) {
        ChangeEvent e = willTrigger(PositionStatistics.Property.pop, this.pop, pop);
        this.pop = pop;
        trigger(e);
    }

    @Override
    public Cost getMarginRequirement() {
        return marginRequirement;
    }

    public void setMarginRequirement(Cost marginRequirement) {
        ChangeEvent e = willTrigger(PositionStatistics.Property.marginRequirement, this.marginRequirement, marginRequirement);
        this.marginRequirement = marginRequirement;
        trigger(e);
    }

    @Override
    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        ChangeEvent e = willTrigger(PositionStatistics.Property.expirationDate, this.expirationDate, expirationDate);
        this.expirationDate = expirationDate;
        trigger(e);
    }

    @Override
    public int getDaysToExpiration() {
        return daysToExpiration;
    }

    public void setDaysToExpiration(int daysToExpiration) {
        ChangeEvent e = willTrigger(PositionStatistics.Property.daysToExpiration, this.daysToExpiration, daysToExpiration);
        this.daysToExpiration = daysToExpiration;
        trigger(e);
    }

    @Override
    public int getDaysSinceCreated() {
        return daysSinceCreated;
    }

    public void setDaysSinceCreated(int daysSinceCreated) {
        ChangeEvent e = willTrigger(PositionStatistics.Property.daysSinceCreated, this.daysSinceCreated, daysSinceCreated);
        this.daysSinceCreated = daysSinceCreated;
        trigger(e);
    }

    @Override
    public FuturesContract getFuturesContractDetails() {
        return futuresContractDetails;
    }

    public void setFuturesContractDetails(FuturesContract futuresContractDetails) {
        ChangeEvent e = willTrigger(PositionStatistics.Property.futuresContractDetails, this.futuresContractDetails, futuresContractDetails);
        this.futuresContractDetails = futuresContractDetails;
        trigger(e);
    }
}
