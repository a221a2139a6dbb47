/*
 * Defines the two fixed transaction columns, date and symbol. Each constant stores a UiTransaction
 * field and a width. Alignment is left for both, and no column has a comparator.
 */
package tasty.ui.boule.table;

import com.dough.trade.model.Transaction;

import java.util.Comparator;

import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.boule.UiTransaction;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

/**
 * The transaction table columns that are always shown, before the user's columns. Like the other
 * transaction columns they do not sort: transactions keep the order they are loaded in.
 */
public enum FixedTransactionColumnType implements BouleColumnType<Transaction> {
    DATE(UiTransaction.DATE, WidthSize.MEDIUM),
    SYMBOL(UiTransaction.SYMBOL, WidthSize.MEDIUM),
    ;

    private final UiBouleBaseField<?, Transaction> bouleField;
    private final WidthSize widthSize;

    FixedTransactionColumnType(UiBouleBaseField<?, Transaction> bouleField, WidthSize widthSize) {
        this.bouleField = bouleField;
        this.widthSize = widthSize;
    }

    @Override
    public UiBouleBaseField<?, Transaction> getBouleField() {
        return bouleField;
    }

    @Override
    public Comparator<? super Transaction> getComparator() {
        // Returned for both constants. The fixed position and watchlist columns build a comparator
        // per constant instead.
        return null;
    }

    @Override
    public WidthSize getWidthSize() {
        return widthSize;
    }

    @Override
    public TextAlignment getTextAlignment() {
        // Alignment is not stored per constant, so a right-aligned transaction column would need a
        // stored field, the way widthSize is stored.
        return TextAlignment.LEFT;
    }
}
