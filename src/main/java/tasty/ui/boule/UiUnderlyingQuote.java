/*
 * Formats volatility, liquidity, dividend, beta, price-limit and yearly range values of underlying
 * quotes. Constants use one of two constructors, told apart by argument order. One takes a key and
 * a formatter over UnderlyingQuote; the other takes a double getter and a key, and its value is
 * rendered as a price for the quote's security. Either way, wrap adapts the formatter so that it
 * accepts any Quote.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.trade.model.Quote;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.util.DataFormatUtil;
import com.dough.util.QuotePriceFormatter;

import java.util.function.ToDoubleFunction;

import jsinterop.annotations.JsType;

@JsType
public enum UiUnderlyingQuote implements UiBouleField<Quote> {
    IV_INDEX(UnderlyingQuote.Property.impliedVolatilityIndex, (
            quote -> DataFormatUtil.ivIndex(quote.getImpliedVolatilityIndex()))),
    IV_RANK(UnderlyingQuote.Property.impliedVolatilityRank,
            (quote -> DataFormatUtil.ivRank(quote.getImpliedVolatilityRank()))),
    /**
     * The percentile, the 30-day implied and historical volatilities and the IV/HV difference all
     * reuse the ivRank formatter, not the one used for IV_INDEX.
     */
    IV_PERCENTILE(UnderlyingQuote.Property.impliedVolatilityPercentile,
            (quote -> DataFormatUtil.ivRank(quote.getImpliedVolatilityPercentile()))),
    IV_30_DAY(UnderlyingQuote.Property.impliedVolatility30Day,
            (quote -> DataFormatUtil.ivRank(quote.getImpliedVolatility30Day()))),

    HV_30_DAY(UnderlyingQuote.Property.historicalVolatility30Day,
            (quote -> DataFormatUtil.ivRank(quote.getHistoricalVolatility30Day()))),
    HV_60_DAY(UnderlyingQuote.Property.historicalVolatility60Day,
            (quote -> DataFormatUtil.ivRank(quote.getHistoricalVolatility60Day()))),
    HV_90_DAY(UnderlyingQuote.Property.historicalVolatility90Day,
            (quote -> DataFormatUtil.ivRank(quote.getHistoricalVolatility90Day()))),
    IV_HV_30_DAY_DIFF(UnderlyingQuote.Property.ivHv30DayDifference,
            (quote -> DataFormatUtil.ivRank(quote.getIvHv30DayDifference()))),

    LIQUIDITY_RATING(UnderlyingQuote.Property.liquidityRating, (
            quote -> DataFormatUtil.liquidityRating(quote.getLiquidityRating()))),

    DIVIDEND_YIELD(UnderlyingQuote.Property.dividendYield,
            (quote -> DataFormatUtil.dividendYield(quote.getDividendYield()))),
    BETA(UnderlyingQuote.Property.beta, (quote -> DataFormatUtil.beta(quote.getBeta()))),


    /**
     * Putting the getter first selects the price constructor, so QuotePriceFormatter formats these
     * four cells using the quote's security.
     */
    HIGH_LIMIT_PRICE(UnderlyingQuote::getHighLimitPrice, UnderlyingQuote.Property.highLimitPrice),
    LOW_LIMIT_PRICE(UnderlyingQuote::getLowLimitPrice, UnderlyingQuote.Property.lowLimitPrice),
    YEAR_LOW(UnderlyingQuote::getYearLow, UnderlyingQuote.Property.yearLow),
    YEAR_HIGH(UnderlyingQuote::getYearHigh, UnderlyingQuote.Property.yearHigh),
    ;
    /**
     * A quote that is not an UnderlyingQuote, including null, fails the instanceof test and yields
     * null instead of a ClassCastException. This lets every field here be applied to any Quote.
     */
    static UiFormatter<Quote> wrap(UiFormatter<UnderlyingQuote> formatter) {
        return (quote -> {
            if (quote instanceof UnderlyingQuote) {
                return formatter.format((UnderlyingQuote) quote);
            }
            return null;
        });
    }

    private final Key key;
    private final UiFormatter<Quote> formatter;

    /**
     * The getter runs only inside the wrapped lambda, after the instanceof check, so it always
     * receives an UnderlyingQuote.
     */
    UiUnderlyingQuote(ToDoubleFunction<UnderlyingQuote> toDoubleFunction, Key key) {
        this.key = key;
        this.formatter = UiUnderlyingQuote.wrap((quote -> {
            return QuotePriceFormatter.format(toDoubleFunction.applyAsDouble(quote), quote.getSecurity());
        }));
    }
    UiUnderlyingQuote(Key key, UiFormatter<UnderlyingQuote> formatter) {
        this.key = key;
        this.formatter = UiUnderlyingQuote.wrap(formatter);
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
