// Replacement of outside code (the core library's trading model): an order ticket being filled in.
package com.dough.trade.model;

import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;

import java.util.Date;

/**
 * The price and duration terms of an order on one underlying. A new ticket is a day limit order;
 * prices not yet entered are NaN.
 */
public class OrderEntry extends BouleObject {
    public enum Property implements Key {
        orderType,
        limitPrice,
        stopTriggerPrice,
        strategyPlay,
        notionalValue,
        timeInForce,
        goodTilCanceledAt
    }

    private final Security underlyingSecurity;
    private OrderType orderType = OrderType.LIMIT;
    private double limitPrice = Double.NaN;
    private double stopTriggerPrice = Double.NaN;
    private String strategyPlay;
    private double notionalValue = Double.NaN;
    private TimeInForce timeInForce = TimeInForce.DAY;
    private Date goodTilCanceledAt;

    public OrderEntry(Security underlyingSecurity) {
        this.underlyingSecurity = underlyingSecurity;
    }

    public Security getUnderlyingSecurity() {
        return underlyingSecurity;
    }

    public OrderType getOrderType() {
        return orderType;
    }

    public void setOrderType(OrderType orderType) {
        ChangeEvent e = willTrigger(Property.orderType, this.orderType, orderType);
        this.orderType = orderType;
        trigger(e);
    }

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
    public double getNotionalValue() {
        return notionalValue;
    }

    public void setNotionalValue(double notionalValue) {
        ChangeEvent e = willTrigger(Property.notionalValue, this.notionalValue, notionalValue);
        this.notionalValue = notionalValue;
        trigger(e);
    }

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
