/*
 * A holder for shared order status comparators: it has only a static constant and is never
 * instantiated.
 */
package tasty.ui.orderstatus;

import com.dough.trade.model.OrderStatus;

import java.util.Comparator;

/**
 * Orders of order statuses.
 */
public final class OrderStatusComparator {
    /**
     * The most recently updated first.
     */
    public static final Comparator<OrderStatus> BY_UPDATED_AT_DESC =
            (os1, os2) -> Long.compare(os2.getUpdatedAt(), os1.getUpdatedAt());

    /**
     * Private, so the holder cannot be created.
     */
    private OrderStatusComparator() {
    }
}
