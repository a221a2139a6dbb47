/*
 * Drives AccountTableManager through a real RunLoop and an in-memory session with three accounts.
 * It checks sorting, how the sort is stored to and restored from preferences, the default columns,
 * focus handling and the non-zero balance helper. Every change runs on the loop through onLoop,
 * which waits until the loop is idle so the asserts see settled state. Each manager is built
 * through generated factories whose providers return the shared fixtures, so all managers see the
 * same session and selection.
 */
package tasty.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dough.model.SortDirection;
import com.dough.trade.model.Account;
import com.dough.trade.model.TradeSession;
import com.dough.trade.position.MutableAccountStatistics;
import com.dough.ui.manager.AccountStatisticsUpdateManager;
import com.dough.ui.manager.SelectedAccountsManager;
import com.dough.util.AsyncTaskService;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import tasty.runloop.RunLoop;
import tasty.ui.account.AccountTablePaginatedColumnsManager_Factory;
import tasty.ui.account.AccountTablePreferences;
import tasty.ui.account.NetLiqBalanceUtil;
import tasty.ui.boule.UiAccount;
import tasty.ui.boule.table.AccountColumnType;
import tasty.ui.boule.table.BouleColumnMetaFactory_Factory;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;

class AccountTableManagerTest {
    private final RunLoop runLoop = new RunLoop();
    private final AsyncTaskService tasks = new AsyncTaskService(runLoop);
    private final BouleColumnTextBundleFactory bundles = new BouleColumnTextBundleFactory();
    private final TradeSession session = new TradeSession();
    private final SelectedAccountsManager selectedAccounts = new SelectedAccountsManager(session);
    /**
     * Statistics follow the selected accounts, so excluding or focusing an account changes the
     * summary row.
     */
    private final AccountStatisticsUpdateManager statistics = new AccountStatisticsUpdateManager(selectedAccounts);
    /**
     * Values are chosen so each sort key gives a distinct order: trades 5, 12 and 1, cash 1000,
     * 2500 and 0.
     */
    private final Account a = account("A", 5, 1000);
    private final Account b = account("B", 12, 2500);
    private final Account c = account("C", 1, 0);

    AccountTableManagerTest() {
        // The accounts are added before any manager exists, so a new manager starts with all three
        // included.
        session.getAccounts().addAll(List.of(a, b, c));
    }

    private static Account account(String number, int completedTrades, double cash) {
        Account account = new Account(number);
        account.setCompletedTradesCount(completedTrades);
        account.setCashValue(cash);
        return account;
    }

    private AccountTableManager manager() {
        // The manager is constructed on the loop thread, and the column meta factory maps every
        // width size to 100 pixels.
        AccountTableManager manager = runLoop.call(() -> AccountTableManager_Factory.create(() -> tasks, () -> selectedAccounts, () -> statistics,
                AccountTablePaginatedColumnsManager_Factory.create(() -> runLoop,
                        BouleColumnMetaFactory_Factory.create(() -> size -> 100, () -> bundles), () -> bundles)).get());
        // Waits for the work queued during construction, so the first read sees loaded entries.
        runLoop.awaitIdle();
        return manager;
    }

    private void onLoop(Runnable step) {
        // Runs one step on the loop and then blocks until the queue drains. Without the wait, an
        // assert could read rows before the observers have re-sorted them.
        runLoop.run(step);
        runLoop.awaitIdle();
    }

    private static List<String> ids(List<? extends MutableAccountStatistics> rows) {
        return rows.stream().map(MutableAccountStatistics::getAccountId).collect(Collectors.toList());
    }

    @Test
    void sortsTheIncludedAccountsAndRestoresTheSortFromPreferences() {
        AccountTableManager manager = manager();
        // With no sort chosen, the rows keep session order.
        assertEquals(List.of("A", "B", "C"), ids(manager.getSortedEntries()));

        AccountTablePreferences preferences = new AccountTablePreferences(null, "accountTable");
        onLoop(() -> {
            // The sort state is bound first, so the next two changes are written into preferences,
            // as the asserts on the preference object then show.
            manager.getTableSortState().loadAndSaveToPreference(preferences);
            manager.getTableSortState().setSelectedColumn(AccountColumnType.COMPLETED_TRADES_COUNT);
            manager.getTableSortState().setSortDirection(SortDirection.DESC);
        });
        // Sorted descending by completed trades: B has 12, A has 5 and C has 1.
        assertEquals(List.of("B", "A", "C"), ids(manager.getSortedEntries()));
        assertEquals(AccountColumnType.COMPLETED_TRADES_COUNT, preferences.getSortColumn());
        assertEquals(SortDirection.DESC, preferences.getSortDirection());

        // A second manager bound to the same preferences reads back the stored column and
        // direction.
        AccountTableManager restored = manager();
        onLoop(() -> restored.getTableSortState().loadAndSaveToPreference(preferences));
        assertEquals(List.of("B", "A", "C"), ids(restored.getSortedEntries()));

        onLoop(() -> manager.getTableSortState().setSortDirection(SortDirection.ASC));
        // Ascending reverses the order: C 1, A 5, B 12.
        assertEquals(List.of("C", "A", "B"), ids(manager.getSortedEntries()));

        // Excluding B removes its row, and the summary cash becomes A's 1000 plus C's 0.
        onLoop(() -> selectedAccounts.exclude(b));
        assertEquals(List.of("C", "A"), ids(manager.getSortedEntries()));
        assertEquals(1000.0, manager.getIncludedAccountsSummary().getCashValue());
    }

    @Test
    void freshPreferencesGiveTheFiveDefaultColumns() {
        AccountTableManager manager = manager();
        // Preferences with no stored columns fall back to these five defaults, in this order.
        onLoop(() -> manager.loadAndBindToPreference(new AccountTablePreferences(null, "accountTable")));
        assertEquals(List.of(AccountColumnType.COMPLETED_TRADES_COUNT, AccountColumnType.ROUND_TRIP_COUNT, AccountColumnType.NET_DELTA,
                AccountColumnType.NET_THETA, AccountColumnType.EXTRINSIC_VALUE), manager.getColumnsManager().getUserSelectedColumnTypes());
    }

    @Test
    void focusingChangesTheSelectionButTheSummaryRowIsNoAccount() {
        AccountTableManager manager = manager();
        onLoop(() -> {
            // Focusing B alone and then toggling A selects both, with B first. The summary cash is
            // then 2500 + 1000 = 3500.
            manager.focusExclusivelyThisAccount(b);
            manager.toggleFocusedAccount(a);
        });
        assertEquals(List.of("B", "A"), ids(selectedAccounts.getObservableSelectedAccounts()));
        assertEquals(3500.0, manager.getIncludedAccountsSummary().getCashValue());

        // The summary row is no account, so focusing it leaves the selection unchanged.
        onLoop(() -> manager.focusExclusivelyThisAccount(manager.getIncludedAccountsSummary()));
        assertEquals(List.of("B", "A"), ids(selectedAccounts.getObservableSelectedAccounts()));
    }

    @Test
    void balancesListOnlyNonZeroValuesInOrder() {
        a.setLongEquityValue(15000);
        a.setMaintenanceExcessValue(800);
        // Only non-zero balances appear, in a fixed order: cash 1000, long equity 15000 and
        // maintenance excess 800.
        assertEquals(List.of(UiAccount.CASH_VALUE, UiAccount.LONG_EQUITY_VALUE, UiAccount.MAINTENANCE_EXCESS_VALUE),
                NetLiqBalanceUtil.nonZeroBalances(a));

        // With portfolio margin and crypto enabled, maintenance excess drops out and effective
        // crypto buying power takes its place.
        a.setPortfolioMarginEnabled(true);
        a.setCryptoEnabled(true);
        assertEquals(List.of(UiAccount.CASH_VALUE, UiAccount.LONG_EQUITY_VALUE, UiAccount.EFFECTIVE_CRYPTO_BUYING_POWER),
                NetLiqBalanceUtil.nonZeroBalances(a));
    }
}
