/*
 * Enum of display fields for an order's status. Each constant pairs an OrderStatus property key
 * with a formatter that builds one string, such as state text, a price, a price effect code, a
 * fill value or a relative time. The order id and underlying symbol carry a null key. Several
 * constants are keyed on a property other than the one they read: fill price, fill effect and
 * filled time all use fillSize, and the trade price fields use orderType.
 */
package tasty.ui.boule;

import com.dough.text.OrderStatusFormatter;
import com.dough.text.TextBundle;
import com.dough.trade.model.Cost;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.util.OrderEntryFormatUtil;
import com.dough.util.QuotePriceFormatter;
import com.dough.util.RelativeDateTimeFormatter;

import java.util.Date;

import jsinterop.annotations.JsType;

@JsType
public enum UiOrderStatus implements UiBouleField<OrderStatus> {
    ORDER_ID(null,
        OrderStatusFormatter::formatOrderNumberWithComplex
    ),

    UNDERLYING_SYMBOL(null,
        status -> TwSymbolUtil.INSTANCE.translate(status.getUnderlyingSecurity())
    ),

    /**
     * Long state text comes from the nested long bundle. STATE_SHORT reads the top-level bundle
     * for the same state.
     */
    STATE_LONG(OrderStatus.Property.state,
            status -> TextBundle.ORDER_STATUS.getNested("long").getNestedText(status.getState())),

    STATE_SHORT(OrderStatus.Property.state,
            status -> TextBundle.ORDER_STATUS.getNestedText(status.getState())),

    TRADE_PRICE(OrderStatus.Property.orderType,
        status -> {
            // Prefers the submitted cost's value. Without one, it falls back to
            // OrderStatusFormatter.formatPrice on the whole status.
            Cost submittedCost = status.getSubmittedCost();
            if (null == submittedCost) return OrderStatusFormatter.formatPrice(status);
            return QuotePriceFormatter.format(submittedCost.getValue(), status);
        }),

    TRADE_PRICE_EFFECT(OrderStatus.Property.orderType,
        status -> {
            Cost submittedCost = status.getSubmittedCost();
            // No submitted cost means no effect code. Null is returned here, with no fallback as
            // in TRADE_PRICE.
            if (null == submittedCost) return null;
            return submittedCost.getEffect().getShortCode();
        }),

    FILL_PRICE(OrderStatus.Property.fillSize,
            status -> {
                // Stays null until an average fill cost exists. The value is formatted with the
                // status as quote context.
                Cost avgFillCost = status.getAverageFillCost();
                if (null == avgFillCost) return null;
                return QuotePriceFormatter.format(avgFillCost.getValue(), status);
            }),

    FILL_PRICE_EFFECT(OrderStatus.Property.fillSize,
            status -> {
                Cost avgFillCost = status.getAverageFillCost();
                if (null == avgFillCost) return null;
                return avgFillCost.getEffect().getShortCode();
            }),

    COMPLEX_ORDER_ID(OrderStatus.Property.complexOrderId, OrderStatus::getComplexOrderId),

    TIF(OrderStatus.Property.timeInForce, OrderEntryFormatUtil::formatTimeInForceSummary),

    RECEIVED_AT(OrderStatus.Property.receivedAt, status -> formatRelative(status.getReceivedAt())),
    FILLED_AT(OrderStatus.Property.fillSize, status -> formatRelative(status.getFilledAt())),

    STRATEGY(OrderStatus.Property.strategy, OrderStatus::getStrategy),

    TIMESTAMP_AT(OrderStatus.Property.timestampAt, status -> formatRelative(status.getTimestampAt())),
    /**
     * updatedAt is read as a raw timestamp and wrapped in a Date. The other time fields pass their
     * getter's result straight to formatRelative.
     */
    UPDATED_AT(OrderStatus.Property.updatedAt, status -> formatRelative(new Date(status.getUpdatedAt()))),

    ;

    /**
     * Used by all four time constants, so received, filled, timestamp and updated times all render
     * through RelativeDateTimeFormatter.getInstance().
     */
    public static String formatRelative(Date date) {
        return RelativeDateTimeFormatter.getInstance().format(date);
    }

    private final OrderStatus.Property key;
    private final UiFormatter<OrderStatus> formatter;

    private UiOrderStatus(OrderStatus.Property key, UiFormatter<OrderStatus> formatter) {
        this.key = key;
        this.formatter = formatter;
    }

    @Override
    public OrderStatus.Property getKey() {
        return key;
    }

    @Override
    public UiFormatter<OrderStatus> getFormatter() {
        return formatter;
    }

}
