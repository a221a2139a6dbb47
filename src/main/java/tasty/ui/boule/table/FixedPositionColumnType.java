/*
 * Defines the position table's fixed columns. Each constant holds a field that formats a cell, a
 * comparator for ordering rows, a width and an alignment, and the getters only hand these back.
 * Text columns build their comparator through byText. The two security text columns read the row's
 * security through the private SecurityField. ACCOUNT_SHAPE_ICON stores null for both field and
 * comparator, so callers of getBouleField and getComparator must allow for null.
 */
package tasty.ui.boule.table;

import com.dough.boule.Key;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.util.TwSymbolUtil;

import java.util.Comparator;
import java.util.function.Function;

import jsinterop.annotations.JsType;

import tasty.common.util.ComparatorUtil;
import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.boule.UiBouleField;
import tasty.ui.boule.UiFormatter;
import tasty.ui.boule.UiPositionEntry;
import tasty.ui.boule.UiQuote;
import tasty.ui.position.model.BasePositionRowEntry;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

/**
 * The position table columns that are always shown, before the user's columns. The text columns
 * sort by the text they show.
 */
@JsType
public enum FixedPositionColumnType implements BouleColumnType<BasePositionRowEntry> {
    /**
     * The symbol of the row's security.
     */
    SYMBOL(
            new SecurityField(security -> TwSymbolUtil.INSTANCE.translate(security)),
            byText(row -> TwSymbolUtil.INSTANCE.translate(row.getSecurity())),
            WidthSize.MEDIUM,
            TextAlignment.LEFT),
    /**
     * Has no field: the view draws the shape of the row's account.
     */
    ACCOUNT_SHAPE_ICON(
            null,
            null,
            WidthSize.SMALL,
            TextAlignment.LEFT),
    /**
     * The field and the comparator both reach the position entry through getPositionEntry. The
     * entry comparator is wrapped in ComparatorUtil.nullsLast, as byText wraps rows, so a null
     * entry sorts after the rest. Quantities compare as doubles, so 2 sorts before 10, not after
     * it as text would.
     */
    QUANTITY(
            UiBouleBaseField.delegated(UiPositionEntry.QUANTITY, BasePositionRowEntry::getPositionEntry),
            ComparatorUtil.delegated(
                    ComparatorUtil.nullsLast(Comparator.comparingDouble((PositionEntry entry) -> entry.getQuantity().toDouble())),
                    BasePositionRowEntry::getPositionEntry),
            WidthSize.SMALL,
            TextAlignment.RIGHT),
    /**
     * The description of the row's security, without its symbol.
     */
    SECURITY_DESCRIPTION_ONLY(
            new SecurityField(Security::getDescription),
            byText(row -> null == row.getSecurity() ? null : row.getSecurity().getDescription()),
            WidthSize.LARGE,
            TextAlignment.LEFT),
    /**
     * The symbol of the row's underlying quote.
     */
    UNDERLYING_QUOTE_SYMBOL(
            UiBouleBaseField.delegated(UiQuote.SYMBOL, BasePositionRowEntry.GET_UNDERLYING_QUOTE),
            byText(row -> {
                // A row without an underlying quote yields a null text, which byText then orders
                // after every symbol.
                final Quote underlyingQuote = row.getUnderlyingQuote();
                return null == underlyingQuote ? null : TwSymbolUtil.INSTANCE.translate(underlyingQuote.getSecurity());
            }),
            WidthSize.MEDIUM,
            TextAlignment.LEFT),
    ;

    /**
     * Null only for ACCOUNT_SHAPE_ICON; every other constant formats its cell through this field.
     */
    private final UiBouleBaseField<?, BasePositionRowEntry> bouleField;
    /**
     * Null only for ACCOUNT_SHAPE_ICON; the others order rows ascending, with nulls last.
     */
    private final Comparator<? super BasePositionRowEntry> comparator;
    private final WidthSize widthSize;
    private final TextAlignment textAlignment;

    FixedPositionColumnType(
            UiBouleBaseField<?, BasePositionRowEntry> bouleField,
            Comparator<? super BasePositionRowEntry> comparator,
            WidthSize widthSize,
            TextAlignment textAlignment) {
        this.bouleField = bouleField;
        this.comparator = comparator;
        this.widthSize = widthSize;
        this.textAlignment = textAlignment;
    }

    /**
     * Orders rows by a text; rows and texts that are null come last.
     */
    private static Comparator<BasePositionRowEntry> byText(Function<BasePositionRowEntry, String> text) {
        // There are two null guards here. The inner JDK Comparator.nullsLast covers a null text,
        // such as a row without a security, and the outer ComparatorUtil.nullsLast covers a null
        // row. Texts compare by String natural order, which is case-sensitive, so "SPY" sorts
        // before "aapl".
        return ComparatorUtil.nullsLast(Comparator.comparing(text, Comparator.nullsLast(Comparator.naturalOrder())));
    }

    @Override
    public UiBouleBaseField<?, BasePositionRowEntry> getBouleField() {
        return bouleField;
    }

    @Override
    public Comparator<? super BasePositionRowEntry> getComparator() {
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

    /**
     * Text of the row's security. The security of a row never changes, so there is no key to
     * observe; a row without a security shows nothing.
     */
    private static final class SecurityField implements UiBouleField<BasePositionRowEntry> {
        /**
         * Turns a non-null security into the cell text; the columns pass a symbol translation or
         * getDescription.
         */
        private final Function<Security, String> text;

        SecurityField(Function<Security, String> text) {
            this.text = text;
        }

        @Override
        public Key getKey() {
            return null;
        }

        @Override
        public UiFormatter<BasePositionRowEntry> getFormatter() {
            // The security is checked before the text function runs, so neither the symbol
            // translator nor getDescription ever receives null. A new formatter lambda is built on
            // every call.
            return row -> null == row.getSecurity() ? null : text.apply(row.getSecurity());
        }
    }
}
