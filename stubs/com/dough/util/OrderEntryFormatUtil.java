// Replacement of outside code (the core library's utilities): the summary texts of an order's terms.
package com.dough.util;

import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.TimeInForce;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;

/**
 * Prices use the order's price format; a notional value is an amount of dollars ("$100.00").
 */
public final class OrderEntryFormatUtil {
    private OrderEntryFormatUtil() {
    }

    /**
     * The strategy, the price terms and the duration: "Vertical Limit 1.50 GTC".
     */
    public static String formatCompleteSummary(OrderEntry orderEntry) {
        return withStrategy(orderEntry, formatTypeSummary(orderEntry) + " " + formatTimeInForceSummary(orderEntry));
    }

    /**
     * The strategy and the order type: "Vertical Limit", or "Market $100.00" for a notional order.
     */
    public static String formatSummary(OrderEntry orderEntry) {
        final String type = OrderType.NOTIONAL_MARKET == orderEntry.getOrderType()
                ? notional(orderEntry)
                : typeName(orderEntry.getOrderType());
        return withStrategy(orderEntry, type);
    }

    /**
     * The order type with its prices: "Limit 1.50", "Market", "Stop 145.00",
     * "Stop 145.00 Limit 144.50", "Market $100.00".
     */
    public static String formatTypeSummary(OrderEntry orderEntry) {
        final OrderType orderType = orderEntry.getOrderType();
        if (null == orderType) {
            return "";
        }
        switch (orderType) {
            case LIMIT:
                return "Limit " + QuotePriceFormatter.format(orderEntry.getLimitPrice(), orderEntry);
            case STOP_MARKET:
                return "Stop " + QuotePriceFormatter.format(orderEntry.getStopTriggerPrice(), orderEntry);
            case STOP_LIMIT:
                return "Stop " + QuotePriceFormatter.format(orderEntry.getStopTriggerPrice(), orderEntry)
                        + " Limit " + QuotePriceFormatter.format(orderEntry.getLimitPrice(), orderEntry);
            case NOTIONAL_MARKET:
                return notional(orderEntry);
            default:
                return typeName(orderType);
        }
    }

    /**
     * "Day", "GTC", "Ext", or "GTD" with its date ("GTD Jan 16, 2026"); empty without a time in
     * force.
     */
    public static String formatTimeInForceSummary(OrderEntry orderEntry) {
        return timeInForce(orderEntry.getTimeInForce(), orderEntry.getGoodTilCanceledAt());
    }

    public static String formatTimeInForceSummary(OrderStatus orderStatus) {
        return timeInForce(orderStatus.getTimeInForce(), orderStatus.getGoodTilCanceledAt());
    }

    /**
     * The price in the formatter's format.
     */
    public static String formatPrice(PriceFormatter priceFormatter, double price) {
        return priceFormatter.toString(price, null);
    }

    public static String formatLimitPrice(PriceFormatter priceFormatter, OrderEntry orderEntry) {
        return formatLimitPrice(priceFormatter, orderEntry.getLimitPrice(), orderEntry.getOrderType());
    }

    /**
     * The limit price, or "Market" for a type that takes none.
     */
    public static String formatLimitPrice(PriceFormatter priceFormatter, double price, OrderType orderType) {
        return OrderType.isLimitLike(orderType) ? formatPrice(priceFormatter, price) : "Market";
    }

    /**
     * The stop trigger price of a stop order; empty for other types.
     */
    public static String formatStopPrice(PriceFormatter priceFormatter, OrderEntry orderEntry) {
        return OrderType.isStopLike(orderEntry.getOrderType()) ? formatPrice(priceFormatter, orderEntry.getStopTriggerPrice()) : "";
    }

    private static String timeInForce(TimeInForce timeInForce, Date goodTilCanceledAt) {
        if (null == timeInForce) {
            return "";
        }
        switch (timeInForce) {
            case DAY:
                return "Day";
            case GTC:
                return "GTC";
            case EXT:
                return "Ext";
            case GTD:
                return null == goodTilCanceledAt ? "GTD" : "GTD " + DateFormatter.SHORT_MONTH_DAY_YEAR.format(goodTilCanceledAt);
            default:
                return timeInForce.name();
        }
    }

    private static String typeName(OrderType orderType) {
        if (null == orderType) {
            return "";
        }
        switch (orderType) {
            case LIMIT:
                return "Limit";
            case MARKET:
            case NOTIONAL_MARKET:
                return "Market";
            case STOP_MARKET:
                return "Stop";
            case STOP_LIMIT:
                return "Stop Limit";
            default:
                return orderType.name();
        }
    }

    private static String notional(OrderEntry orderEntry) {
        final double notionalValue = orderEntry.getNotionalValue();
        if (Double.isNaN(notionalValue)) {
            return "Market --";
        }
        return "Market $" + new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(notionalValue);
    }

    private static String withStrategy(OrderEntry orderEntry, String text) {
        final String strategyPlay = orderEntry.getStrategyPlay();
        return null == strategyPlay || strategyPlay.isEmpty() ? text : strategyPlay + " " + text;
    }
}
