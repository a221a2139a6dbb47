/*
 * Maps quote properties to display formatters for a Quote. Prices go through QuotePriceFormatter
 * together with the quote's security. Sizes and volume use magnitude or bid/ask-size formatting,
 * and text fields pass through unchanged. Each constant pairs one Quote.Property key with one
 * formatter, and both are exposed through the UiBouleField getters.
 */
package tasty.ui.boule;

import com.dough.trade.model.Quote;
import com.dough.trade.util.DataFormatUtil;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.util.NumberFormatUtil;
import com.dough.util.QuotePriceFormatter;

import jsinterop.annotations.JsType;

@JsType
public enum UiQuote implements UiBouleField<Quote> {
    /**
     * Has a null key, so it is not tied to any quote property; the text is the security translated
     * through TwSymbolUtil.
     */
    SYMBOL(null, quote -> TwSymbolUtil.INSTANCE.translate(quote.getSecurity())),

    /**
     * Ask and bid sizes use the dedicated bid/ask-size format, while last size uses the generic
     * magnitude format.
     */
    ASK_SIZE(Quote.Property.askSize, quote -> DataFormatUtil.bidAskSize(quote.getAskSize())),
    BID_SIZE(Quote.Property.bidSize, quote -> DataFormatUtil.bidAskSize(quote.getBidSize())),
    LAST_SIZE(Quote.Property.lastSize, quote -> NumberFormatUtil.magnitude(quote.getLastSize())),
    LAST_PRICE(Quote.Property.last, quote -> QuotePriceFormatter.format(quote.getLast(), quote.getSecurity())),
    NET_CHANGE(Quote.Property.change, quote -> QuotePriceFormatter.format(quote.getChange(), quote.getSecurity())),
    NET_CHANGE_PERCENT(Quote.Property.changePercent, quote -> DataFormatUtil.netChangePercent(quote.getChangePercent())),
    MID_PRICE(Quote.Property.midPrice, quote -> QuotePriceFormatter.format(quote.getMidPrice(),quote.getSecurity())),
    VOLUME(Quote.Property.volume, quote -> {
        long volume = quote.getVolume();
        // A crypto quote with zero volume shows "--"; a zero volume on any other asset type still
        // goes through magnitude formatting.
        if (quote.getSecurity().getAssetType().isCrypto() && volume == 0) return "--";
        return NumberFormatUtil.magnitude(volume);
    }),
    /**
     * Description and exchange are returned as the raw strings from the quote, with no formatting.
     */
    DESCRIPTION(Quote.Property.description, Quote::getDescription),
    EXCHANGE(Quote.Property.exchange, Quote::getExchange),
    DAY_HIGH(Quote.Property.high,(quote) -> QuotePriceFormatter.format(quote.getHigh(), quote.getSecurity())),
    DAY_LOW(Quote.Property.low,(quote) -> QuotePriceFormatter.format(quote.getLow(), quote.getSecurity())),
    OPEN(Quote.Property.open,(quote) -> QuotePriceFormatter.format(quote.getOpen(), quote.getSecurity())),
    CLOSE(Quote.Property.close,(quote) -> QuotePriceFormatter.format(quote.getClose(), quote.getSecurity())),


    ;
    private final Quote.Property key;
    private final UiFormatter<Quote> formatter;

    UiQuote(Quote.Property key, UiFormatter<Quote> formatter) {
        this.key = key;
        this.formatter = formatter;
    }

    @Override
    public Quote.Property getKey() {
        return key;
    }

    @Override
    public UiFormatter<Quote> getFormatter() {
        return formatter;
    }

}
