/*
 * Merges the position entries of every currently selected account into one map keyed by underlying
 * security, and merges their bond entries into one flat array. Selected accounts events attach or
 * detach each account's underlying positions map and bond array, and the before and after array
 * observers then keep the merged views in step with later changes. Keys always pass through
 * UnderlyingUtil.translateToUnderlying, so entries whose security translates to the same
 * underlying share one group. Underlyings named by the order status manager get a group even when
 * they hold no position.
 */
package tasty.ui.position;

import com.dough.boule.ArrayEvent;
import com.dough.boule.BouleArray;
import com.dough.boule.Observer;
import com.dough.trade.model.Account;
import com.dough.trade.model.FuturesContractHelper;
import com.dough.trade.model.PositionEntries;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingPositionEntries;
import com.dough.trade.model.UnderlyingPositionEntriesMap;
import com.dough.trade.util.UnderlyingUtil;
import com.dough.ui.manager.SelectedAccountsEvent;
import com.dough.ui.manager.SelectedAccountsManager;
import com.dough.ui.manager.UniquePositionEntries;
import com.dough.util.ArrayProxy;
import com.dough.util.ArrayProxyMap;

import dagger.Reusable;

import java.util.Collection;

import javax.inject.Inject;

import tasty.ui.orderstatus.UnderlyingOrderStatusesManager;

@Reusable
public class UnderlyingPositionEntriesMapManager {

  private final FuturesContractHelper.Wrapped futuresContractHelper;
  private final ArrayProxyMap<Security, UniquePositionEntries> underlyingEntries;
  private final BouleArray<PositionEntry> bondEntries;

  /**
   * The observers are kept as fields so that remove(Account) can detach the exact instances that
   * add(Account) attached. Before events drop removed items and after events add new ones.
   */
  private final Observer<ArrayEvent<UnderlyingPositionEntries>> handleBeforeArrayEvent =
      event -> removeEntries(event.toRemovedIterable());
  private final Observer<ArrayEvent<UnderlyingPositionEntries>> handleAfterArrayEvent =
      event -> addEntries(event.toAddedIterable());
  private final Observer<ArrayEvent<PositionEntry>> handleBeforeBondsArrayEvent =
      event -> removeBondEntries(event.toRemovedIterable());
  private final Observer<ArrayEvent<PositionEntry>> handleAfterBondsArrayEvent =
      event -> addBondEntries(event.toAddedIterable());
  private final Observer<ArrayEvent<Security>> handleAfterOrderStatusUnderlyingsChanged =
      event -> addUnderlyingEntries(event.toAddedIterable());

  @Inject
  public UnderlyingPositionEntriesMapManager(
      final SelectedAccountsManager selectedAccountsManager,
      final UnderlyingOrderStatusesManager underlyingOrderStatusesManager,
      final FuturesContractHelper.Wrapped futuresContractHelper) {

    this.futuresContractHelper = futuresContractHelper;
    // Groups are created on demand through CREATOR and looked up through KEY_ACCESSOR, which
    // findByKeyElseCreate and findByKey rely on.
    this.underlyingEntries =
        new ArrayProxyMap<>(
            UniquePositionEntries.class,
            UniquePositionEntries.KEY_ACCESSOR,
            UniquePositionEntries.CREATOR);

    this.bondEntries = new ArrayProxy<>();

    // The observer is registered before the current selection is copied in, so accounts selected
    // from this point on are picked up as well.
    selectedAccountsManager.addObserver(this::updateSelectedAccounts);
    this.add(selectedAccountsManager.getObservableSelectedAccounts());
    final BouleArray<Security> underlyingSecurities =
        underlyingOrderStatusesManager.getUnderlyingSecurities();
    // Underlyings added to the order status list later get a group through this observer; removals
    // there are not tracked.
    underlyingSecurities.addArrayObserver(handleAfterOrderStatusUnderlyingsChanged);
    this.addUnderlyingEntries(underlyingSecurities);
  }

  /**
   * Lookup translates the key and creates an empty group if none exists, so the returned array is
   * never absent and can fill in later.
   */
  public BouleArray<PositionEntry> get(Security underlyingSecurity) {
    return findOrCreate(underlyingSecurity).getEntries();
  }

  public BouleArray<PositionEntry> getValidEntries(Security underlyingSecurity) {
    return findOrCreate(underlyingSecurity).getValidEntries();
  }

  protected void updateSelectedAccounts(final SelectedAccountsEvent event) {
    if (event.isAdded()) {
      add(event.getAccounts());
    } else {
      remove(event.getAccounts());
    }
  }

  protected void add(Iterable<Account> accounts) {
    for (final Account selectedAccount : accounts) {
      add(selectedAccount);
    }
  }

  /**
   * Each account's observers are attached before its current contents are copied, so changes that
   * arrive after this point are delivered through the observers.
   */
  protected void add(Account selectedAccount) {
    final UnderlyingPositionEntriesMap underlyingPositionsMap =
        selectedAccount.getUnderlyingPositionsMap();
    final PositionEntries bondEntries = selectedAccount.getPosition().getBonds();

    bondEntries.addArrayBeforeObserver(handleBeforeBondsArrayEvent);
    bondEntries.addArrayObserver(handleAfterBondsArrayEvent);
    addBondEntries(bondEntries);

    underlyingPositionsMap.addArrayBeforeObserver(handleBeforeArrayEvent);
    underlyingPositionsMap.addArrayObserver(handleAfterArrayEvent);
    addEntries(underlyingPositionsMap);
  }

  protected void remove(Collection<Account> accounts) {
    for (final Account selectedAccount : accounts) {
      remove(selectedAccount);
    }
  }

  /**
   * Mirrors add(Account): observers are detached first, then the account's current bond and
   * underlying entries are taken out of the merged views.
   */
  protected void remove(Account selectedAccount) {
    final UnderlyingPositionEntriesMap underlyingPositionsMap =
        selectedAccount.getUnderlyingPositionsMap();
    final PositionEntries bondEntries = selectedAccount.getPosition().getBonds();

    bondEntries.removeArrayBeforeObserver(handleBeforeBondsArrayEvent);
    bondEntries.removeArrayObserver(handleAfterBondsArrayEvent);
    removeBondEntries(bondEntries);

    underlyingPositionsMap.removeArrayBeforeObserver(handleBeforeArrayEvent);
    underlyingPositionsMap.removeArrayObserver(handleAfterArrayEvent);
    removeEntries(underlyingPositionsMap);
  }

  private UniquePositionEntries findOrCreate(final Security securityKey) {
    return underlyingEntries.findByKeyElseCreate(
        UnderlyingUtil.translateToUnderlying(securityKey, futuresContractHelper));
  }

  private void addBondEntries(Iterable<PositionEntry> bonds) {
    for (final PositionEntry bondEntry : bonds) {
      bondEntries.add(bondEntry);
    }
  }

  private void removeBondEntries(final Iterable<PositionEntry> bonds) {
    for (final PositionEntry bondEntry : bonds) {
      bondEntries.remove(bondEntry);
    }
  }

  private void addEntries(Iterable<UnderlyingPositionEntries> underlyingPositionsMap) {
    for (final UnderlyingPositionEntries entry : underlyingPositionsMap) {
      final Security securityKey = entry.getUnderlyingSecurity();
      final Security underlying =
          UnderlyingUtil.translateToUnderlying(securityKey, futuresContractHelper);
      final UniquePositionEntries uniquePositionEntries =
          underlyingEntries.findByKeyElseCreate(underlying);
      uniquePositionEntries.attach(entry);
    }
  }

  /**
   * findByKey, unlike findByKeyElseCreate, creates nothing, so an underlying with no group is
   * skipped. After detaching, a group that is left with no entries is dropped.
   */
  private void removeEntries(Iterable<UnderlyingPositionEntries> underlyingPositionsMap) {
    for (final UnderlyingPositionEntries undeEntry : underlyingPositionsMap) {
      final Security securityKey = undeEntry.getUnderlyingSecurity();
      final Security underlying =
          UnderlyingUtil.translateToUnderlying(securityKey, futuresContractHelper);
      final UniquePositionEntries removedUniquePositionEntries =
          underlyingEntries.findByKey(underlying);
      if (null != removedUniquePositionEntries) {
        removedUniquePositionEntries.detach(undeEntry);
        handleEmptyRemovedEntries(underlying, removedUniquePositionEntries);
      }
    }
  }

  /**
   * Runs after every detach. A group is removed once getEntries is empty, whatever created it,
   * including groups made for order status underlyings.
   */
  protected void handleEmptyRemovedEntries(
      Security securityKey, UniquePositionEntries removedUniquePositionEntries) {
    if (removedUniquePositionEntries.getEntries().isEmpty()) {
      underlyingEntries.removeByKey(securityKey);
    }
  }

  /**
   * Only makes sure a group exists for each translated underlying; it attaches no entries.
   */
  private void addUnderlyingEntries(Iterable<Security> underlyings) {
    for (final Security underlyingSecurity : underlyings) {
      final Security security =
          UnderlyingUtil.translateToUnderlying(underlyingSecurity, futuresContractHelper);
      underlyingEntries.findByKeyElseCreate(security);
    }
  }

  public BouleArray<UniquePositionEntries> getEntries() {
    return this.underlyingEntries;
  }

  public BouleArray<PositionEntry> getBondEntries() {
    return bondEntries;
  }
}
