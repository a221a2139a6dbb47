/*
 * Groups the order statuses of the currently selected accounts by underlying security, and also
 * merges them into one array. The constructor subscribes to SelectedAccountsManager and loads the
 * accounts already selected. For each account, array before-observers and after-observers keep
 * per-security ArrayProxy lists in step with removals and additions. bouleArrayMergeAdapter merges
 * each account's OrderStatuses into allStatuses. underlyingSecurities lists securities that have
 * orders or have been looked up, and a security leaves it when its list becomes empty. tearDown
 * detaches from the selection manager and from every selected account.
 */
package tasty.ui.orderstatus;

import com.dough.boule.ArrayEvent;
import com.dough.boule.BouleArray;
import com.dough.boule.Event;
import com.dough.boule.Observer;
import com.dough.boule.TearDownable;
import com.dough.trade.model.Account;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatuses;
import com.dough.trade.model.Security;
import com.dough.ui.manager.SelectedAccountsEvent;
import com.dough.ui.manager.SelectedAccountsManager;
import com.dough.util.ArrayProxy;
import com.dough.util.BouleArrayMultiMergeAdapter;
import com.dough.util.UniqueArrayProxy;

import dagger.Reusable;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

@Reusable
public class UnderlyingOrderStatusesManager implements TearDownable {
    /**
     * Entries are never removed from this map, even when they become empty. A proxy returned by
     * get therefore stays the live list for its security and later sees new orders.
     */
    private final Map<Security, ArrayProxy<OrderStatus>> underlyingMap = new HashMap<>();
    private final UniqueArrayProxy<Security> underlyingSecurities = new UniqueArrayProxy<>();
    private final ArrayProxy<OrderStatus> allStatuses = new ArrayProxy<>();
    private final BouleArrayMultiMergeAdapter<OrderStatus> bouleArrayMergeAdapter = new BouleArrayMultiMergeAdapter<>(
            this.allStatuses);
    /**
     * These run before the array changes, so the removed orders can still be iterated and taken
     * out of their security lists.
     */
    private final Observer<ArrayEvent<OrderStatus>> handleBeforeArrayEvent = event -> removeEntries(
            event.toRemovedIterable());
    private final Observer<ArrayEvent<OrderStatus>> handleAfterArrayEvent = event -> addEntries(
            event.toAddedIterable());
    private final SelectedAccountsManager selectedAccountsManager;
    private final Observer<Event> selectedAccountsObserver;

    @Inject
    public UnderlyingOrderStatusesManager(SelectedAccountsManager selectedAccountsManager) {
        this.selectedAccountsManager = selectedAccountsManager;
        // The observer returned by addObserver is kept so that tearDown can remove exactly that
        // registration.
        this.selectedAccountsObserver = selectedAccountsManager.addObserver(event -> updateSelectedAccounts((SelectedAccountsEvent) event));
        // Accounts that were selected before this manager existed are loaded immediately. Later
        // changes arrive through the observer above.
        add(selectedAccountsManager.getObservableSelectedAccounts());
    }

    public ArrayProxy<OrderStatus> getAllStatuses() {
        return allStatuses;
    }

    /**
     * Looking up a security adds it to underlyingSecurities even if it has no orders. A null
     * security throws IllegalArgumentException.
     */
    public ArrayProxy<OrderStatus> get(Security underlyingSecurity) {
        return findOrCreate(underlyingSecurity);
    }

    protected void updateSelectedAccounts(SelectedAccountsEvent event) {
        if (event.isAdded()) {
            add(event.getAccounts());
        } else {
            remove(event.getAccounts());
        }
    }

    protected void add(Iterable<Account> accounts) {
        for (Account account : accounts) {
            add(account);
        }
    }

    /**
     * Observers are attached before the existing orders are indexed. The merge adapter then
     * receives the same OrderStatuses array as a source.
     */
    protected void add(Account account) {
        OrderStatuses orderStatuses = account.getOrderStatuses();
        orderStatuses.addArrayBeforeObserver(this.handleBeforeArrayEvent);
        orderStatuses.addArrayObserver(this.handleAfterArrayEvent);
        addEntries(orderStatuses);
        this.bouleArrayMergeAdapter.addSource(orderStatuses);
    }

    protected void remove(Collection<Account> accounts) {
        for (Account account : accounts) {
            remove(account);
        }
    }

    /**
     * This mirrors add: it detaches the same two observers, removes the account's orders from
     * their security lists and removes the source from the merge adapter.
     */
    protected void remove(Account account) {
        OrderStatuses orderStatuses = account.getOrderStatuses();
        orderStatuses.removeArrayBeforeObserver(handleBeforeArrayEvent);
        orderStatuses.removeArrayObserver(handleAfterArrayEvent);
        removeEntries(orderStatuses);
        this.bouleArrayMergeAdapter.removeSource(orderStatuses);
    }

    /**
     * For example, the first order for security S creates an empty proxy, maps it to S and adds S
     * to underlyingSecurities. Later lookups return that same proxy.
     */
    private ArrayProxy<OrderStatus> findOrCreate(Security underlyingSecurity) {
        if (null == underlyingSecurity) {
            throw new IllegalArgumentException();
        }
        ArrayProxy<OrderStatus> entries = this.underlyingMap.get(underlyingSecurity);
        if (null == entries) {
            entries = new ArrayProxy<>();
            this.underlyingMap.put(underlyingSecurity, entries);
        }
        // This runs on every lookup, so a security dropped when its list emptied reappears as soon
        // as it is looked up or gets a new order.
        this.underlyingSecurities.add(underlyingSecurity);
        return entries;
    }

    private void addEntries(Iterable<OrderStatus> underlyingPositionsMap) {
        for (OrderStatus orderStatus : underlyingPositionsMap) {
            findOrCreate(orderStatus.getUnderlyingSecurity()).add(orderStatus);
        }
    }

    /**
     * Orders whose security was never indexed are skipped. If S holds two orders and both are
     * removed, the first leaves one entry, and the second empties the list and drops S from
     * underlyingSecurities while its proxy stays in the map.
     */
    private void removeEntries(Iterable<OrderStatus> underlyingPositionsMap) {
        for (OrderStatus orderStatus : underlyingPositionsMap) {
            Security underlyingSecurity = orderStatus.getUnderlyingSecurity();
            ArrayProxy<OrderStatus> entries = this.underlyingMap.get(underlyingSecurity);
            if (null == entries) {
                continue;
            }
            entries.remove(orderStatus);
            if (entries.isEmpty()) {
                this.underlyingSecurities.remove(underlyingSecurity);
            }
        }
    }

    public BouleArray<Security> getUnderlyingSecurities() {
        return this.underlyingSecurities;
    }

    @Override
    public void tearDown() {
        // Stops following the selection and lets go of the selected accounts' orders.
        this.selectedAccountsManager.removeObserver(this.selectedAccountsObserver);
        // This uses the selection as it is at teardown, so accounts that were already deselected
        // were detached earlier by updateSelectedAccounts.
        remove(this.selectedAccountsManager.getObservableSelectedAccounts());
        // The adapter is torn down last, after every account source has been removed from it.
        this.bouleArrayMergeAdapter.tearDown();
    }
}
