/*
 * Maps the two fixed order status columns to titles at three lengths, compact, normal and
 * descriptive, by giving the shared bundle constructor all of the enum's values followed by column
 * and title pairs.
 */
package tasty.ui.boule.table;

import tasty.ui.util.TitleLookup;
import tasty.ui.util.TitleType;

/**
 * Titles for the fixed order status table columns.
 */
public class FixedOrderStatusRowColumnTypeTextBundle extends BouleColumnTextBundle<FixedOrderStatusRowColumnType> {

    public FixedOrderStatusRowColumnTypeTextBundle() {
        // Both columns read the same in compact width as normal; only the descriptive titles,
        // Underlying Symbol and Order Status, say more.
        super(FixedOrderStatusRowColumnType.values(),
                FixedOrderStatusRowColumnType.UNDERLYING_SYMBOL, TitleLookup.titles(TitleType.COMPACT, "Symbol", TitleType.NORMAL, "Symbol", TitleType.DESCRIPTIVE, "Underlying Symbol"),
                FixedOrderStatusRowColumnType.STATE, TitleLookup.titles(TitleType.COMPACT, "Status", TitleType.NORMAL, "Status", TitleType.DESCRIPTIVE, "Order Status")
        );
    }
}
