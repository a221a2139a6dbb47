/*
 * Enumerates direction fields that observe UnderlyingQuote properties but are typed on Quote, so
 * they fit any quote row. The constructor takes a formatter and getter typed on UnderlyingQuote
 * and wraps both. The rest of the class and UiBouleDirectionField only ever see Quote.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.trade.model.NumericDirection;
import com.dough.trade.model.Quote;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.util.DataFormatUtil;

import java.util.function.Function;

import jsinterop.annotations.JsType;

/**
 * Underlying quote fields with a direction. Like UiUnderlyingQuote they accept any Quote and give
 * null text, and no direction, for a quote that is not an UnderlyingQuote.
 */
@JsType
public enum UiUnderlyingQuoteDirection implements UiBouleDirectionField<Quote> {
    /**
     * The direction is the sign of the change itself, so it has the value's key.
     */
    IV_INDEX_5_DAY_CHANGE(UnderlyingQuote.Property.impliedVolatilityIndex5DayChange,
            quote -> DataFormatUtil.ivIndex(quote.getImpliedVolatilityIndex5DayChange()),
            UnderlyingQuote.Property.impliedVolatilityIndex5DayChange,
            UnderlyingQuote::getImpliedVolatilityIndex5DayChangeDirection),
    ;

    private final Key key;
    private final Key directionKey;
    /**
     * Holds the wrapped formatter, not the one passed to the constructor.
     */
    private final UiFormatter<Quote> formatter;
    private final Function<Quote, NumericDirection> directionGetter;

    /**
     * For IV_INDEX_5_DAY_CHANGE, key and directionKey are the same property, so subscribe
     * registers a single observer.
     */
    UiUnderlyingQuoteDirection(Key key, UiFormatter<UnderlyingQuote> formatter, Key directionKey, Function<UnderlyingQuote, NumericDirection> directionGetter) {
        this.key = key;
        this.directionKey = directionKey;
        // Adapts the formatter through UiUnderlyingQuote.wrap, while the getter below is adapted
        // inline.
        this.formatter = UiUnderlyingQuote.wrap(formatter);
        // Checks the type before casting, so a plain Quote gives a null direction instead of a
        // ClassCastException. A null quote also fails instanceof.
        this.directionGetter = quote -> quote instanceof UnderlyingQuote ? directionGetter.apply((UnderlyingQuote) quote) : null;
    }

    @Override
    public Key getDirectionKey() {
        return directionKey;
    }

    @Override
    public Function<Quote, NumericDirection> getDirectionGetter() {
        return directionGetter;
    }

    @Override
    public Key getKey() {
        return key;
    }

    @Override
    public UiFormatter<Quote> getFormatter() {
        return formatter;
    }
}
