/*
 * Passes null for every base argument, so it is tied to no group or slice.
 */
package tasty.ui.portfolioanalysis;

/**
 * The sum of the selected account's groups at one slice column.
 */
public class TotalsCell extends BasePriceCell {
    public TotalsCell() {
        super(null, null, null);
    }
}
