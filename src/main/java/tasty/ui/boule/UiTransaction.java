/*
 * Maps transaction fields to display strings. Each constant pairs the Transaction property it
 * reports on with a formatter, and getKey and getFormatter expose that pair to callers.
 */
package tasty.ui.boule;

import com.dough.trade.model.Transaction;
import com.dough.trade.util.CostFormatUtil;
import com.dough.util.DateFormatter;
import com.dough.util.TransactionFormatUtil;

import jsinterop.annotations.JsType;

@JsType
public enum UiTransaction implements UiBouleField<Transaction> {
    /**
     * The key is the value property, but the text comes from getValueWithoutFees in the gain
     * style. Each cost formatter here receives null as its second argument.
     */
    VALUE_WITHOUT_FEES(Transaction.Property.value, (transaction -> CostFormatUtil.Field.gain.format(transaction.getValueWithoutFees(), null))),
    TRANSACTION_FEES(Transaction.Property.transactionFees, (transaction -> CostFormatUtil.Field.transactionFees.format(transaction.getTransactionFees(), null))),
    COMMISSION(Transaction.Property.commission, (transaction -> CostFormatUtil.Field.positionCost.format(transaction.getCommission(), null))),
    DATE(Transaction.Property.executedAt, (transaction -> DateFormatter.ORDER_STATUS_DATE_TIME.format(transaction.getExecutedAt()))),
    DESCRIPTION(Transaction.Property.description, (TransactionFormatUtil::enrichedDescription)),
    /**
     * SYMBOL and TRANSACTION_TYPE have no property key, so getKey returns null for them and
     * callers must allow for that.
     */
    SYMBOL(null, (TransactionFormatUtil::symbolDescription)),
    TRANSACTION_TYPE(null, (transaction -> transaction.getTransactionTypeRaw())),
    ;
    private final Transaction.Property key;
    private final UiFormatter<Transaction> formatter;
    UiTransaction(Transaction.Property key, UiFormatter<Transaction> formatter) {
        this.key = key;
        this.formatter = formatter;
    }


    @Override
    public Transaction.Property getKey() {
        return key;
    }

    @Override
    public UiFormatter<Transaction> getFormatter() {
        return formatter;
    }
}
