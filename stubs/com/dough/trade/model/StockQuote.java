// Replacement of outside code (the core library's trading model): the quote of a stock.
package com.dough.trade.model;

import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.trade.model.stock.Earnings;

import java.util.Date;

import tasty.common.Percent;

/**
 * Adds a stock's fundamentals, dividends, earnings and borrow data. The changes of its earnings
 * fire on the quote too, under the earnings' own keys; replacing the earnings fires those keys
 * whose values differ.
 */
public class StockQuote extends UnderlyingQuote {
    public enum Property implements Key {
        peRatio,
        dividendAmount,
        dividendDate,
        dividendNextDate,
        corrSpy3Month,
        earnings,
        lendability,
        borrowRate,
        marketCap
    }

    private double peRatio = Double.NaN;
    private double dividendAmount;
    private Date dividendDate;
    private Date dividendNextDate;
    private double corrSpy3Month = Double.NaN;
    private Earnings earnings;
    private Lendability lendability;
    private Percent borrowRate;
    private long marketCap;

    public StockQuote(Security security) {
        super(security);
    }

    public double getPeRatio() {
        return peRatio;
    }

    public void setPeRatio(double peRatio) {
        ChangeEvent e = willTrigger(Property.peRatio, this.peRatio, peRatio);
        this.peRatio = peRatio;
        trigger(e);
    }

    /**
     * The amount per share of the dividend; zero when there is none.
     */
    public double getDividendAmount() {
        return dividendAmount;
    }

    public void setDividendAmount(double dividendAmount) {
        ChangeEvent e = willTrigger(Property.dividendAmount, this.dividendAmount, dividendAmount);
        this.dividendAmount = dividendAmount;
        trigger(e);
    }

    public Date getDividendDate() {
        return dividendDate;
    }

    public void setDividendDate(Date dividendDate) {
        ChangeEvent e = willTrigger(Property.dividendDate, this.dividendDate, dividendDate);
        this.dividendDate = dividendDate;
        trigger(e);
    }

    public Date getDividendNextDate() {
        return dividendNextDate;
    }

    public void setDividendNextDate(Date dividendNextDate) {
        ChangeEvent e = willTrigger(Property.dividendNextDate, this.dividendNextDate, dividendNextDate);
        this.dividendNextDate = dividendNextDate;
        trigger(e);
    }

    /**
     * The correlation with SPY over three months, from -1 to 1.
     */
    public double getCorrSpy3Month() {
        return corrSpy3Month;
    }

    public void setCorrSpy3Month(double corrSpy3Month) {
        ChangeEvent e = willTrigger(Property.corrSpy3Month, this.corrSpy3Month, corrSpy3Month);
        this.corrSpy3Month = corrSpy3Month;
        trigger(e);
    }

    public Earnings getEarnings() {
        return earnings;
    }

    public void setEarnings(Earnings earnings) {
        Earnings old = this.earnings;
        ChangeEvent e = willTrigger(Property.earnings, old, earnings);
        ChangeEvent date = willTrigger(Earnings.Property.expectedReportDate,
                null == old ? null : old.getExpectedReportDate(),
                null == earnings ? null : earnings.getExpectedReportDate());
        ChangeEvent timeOfDay = willTrigger(Earnings.Property.timeOfDay,
                null == old ? null : old.getTimeOfDay(),
                null == earnings ? null : earnings.getTimeOfDay());
        this.earnings = earnings;
        relayChanges(old, earnings);
        trigger(e);
        trigger(date);
        trigger(timeOfDay);
    }

    public Lendability getLendability() {
        return lendability;
    }

    public void setLendability(Lendability lendability) {
        ChangeEvent e = willTrigger(Property.lendability, this.lendability, lendability);
        this.lendability = lendability;
        trigger(e);
    }

    /**
     * The yearly rate to borrow the shares for a short sale, or null when not known.
     */
    public Percent getBorrowRate() {
        return borrowRate;
    }

    public void setBorrowRate(Percent borrowRate) {
        ChangeEvent e = willTrigger(Property.borrowRate, this.borrowRate, borrowRate);
        this.borrowRate = borrowRate;
        trigger(e);
    }

    /**
     * The market capitalization in dollars; zero when not known.
     */
    public long getMarketCap() {
        return marketCap;
    }

    public void setMarketCap(long marketCap) {
        ChangeEvent e = willTrigger(Property.marketCap, this.marketCap, marketCap);
        this.marketCap = marketCap;
        trigger(e);
    }
}
