// Replacement of outside code (the core library's trading model): a brokerage account.
package com.dough.trade.model;

import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Event;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.trade.position.BouleablePositionStatistics;
import com.dough.trade.position.MutableAccountStatistics;
import com.dough.trade.position.MutableBouleableAccountStatistics;
import com.dough.trade.position.PositionStatistics;
import com.dough.trade.position.SimplePositionStatisticsAcc;
import com.dough.trade.position.SummaryPositionStatistics;
import com.dough.trade.util.PositionUtil;
import com.dough.util.ArrayProxyMap;

import java.util.Date;
import java.util.Objects;

import tasty.common.Percent;

/**
 * An account with the balances the host sets and the positions it holds. Its position statistics
 * are the sums over its position entries and follow every change of them; their changes fire on
 * the account too, under {@link PositionStatistics.Property}. From them follow the net liquidating
 * value (cash plus the positions' current value), the buying power usage (the positions' margin
 * requirement) and its share of the net liquidating value. Its positions by underlying follow the
 * entries other than bonds; an underlying leaves with its last entry.
 */
public class Account extends BouleObject implements MutableBouleableAccountStatistics {
    public enum Property implements Key {
        maintenanceExcessValue,
        marginValue,
        moneyMarketValue,
        mutualFundValue,
        bondValue,
        shortValue,
        longEquityValue,
        shortEquityValue,
        longEquityDerivativeValue,
        shortEquityDerivativeValue,
        longFuturesValue,
        shortFuturesValue,
        longFuturesDerivativeValue,
        shortFuturesDerivativeValue,
        buyingPowerUsage,
        buyingPowerUsagePercent,
        roundTrips,
        pendingMarginInterest,
        effectiveCryptocurrencyBuyingPower
    }

    private final String accountNumber;
    private final UnderlyingPositionEntriesMap underlyingPositionsMap = new UnderlyingPositionEntriesMap();
    private final Position position = new Position();
    private final SummaryPositionStatistics positionStatistics = new SummaryPositionStatistics(null);
    private final Observer<Event> positionEntryObserver = event -> updatePositionStatistics();
    private String nickname;
    private Cost pendingCash = Cost.ZERO;
    private double cashValue;
    private double dayTradeExcessValue;
    private double stockBuyingPower;
    private double optionBuyingPower;
    private int completedTradesCount;
    private double maintenanceExcessValue;
    private double marginValue;
    private double moneyMarketValue;
    private double mutualFundValue;
    private double bondValue;
    private double shortValue;
    private double longEquityValue;
    private double shortEquityValue;
    private double longEquityDerivativeValue;
    private double shortEquityDerivativeValue;
    private double longFuturesValue;
    private double shortFuturesValue;
    private double longFuturesDerivativeValue;
    private double shortFuturesDerivativeValue;
    private int roundTrips;
    private double pendingMarginInterest;
    private Cost effectiveCryptocurrencyBuyingPower = Cost.ZERO;
    private Cost currentValue = Cost.ZERO;
    private Cost buyingPowerUsage = Cost.ZERO;
    private Percent buyingPowerUsagePercent = Percent.NaN;
    private Date openedAt;
    private boolean cryptoEnabled;
    private boolean portfolioMarginEnabled;

    private final OrderStatuses orderStatuses = new OrderStatuses();
    private final ArrayProxyMap<String, ComplexOrderStatus> complexOrderStatuses =
            new ArrayProxyMap<>(ComplexOrderStatus.class, ComplexOrderStatus::getId, ArrayProxyMap.noCreator());

    public Account(String accountNumber) {
        this.accountNumber = accountNumber;
        positionStatistics.addObserver(this::relayPositionStatistics);
        position.addArrayObserver(event -> {
            for (PositionEntry removed : event.getRemoved()) {
                removed.removeObserver(positionEntryObserver);
                final UnderlyingPositionEntries entries = underlyingPositionsMap.findByKey(removed.getUnderlyingSecurity());
                if (null != entries && entries.getFlattenedEntries().remove(removed) && entries.getFlattenedEntries().isEmpty()) {
                    underlyingPositionsMap.remove(entries);
                }
            }
            for (PositionEntry added : event.getAdded()) {
                added.addObserver(positionEntryObserver);
                if (AssetType.BOND != added.getAssetType()) {
                    underlyingPositionsMap.findByKeyElseCreate(added.getUnderlyingSecurity()).getFlattenedEntries().add(added);
                }
            }
            updatePositionStatistics();
        });
    }

    /**
     * The orders the server reports live for this account.
     */
    public OrderStatuses getOrderStatuses() {
        return orderStatuses;
    }

    /**
     * The complex orders the server holds for this account, by id; their orders are among the
     * live orders.
     */
    public ArrayProxyMap<String, ComplexOrderStatus> getComplexOrderStatuses() {
        return complexOrderStatuses;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    @Override
    public String getAccountId() {
        return accountNumber;
    }

    /**
     * The id the account's preferences are stored under: here its number.
     */
    public String getExternalId() {
        return accountNumber;
    }

    /**
     * When the account was opened; null until the server tells.
     */
    public Date getOpenedAt() {
        return openedAt;
    }

    public void setOpenedAt(Date openedAt) {
        this.openedAt = openedAt;
    }

    public boolean isCryptoEnabled() {
        return cryptoEnabled;
    }

    public void setCryptoEnabled(boolean cryptoEnabled) {
        this.cryptoEnabled = cryptoEnabled;
    }

    public boolean isPortfolioMarginEnabled() {
        return portfolioMarginEnabled;
    }

    public void setPortfolioMarginEnabled(boolean portfolioMarginEnabled) {
        this.portfolioMarginEnabled = portfolioMarginEnabled;
    }

    public UnderlyingPositionEntriesMap getUnderlyingPositionsMap() {
        return underlyingPositionsMap;
    }

    /**
     * The positions; entries the host adds or removes here change the statistics.
     */
    public Position getPosition() {
        return position;
    }

    @Override
    public BouleablePositionStatistics getPositionStatistics() {
        return positionStatistics;
    }

    /**
     * The nickname, or the account number when it has none.
     */
    @Override
    public String getDisplayName() {
        return null == nickname || nickname.isEmpty() ? accountNumber : nickname;
    }

    public void setNickname(String nickname) {
        ChangeEvent e = willTrigger(MutableAccountStatistics.Property.displayName, getDisplayName(), null == nickname || nickname.isEmpty() ? accountNumber : nickname);
        this.nickname = nickname;
        trigger(e);
    }

    @Override
    public Cost getPendingCash() {
        return pendingCash;
    }

    public void setPendingCash(Cost pendingCash) {
        ChangeEvent e = willTrigger(MutableAccountStatistics.Property.pendingCash, this.pendingCash, pendingCash);
        this.pendingCash = pendingCash;
        trigger(e);
    }

    @Override
    public double getCashValue() {
        return cashValue;
    }

    public void setCashValue(double cashValue) {
        ChangeEvent e = willTrigger(MutableAccountStatistics.Property.cashValue, this.cashValue, cashValue);
        this.cashValue = cashValue;
        trigger(e);
        updateDerivedValues();
    }

    @Override
    public double getDayTradeExcessValue() {
        return dayTradeExcessValue;
    }

    public void setDayTradeExcessValue(double dayTradeExcessValue) {
        ChangeEvent e = willTrigger(MutableAccountStatistics.Property.dayTradeExcessValue, this.dayTradeExcessValue, dayTradeExcessValue);
        this.dayTradeExcessValue = dayTradeExcessValue;
        trigger(e);
    }

    @Override
    public double getStockBuyingPower() {
        return stockBuyingPower;
    }

    public void setStockBuyingPower(double stockBuyingPower) {
        ChangeEvent e = willTrigger(MutableAccountStatistics.Property.stockBuyingPower, this.stockBuyingPower, stockBuyingPower);
        this.stockBuyingPower = stockBuyingPower;
        trigger(e);
    }

    @Override
    public double getOptionBuyingPower() {
        return optionBuyingPower;
    }

    public void setOptionBuyingPower(double optionBuyingPower) {
        ChangeEvent e = willTrigger(MutableAccountStatistics.Property.optionBuyingPower, this.optionBuyingPower, optionBuyingPower);
        this.optionBuyingPower = optionBuyingPower;
        trigger(e);
    }

    @Override
    public int getCompletedTradesCount() {
        return completedTradesCount;
    }

    public void setCompletedTradesCount(int completedTradesCount) {
        ChangeEvent e = willTrigger(MutableAccountStatistics.Property.completedTradesCount, this.completedTradesCount, completedTradesCount);
        this.completedTradesCount = completedTradesCount;
        trigger(e);
    }

    public double getMaintenanceExcessValue() {
        return maintenanceExcessValue;
    }

    public void setMaintenanceExcessValue(double maintenanceExcessValue) {
        ChangeEvent e = willTrigger(Property.maintenanceExcessValue, this.maintenanceExcessValue, maintenanceExcessValue);
        this.maintenanceExcessValue = maintenanceExcessValue;
        trigger(e);
    }

    public double getMarginValue() {
        return marginValue;
    }

    public void setMarginValue(double marginValue) {
        ChangeEvent e = willTrigger(Property.marginValue, this.marginValue, marginValue);
        this.marginValue = marginValue;
        trigger(e);
    }

    public double getMoneyMarketValue() {
        return moneyMarketValue;
    }

    public void setMoneyMarketValue(double moneyMarketValue) {
        ChangeEvent e = willTrigger(Property.moneyMarketValue, this.moneyMarketValue, moneyMarketValue);
        this.moneyMarketValue = moneyMarketValue;
        trigger(e);
    }

    public double getMutualFundValue() {
        return mutualFundValue;
    }

    public void setMutualFundValue(double mutualFundValue) {
        ChangeEvent e = willTrigger(Property.mutualFundValue, this.mutualFundValue, mutualFundValue);
        this.mutualFundValue = mutualFundValue;
        trigger(e);
    }

    public double getBondValue() {
        return bondValue;
    }

    public void setBondValue(double bondValue) {
        ChangeEvent e = willTrigger(Property.bondValue, this.bondValue, bondValue);
        this.bondValue = bondValue;
        trigger(e);
    }

    public double getShortValue() {
        return shortValue;
    }

    public void setShortValue(double shortValue) {
        ChangeEvent e = willTrigger(Property.shortValue, this.shortValue, shortValue);
        this.shortValue = shortValue;
        trigger(e);
    }

    public double getLongEquityValue() {
        return longEquityValue;
    }

    public void setLongEquityValue(double longEquityValue) {
        ChangeEvent e = willTrigger(Property.longEquityValue, this.longEquityValue, longEquityValue);
        this.longEquityValue = longEquityValue;
        trigger(e);
    }

    public double getShortEquityValue() {
        return shortEquityValue;
    }

    public void setShortEquityValue(double shortEquityValue) {
        ChangeEvent e = willTrigger(Property.shortEquityValue, this.shortEquityValue, shortEquityValue);
        this.shortEquityValue = shortEquityValue;
        trigger(e);
    }

    public double getLongEquityDerivativeValue() {
        return longEquityDerivativeValue;
    }

    public void setLongEquityDerivativeValue(double longEquityDerivativeValue) {
        ChangeEvent e = willTrigger(Property.longEquityDerivativeValue, this.longEquityDerivativeValue, longEquityDerivativeValue);
        this.longEquityDerivativeValue = longEquityDerivativeValue;
        trigger(e);
    }

    public double getShortEquityDerivativeValue() {
        return shortEquityDerivativeValue;
    }

    public void setShortEquityDerivativeValue(double shortEquityDerivativeValue) {
        ChangeEvent e = willTrigger(Property.shortEquityDerivativeValue, this.shortEquityDerivativeValue, shortEquityDerivativeValue);
        this.shortEquityDerivativeValue = shortEquityDerivativeValue;
        trigger(e);
    }

    public double getLongFuturesValue() {
        return longFuturesValue;
    }

    public void setLongFuturesValue(double longFuturesValue) {
        ChangeEvent e = willTrigger(Property.longFuturesValue, this.longFuturesValue, longFuturesValue);
        this.longFuturesValue = longFuturesValue;
        trigger(e);
    }

    public double getShortFuturesValue() {
        return shortFuturesValue;
    }

    public void setShortFuturesValue(double shortFuturesValue) {
        ChangeEvent e = willTrigger(Property.shortFuturesValue, this.shortFuturesValue, shortFuturesValue);
        this.shortFuturesValue = shortFuturesValue;
        trigger(e);
    }

    public double getLongFuturesDerivativeValue() {
        return longFuturesDerivativeValue;
    }

    public void setLongFuturesDerivativeValue(double longFuturesDerivativeValue) {
        ChangeEvent e = willTrigger(Property.longFuturesDerivativeValue, this.longFuturesDerivativeValue, longFuturesDerivativeValue);
        this.longFuturesDerivativeValue = longFuturesDerivativeValue;
        trigger(e);
    }

    public double getShortFuturesDerivativeValue() {
        return shortFuturesDerivativeValue;
    }

    public void setShortFuturesDerivativeValue(double shortFuturesDerivativeValue) {
        ChangeEvent e = willTrigger(Property.shortFuturesDerivativeValue, this.shortFuturesDerivativeValue, shortFuturesDerivativeValue);
        this.shortFuturesDerivativeValue = shortFuturesDerivativeValue;
        trigger(e);
    }

    public int getRoundTrips() {
        return roundTrips;
    }

    public void setRoundTrips(int roundTrips) {
        ChangeEvent e = willTrigger(Property.roundTrips, this.roundTrips, roundTrips);
        this.roundTrips = roundTrips;
        trigger(e);
    }

    public double getPendingMarginInterest() {
        return pendingMarginInterest;
    }

    public void setPendingMarginInterest(double pendingMarginInterest) {
        ChangeEvent e = willTrigger(Property.pendingMarginInterest, this.pendingMarginInterest, pendingMarginInterest);
        this.pendingMarginInterest = pendingMarginInterest;
        trigger(e);
    }

    public Cost getEffectiveCryptocurrencyBuyingPower() {
        return effectiveCryptocurrencyBuyingPower;
    }

    public void setEffectiveCryptocurrencyBuyingPower(Cost effectiveCryptocurrencyBuyingPower) {
        ChangeEvent e = willTrigger(Property.effectiveCryptocurrencyBuyingPower, this.effectiveCryptocurrencyBuyingPower, effectiveCryptocurrencyBuyingPower);
        this.effectiveCryptocurrencyBuyingPower = effectiveCryptocurrencyBuyingPower;
        trigger(e);
    }

    @Override
    public Cost getCurrentValue() {
        return currentValue;
    }

    /**
     * The margin requirement of the positions.
     */
    public Cost getBuyingPowerUsage() {
        return buyingPowerUsage;
    }

    /**
     * The buying power usage over the net liquidating value.
     */
    public Percent getBuyingPowerUsagePercent() {
        return buyingPowerUsagePercent;
    }

    private void updatePositionStatistics() {
        final SimplePositionStatisticsAcc sums = new SimplePositionStatisticsAcc();
        for (PositionEntry entry : position) {
            sums.add(entry);
        }
        sums.apply(positionStatistics);
        updateDerivedValues();
    }

    private void updateDerivedValues() {
        final Cost currentValue = Cost.fromSignedValue(cashValue + positionStatistics.getCurrentValue().getSignedValue());
        ChangeEvent e = willTrigger(MutableAccountStatistics.Property.currentValue, this.currentValue, currentValue);
        this.currentValue = currentValue;
        trigger(e);

        final Cost buyingPowerUsage = positionStatistics.getMarginRequirement();
        e = willTrigger(Property.buyingPowerUsage, this.buyingPowerUsage, buyingPowerUsage);
        this.buyingPowerUsage = buyingPowerUsage;
        trigger(e);

        final Percent buyingPowerUsagePercent = PositionUtil.calcMarginUsagePercent(this, buyingPowerUsage);
        e = willTrigger(Property.buyingPowerUsagePercent, this.buyingPowerUsagePercent, buyingPowerUsagePercent);
        this.buyingPowerUsagePercent = buyingPowerUsagePercent;
        trigger(e);
    }

    private void relayPositionStatistics(Event event) {
        if (event instanceof ChangeEvent && null != event.getKey()) {
            final ChangeEvent change = (ChangeEvent) event;
            trigger(new ChangeEvent(this, change.getKey(), change.getOldValue(), change.getNewValue()));
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Account && Objects.equals(accountNumber, ((Account) o).accountNumber);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(accountNumber);
    }
}
