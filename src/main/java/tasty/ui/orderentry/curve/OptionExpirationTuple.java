/*
 * Value object that pairs an option expiration with an option type and the quote's data for that
 * expiration, giving the curve per-expiration labels and a date ordering. Equality and hashing use
 * the expiration and type only, so the quote data travels with the tuple without affecting
 * identity.
 */
package tasty.ui.orderentry.curve;

import com.dough.text.SecurityFormatter;
import com.dough.text.TextBundle;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.QuoteExpiration;
import com.dough.util.DateFormatter;

import java.util.Comparator;
import java.util.Objects;

import jsinterop.annotations.JsProperty;

public class OptionExpirationTuple {

    /**
     * Orders tuples by their expirations using the expiration's own date comparator. Type and
     * quote data play no part, so a put and a call in the same expiration compare as equal.
     */
    public static final Comparator<OptionExpirationTuple> BY_DATE = new Comparator<OptionExpirationTuple>() {
        @Override
        public int compare(OptionExpirationTuple o1, OptionExpirationTuple o2) {

            return OptionExpiration.BY_DATE.compare(o1
                            .getOptionExpiration(),

                    o2.getOptionExpiration());
        }
    };

    private final OptionExpiration optionExpiration;

    private final OptionType optionType;
    private final QuoteExpiration quoteExpiration;

    public OptionExpirationTuple(OptionExpiration optionExpiration,
                                 OptionType optionType,
                                 QuoteExpiration quoteExpiration) {
        this.quoteExpiration = quoteExpiration;
        // A null expiration is rejected because the comparator and every text getter read it; type
        // and quote data are not checked and may be null.
        if (null == optionExpiration) {
            throw new IllegalArgumentException();
        }

        this.optionExpiration = optionExpiration;
        this.optionType = optionType;
    }

    public OptionExpiration getOptionExpiration() {
        return optionExpiration;
    }

    public OptionType getOptionType() {
        return optionType;
    }

    @JsProperty
    public QuoteExpiration getQuoteExpiration() {
        return quoteExpiration;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OptionExpirationTuple)) {
            return false;
        }

        OptionExpirationTuple that = (OptionExpirationTuple) o;

        return Objects.equals(optionExpiration, that.optionExpiration) && optionType == that
                .optionType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(optionExpiration, optionType);
    }

    @JsProperty
    public String getExpirationDateText() {
        return DateFormatter.SHORT_MONTH_DAY_YEAR.format(optionExpiration
                .getDate());
    }

    /**
     * The expiration type is used as a key into the order-entry text bundle to get its label.
     */
    @JsProperty
    public String getExpirationTypeText() {
        return TextBundle.ORDER_ENTRY.getNestedText(optionExpiration
                .getExpirationType());
    }

    @JsProperty
    public String getDaysToExpirationText() {
        return SecurityFormatter.daysToExpiration(optionExpiration);
    }

}
