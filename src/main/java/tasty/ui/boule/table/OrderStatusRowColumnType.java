/*
 * Defines the order status table's selectable columns. Each constant wraps a UiOrderStatusLeg or
 * UiOrderStatus field so that it reads from an OrderStatusRow. The type of the first argument
 * picks the constructor: a leg field is reached through the row's leg, and an order field through
 * the row's status for the cell. Both then pass to the three-argument constructor, which stores
 * field, width and alignment. The getters return these, and getComparator always returns null.
 */
package tasty.ui.boule.table;

import java.util.Comparator;

import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.boule.UiOrderStatus;
import tasty.ui.boule.UiOrderStatusLeg;
import tasty.ui.orderstatus.OrderStatusRow;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

/**
 * The selectable columns of the order status table. Leg columns show the row's leg; order columns
 * show the order and are filled on the order's header row only. Rows keep the order the row
 * manager sorts them in, so no column sorts.
 */
public enum OrderStatusRowColumnType implements BouleColumnType<OrderStatusRow> {
    /**
     * Leg columns: each passes a UiOrderStatusLeg, so overload resolution picks the leg
     * constructor.
     */
    QUANTITY(UiOrderStatusLeg.QUANTITY, WidthSize.SMALL, TextAlignment.RIGHT),
    ACTION(UiOrderStatusLeg.ACTION, WidthSize.SMALL, TextAlignment.LEFT),
    SYMBOL(UiOrderStatusLeg.SECURITY, WidthSize.MEDIUM, TextAlignment.LEFT),
    EXPIRATION_DATE(UiOrderStatusLeg.EXPIRATION_DATE, WidthSize.SMALL, TextAlignment.RIGHT),
    DAYS_TO_EXPIRATION(UiOrderStatusLeg.DAYS_TO_EXPIRATION, WidthSize.SMALL, TextAlignment.RIGHT),
    STRIKE_PRICE(UiOrderStatusLeg.STRIKE_PRICE, WidthSize.SMALL, TextAlignment.RIGHT),
    OPTION_TYPE(UiOrderStatusLeg.OPTION_TYPE, WidthSize.SMALL, TextAlignment.LEFT),

    /**
     * Order columns: a UiOrderStatus argument selects the order constructor; TIME_IN_FORCE wraps
     * the field named TIF.
     */
    ORDER_ID(UiOrderStatus.ORDER_ID, WidthSize.SMALL, TextAlignment.RIGHT),
    TRADE_PRICE(UiOrderStatus.TRADE_PRICE, WidthSize.SMALL, TextAlignment.RIGHT),
    FILL_PRICE(UiOrderStatus.FILL_PRICE, WidthSize.SMALL, TextAlignment.RIGHT),
    TIME_IN_FORCE(UiOrderStatus.TIF, WidthSize.SMALL, TextAlignment.LEFT),
    STRATEGY(UiOrderStatus.STRATEGY, WidthSize.MEDIUM, TextAlignment.LEFT),
    RECEIVED_AT(UiOrderStatus.RECEIVED_AT, WidthSize.MEDIUM, TextAlignment.RIGHT),
    FILLED_AT(UiOrderStatus.FILLED_AT, WidthSize.MEDIUM, TextAlignment.RIGHT),
    UPDATED_AT(UiOrderStatus.UPDATED_AT, WidthSize.MEDIUM, TextAlignment.RIGHT),
    ;

    private final UiBouleBaseField<?, OrderStatusRow> bouleField;
    private final WidthSize widthSize;
    private final TextAlignment textAlignment;

    /**
     * A leg column; header rows without a leg show nothing.
     */
    OrderStatusRowColumnType(UiOrderStatusLeg legField, WidthSize widthSize, TextAlignment textAlignment) {
        // delegated adapts the leg field to whole rows: getOrderStatusLeg supplies the value that
        // the leg field formats.
        this(UiBouleBaseField.delegated(legField, OrderStatusRow::getOrderStatusLeg), widthSize, textAlignment);
    }

    /**
     * An order column, read through the row's status for the cell.
     */
    OrderStatusRowColumnType(UiOrderStatus orderField, WidthSize widthSize, TextAlignment textAlignment) {
        // getStatusForCell, rather than the row's order itself, supplies the value that the order
        // field formats.
        this(UiBouleBaseField.delegated(orderField, OrderStatusRow::getStatusForCell), widthSize, textAlignment);
    }

    /**
     * Both typed constructors end here, so a new kind of source field needs its own constructor
     * that delegates to this one.
     */
    OrderStatusRowColumnType(UiBouleBaseField<?, OrderStatusRow> bouleField, WidthSize widthSize, TextAlignment textAlignment) {
        this.bouleField = bouleField;
        this.widthSize = widthSize;
        this.textAlignment = textAlignment;
    }

    @Override
    public UiBouleBaseField<?, OrderStatusRow> getBouleField() {
        return bouleField;
    }

    @Override
    public Comparator<? super OrderStatusRow> getComparator() {
        // Null for all fifteen constants, unlike the fixed position columns, which each build a
        // comparator.
        return null;
    }

    @Override
    public WidthSize getWidthSize() {
        return widthSize;
    }

    @Override
    public TextAlignment getTextAlignment() {
        return textAlignment;
    }
}
