/*
 * Checks that AccountPreferenceManager, once started, restores the excluded accounts and the
 * current account from stored preferences and writes later changes back. start() puts the session
 * accounts and the stored values in place before the manager is built and started on the loop.
 */
package tasty.ui.account;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.dough.net.AppSession;
import com.dough.preference.account.AccountPreferences;
import com.dough.trade.model.Account;
import com.dough.trade.model.TradeSession;
import com.dough.ui.manager.SelectedAccountsManager;

import java.util.List;

import org.junit.jupiter.api.Test;

import tasty.runloop.RunLoop;

class AccountPreferenceManagerTest {
    private final RunLoop runLoop = new RunLoop();
    private final AppSession appSession = new AppSession();
    private final AccountPreferences preferences = appSession.getAccountPreferences();
    private final TradeSession session = new TradeSession();
    private final SelectedAccountsManager selectedAccounts = new SelectedAccountsManager(session);
    private final Account a = new Account("A");
    private final Account b = new Account("B");
    private final Account c = new Account("C");

    private void start(String[] excluded, String current) {
        session.getAccounts().addAll(List.of(a, b, c));
        preferences.setExcludedAccounts(excluded);
        preferences.setCurrentAccount(current);
        runLoop.run(() -> AccountPreferenceManager_Factory.create(() -> appSession, () -> session, () -> selectedAccounts, () -> runLoop).get().start());
        runLoop.awaitIdle();
    }

    private void onLoop(Runnable step) {
        runLoop.run(step);
        runLoop.awaitIdle();
    }

    @Test
    void restoresAndStoresExclusionsAndTheCurrentAccount() {
        start(new String[] {"B"}, "C");
        // B comes back excluded and C comes back current, both from the stored values.
        assertEquals(List.of(a, c), selectedAccounts.getIncludedAccounts());
        assertSame(c, session.getCurrentAccount());

        onLoop(() -> selectedAccounts.exclude(a));
        // Excluding A stores both exclusions, as A then B.
        assertArrayEquals(new String[] {"A", "B"}, preferences.getExcludedAccounts());
        onLoop(() -> session.setCurrentAccount(a));
        // Changing the session's current account is written back as its id.
        assertEquals("A", preferences.getCurrentAccount());
    }

    @Test
    void unknownStoredAccountsAreIgnoredAndTheFirstIncludedBecomesCurrent() {
        // The unknown id Z is ignored as an exclusion and as the current account. Current falls
        // back to the first included account, B, and the stored exclusions are rewritten without
        // Z.
        start(new String[] {"A", "Z"}, "Z");
        assertEquals(List.of(b, c), selectedAccounts.getIncludedAccounts());
        assertSame(b, session.getCurrentAccount());
        assertArrayEquals(new String[] {"A"}, preferences.getExcludedAccounts());
    }
}
