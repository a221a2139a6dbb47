/*
 * Transaction-typed selection whose state and changes come from SelectedManager; this class only
 * exposes the selection as a JavaScript property.
 */
package tasty.ui.accounthistory;

import com.dough.boule.BouleArray;
import com.dough.trade.model.Transaction;

import dagger.Reusable;

import javax.inject.Inject;

import jsinterop.annotations.JsProperty;

/**
 * Selection of transactions. TransactionManager sums the selected rows into its totals row.
 */
@Reusable
public class SelectedTransactionsManager extends SelectedManager<Transaction> {

    @Inject
    public SelectedTransactionsManager() {
    }

    @JsProperty
    public BouleArray<Transaction> getSelectedTransactions() {
        // Returns the inherited selectedItems itself, not a copy.
        return selectedItems;
    }
}
