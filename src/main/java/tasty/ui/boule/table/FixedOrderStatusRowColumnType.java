/*
 * Lists the order status table's fixed columns, each built from an OrderStatus field adapted to
 * the row type. Width is set per constant; every column is left-aligned and none sorts.
 */
package tasty.ui.boule.table;

import com.dough.trade.model.OrderStatus;

import java.util.Comparator;

import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.boule.UiOrderStatus;
import tasty.ui.orderstatus.OrderStatusRow;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

/**
 * The order status table columns that are always shown, before the user's columns. They show the
 * order, so only an order's header row fills them. Rows keep the order the row manager sorts them
 * in, so no column sorts.
 */
public enum FixedOrderStatusRowColumnType implements BouleColumnType<OrderStatusRow> {
    UNDERLYING_SYMBOL(UiOrderStatus.UNDERLYING_SYMBOL, WidthSize.MEDIUM),
    STATE(UiOrderStatus.STATE_LONG, WidthSize.MEDIUM),
    ;

    private final UiBouleBaseField<?, OrderStatusRow> bouleField;
    private final WidthSize widthSize;

    FixedOrderStatusRowColumnType(UiBouleBaseField<?, OrderStatus> orderField, WidthSize widthSize) {
        // Wraps the order field with OrderStatusRow::getStatusForCell, so cells read and observe
        // the status that accessor returns. When it returns null, the cell gets null text and
        // subscribes to nothing.
        this.bouleField = UiBouleBaseField.delegated(orderField, OrderStatusRow::getStatusForCell);
        this.widthSize = widthSize;
    }

    @Override
    public UiBouleBaseField<?, OrderStatusRow> getBouleField() {
        return bouleField;
    }

    @Override
    public Comparator<? super OrderStatusRow> getComparator() {
        // Null is how BouleColumnType marks a column as unsortable, so a sort state pointing at
        // one of these columns has no comparator to use.
        return null;
    }

    @Override
    public WidthSize getWidthSize() {
        return widthSize;
    }

    @Override
    public TextAlignment getTextAlignment() {
        return TextAlignment.LEFT;
    }
}
