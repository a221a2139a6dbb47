/*
 * Fields that render OptionQuote probabilities, prices and greeks as text, each tied to the
 * property whose change should refresh it. The probability, extrinsic and theoretical-price keys
 * come from OptionStatistics.Property. The greek, implied-volatility and open-interest keys come
 * from OptionQuote.Property.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.trade.model.OptionQuote;
import com.dough.trade.model.option.OptionStatistics;
import com.dough.trade.util.DataFormatUtil;
import com.dough.util.NumberFormatUtil;
import com.dough.util.QuotePriceFormatter;

import jsinterop.annotations.JsType;

@JsType
public enum UiOptionQuote implements UiBouleField<OptionQuote> {
    PROB_ITM(OptionStatistics.Property.probabilityOfInTheMoney, quote -> NumberFormatUtil.percent(quote.getProbabilityOfInTheMoney())),
    PROB_OTM(OptionStatistics.Property.probabilityOfOutTheMoney, quote -> NumberFormatUtil.percent(quote.getProbabilityOfOutTheMoney())),
    PROB_TOUCH(OptionStatistics.Property.probabilityOfTouching, quote -> NumberFormatUtil.percent(quote.getProbabilityOfTouching())),
    EXTRINSIC(OptionStatistics.Property.extrinsic, quote -> DataFormatUtil.ext(quote.getExtrinsic())),
    /**
     * The text also depends on the quote's security, but only theoreticalPrice changes are keyed.
     */
    THEO_PRICE(OptionStatistics.Property.theoreticalPrice, quote -> QuotePriceFormatter.format(quote.getTheoreticalPrice(), quote.getSecurity())),
    IMPLIED_VOLATILITY(OptionQuote.Property.impliedVolatility, quote -> DataFormatUtil.optionImpliedVolatility(quote.getImpliedVolatility())),
    DELTA(OptionQuote.Property.delta, quote -> DataFormatUtil.delta(quote.getDelta(), false)),
    /**
     * Unlike the other greeks, theta is scaled by the multiplier before formatting; for example,
     * theta -0.05 with multiplier 100 gives -5.0.
     */
    THETA(OptionQuote.Property.theta, quote -> DataFormatUtil.theta(quote.getTheta() * quote.getMultiplier(), false)),
    GAMMA(OptionQuote.Property.gamma, quote -> DataFormatUtil.gamma(quote.getGamma(), false)),
    VEGA(OptionQuote.Property.vega, quote -> DataFormatUtil.vega(quote.getVega(), false)),
    /**
     * The cast to long drops any fraction before magnitude formatting; for example, 1234.7 becomes
     * 1234.
     */
    OPEN_INTEREST(OptionQuote.Property.openInterest, quote -> NumberFormatUtil.magnitude((long)quote.getOpenInterest())),
    ;

    private final Key key;
    private final UiFormatter<OptionQuote> formatter;

    UiOptionQuote(Key key, UiFormatter<OptionQuote> formatter) {
        this.key = key;
        this.formatter = formatter;
    }

    @Override
    public Key getKey() {
        return key;
    }

    @Override
    public UiFormatter<OptionQuote> getFormatter() {
        return formatter;
    }
}
