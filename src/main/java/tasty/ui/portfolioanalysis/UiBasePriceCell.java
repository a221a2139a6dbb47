/*
 * Pairs a price cell's theo net liq change property key with a formatter that reads the cell's
 * ready-made display text.
 */
package tasty.ui.portfolioanalysis;

import com.dough.boule.Key;

import tasty.ui.boule.UiBouleField;
import tasty.ui.boule.UiFormatter;

public enum UiBasePriceCell implements UiBouleField<BasePriceCell> {
    THEO_NET_LIQ_CHANGE(
            BasePriceCell.Property.theoNetLiqChange,
            (priceCell) -> {
                // A null cell gives null text instead of throwing.
                if (null == priceCell)
                    return null;
                return priceCell.getTheoNetLiqChangeText();
            }
    ),
    ;

    private final Key key;
    private final UiFormatter<BasePriceCell> formatter;

    UiBasePriceCell(final Key key, final UiFormatter<BasePriceCell> formatter) {
        this.key = key;
        this.formatter = formatter;
    }


    @Override
    public Key getKey() {
        return key;
    }

    @Override
    public UiFormatter<BasePriceCell> getFormatter() {
        return formatter;
    }
}
