// Replacement of outside code (the core library's trading model): an order on one underlying.
package com.dough.trade.model;

import java.util.Date;
import java.util.List;

/**
 * The terms and legs that an order ticket and a placed order share. Prices not given are NaN.
 */
public interface Order {
    Security getUnderlyingSecurity();

    List<? extends ActionSecurityEntry> getEntryLegs();

    ActionSecurityEntry getFirstLeg();

    default boolean isSingleLeg() {
        return getEntryLegs().size() == 1;
    }

    OrderType getOrderType();

    TimeInForce getTimeInForce();

    double getLimitPrice();

    double getStopTriggerPrice();

    /**
     * The date a GTD order works until.
     */
    Date getGoodTilCanceledAt();

    /**
     * Whether the order pays or receives money: a net debit or credit order says so; otherwise
     * its first leg's action does. No effect without legs.
     */
    default CostEffect getCostEffect() {
        if (OrderType.NET_DEBIT == getOrderType() || OrderType.NET_CREDIT == getOrderType()) {
            return OrderType.NET_DEBIT == getOrderType() ? CostEffect.DEBIT : CostEffect.CREDIT;
        }
        final ActionSecurityEntry first = getFirstLeg();
        return null == first || null == first.getAction() ? CostEffect.NO_COST : first.getAction().getCostEffect();
    }

    /**
     * The limit price with the order's cost effect; null without a price.
     */
    default Cost getLimitCost() {
        return Double.isNaN(getLimitPrice()) ? null : Cost.create(getLimitPrice(), getCostEffect());
    }

    /**
     * The amount of money a notional market order spends or raises.
     */
    double getNotionalValue();
}
