/*
 * Represents one display row for one leg of an order status. The row keeps the status, the leg and
 * the leg's index, treats index 0 as the header row and flags the final leg. Equality compares the
 * status and the leg, but not the index.
 */
package tasty.ui.orderstatus;

import com.dough.boule.BouleObject;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;

import java.util.Objects;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

public class OrderStatusRow extends BouleObject {

    private final OrderStatus orderStatus;
    private final OrderStatusLeg orderStatusLeg;
    private final int legIndex;
    private final boolean lastLeg;

    public OrderStatusRow(OrderStatus orderStatus, OrderStatusLeg orderStatusLeg, int legIndex) {
        this.orderStatus = orderStatus;
        this.orderStatusLeg = orderStatusLeg;
        this.legIndex = legIndex;
        // Computed once from the leg count at construction; e.g. with three legs only index 2 is
        // last.
        this.lastLeg = legIndex == orderStatus.getOrderStatusLegs().size()-1;
    }

    @JsProperty
    public OrderStatus getOrderStatus() {
        return orderStatus;
    }

    @JsProperty
    public OrderStatusLeg getOrderStatusLeg() {
        return orderStatusLeg;
    }

    /**
     * Gives the status for the header row only and null for every other leg.
     */
    @JsMethod
    public OrderStatus getStatusForCell() {
        if (isHeader()) {
            return orderStatus;
        }
        return null;
    }

    @JsProperty
    public boolean isHeader() {
        return 0 == legIndex;
    }

    @JsProperty
    public boolean isLastLeg() {
        return lastLeg;
    }

    public int getLegIndex() {
        return legIndex;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) { return true; }
        if (!(other instanceof OrderStatusRow)) { return false; }
        OrderStatusRow that = (OrderStatusRow) other;
        return orderStatus.equals(that.orderStatus) &&
                Objects.equals(orderStatusLeg, that.orderStatusLeg);
    }

    @Override
    public int hashCode() {
        return Objects.hash(orderStatus, orderStatusLeg);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OrderStatusRow{");
        sb.append("orderStatus=").append(orderStatus);
        sb.append(", orderStatusLeg=").append(orderStatusLeg);
        sb.append('}');
        return sb.toString();
    }
}
