/*
 * Enum of order-entry fields whose displayed text depends on several properties at once. Each
 * constant couples a formatter over the whole OrderEntry with the list of property keys that the
 * text draws on. getKeys exposes that list next to the formatter. Lists range from two keys, for
 * limit price and time in force, to seven for the complete summary.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderType;
import com.dough.util.OrderEntryFormatUtil;
import com.dough.util.QuotePriceFormatter;

import jsinterop.annotations.JsType;

@JsType
public enum UiOrderEntryMulti implements UiBouleMultiField<OrderEntry> {
    /**
     * orderType is listed because it decides whether the text is MKT or a formatted limit price.
     */
    LIMIT_PRICE(UiOrderEntryMulti::formatLimitPrice,
        OrderEntry.Property.orderType,
        OrderEntry.Property.limitPrice),

    COMPLETE_SUMMARY(OrderEntryFormatUtil::formatCompleteSummary,
        OrderEntry.Property.orderType,
        OrderEntry.Property.limitPrice,
        OrderEntry.Property.stopTriggerPrice,
        OrderEntry.Property.strategyPlay,
        OrderEntry.Property.notionalValue,
        OrderEntry.Property.timeInForce,
        OrderEntry.Property.goodTilCanceledAt),

    SUMMARY(OrderEntryFormatUtil::formatSummary,
        OrderEntry.Property.orderType,
        OrderEntry.Property.notionalValue,
        OrderEntry.Property.strategyPlay),

    TYPE_SUMMARY(OrderEntryFormatUtil::formatTypeSummary,
        OrderEntry.Property.orderType,
        OrderEntry.Property.limitPrice,
        OrderEntry.Property.stopTriggerPrice,
        OrderEntry.Property.notionalValue),

    TIME_IN_FORCE_SUMMARY(orderEntry -> OrderEntryFormatUtil.formatTimeInForceSummary(orderEntry),
    OrderEntry.Property.timeInForce,
    OrderEntry.Property.goodTilCanceledAt),


    ;

    private final Key[] keys;
    private final UiFormatter<OrderEntry> formatter;

    /**
     * A null entry yields an empty string. Order types that are not limit-like yield MKT: a market
     * order shows MKT whatever limit price it holds. Otherwise the limit price is formatted with
     * the entry as quote context.
     */
    private static final String formatLimitPrice(OrderEntry orderEntry) {
        if (null == orderEntry) return "";
        if (!OrderType.isLimitLike(orderEntry.getOrderType())) return "MKT";
        return QuotePriceFormatter.format(orderEntry.getLimitPrice(), orderEntry);
    }

    /**
     * The varargs array is stored as passed, and getKeys returns that same array.
     */
    private UiOrderEntryMulti(UiFormatter<OrderEntry> formatter, Key...keys) {
        this.keys = keys;
        this.formatter = formatter;
    }

    @Override
    public UiFormatter<OrderEntry> getFormatter() {
        return formatter;
    }

    @Override
    public Key[] getKeys() {
        return keys;
    }

}
