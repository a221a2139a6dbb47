/*
 * Bundles the chosen expiration ranges with a row count that the caller computed, and lets callers
 * iterate the ranges directly.
 */
package tasty.ui.orderentry.table;

import java.util.Iterator;
import java.util.List;

/**
 * The shown ranges of the selected expirations, and the rows they take when all are expanded:
 * one header and one row per shown strike each.
 */
public class OptionExpirationRanges implements Iterable<OptionExpirationRange> {
    private final List<OptionExpirationRange> expirationRanges;
    /**
     * Taken as given; nothing here checks it against the ranges' strike counts.
     */
    private final int maxRowCount;

    public OptionExpirationRanges(List<OptionExpirationRange> expirationRanges, int maxRowCount) {
        this.expirationRanges = expirationRanges;
        this.maxRowCount = maxRowCount;
    }

    public List<OptionExpirationRange> getExpirationRanges() {
        return expirationRanges;
    }

    public int getMaxRowCount() {
        return maxRowCount;
    }

    @Override
    public Iterator<OptionExpirationRange> iterator() {
        // Hands out the list's own iterator, so iteration follows list order.
        return expirationRanges.iterator();
    }
}
