// Replacement of outside code (the core library's order entry): the prices of an order's legs at their quotes.
package com.dough.orderEntry.model;

import com.dough.trade.model.Cost;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderType;

import tasty.common.util.NumberUtil;

/**
 * The mid and natural prices of one unit of the order (NaN when a quote is missing), and what the
 * order costs: its limit price, or the natural price when it takes none, times its quantity and
 * the contract multiplier. The order's terms are read when the cost is asked for.
 */
public class OrderEntryPricing {
    private final OrderEntry orderEntry;
    private final double midPrice;
    private final double naturalPrice;
    private final double quantity;
    private final double multiplier;

    public OrderEntryPricing(OrderEntry orderEntry, double midPrice, double naturalPrice, double quantity, double multiplier) {
        this.orderEntry = orderEntry;
        this.midPrice = midPrice;
        this.naturalPrice = naturalPrice;
        this.quantity = quantity;
        this.multiplier = multiplier;
    }

    public double getMidPrice() {
        return midPrice;
    }

    /**
     * The mid price with the order's cost effect; zero while the price is not known.
     */
    public Cost getMidCost() {
        return NumberUtil.isReal(midPrice) ? Cost.create(midPrice, orderEntry.getCostEffect()) : Cost.ZERO;
    }

    /**
     * The price at which the order fills at once: buying at the ask, selling at the bid.
     */
    public double getNaturalPrice() {
        return naturalPrice;
    }

    /**
     * Zero while the price is not known.
     */
    public Cost getTotalCost() {
        final double limitPrice = orderEntry.getLimitPrice();
        final double price = OrderType.isLimitLike(orderEntry.getOrderType()) && NumberUtil.isReal(limitPrice) ? limitPrice : naturalPrice;
        if (!NumberUtil.isReal(price)) {
            return Cost.ZERO;
        }
        return Cost.create(Math.round(price * quantity * multiplier * 100) / 100.0, orderEntry.getCostEffect());
    }
}
