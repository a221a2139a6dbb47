/*
 * Defines the watchlist's single fixed column, SYMBOL. It stores a UiQuote field for the cell, a
 * comparator, a width and an alignment, and the getters return them. The comparator translates
 * each quote's security into the symbol that is shown and compares those strings.
 */
package tasty.ui.boule.table;

import com.dough.trade.model.Quote;
import com.dough.trade.util.TwSymbolUtil;

import java.util.Comparator;

import jsinterop.annotations.JsType;

import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.boule.UiQuote;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

/**
 * The watchlist columns that are always shown, before the user's columns.
 */
@JsType
public enum FixedWatchlistColumnType implements BouleColumnType<Quote> {
    /**
     * Sorts by the symbol as shown.
     */
    SYMBOL(
            UiQuote.SYMBOL,
            Comparator.nullsLast(Comparator.comparing(
                    (Quote quote) -> TwSymbolUtil.INSTANCE.translate(quote.getSecurity()),
                    Comparator.nullsLast(Comparator.naturalOrder()))),
            WidthSize.MEDIUM,
            TextAlignment.LEFT),
    ;

    private final UiBouleBaseField<?, Quote> bouleField;
    /**
     * For SYMBOL both levels use the JDK Comparator.nullsLast, which never calls the inner
     * comparator on a null. A null quote sorts last without its security being read, and a quote
     * whose translated symbol is null also sorts last.
     */
    private final Comparator<? super Quote> comparator;
    private final WidthSize widthSize;
    private final TextAlignment textAlignment;

    FixedWatchlistColumnType(
            UiBouleBaseField<?, Quote> bouleField,
            Comparator<? super Quote> comparator,
            WidthSize widthSize,
            TextAlignment textAlignment) {
        this.bouleField = bouleField;
        this.comparator = comparator;
        this.widthSize = widthSize;
        this.textAlignment = textAlignment;
    }

    @Override
    public UiBouleBaseField<?, Quote> getBouleField() {
        return bouleField;
    }

    @Override
    public Comparator<? super Quote> getComparator() {
        return comparator;
    }

    @Override
    public WidthSize getWidthSize() {
        return widthSize;
    }

    @Override
    public TextAlignment getTextAlignment() {
        return textAlignment;
    }
}
