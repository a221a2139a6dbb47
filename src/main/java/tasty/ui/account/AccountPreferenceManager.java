/*
 * Keeps the trade session's account selection and the stored AccountPreferences in step, in both
 * directions. After start(), the saved exclusions and the saved current account are applied to the
 * live session. From then on, changes to the included-accounts array schedule saveExcludedAccounts
 * on the run loop, and changes to the session's current account write that account's external id.
 * Nothing is observed or restored until start() runs.
 */
package tasty.ui.account;

import com.dough.boule.BouleArray;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Observer;
import com.dough.boule.WeakObserver;
import com.dough.boule.util.SimpleArrayObserver;
import com.dough.net.AppSession;
import com.dough.preference.account.AccountPreferences;
import com.dough.trade.model.Account;
import com.dough.trade.model.TradeSession;
import com.dough.ui.manager.SelectedAccountsManager;

import dagger.Reusable;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;

import tasty.runloop.RunLoop;
import tasty.runloop.ScheduleOnce;

/**
 * Manages storage of the user's account preferences.
 *
 * <p>Derives the list of excluded accounts based on the selected accounts provided by {@link
 * SelectedAccountsManager} and observes changes in the user's current account to store in {@link
 * AccountPreferences}.
 */
@Reusable
public class AccountPreferenceManager {

  private final AccountPreferences accountPreferences;
  private final TradeSession tradeSession;
  private final SelectedAccountsManager selectedAccountsManager;
  private final ScheduleOnce scheduleOnce;
  private final SimpleArrayObserver<Account> arrayObserver;
  /**
   * Held strongly so the lambda stays reachable from this manager while the trade session
   * registers only the weak wrapper.
   */
  private Observer<ChangeEvent> currentAccountObserver;
  private WeakObserver<ChangeEvent> weakCurrentAccountObserver;

  @Inject
  public AccountPreferenceManager(
      AppSession appSession,
      TradeSession tradeSession,
      SelectedAccountsManager selectedAccountsManager,
      RunLoop runLoop) {
    this.accountPreferences = appSession.getAccountPreferences();
    this.tradeSession = tradeSession;
    this.selectedAccountsManager = selectedAccountsManager;
    // Array changes reach saveExcludedAccounts only through scheduleOnce on the run loop, never by
    // a direct call.
    this.scheduleOnce = new ScheduleOnce(runLoop, this::saveExcludedAccounts);
    this.arrayObserver = new SimpleArrayObserver<>(scheduleOnce);
  }

  /** Starts observing account selection and storing to {@link AccountPreferences}. */
  public void start() {
    // Observers are installed before restoring, so the exclude and setCurrentAccount calls made
    // during restore pass through them and are written back to preferences.
    initializeObservers();
    restoreFromPreferences();
  }

  private void initializeObservers() {
    currentAccountObserver =
        event -> {
          final Account currentAccount = tradeSession.getCurrentAccount();
          // A null current account leaves the stored id unchanged rather than clearing it.
          if (null != currentAccount) {
            accountPreferences.setCurrentAccount(currentAccount.getExternalId());
          }
        };
    weakCurrentAccountObserver = new WeakObserver<>(currentAccountObserver);
    arrayObserver.setSource(selectedAccountsManager.getIncludedAccounts());
    tradeSession.addObserver(TradeSession.Property.currentAccount, weakCurrentAccountObserver);
  }

  private void saveExcludedAccounts() {
    final BouleArray<Account> includedAccounts = selectedAccountsManager.getIncludedAccounts();
    final BouleArray<Account> accounts = tradeSession.getAccounts();
    // Without a loaded account list there is nothing to subtract from, so the stored exclusions
    // are left as they are.
    if (null == accounts) {
      return;
    }
    // Stores the complement of the included set by external id; for accounts A, B and C with A and
    // C included, only B's id is stored.
    accountPreferences.setExcludedAccounts(
        accounts
            .stream()
            .filter(account -> !includedAccounts.contains(account))
            .map(Account::getExternalId)
            .toArray(String[]::new));
  }

  private void restoreFromPreferences() {
    final List<String> excludedAccounts = Arrays.asList(accountPreferences.getExcludedAccounts());
    tradeSession
        .getAccounts()
        .stream()
        .filter(account -> excludedAccounts.contains(account.getExternalId()))
        .forEach(selectedAccountsManager::exclude);

    final String externalId = accountPreferences.getCurrentAccount();
    if (null != externalId) {
      final Optional<Account> account =
          tradeSession
              .getAccounts()
              .stream()
              .filter(a -> externalId.equals(a.getExternalId()))
              .findFirst();

      if (account.isPresent()) {
        tradeSession.setCurrentAccount(account.get());
      } else {
        tradeSession.setCurrentAccount(selectedAccountsManager.getIncludedAccounts().getFirstObject());
      }
    } else {
      tradeSession.setCurrentAccount(selectedAccountsManager.getIncludedAccounts().getFirstObject());
    }
  }
}
