/*
 * Forwards account activity reports to TransactionManager, which decides whether the list is live
 * and reloads it; the updater keeps no state.
 */
package tasty.ui.accounthistory;

import javax.inject.Inject;

/**
 * Reloads the transaction list when the brokerage server reports new activity on the account, as
 * far as the list shows today's first page.
 */
public class LiveTransactionsUpdater {

    private final TransactionManager transactionManager;

    @Inject
    public LiveTransactionsUpdater(TransactionManager transactionManager) {
        this.transactionManager = transactionManager;
    }

    /**
     * The host calls this on each report of new account activity.
     */
    public void onAccountActivity() {
        // The check for a live list lives in refreshIfLive, so calling this on every report is
        // harmless.
        transactionManager.refreshIfLive();
    }
}
