/*
 * Backs an account statistics table by pairing a sort state with a sort manager built over the
 * included accounts of the selected-accounts manager, and by exposing the sorted rows, the summary
 * of included accounts and a paginated columns manager. Focus actions from table rows are passed
 * to the selected-accounts manager only when the row is an Account. The columns manager is created
 * lazily, on the first call to getColumnsManager or loadAndBindToPreference. The first sort is
 * scheduled once, when the instance is built.
 */
package tasty.ui;

import com.dough.boule.BouleArray;
import com.dough.boule.TearDownable;
import com.dough.trade.model.Account;
import com.dough.trade.position.MutableBouleableAccountStatistics;
import com.dough.trade.position.SummaryAccountStatistics;
import com.dough.ui.manager.AccountStatisticsUpdateManager;
import com.dough.ui.manager.SelectedAccountsManager;
import com.dough.util.AsyncTaskService;

import dagger.Lazy;
import dagger.Reusable;

import javax.inject.Inject;

import tasty.ui.account.AccountTablePaginatedColumnsManager;
import tasty.ui.account.AccountTablePreferences;
import tasty.ui.boule.table.BouleTableSortManager;
import tasty.ui.boule.table.BouleTableSortState;

@Reusable
public class AccountTableManager {

    /**
     * Owned here and handed to the sort manager, so getTableSortState returns the very object the
     * sort manager sorts by.
     */
    private final BouleTableSortState<MutableBouleableAccountStatistics> tableSortState = new BouleTableSortState<>();
    private final BouleTableSortManager<MutableBouleableAccountStatistics> sortManager;
    private final SelectedAccountsManager selectedAccountsManager;
    private final AsyncTaskService asyncTaskService;
    private final AccountStatisticsUpdateManager accountStatisticsUpdateManager;
    private final Lazy<AccountTablePaginatedColumnsManager> columnManagerLazy;

    @Inject
    public AccountTableManager(
        AsyncTaskService asyncTaskService,
        SelectedAccountsManager selectedAccountsManager,
        AccountStatisticsUpdateManager accountStatisticsUpdateManager,
        Lazy<AccountTablePaginatedColumnsManager> columnManagerLazy
    ) {

        this.selectedAccountsManager = selectedAccountsManager;
        this.asyncTaskService = asyncTaskService;
        this.accountStatisticsUpdateManager = accountStatisticsUpdateManager;
        this.columnManagerLazy = columnManagerLazy;

        // The sort manager receives the included-accounts collection obtained at construction
        // time.
        sortManager = new BouleTableSortManager<>(
            asyncTaskService,
            tableSortState,
            selectedAccountsManager.getIncludedAccounts()
        );

        // Runs after sortManager is assigned, so the first sort is queued before any caller reads
        // getSortedEntries.
        sortManager.scheduleUpdate();
    }

    public BouleTableSortState<MutableBouleableAccountStatistics> getTableSortState() {
        return tableSortState;
    }

    public BouleArray<MutableBouleableAccountStatistics> getSortedEntries() {
        return sortManager.getSortedEntries();
    }

    /**
     * Rows whose statistics object is not an Account are ignored without error.
     */
    public void focusExclusivelyThisAccount(MutableBouleableAccountStatistics account) {
        if (account instanceof Account)
            selectedAccountsManager.focusExclusively((Account) account);
    }


    /**
     * Same rule as focusExclusivelyThisAccount: a row that is not an Account changes nothing.
     */
    public void toggleFocusedAccount(MutableBouleableAccountStatistics account) {
        if (account instanceof Account)
            selectedAccountsManager.toggleFocused((Account) account);
    }

    public AccountTablePaginatedColumnsManager getColumnsManager() {
        // A Dagger Lazy builds its value on the first get and returns that same instance
        // afterwards.
        return columnManagerLazy.get();
    }

    public SummaryAccountStatistics getIncludedAccountsSummary() {
        return accountStatisticsUpdateManager.getIncludedAccountsSummary();
    }

    /**
     * Forces creation of the columns manager; the returned TearDownable comes from it and is the
     * caller's to tear down.
     */
    public TearDownable loadAndBindToPreference(AccountTablePreferences accountTablePreferences) {
        return getColumnsManager().loadAndBindToPreference(accountTablePreferences);
    }
}
