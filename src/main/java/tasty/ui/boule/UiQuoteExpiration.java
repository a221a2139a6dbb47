/*
 * Enumerates display fields over QuoteExpiration, each pairing the property it observes with its
 * formatter. Subscription and update come from UiBouleField.
 */
package tasty.ui.boule;

import com.dough.trade.model.QuoteExpiration;
import com.dough.trade.util.DataFormatUtil;

import jsinterop.annotations.JsType;

/**
 * Fields of an underlying quote's data for one option expiration.
 */
@JsType
public enum UiQuoteExpiration implements UiBouleField<QuoteExpiration> {
    /**
     * The key and the formatter must refer to the same value, or the text would not refresh when
     * that value changes.
     */
    IMPLIED_VOLATILITY(QuoteExpiration.Property.impliedVolatility,
            quoteExpiration -> DataFormatUtil.optionImpliedVolatility(quoteExpiration.getImpliedVolatility())),
    ;

    /**
     * Typed as QuoteExpiration.Property, which getKey returns with the narrower type.
     */
    private final QuoteExpiration.Property key;
    private final UiFormatter<QuoteExpiration> formatter;

    UiQuoteExpiration(QuoteExpiration.Property key, UiFormatter<QuoteExpiration> formatter) {
        this.key = key;
        this.formatter = formatter;
    }

    @Override
    public QuoteExpiration.Property getKey() {
        return key;
    }

    @Override
    public UiFormatter<QuoteExpiration> getFormatter() {
        return formatter;
    }
}
