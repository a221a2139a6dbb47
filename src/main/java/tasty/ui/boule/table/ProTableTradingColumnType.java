/*
 * Defines the fixed set of columns an options trading table can show for an OptionQuote, each
 * constant bound to one display field drawn from the quote, option-quote or direction field
 * groups. Every column reports SMALL width, RIGHT alignment and a null comparator, so only the
 * bound field differs between constants. findTitleByBouleField maps a field back to its column and
 * asks the given bundle factory for that column's title.
 */
package tasty.ui.boule.table;

import androidx.annotation.NonNull;

import com.dough.trade.model.OptionQuote;
import com.dough.trade.model.Quote;

import java.util.Comparator;

import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.boule.UiOptionQuote;
import tasty.ui.boule.UiQuote;
import tasty.ui.boule.UiQuoteDirection;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.TitleLookup;
import tasty.ui.util.WidthSize;

public enum ProTableTradingColumnType implements BouleColumnType<OptionQuote> {
    ASK(UiQuoteDirection.ASK),
    ASK_SIZE(UiQuote.ASK_SIZE),
    BID(UiQuoteDirection.BID),
    BID_SIZE(UiQuote.BID_SIZE),

    DELTA(UiOptionQuote.DELTA),
    EXTRINSIC(UiOptionQuote.EXTRINSIC),
    GAMMA(UiOptionQuote.GAMMA),

    DAY_HIGH(UiQuote.DAY_HIGH),
    IMPLIED_VOLATILITY(UiOptionQuote.IMPLIED_VOLATILITY),

    LAST_PRICE(UiQuoteDirection.LAST_PRICE),
    DAY_LOW(UiQuote.DAY_LOW),
    MID_PRICE(UiQuote.MID_PRICE),
    NET_CHANGE(UiQuoteDirection.NET_CHANGE),

    OPEN(UiQuote.OPEN),
    OPEN_INTEREST(UiOptionQuote.OPEN_INTEREST),

    PROB_ITM(UiOptionQuote.PROB_ITM),
    PROB_OTM(UiOptionQuote.PROB_OTM),
    PROB_TOUCH(UiOptionQuote.PROB_TOUCH),

    THEO_PRICE(UiOptionQuote.THEO_PRICE),
    THETA(UiOptionQuote.THETA),
    VEGA(UiOptionQuote.VEGA),

    VOLUME(UiQuote.VOLUME),
    ;

    /**
     * Typed to accept any supertype of OptionQuote, so plain Quote fields such as ASK_SIZE and
     * option fields such as DELTA can sit in one enum.
     */
    private final UiBouleBaseField<?, ? super OptionQuote> bouleField;

    ProTableTradingColumnType(UiBouleBaseField<?, ? super OptionQuote> bouleField) {
        this.bouleField = bouleField;
    }

    @Override
    public UiBouleBaseField<?, OptionQuote> getBouleField() {
        // The raw cast narrows the stored supertype wildcard to the OptionQuote type the interface
        // declares, and the compiler does not check it.
        return (UiBouleBaseField) bouleField;
    }

    @Override
    public Comparator<? super Quote> getComparator() {
        return null;
    }

    @Override
    public WidthSize getWidthSize() {
        return WidthSize.SMALL;
    }

    @Override
    public TextAlignment getTextAlignment() {
        return TextAlignment.RIGHT;
    }

    @NonNull
    public static TitleLookup findTitleByBouleField(
                BouleColumnTextBundleFactory bundleFactory,
                UiBouleBaseField<?, ? extends Quote> field) {
        for (ProTableTradingColumnType value : values()) {
            // Matches by instance identity, not equals, so the first constant in declaration order
            // holding that exact field object wins, and a field bound to no constant falls through
            // to MISSING.
            if (value.bouleField == field) {
                return bundleFactory.getTitle(value);
            }
        }
        return TitleLookup.MISSING;
    }
}
