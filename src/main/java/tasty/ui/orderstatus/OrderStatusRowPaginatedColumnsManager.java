/*
 * Configures the paginated columns manager for order status rows once, at construction, on top of
 * the run loop and the column factories. Dagger's Reusable lets an instance be shared between
 * injections, with no scoping guarantee.
 */
package tasty.ui.orderstatus;

import dagger.Reusable;

import javax.inject.Inject;

import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BouleColumnMetaFactory;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;
import tasty.ui.boule.table.BoulePaginatedColumnsManager;
import tasty.ui.boule.table.FixedOrderStatusRowColumnType;
import tasty.ui.boule.table.OrderStatusRowColumnType;

/**
 * Columns for the order status table. UNDERLYING_SYMBOL and STATE are fixed, and every order
 * status row column forms the initial user-selected set.
 */
@Reusable
public class OrderStatusRowPaginatedColumnsManager extends BoulePaginatedColumnsManager<OrderStatusRow, FixedOrderStatusRowColumnType, OrderStatusRowColumnType> {

    @Inject
    public OrderStatusRowPaginatedColumnsManager(
            RunLoop runLoop,
            BouleColumnMetaFactory bouleColumnMetaFactory,
            BouleColumnTextBundleFactory columnTextBundleFactory) {
        super(runLoop, bouleColumnMetaFactory, columnTextBundleFactory);
        // The fixed columns are set in this order, underlying symbol before state.
        setFixedColumnTypes(FixedOrderStatusRowColumnType.UNDERLYING_SYMBOL, FixedOrderStatusRowColumnType.STATE);
        // values() supplies every column type, in declaration order.
        setUserSelectedColumnTypes(OrderStatusRowColumnType.values());
    }
}
