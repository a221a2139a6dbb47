// Replacement of outside code (the core library's trading model): a placed order and how it stands.
package com.dough.trade.model;

import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.util.ArrayProxyMap;
import com.dough.util.KeyAccessor;

import java.util.Date;
import java.util.List;

import tasty.common.Quantity;

/**
 * An order as the server reports it: its terms, its legs, its state and its fills. A new status
 * is working and nothing of it is filled; prices not given are NaN.
 */
public class OrderStatus extends BouleObject implements Order {
    public enum Property implements Key {
        state,
        orderType,
        fillSize,
        complexOrderId,
        timeInForce,
        receivedAt,
        strategy,
        timestampAt,
        updatedAt,
        editable
    }

    /**
     * Keys orders by their id.
     */
    public static final KeyAccessor<String, OrderStatus> KEY_ACCESSOR = OrderStatus::getId;

    private final String id;
    private final Security underlyingSecurity;
    private final ArrayProxyMap<Security, OrderStatusLeg> orderStatusLegs;
    private Account account;
    private OrderType orderType;
    private TimeInForce timeInForce;
    private Date goodTilCanceledAt;
    private double limitPrice = Double.NaN;
    private double stopTriggerPrice = Double.NaN;
    private double notionalValue = Double.NaN;
    private OrderStatusState state = OrderStatusState.WORKING;
    private Quantity fillSize = Quantity.ZERO;
    private Cost submittedCost;
    private Cost averageFillCost;
    private Date filledAt;
    private String complexOrderId;
    private Date receivedAt;
    private String strategy;
    private Date timestampAt;
    private long updatedAt;
    private ComplexOrderStatus complexOrderStatus;

    /**
     * The legs are taken over and linked back to this order.
     */
    public OrderStatus(String id, Security underlyingSecurity, OrderType orderType, TimeInForce timeInForce, List<OrderStatusLeg> orderStatusLegs) {
        this.id = id;
        this.underlyingSecurity = underlyingSecurity;
        this.orderType = orderType;
        this.timeInForce = timeInForce;
        this.orderStatusLegs = new ArrayProxyMap<>(OrderStatusLeg.class, orderStatusLegs.size(), OrderStatusLeg::getSecurity, ArrayProxyMap.noCreator());
        this.orderStatusLegs.addAll(orderStatusLegs);
        for (OrderStatusLeg leg : this.orderStatusLegs) {
            leg.setOrderStatus(this);
        }
    }

    public String getId() {
        return id;
    }

    /**
     * The server's number of the order: its id.
     */
    public String getOrderNumber() {
        return id;
    }

    public Account getAccount() {
        return account;
    }

    /**
     * Set by the server when it books the order on an account.
     */
    public void setAccount(Account account) {
        this.account = account;
    }

    @Override
    public Security getUnderlyingSecurity() {
        return underlyingSecurity;
    }

    /**
     * The security of the first leg; null without legs.
     */
    public Security getSecurity() {
        final OrderStatusLeg first = getFirstLeg();
        return null == first ? null : first.getSecurity();
    }

    @Override
    public ArrayProxyMap<Security, OrderStatusLeg> getEntryLegs() {
        return orderStatusLegs;
    }

    @Override
    public OrderStatusLeg getFirstLeg() {
        return orderStatusLegs.isEmpty() ? null : orderStatusLegs.get(0);
    }

    /**
     * True when every leg is a stock, and there is one.
     */
    public boolean isStockOnly() {
        return !orderStatusLegs.isEmpty() && orderStatusLegs.stream().allMatch(leg -> leg.getSecurity().getAssetType().isStock());
    }

    /**
     * An order can be changed while it works: until it reaches an end state.
     */
    public boolean isEditable() {
        return !state.isEndState();
    }

    /**
     * An order can be cancelled while it works, as it can be changed.
     */
    public boolean isCancelable() {
        return isEditable();
    }

    /**
     * The legs, keyed by their security.
     */
    public ArrayProxyMap<Security, OrderStatusLeg> getOrderStatusLegs() {
        return orderStatusLegs;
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
        this.goodTilCanceledAt = goodTilCanceledAt;
    }

    @Override
    public double getLimitPrice() {
        return limitPrice;
    }

    public void setLimitPrice(double limitPrice) {
        this.limitPrice = limitPrice;
    }

    public double getStopTriggerPrice() {
        return stopTriggerPrice;
    }

    public void setStopTriggerPrice(double stopTriggerPrice) {
        this.stopTriggerPrice = stopTriggerPrice;
    }

    @Override
    public double getNotionalValue() {
        return notionalValue;
    }

    public void setNotionalValue(double notionalValue) {
        this.notionalValue = notionalValue;
    }

    /**
     * The price the order was sent with, as an amount and its effect; null when not known.
     */
    public Cost getSubmittedCost() {
        return submittedCost;
    }

    public void setSubmittedCost(Cost submittedCost) {
        this.submittedCost = submittedCost;
    }

    public OrderStatusState getState() {
        return state;
    }

    /**
     * A change that ends or revives the order also announces {@code editable}.
     */
    public void setState(OrderStatusState state) {
        final boolean wasEditable = isEditable();
        ChangeEvent e = willTrigger(Property.state, this.state, state);
        this.state = state;
        trigger(e);
        trigger(willTrigger(Property.editable, wasEditable, isEditable()));
    }

    /**
     * The quantity filled so far.
     */
    public Quantity getFillSize() {
        return fillSize;
    }

    public boolean isFilled() {
        return state == OrderStatusState.FILLED;
    }

    public boolean hasFills() {
        return !fillSize.isZero();
    }

    /**
     * The average price of the fills so far; null until the first fill.
     */
    public Cost getAverageFillCost() {
        return averageFillCost;
    }

    /**
     * The time of the latest fill; null until the first fill.
     */
    public Date getFilledAt() {
        return filledAt;
    }

    /**
     * Records the fills so far. The average cost and the fill time are set first, then the change
     * of fillSize is announced, so its observers read all three.
     */
    public void setFill(Quantity fillSize, Cost averageFillCost, Date filledAt) {
        this.averageFillCost = averageFillCost;
        this.filledAt = filledAt;
        ChangeEvent e = willTrigger(Property.fillSize, this.fillSize, fillSize);
        this.fillSize = fillSize;
        trigger(e);
    }

    /**
     * The id of the complex order (e.g. an OCO) this order is part of; null when it stands alone.
     */
    public String getComplexOrderId() {
        return complexOrderId;
    }

    public void setComplexOrderId(String complexOrderId) {
        ChangeEvent e = willTrigger(Property.complexOrderId, this.complexOrderId, complexOrderId);
        this.complexOrderId = complexOrderId;
        trigger(e);
    }

    public boolean isPartOfComplexOrder() {
        return null != complexOrderId;
    }

    /**
     * The complex order this order is part of, once a screen has fetched it; null before.
     */
    public ComplexOrderStatus getComplexOrderStatus() {
        return complexOrderStatus;
    }

    public void setComplexOrderStatus(ComplexOrderStatus complexOrderStatus) {
        this.complexOrderStatus = complexOrderStatus;
    }

    public Date getReceivedAt() {
        return receivedAt;
    }

    public void setReceivedAt(Date receivedAt) {
        ChangeEvent e = willTrigger(Property.receivedAt, this.receivedAt, receivedAt);
        this.receivedAt = receivedAt;
        trigger(e);
    }

    /**
     * The name of the strategy the legs make up, e.g. "Vertical".
     */
    public String getStrategy() {
        return strategy;
    }

    public void setStrategy(String strategy) {
        ChangeEvent e = willTrigger(Property.strategy, this.strategy, strategy);
        this.strategy = strategy;
        trigger(e);
    }

    /**
     * The time of the order's latest state.
     */
    public Date getTimestampAt() {
        return timestampAt;
    }

    public void setTimestampAt(Date timestampAt) {
        ChangeEvent e = willTrigger(Property.timestampAt, this.timestampAt, timestampAt);
        this.timestampAt = timestampAt;
        trigger(e);
    }

    /**
     * The time of the latest update, in milliseconds since the epoch.
     */
    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        ChangeEvent e = willTrigger(Property.updatedAt, this.updatedAt, updatedAt);
        this.updatedAt = updatedAt;
        trigger(e);
    }
}
