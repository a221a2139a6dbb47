// Replacement of outside code (the core library's trading model): an order ticket being filled in.
package com.dough.trade.model;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.util.ArrayProxy;

import java.util.Date;

/**
 * The legs and the price and duration terms of an order on one underlying. A new ticket is a day
 * limit order with no legs; prices not yet entered are NaN. As a request it stands for its
 * sending: the server completes it once the order is placed.
 */
public class OrderEntry extends BouleObject implements Order {
    public enum Property implements Key {
        orderType,
        limitPrice,
        stopTriggerPrice,
        strategyPlay,
        notionalValue,
        timeInForce,
        goodTilCanceledAt
    }

    private final ArrayProxy<OrderEntryLeg> legs = new ArrayProxy<>();
    private OrderType orderType = OrderType.LIMIT;
    private double limitPrice = Double.NaN;
    private double stopTriggerPrice = Double.NaN;
    private String strategyPlay;
    private double notionalValue = Double.NaN;
    private TimeInForce timeInForce = TimeInForce.DAY;
    private Date goodTilCanceledAt;

    /**
     * A new ticket; the legs added to it know it as their entry.
     */
    public OrderEntry() {
        legs.addArrayObserver(event -> event.getAdded().forEach(leg -> leg.setOrderEntry(this)));
    }

    public BouleArray<OrderEntryLeg> getLegs() {
        return legs;
    }

    @Override
    public BouleArray<OrderEntryLeg> getEntryLegs() {
        return legs;
    }

    /**
     * The first leg, or null without legs.
     */
    @Override
    public OrderEntryLeg getFirstLeg() {
        return legs.isEmpty() ? null : legs.get(0);
    }

    /**
     * The underlying of the first leg's security; null without one.
     */
    @Override
    public Security getUnderlyingSecurity() {
        final OrderEntryLeg first = getFirstLeg();
        return null == first || null == first.getSecurity() ? null : first.getSecurity().getUnderlyingSecurity();
    }

    public boolean isSingleLeg() {
        return legs.size() == 1;
    }

    /**
     * True when every leg is a stock, and there is one.
     */
    public boolean isStockOnly() {
        return !legs.isEmpty() && legs.stream().allMatch(leg -> null != leg.getSecurity() && leg.getSecurity().getAssetType().isStock());
    }

    @Override
    public OrderType getOrderType() {
        return orderType;
    }

    public void setOrderType(OrderType orderType) {
        ChangeEvent e = willTrigger(Property.orderType, this.orderType, orderType);
        this.orderType = orderType;
        trigger(e);
    }

    @Override
    public double getLimitPrice() {
        return limitPrice;
    }

    public void setLimitPrice(double limitPrice) {
        ChangeEvent e = willTrigger(Property.limitPrice, this.limitPrice, limitPrice);
        this.limitPrice = limitPrice;
        trigger(e);
    }

    public double getStopTriggerPrice() {
        return stopTriggerPrice;
    }

    public void setStopTriggerPrice(double stopTriggerPrice) {
        ChangeEvent e = willTrigger(Property.stopTriggerPrice, this.stopTriggerPrice, stopTriggerPrice);
        this.stopTriggerPrice = stopTriggerPrice;
        trigger(e);
    }

    /**
     * The name of the strategy the legs make up, e.g. "Vertical"; null when none is detected.
     */
    public String getStrategyPlay() {
        return strategyPlay;
    }

    public void setStrategyPlay(String strategyPlay) {
        ChangeEvent e = willTrigger(Property.strategyPlay, this.strategyPlay, strategyPlay);
        this.strategyPlay = strategyPlay;
        trigger(e);
    }

    /**
     * The amount of money a notional market order spends or raises.
     */
    @Override
    public double getNotionalValue() {
        return notionalValue;
    }

    public void setNotionalValue(double notionalValue) {
        ChangeEvent e = willTrigger(Property.notionalValue, this.notionalValue, notionalValue);
        this.notionalValue = notionalValue;
        trigger(e);
    }

    @Override
    public TimeInForce getTimeInForce() {
        return timeInForce;
    }

    public void setTimeInForce(TimeInForce timeInForce) {
        ChangeEvent e = willTrigger(Property.timeInForce, this.timeInForce, timeInForce);
        this.timeInForce = timeInForce;
        trigger(e);
    }

    /**
     * The date a GTD order works until.
     */
    public Date getGoodTilCanceledAt() {
        return goodTilCanceledAt;
    }

    public void setGoodTilCanceledAt(Date goodTilCanceledAt) {
        ChangeEvent e = willTrigger(Property.goodTilCanceledAt, this.goodTilCanceledAt, goodTilCanceledAt);
        this.goodTilCanceledAt = goodTilCanceledAt;
        trigger(e);
    }
}
