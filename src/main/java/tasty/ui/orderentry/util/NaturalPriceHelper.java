/*
 * Pairs one action with one quote and reads their natural price on request. Nothing is cached, so
 * every read asks PriceUtil again with the quote this helper holds.
 */
package tasty.ui.orderentry.util;

import com.dough.trade.model.Action;
import com.dough.trade.model.Quote;
import com.dough.trade.util.PriceUtil;

import jsinterop.annotations.JsProperty;

/**
 * The natural price of an action on a quote, as the quote stands: the ask to buy, the bid to sell.
 */
public class NaturalPriceHelper {
    private final Action action;
    private final Quote quote;

    public NaturalPriceHelper(Action action, Quote quote) {
        this.action = action;
        this.quote = quote;
    }

    /**
     * Through jsinterop, this getter appears to JavaScript callers as the property naturalPrice.
     */
    @JsProperty
    public double getNaturalPrice() {
        return PriceUtil.getNaturalPrice(action, quote);
    }
}
