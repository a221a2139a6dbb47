package tasty.ui.orderentry.table;

/**
 * Named only by the deprecated {@link ProTableManager#getInTheMoneyRegions()}, which throws; the
 * strike rows carry their in-the-money flags instead.
 */
public class ProTableInTheMoneyRegion {
}
