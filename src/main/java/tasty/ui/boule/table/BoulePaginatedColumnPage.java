/*
 * Holds one page of the column paging: the columns shown next to the fixed ones and the width band
 * in which this page is the one to use. All fields are set at construction.
 * distributeLeftOverWidth is the only action; it hands the columns, start offset, target width and
 * the page's own minimum to BouleTableUtil, which spreads the width over the column metas.
 */
package tasty.ui.boule.table;

import com.dough.boule.Bouleable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jsinterop.annotations.JsProperty;

/**
 * One page of user columns, placed after the fixed columns. The page keeps its layout while the
 * table width stays in [minPageWidth, maxPageWidth): below the minimum its columns no longer fit,
 * from the maximum on the next column would fit as well.
 */
public class BoulePaginatedColumnPage<T extends Bouleable> {
    private final List<BouleColumnMeta<T>> columns;
    private final double totalFixedColumnWidth;
    /**
     * Example: fixed columns ending at 200 and page columns of 150 and 150 give 500. If the next
     * column is 120 wide, maxPageWidth is 620, so this page serves widths from 500 up to, but not
     * including, 620.
     */
    private final double minPageWidth;
    /**
     * Every comparison with NaN is false, so callers must test the last page with Double.isNaN
     * rather than a plain width comparison.
     */
    private final double maxPageWidth;

    /**
     * @param columns the columns of the page, left to right
     * @param totalFixedColumnWidth where the first column of the page starts
     * @param minPageWidth where the last column of the page ends, at platform widths
     * @param maxPageWidth where the first column of the next page would end on this page; NaN
     *        for the last page, which has no limit
     */
    public BoulePaginatedColumnPage(
            List<BouleColumnMeta<T>> columns,
            double totalFixedColumnWidth,
            double minPageWidth,
            double maxPageWidth
    ) {
        // Copied and made unmodifiable, so the page's list cannot change after it is built; the
        // column metas themselves are the same objects.
        this.columns = Collections.unmodifiableList(new ArrayList<>(columns));
        this.totalFixedColumnWidth = totalFixedColumnWidth;
        this.minPageWidth = minPageWidth;
        this.maxPageWidth = maxPageWidth;
    }

    /**
     * Lays the columns out from the end of the fixed columns, spreading the width left over up to
     * {@code totalWidth} evenly over them.
     */
    public void distributeLeftOverWidth(double totalWidth) {
        // The left over is the gap between minPageWidth, where the columns end at their own
        // widths, and totalWidth. At 560 and 500 with two columns, each gets 30 more.
        BouleTableUtil.distributeLeftOverWidth(columns, totalFixedColumnWidth, totalWidth, minPageWidth);
    }

    @JsProperty
    public List<BouleColumnMeta<T>> getColumns() {
        return columns;
    }

    @JsProperty
    public double getTotalFixedColumnWidth() {
        return totalFixedColumnWidth;
    }

    @JsProperty
    public double getMinPageWidth() {
        return minPageWidth;
    }

    @JsProperty
    public double getMaxPageWidth() {
        return maxPageWidth;
    }
}
