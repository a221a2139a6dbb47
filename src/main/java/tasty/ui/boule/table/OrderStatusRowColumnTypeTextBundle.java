/*
 * Maps each of the fifteen order status columns to titles at three lengths. Compact titles
 * abbreviate, such as Qty, Strk, Rcvd and Updtd. Normal titles use the common word or acronym, and
 * descriptive titles spell out the meaning, such as Days to Expiration for DTE or Time in Force
 * for TIF. The pairs go to the shared bundle constructor after all of the enum's values.
 */
package tasty.ui.boule.table;

import tasty.ui.util.TitleLookup;
import tasty.ui.util.TitleType;

/**
 * Titles for the order status table columns.
 */
public class OrderStatusRowColumnTypeTextBundle extends BouleColumnTextBundle<OrderStatusRowColumnType> {

    public OrderStatusRowColumnTypeTextBundle() {
        // The pairs follow the enum's declaration order, leg columns first and then order columns,
        // which makes a missing or added constant easy to match. The SYMBOL column's descriptive
        // title is Leg Symbol, which keeps it apart from the fixed Underlying Symbol column that
        // shares the Sym or Symbol text at shorter lengths. The compact "Order #" keeps a symbol
        // where the descriptive title writes Number.
        super(OrderStatusRowColumnType.values(),
                OrderStatusRowColumnType.QUANTITY, TitleLookup.titles(TitleType.COMPACT, "Qty", TitleType.NORMAL, "Quantity", TitleType.DESCRIPTIVE, "Quantity"),
                OrderStatusRowColumnType.ACTION, TitleLookup.titles(TitleType.COMPACT, "Act", TitleType.NORMAL, "Action", TitleType.DESCRIPTIVE, "Action"),
                OrderStatusRowColumnType.SYMBOL, TitleLookup.titles(TitleType.COMPACT, "Sym", TitleType.NORMAL, "Symbol", TitleType.DESCRIPTIVE, "Leg Symbol"),
                OrderStatusRowColumnType.EXPIRATION_DATE, TitleLookup.titles(TitleType.COMPACT, "Exp", TitleType.NORMAL, "Expiration", TitleType.DESCRIPTIVE, "Expiration Date"),
                OrderStatusRowColumnType.DAYS_TO_EXPIRATION, TitleLookup.titles(TitleType.COMPACT, "DTE", TitleType.NORMAL, "DTE", TitleType.DESCRIPTIVE, "Days to Expiration"),
                OrderStatusRowColumnType.STRIKE_PRICE, TitleLookup.titles(TitleType.COMPACT, "Strk", TitleType.NORMAL, "Strike", TitleType.DESCRIPTIVE, "Strike Price"),
                OrderStatusRowColumnType.OPTION_TYPE, TitleLookup.titles(TitleType.COMPACT, "Type", TitleType.NORMAL, "Type", TitleType.DESCRIPTIVE, "Option Type"),
                OrderStatusRowColumnType.ORDER_ID, TitleLookup.titles(TitleType.COMPACT, "Order #", TitleType.NORMAL, "Order #", TitleType.DESCRIPTIVE, "Order Number"),
                OrderStatusRowColumnType.TRADE_PRICE, TitleLookup.titles(TitleType.COMPACT, "Price", TitleType.NORMAL, "Price", TitleType.DESCRIPTIVE, "Trade Price"),
                OrderStatusRowColumnType.FILL_PRICE, TitleLookup.titles(TitleType.COMPACT, "Fill", TitleType.NORMAL, "Fill Price", TitleType.DESCRIPTIVE, "Fill Price"),
                OrderStatusRowColumnType.TIME_IN_FORCE, TitleLookup.titles(TitleType.COMPACT, "TIF", TitleType.NORMAL, "TIF", TitleType.DESCRIPTIVE, "Time in Force"),
                OrderStatusRowColumnType.STRATEGY, TitleLookup.titles(TitleType.COMPACT, "Strat", TitleType.NORMAL, "Strategy", TitleType.DESCRIPTIVE, "Strategy"),
                OrderStatusRowColumnType.RECEIVED_AT, TitleLookup.titles(TitleType.COMPACT, "Rcvd", TitleType.NORMAL, "Received", TitleType.DESCRIPTIVE, "Received At"),
                OrderStatusRowColumnType.FILLED_AT, TitleLookup.titles(TitleType.COMPACT, "Filled", TitleType.NORMAL, "Filled", TitleType.DESCRIPTIVE, "Filled At"),
                OrderStatusRowColumnType.UPDATED_AT, TitleLookup.titles(TitleType.COMPACT, "Updtd", TitleType.NORMAL, "Updated", TitleType.DESCRIPTIVE, "Updated At")
        );
    }
}
