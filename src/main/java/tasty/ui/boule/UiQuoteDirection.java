package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.trade.model.NumericDirection;
import com.dough.trade.model.Quote;
import com.dough.trade.util.DataFormatUtil;
import com.dough.util.QuotePriceFormatter;

import java.util.function.Function;
import java.util.function.ToDoubleFunction;

import jsinterop.annotations.JsType;

@JsType
public enum UiQuoteDirection implements UiBouleDirectionField<Quote>
{
    ASK(Quote.Property.ask, Quote.Property.askDirection, Quote::getAsk, Quote::getAskDirection),
    /**
     * Displays the raw ask exchange code string but takes its direction from the ask price.
     */
    ASK_EXCHANGE_CODE(Quote.Property.askExchangeCode, Quote::getAskExchangeCode, Quote.Property.askDirection, Quote::getAskDirection),
    /**
     * Keyed on ask like ASK, but passes the ask exchange code to the price formatter as well.
     */
    ASK_WITH_EXCHANGE(Quote.Property.ask, quote -> QuotePriceFormatter.format(quote.getAsk(), quote.getSecurity(), quote.getAskExchangeCode()), Quote.Property.askDirection, Quote::getAskDirection),
    BID(Quote.Property.bid, Quote.Property.bidDirection, Quote::getBid, Quote::getBidDirection),
    BID_EXCHANGE_CODE(Quote.Property.bidExchangeCode, Quote::getBidExchangeCode, Quote.Property.bidDirection, Quote::getBidDirection),
    BID_WITH_EXCHANGE(Quote.Property.bid, quote -> QuotePriceFormatter.format(quote.getBid(), quote.getSecurity(), quote.getBidExchangeCode()), Quote.Property.bidDirection, Quote::getBidDirection),
    /**
     * Uses a percent formatter and shares changeDirection with NET_CHANGE, so both show the same
     * direction.
     */
    NET_CHANGE_PERCENT(Quote.Property.changePercent, quote -> DataFormatUtil.netChangePercent(quote.getChangePercent()), Quote.Property.changeDirection, Quote::getChangeDirection),
    NET_CHANGE(Quote.Property.change, Quote.Property.changeDirection, Quote::getChange, Quote::getChangeDirection),
    LAST_PRICE(Quote.Property.last, Quote.Property.lastDirection, Quote::getLast, Quote::getLastDirection),
    LAST_EXCHANGE_CODE(Quote.Property.lastExchangeCode, Quote::getLastExchangeCode, Quote.Property.lastDirection, Quote::getLastDirection),
    LAST_PRICE_WITH_EXCHANGE(Quote.Property.last, quote -> QuotePriceFormatter.format(quote.getLast(), quote.getSecurity(), quote.getLastExchangeCode()), Quote.Property.lastDirection, Quote::getLastDirection),


    ;

    private final Quote.Property key;
    /**
     * Unlike the value key, this property supplies the up/down state, so the value and its
     * direction can be bound to different properties.
     */
    private final Quote.Property directionKey;
    private final UiFormatter<Quote> formatter;
    private final Function<Quote, NumericDirection> directionGetter;

    /**
     * Builds the formatter from a double getter, formatting that number with the quote's security
     * on every call.
     */
    UiQuoteDirection(Quote.Property key, Quote.Property directionKey, ToDoubleFunction<Quote> doubleGetter, Function<Quote, NumericDirection> directionGetter) {
        this(key, quote1 -> QuotePriceFormatter.format(doubleGetter.applyAsDouble(quote1), quote1.getSecurity()), directionKey, directionGetter);
    }
    UiQuoteDirection(Quote.Property key, UiFormatter<Quote> formatter, Quote.Property directionKey, Function<Quote, NumericDirection> directionGetter) {
        this.key = key;
        this.directionKey = directionKey;
        this.formatter = formatter;
        this.directionGetter = directionGetter;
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
