// Replacement of outside code (the core library's texts): text formats of an order status.
package com.dough.text;

import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderType;
import com.dough.util.QuotePriceFormatter;

public final class OrderStatusFormatter {
    private OrderStatusFormatter() {
    }

    /**
     * "#1234".
     */
    public static String formatOrderNumber(OrderStatus status) {
        return "#" + status.getId();
    }

    /**
     * "#1234", or "#1234 (#77)" for an order that is part of complex order 77.
     */
    public static String formatOrderNumberWithComplex(OrderStatus status) {
        final String number = formatOrderNumber(status);
        final String complexOrderId = status.getComplexOrderId();
        return null == complexOrderId ? number : number + " (#" + complexOrderId + ")";
    }

    /**
     * The price the order works at: the limit price of a limit or stop-limit order ("1.50"), the
     * trigger of a stop order ("STP 145.00"), "MKT" for a market order.
     */
    public static String formatPrice(OrderStatus status) {
        final OrderType orderType = status.getOrderType();
        if (OrderType.isLimitLike(orderType)) {
            return QuotePriceFormatter.format(status.getLimitPrice(), status);
        }
        if (OrderType.STOP_MARKET == orderType) {
            return "STP " + QuotePriceFormatter.format(status.getStopTriggerPrice(), status);
        }
        return "MKT";
    }
}
