/*
 * Column setup for the transaction table. The constructor passes its run loop and column factories
 * to the shared paginated-columns base class, sets Date and Symbol as the fixed columns, and
 * starts the user-selected set with type, enriched description, commission, fees and value without
 * fees. Binding to stored column preferences is refused.
 */
package tasty.ui.accounthistory;

import com.dough.boule.TearDownable;
import com.dough.trade.model.Transaction;

import dagger.Reusable;

import javax.inject.Inject;

import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BouleColumnMetaFactory;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;
import tasty.ui.boule.table.BoulePaginatedColumnBasePreferences;
import tasty.ui.boule.table.BoulePaginatedColumnsManager;
import tasty.ui.boule.table.FixedTransactionColumnType;
import tasty.ui.boule.table.TransactionColumnType;

@Reusable
public class TransactionPaginatedColumnsManager extends BoulePaginatedColumnsManager<Transaction, FixedTransactionColumnType, TransactionColumnType> {

    @Inject
    public TransactionPaginatedColumnsManager(
            RunLoop runLoop,
            BouleColumnMetaFactory bouleColumnMetaFactory,
            BouleColumnTextBundleFactory columnTextBundleFactory) {
        super(runLoop, bouleColumnMetaFactory, columnTextBundleFactory);
        // Fixed and user-selected columns use separate enum types, so a column type cannot be put
        // in the wrong list.
        setFixedColumnTypes(new FixedTransactionColumnType[]{
                FixedTransactionColumnType.DATE,
                FixedTransactionColumnType.SYMBOL});
        // Array order here is the order the user-selected columns are handed to the base class.
        setUserSelectedColumnTypes(new TransactionColumnType[]{
                TransactionColumnType.TRANSACTION_TYPE,
                TransactionColumnType.ENRICHED_DESCRIPTION,
                TransactionColumnType.COMMISSION,
                TransactionColumnType.TRANSACTION_FEES,
                TransactionColumnType.VALUE_WITHOUT_FEES
        });
    }

    @Override
    public TearDownable loadAndBindToPreference(
            BoulePaginatedColumnBasePreferences<Transaction, FixedTransactionColumnType, TransactionColumnType> preferences) {
        // Any call throws UnsupportedOperationException, so code that loads preferences into
        // column managers must not be given this one; its columns remain as set in the constructor
        // or changed through the base class.
        throw new UnsupportedOperationException();
    }
}
