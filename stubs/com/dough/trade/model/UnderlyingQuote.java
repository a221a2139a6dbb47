// Replacement of outside code (the core library's trading model): the quote of a security that options are written on.
package com.dough.trade.model;

import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;

import tasty.common.Percent;

/**
 * Adds the volatility figures, ratings and limits of an underlying, and its option expirations.
 * Percentages not yet known are {@link Percent#NaN}.
 */
public class UnderlyingQuote extends Quote {
    public enum Property implements Key {
        impliedVolatilityIndex,
        impliedVolatilityIndex5DayChange,
        impliedVolatilityRank,
        impliedVolatilityPercentile,
        impliedVolatility30Day,
        historicalVolatility30Day,
        historicalVolatility60Day,
        historicalVolatility90Day,
        ivHv30DayDifference,
        liquidityRating,
        dividendYield,
        beta,
        highLimitPrice,
        lowLimitPrice,
        yearLow,
        yearHigh
    }

    private final QuoteExpirations expirations = new QuoteExpirations();
    private Percent impliedVolatilityIndex = Percent.NaN;
    private Percent impliedVolatilityIndex5DayChange = Percent.NaN;
    private Percent impliedVolatilityRank = Percent.NaN;
    private Percent impliedVolatilityPercentile = Percent.NaN;
    private Percent impliedVolatility30Day = Percent.NaN;
    private Percent historicalVolatility30Day = Percent.NaN;
    private Percent historicalVolatility60Day = Percent.NaN;
    private Percent historicalVolatility90Day = Percent.NaN;
    private int liquidityRating;
    private Percent dividendYield = Percent.NaN;
    private double beta = Double.NaN;
    private double highLimitPrice = Double.NaN;
    private double lowLimitPrice = Double.NaN;
    private double yearLow = Double.NaN;
    private double yearHigh = Double.NaN;

    public UnderlyingQuote(Security security) {
        super(security);
    }

    /**
     * The quote's data per option expiration.
     */
    public QuoteExpirations getExpirations() {
        return expirations;
    }

    public Percent getImpliedVolatilityIndex() {
        return impliedVolatilityIndex;
    }

    public void setImpliedVolatilityIndex(Percent impliedVolatilityIndex) {
        ChangeEvent e = willTrigger(Property.impliedVolatilityIndex, this.impliedVolatilityIndex, impliedVolatilityIndex);
        this.impliedVolatilityIndex = impliedVolatilityIndex;
        trigger(e);
    }

    /**
     * How much the implied volatility index moved over the last five days.
     */
    public Percent getImpliedVolatilityIndex5DayChange() {
        return impliedVolatilityIndex5DayChange;
    }

    public void setImpliedVolatilityIndex5DayChange(Percent impliedVolatilityIndex5DayChange) {
        ChangeEvent e = willTrigger(Property.impliedVolatilityIndex5DayChange, this.impliedVolatilityIndex5DayChange, impliedVolatilityIndex5DayChange);
        this.impliedVolatilityIndex5DayChange = impliedVolatilityIndex5DayChange;
        trigger(e);
    }

    /**
     * The sign of the five-day change: up when it rose, down when it fell.
     */
    public NumericDirection getImpliedVolatilityIndex5DayChangeDirection() {
        return null == impliedVolatilityIndex5DayChange
                ? NumericDirection.SAME
                : NumericDirection.ofSign(impliedVolatilityIndex5DayChange.getDecimal());
    }

    public Percent getImpliedVolatilityRank() {
        return impliedVolatilityRank;
    }

    public void setImpliedVolatilityRank(Percent impliedVolatilityRank) {
        ChangeEvent e = willTrigger(Property.impliedVolatilityRank, this.impliedVolatilityRank, impliedVolatilityRank);
        this.impliedVolatilityRank = impliedVolatilityRank;
        trigger(e);
    }

    public Percent getImpliedVolatilityPercentile() {
        return impliedVolatilityPercentile;
    }

    public void setImpliedVolatilityPercentile(Percent impliedVolatilityPercentile) {
        ChangeEvent e = willTrigger(Property.impliedVolatilityPercentile, this.impliedVolatilityPercentile, impliedVolatilityPercentile);
        this.impliedVolatilityPercentile = impliedVolatilityPercentile;
        trigger(e);
    }

    public Percent getImpliedVolatility30Day() {
        return impliedVolatility30Day;
    }

    public void setImpliedVolatility30Day(Percent impliedVolatility30Day) {
        ChangeEvent e = willTrigger(Property.impliedVolatility30Day, this.impliedVolatility30Day, impliedVolatility30Day);
        ChangeEvent d = willTrigger(Property.ivHv30DayDifference, getIvHv30DayDifference(), difference(impliedVolatility30Day, historicalVolatility30Day));
        this.impliedVolatility30Day = impliedVolatility30Day;
        trigger(e);
        trigger(d);
    }

    public Percent getHistoricalVolatility30Day() {
        return historicalVolatility30Day;
    }

    public void setHistoricalVolatility30Day(Percent historicalVolatility30Day) {
        ChangeEvent e = willTrigger(Property.historicalVolatility30Day, this.historicalVolatility30Day, historicalVolatility30Day);
        ChangeEvent d = willTrigger(Property.ivHv30DayDifference, getIvHv30DayDifference(), difference(impliedVolatility30Day, historicalVolatility30Day));
        this.historicalVolatility30Day = historicalVolatility30Day;
        trigger(e);
        trigger(d);
    }

    public Percent getHistoricalVolatility60Day() {
        return historicalVolatility60Day;
    }

    public void setHistoricalVolatility60Day(Percent historicalVolatility60Day) {
        ChangeEvent e = willTrigger(Property.historicalVolatility60Day, this.historicalVolatility60Day, historicalVolatility60Day);
        this.historicalVolatility60Day = historicalVolatility60Day;
        trigger(e);
    }

    public Percent getHistoricalVolatility90Day() {
        return historicalVolatility90Day;
    }

    public void setHistoricalVolatility90Day(Percent historicalVolatility90Day) {
        ChangeEvent e = willTrigger(Property.historicalVolatility90Day, this.historicalVolatility90Day, historicalVolatility90Day);
        this.historicalVolatility90Day = historicalVolatility90Day;
        trigger(e);
    }

    /**
     * The 30-day implied volatility minus the 30-day historical volatility.
     */
    public Percent getIvHv30DayDifference() {
        return difference(impliedVolatility30Day, historicalVolatility30Day);
    }

    private static Percent difference(Percent a, Percent b) {
        if (null == a || null == b) {
            return Percent.NaN;
        }
        return Percent.subtract(a, b);
    }

    public int getLiquidityRating() {
        return liquidityRating;
    }

    public void setLiquidityRating(int liquidityRating) {
        ChangeEvent e = willTrigger(Property.liquidityRating, this.liquidityRating, liquidityRating);
        this.liquidityRating = liquidityRating;
        trigger(e);
    }

    /**
     * The last price, or the mid price when there is no last price.
     */
    public double getLastOrMid() {
        return Double.isNaN(getLast()) ? getMidPrice() : getLast();
    }

    public Percent getDividendYield() {
        return dividendYield;
    }

    public void setDividendYield(Percent dividendYield) {
        ChangeEvent e = willTrigger(Property.dividendYield, this.dividendYield, dividendYield);
        this.dividendYield = dividendYield;
        trigger(e);
    }

    public double getBeta() {
        return beta;
    }

    public void setBeta(double beta) {
        ChangeEvent e = willTrigger(Property.beta, this.beta, beta);
        this.beta = beta;
        trigger(e);
    }

    public double getHighLimitPrice() {
        return highLimitPrice;
    }

    public void setHighLimitPrice(double highLimitPrice) {
        ChangeEvent e = willTrigger(Property.highLimitPrice, this.highLimitPrice, highLimitPrice);
        this.highLimitPrice = highLimitPrice;
        trigger(e);
    }

    public double getLowLimitPrice() {
        return lowLimitPrice;
    }

    public void setLowLimitPrice(double lowLimitPrice) {
        ChangeEvent e = willTrigger(Property.lowLimitPrice, this.lowLimitPrice, lowLimitPrice);
        this.lowLimitPrice = lowLimitPrice;
        trigger(e);
    }

    public double getYearLow() {
        return yearLow;
    }

    public void setYearLow(double yearLow) {
        ChangeEvent e = willTrigger(Property.yearLow, this.yearLow, yearLow);
        this.yearLow = yearLow;
        trigger(e);
    }

    public double getYearHigh() {
        return yearHigh;
    }

    public void setYearHigh(double yearHigh) {
        ChangeEvent e = willTrigger(Property.yearHigh, this.yearHigh, yearHigh);
        this.yearHigh = yearHigh;
        trigger(e);
    }
}
