/*
 * Lists the columns a transaction table can show, each binding a transaction display field to a
 * width and alignment while reporting a null comparator. Constants that name only a field take the
 * small, right-aligned default through the one-argument constructor, while the two descriptive
 * columns pass their own layout.
 */
package tasty.ui.boule.table;

import com.dough.trade.model.Transaction;

import java.util.Comparator;

import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.boule.UiTransaction;
import tasty.ui.boule.UiTransactionDirection;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

public enum TransactionColumnType implements BouleColumnType<Transaction> {
    COMMISSION(UiTransaction.COMMISSION),
    /**
     * The only LARGE column and, like TRANSACTION_TYPE, aligned left, while the three amount
     * columns align right.
     */
    ENRICHED_DESCRIPTION(UiTransactionDirection.ENRICHED_DESCRIPTION, WidthSize.LARGE, TextAlignment.LEFT),
    TRANSACTION_FEES(UiTransaction.TRANSACTION_FEES),
    TRANSACTION_TYPE(UiTransaction.TRANSACTION_TYPE, WidthSize.SMALL, TextAlignment.LEFT),
    VALUE_WITHOUT_FEES(UiTransaction.VALUE_WITHOUT_FEES),
    ;

    private final UiBouleBaseField<?, Transaction> bouleField;
    private final WidthSize widthSize;
    private final TextAlignment textAlignment;

    TransactionColumnType(UiBouleBaseField<?, Transaction> bouleField) {
        // Default layout for the amount columns: SMALL width and RIGHT alignment.
        this(bouleField, WidthSize.SMALL, TextAlignment.RIGHT);
    }

    TransactionColumnType(
                UiBouleBaseField<?, Transaction> bouleField,
                WidthSize widthSize,
                TextAlignment textAlignment) {
        this.bouleField = bouleField;
        this.widthSize = widthSize;
        this.textAlignment = textAlignment;
    }

    @Override
    public UiBouleBaseField<?, Transaction> getBouleField() {
        return bouleField;
    }

    @Override
    public Comparator<? super Transaction> getComparator() {
        return null;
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
