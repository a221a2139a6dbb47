// Replacement of outside code (the core library's position statistics): the totals of several accounts.
package com.dough.trade.position;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleObject;
import com.dough.boule.Event;
import com.dough.boule.Observer;
import com.dough.trade.model.Cost;

import java.util.EnumMap;
import java.util.Map;

/**
 * The totals row of an account table: the figures of the accounts in the array summed, following
 * the array and every change of its accounts. It is no account: it has no account id.
 */
public class SummaryAccountStatistics extends BouleObject implements MutableBouleableAccountStatistics {
    private final BouleArray<? extends MutableBouleableAccountStatistics> accounts;
    private final SummaryPositionStatistics positionStatistics = new SummaryPositionStatistics(null);
    private final Map<MutableAccountStatistics.Property, Object> values = new EnumMap<>(MutableAccountStatistics.Property.class);
    private final Observer<Event> accountObserver = event -> update();

    public SummaryAccountStatistics(BouleArray<? extends MutableBouleableAccountStatistics> accounts) {
        this.accounts = accounts;
        values.put(Property.displayName, "Total");
        accounts.addArrayObserver(event -> {
            event.getRemoved().forEach(account -> account.removeObserver(accountObserver));
            event.getAdded().forEach(account -> account.addObserver(accountObserver));
            update();
        });
        accounts.forEach(account -> account.addObserver(accountObserver));
        update();
    }

    private void update() {
        final SimplePositionStatisticsAcc sums = new SimplePositionStatisticsAcc();
        double pendingCash = 0, cashValue = 0, dayTradeExcessValue = 0, stockBuyingPower = 0, optionBuyingPower = 0, currentValue = 0;
        int completedTradesCount = 0;
        for (MutableBouleableAccountStatistics account : accounts) {
            sums.add(account.getPositionStatistics());
            pendingCash += null == account.getPendingCash() ? 0 : account.getPendingCash().getSignedValue();
            cashValue += account.getCashValue();
            dayTradeExcessValue += account.getDayTradeExcessValue();
            stockBuyingPower += account.getStockBuyingPower();
            optionBuyingPower += account.getOptionBuyingPower();
            completedTradesCount += account.getCompletedTradesCount();
            currentValue += account.getCurrentValue().getSignedValue();
        }
        sums.apply(positionStatistics);
        set(Property.pendingCash, Cost.fromSignedValue(pendingCash));
        set(Property.cashValue, cashValue);
        set(Property.dayTradeExcessValue, dayTradeExcessValue);
        set(Property.stockBuyingPower, stockBuyingPower);
        set(Property.optionBuyingPower, optionBuyingPower);
        set(Property.completedTradesCount, completedTradesCount);
        set(Property.currentValue, Cost.fromSignedValue(currentValue));
    }

    private void set(MutableAccountStatistics.Property key, Object value) {
        final Event event = willTrigger(key, values.get(key), value);
        values.put(key, value);
        trigger(event);
    }

    @Override
    public String getDisplayName() {
        return (String) values.get(Property.displayName);
    }

    @Override
    public String getAccountId() {
        return null;
    }

    @Override
    public Cost getPendingCash() {
        return (Cost) values.get(Property.pendingCash);
    }

    @Override
    public double getCashValue() {
        return (double) values.get(Property.cashValue);
    }

    @Override
    public double getDayTradeExcessValue() {
        return (double) values.get(Property.dayTradeExcessValue);
    }

    @Override
    public double getStockBuyingPower() {
        return (double) values.get(Property.stockBuyingPower);
    }

    @Override
    public double getOptionBuyingPower() {
        return (double) values.get(Property.optionBuyingPower);
    }

    @Override
    public int getCompletedTradesCount() {
        return (int) values.get(Property.completedTradesCount);
    }

    @Override
    public Cost getCurrentValue() {
        return (Cost) values.get(Property.currentValue);
    }

    @Override
    public BouleablePositionStatistics getPositionStatistics() {
        return positionStatistics;
    }
}
