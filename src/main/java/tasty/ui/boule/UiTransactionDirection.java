/*
 * Enumerates Transaction fields that carry a direction. Each constant holds the text key and
 * formatter, plus the direction key and getter that UiBouleDirectionField uses to subscribe twice
 * and to set the direction on the view. The getters just return the constructor arguments.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.trade.model.NumericDirection;
import com.dough.trade.model.Transaction;
import com.dough.trade.util.CostFormatUtil;
import com.dough.util.TransactionFormatUtil;

import java.util.function.Function;

import jsinterop.annotations.JsType;

/**
 * Transaction texts coloured by the direction of the transaction's value, so money coming in and
 * money going out look different.
 */
@JsType
public enum UiTransactionDirection implements UiBouleDirectionField<Transaction> {
    /**
     * The text is keyed on description and the direction on value, so either change re-renders it.
     */
    ENRICHED_DESCRIPTION(
            Transaction.Property.description,
            TransactionFormatUtil::enrichedDescription,
            Transaction.Property.value,
            transaction -> CostFormatUtil.Field.gain.direction(transaction.getValue())
    ),
    /**
     * Ends the constant list so the fields and constructor can follow.
     */
    ;

    private final Key key;
    private final UiFormatter<Transaction> formatter;
    /**
     * Because this differs from key for ENRICHED_DESCRIPTION, subscribe registers a second
     * observer instead of skipping it.
     */
    private final Key directionKey;
    /**
     * Called by UiBouleDirectionField.update only for a non-null transaction.
     */
    private final Function<Transaction, NumericDirection> directionGetter;

    /**
     * Arguments go text first, then direction. A constant whose two keys are equal would be
     * observed only once.
     */
    UiTransactionDirection(
            Key key,
            UiFormatter<Transaction> formatter,
            Key directionKey,
            Function<Transaction, NumericDirection> directionGetter
    ) {
        this.key = key;
        this.formatter = formatter;
        this.directionKey = directionKey;
        this.directionGetter = directionGetter;
    }

    @Override
    public Key getKey() {
        return key;
    }

    @Override
    public UiFormatter<Transaction> getFormatter() {
        return formatter;
    }

    @Override
    public Key getDirectionKey() {
        return directionKey;
    }

    @Override
    public Function<Transaction, NumericDirection> getDirectionGetter() {
        return directionGetter;
    }
}
