// Replacement of outside code (the core library's services): the order types an order may take.
package com.dough.trade.service;

import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.model.TimeInForce;

import java.util.LinkedHashSet;
import java.util.Set;

public class OrderTypesCalculator {
    /**
     * A day order takes a limit, market, stop or stop-limit price, and a stock order also a
     * notional amount; a GTC or GTD order takes none of the market-like types; an extended-hours
     * order only a limit price. In that order.
     */
    public Set<OrderType> forEntry(OrderEntry orderEntry) {
        final Set<OrderType> orderTypes = new LinkedHashSet<>();
        orderTypes.add(OrderType.LIMIT);
        final TimeInForce timeInForce = orderEntry.getTimeInForce();
        if (TimeInForce.EXT == timeInForce) {
            return orderTypes;
        }
        final boolean day = TimeInForce.DAY == timeInForce;
        for (OrderType orderType : new OrderType[]{OrderType.MARKET, OrderType.STOP_MARKET, OrderType.STOP_LIMIT}) {
            if (day || !OrderType.MARKET_LIKE.contains(orderType)) {
                orderTypes.add(orderType);
            }
        }
        if (day && orderEntry.isStockOnly()) {
            orderTypes.add(OrderType.NOTIONAL_MARKET);
        }
        return orderTypes;
    }

    /**
     * The types a closing order of the entry's security may take at that time in force: a limit
     * or stop-limit price, a market price for a day order, and a stop-market price for all but
     * options (on stocks or futures); an extended-hours order only a limit price. In that order.
     */
    public Set<OrderType> forEntry(SecurityEntry entry, TimeInForce timeInForce) {
        final Set<OrderType> orderTypes = new LinkedHashSet<>();
        orderTypes.add(OrderType.LIMIT);
        if (TimeInForce.EXT == timeInForce) {
            return orderTypes;
        }
        if (TimeInForce.DAY == timeInForce) {
            orderTypes.add(OrderType.MARKET);
        }
        if (!entry.getAssetType().isOptionLike()) {
            orderTypes.add(OrderType.STOP_MARKET);
        }
        orderTypes.add(OrderType.STOP_LIMIT);
        return orderTypes;
    }
}
