// Replacement of outside code (the core library's texts): the texts of notifications.
package com.dough.text;

import com.dough.trade.model.Cost;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.PositionType;
import com.dough.trade.util.DataFormatUtil;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.util.QuotePriceFormatter;

import java.util.ArrayList;
import java.util.List;

public final class NotificationFormatter {
    private NotificationFormatter() {
    }

    /**
     * The legs and the price of an order: "STO 1 AAPL 260116C150, BTO 1 AAPL 260116C155 @ 1.50 cr".
     * The price is the average fill once there are fills, else the submitted price, else the
     * order's working price ("MKT" for a market order).
     */
    public static String detailed(OrderStatus status) {
        final List<String> legs = new ArrayList<>();
        for (OrderStatusLeg leg : status.getOrderStatusLegs()) {
            legs.add(TextBundle.SECURITY_PILL.getNestedText(leg.getAction())
                    + " " + DataFormatUtil.quantity(leg.getQuantity(), PositionType.LONG, leg.getSecurity())
                    + " " + TwSymbolUtil.INSTANCE.translate(leg.getSecurity()));
        }
        return String.join(", ", legs) + " @ " + price(status);
    }

    private static String price(OrderStatus status) {
        final Cost cost = null != status.getAverageFillCost() ? status.getAverageFillCost() : status.getSubmittedCost();
        if (null == cost) {
            return OrderStatusFormatter.formatPrice(status);
        }
        final String price = QuotePriceFormatter.format(cost.getValue(), status);
        final String effect = cost.getEffect().getShortCode();
        return effect.isEmpty() ? price : price + " " + effect;
    }
}
