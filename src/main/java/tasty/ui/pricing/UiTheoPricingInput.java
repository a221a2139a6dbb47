/*
 * Each constant binds a TheoPricingInput property key to a formatter, and the two getters hand
 * both to UiBouleField consumers. Adding a field means adding a constant with its key and
 * formatting lambda.
 */
package tasty.ui.pricing;

import com.dough.boule.Key;
import com.dough.pricing.TheoPricingInput;
import com.dough.trade.util.DataFormatUtil;

import tasty.ui.boule.UiBouleField;
import tasty.ui.boule.UiFormatter;

/**
 * Pairs each pricing input property key with the formatter that renders it.
 */
public enum UiTheoPricingInput implements UiBouleField<TheoPricingInput> {
    /**
     * Formatted as an option quote's implied volatility.
     */
    IMPLIED_VOLATILITY(TheoPricingInput.Property.impliedVolatility,
            input -> DataFormatUtil.optionImpliedVolatility(input.getImpliedVolatility())),
    /**
     * The semicolon on its own line lets new constants be added above it without editing the last
     * one.
     */
    ;

    private final Key key;
    private final UiFormatter<TheoPricingInput> formatter;

    UiTheoPricingInput(final Key key, final UiFormatter<TheoPricingInput> formatter) {
        this.key = key;
        this.formatter = formatter;
    }

    @Override
    public Key getKey() {
        return key;
    }

    @Override
    public UiFormatter<TheoPricingInput> getFormatter() {
        return formatter;
    }
}
