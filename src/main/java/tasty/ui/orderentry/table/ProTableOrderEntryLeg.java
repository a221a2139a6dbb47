/*
 * Pairs a ticket leg with the index of its strike's table row.
 */
package tasty.ui.orderentry.table;

import com.dough.trade.model.OrderEntryLeg;

import jsinterop.annotations.JsProperty;

/**
 * A leg of the ticket and the table row of its strike.
 */
public class ProTableOrderEntryLeg {
    /**
     * Fixed at construction, so it is only as current as the row list it was read from.
     */
    private final int rowIndex;
    private final OrderEntryLeg orderEntryLeg;

    public ProTableOrderEntryLeg(int rowIndex, OrderEntryLeg orderEntryLeg) {
        this.rowIndex = rowIndex;
        this.orderEntryLeg = orderEntryLeg;
    }

    @JsProperty
    public int getRowIndex() {
        return rowIndex;
    }

    @JsProperty
    public OrderEntryLeg getOrderEntryLeg() {
        return orderEntryLeg;
    }
}
