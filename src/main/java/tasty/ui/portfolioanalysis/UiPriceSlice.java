/*
 * Pairs three PriceSlice property keys with formatters for their display text. Each formatter
 * returns null for a null slice.
 */
package tasty.ui.portfolioanalysis;

import com.dough.boule.Key;

import tasty.ui.boule.UiBouleField;
import tasty.ui.boule.UiFormatter;

public enum UiPriceSlice implements UiBouleField<PriceSlice> {
    /**
     * The slice supplies this text already formatted.
     */
    ADJUSTED_PRICE_CHANGE_PERCENT(
            PriceSlice.Property.adjustedPriceChangePercent,
            (slice) -> {
                if (null == slice)
                    return null;
                return slice.getAdjustedPriceChangePercentText();
            }
    ),
    TARGET_PERCENT(
            PriceSlice.Property.targetPercent,
            (slice) -> {
                if (null == slice)
                    return null;
                // Target percent is the one raw value here, so it is formatted through
                // PriceChangePercentUtil.formatPriceSlicePercent rather than read as text.
                return PriceChangePercentUtil.formatPriceSlicePercent(slice.getTargetPercent());
            }
    ),
    ADJUSTED_PRICE(
            PriceSlice.Property.adjustedPrice,
            (price) -> {
                if (null == price)
                    return null;
                // Like the change percent, the adjusted price comes from the slice as ready-made
                // text.
                return price.getAdjustedPriceText();
            }
    );

    private final Key key;
    private final UiFormatter<PriceSlice> formatter;

    UiPriceSlice(final Key key, final UiFormatter<PriceSlice> formatter) {
        this.key = key;
        this.formatter = formatter;
    }


    @Override
    public Key getKey() {
        return key;
    }

    @Override
    public UiFormatter<PriceSlice> getFormatter() {
        return formatter;
    }
}
