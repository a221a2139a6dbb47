/*
 * Built from a group and a slice only, with the base's middle argument left null.
 */
package tasty.ui.portfolioanalysis;

/**
 * The sum of a group's or an expiration's rows at one price slice.
 */
public class SummarySliceCell extends BasePriceCell {
    public SummarySliceCell(PriceSliceGroup priceSliceGroup, PriceSlice priceSlice) {
        super(priceSliceGroup, null, priceSlice);
    }
}
