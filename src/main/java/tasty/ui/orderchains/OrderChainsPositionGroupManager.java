/*
 * Keeps order-chain-mode position groups for each selected account and underlying: one group per
 * open order chain, holding that chain's open positions, plus an ungrouped bucket for the rest of
 * the account's quantity. When accounts are selected, their open chains are fetched page by page.
 * Streamer messages put chains into updated and deleted sets, and a throttled run-loop updater
 * drains those sets later. That updater is also attached to each account's stock and option
 * positions. Statistics events recompute group stats through the shared statistics manager and
 * then overwrite them with the chain's own totals, and tearDown detaches every source.
 */
package tasty.ui.orderchains;

import androidx.annotation.NonNull;

import com.dough.boule.Event;
import com.dough.boule.Observer;
import com.dough.boule.TearDownable;
import com.dough.boule.WeakObserver;
import com.dough.boule.util.BouleArrayObserver;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.Account;
import com.dough.trade.model.ActionSecurityEntry;
import com.dough.trade.model.Order;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionEntryDelegated;
import com.dough.trade.model.PositionGroup;
import com.dough.trade.model.PositionGroups;
import com.dough.trade.model.Security;
import com.dough.trade.model.TradeSession;
import com.dough.trade.model.UnderlyingPositionEntries;
import com.dough.trade.util.SecurityEntriesUtil;
import com.dough.tw.orderchain.OpenPositionsEntry;
import com.dough.tw.orderchain.OpenPositionsNode;
import com.dough.tw.orderchain.OrderChain;
import com.dough.tw.orderchain.OrderChainNode;
import com.dough.tw.orderchain.OrderChainService;
import com.dough.tw.orderchain.OrderNode;
import com.dough.tw.orderchain.OrderNodeLeg;
import com.dough.tw.streamer.OrderChainMessageHandler;
import com.dough.ui.manager.AccountStatisticsUpdateManager;
import com.dough.ui.manager.BaseChangedEventer;
import com.dough.ui.manager.SelectedAccountsManager;
import com.dough.util.ArrayProxyMap;
import com.dough.util.KeyAccessor;
import com.dough.util.PaginatedResponse;
import com.dough.util.UniqueArrayProxy;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

import tasty.common.Quantity;
import tasty.common.util.LambdaUtil;
import tasty.common.util.Tuple;
import tasty.runloop.RunLoop;
import tasty.runloop.Throttle;
import tasty.ui.position.PositionGroupMode;

/**
 * Listeners of this manager get an ORDER_CHAINS event from createEvent whenever trigger() runs
 * after groups change.
 */
@Reusable
public class OrderChainsPositionGroupManager extends BaseChangedEventer<Event> implements TearDownable {
    private final TradeSession tradeSession;
    private final BouleArrayObserver<Account> accountsObserver;
    private final OrderChainService orderChainService;
    private final OrderChainMessageHandler orderChainMessageHandler;
    private final AccountStatisticsUpdateManager accountStatisticsUpdateManager;
    private final OrderChainsStatisticsUpdater orderChainsStatisticsUpdater;

    /**
     * Top-level index keyed by account; AccountGroups::new builds a missing entry on first lookup,
     * so lookups by account never return null.
     */
    private final ArrayProxyMap<Account, AccountGroups> accountMap;

    /**
     * Handle returned by addDelegate, kept so tearDown can remove exactly this delegate.
     */
    private final OrderChainMessageHandler.Delegate messageHandler;

    /**
     * Maps each underlying security of one account to its PositionGroups, creating an
     * ORDER_CHAINS-mode PositionGroups for any missing underlying.
     */
    static class AccountGroups extends ArrayProxyMap<Security, PositionGroups> {
        private final Account account;

        AccountGroups(Account account) {
            super(PositionGroups.class,
                    PositionGroups.KEY_ACCESSOR,
                    key -> new PositionGroups(PositionGroupMode.ORDER_CHAINS, account, key));
            this.account = account;
        }

        public Account getAccount() {
            return this.account;
        }
    }

    // stats creation
    private final Observer<Event> statsUpdateObserver = event -> calcStats();
    /**
     * This wrapper is registered with and later removed from the statistics manager, while
     * statsUpdateObserver keeps the wrapped lambda referenced for the manager's lifetime.
     */
    private final WeakObserver<Event> weakStatsUpdateObserver = new WeakObserver<>(statsUpdateObserver);
    /**
     * Per-account, per-underlying cache handed to updatePositionGroupsStats; processUpdateChain
     * drops an underlying's entry so that underlying's stats are recomputed.
     */
    private final Map<Account, Map<Security, Double>> accountCalcCache = new HashMap<>();

    private final RunLoopUpdater positionGroupUpdater;
    private final Set<OrderChain> updatedChainsToProcess = new HashSet<>(); // When we receive a message about an OrderChain that needs to be updated
    private final Set<OrderChain> deletedChainsToProcess = new HashSet<>(); // When we receive a message about an OrderChain that was deleted
    /**
     * Chains that gained at least one grouped entry; removed again on chain deletion or when their
     * account is deselected.
     */
    private final UniqueArrayProxy<OrderChain> orderChains = new UniqueArrayProxy<>();

    @Inject
    public OrderChainsPositionGroupManager(TradeSession tradeSession,
                                           SelectedAccountsManager selectedAccountsManager,
                                           OrderChainService orderChainService,
                                           OrderChainMessageHandler orderChainMessageHandler,
                                           AccountStatisticsUpdateManager accountStatisticsUpdateManager,
                                           OrderChainsStatisticsUpdater orderChainsStatisticsUpdater,
                                           RunLoop runLoop) {
        this.tradeSession = tradeSession;
        this.orderChainService = orderChainService;
        this.orderChainMessageHandler = orderChainMessageHandler;
        this.accountStatisticsUpdateManager = accountStatisticsUpdateManager;
        this.orderChainsStatisticsUpdater = orderChainsStatisticsUpdater;
        // The same collection instance is shared, so later adds and removals here are visible to
        // the statistics updater.
        this.orderChainsStatisticsUpdater.setOrderChains(this.orderChains);

        // Repeated schedule() calls are coalesced by the throttle into runs of
        // updatePositionGroups, which drains the queued chain sets.
        this.positionGroupUpdater = new RunLoopUpdater(new Throttle(runLoop, 500, this::updatePositionGroups));

        // The key accessor is read-only because an AccountGroups's account is fixed in its
        // constructor; set is not supported.
        accountMap = new ArrayProxyMap<>(AccountGroups.class,
                new KeyAccessor<Account, AccountGroups>() {
                    @Override
                    public Account get(AccountGroups object) {
                        return object.getAccount();
                    }

                    @Override
                    public void set(AccountGroups object, Account value) {
                        throw new UnsupportedOperationException();
                    }
                },
                AccountGroups::new);

        accountsObserver = new BouleArrayObserver<>(new BouleArrayObserver.Callback<Account>() {
            @Override
            public void removedItems(List<Account> accounts, int startIndex, int endIndex) {
                // Chains are matched to removed accounts by comparing the chain's account number
                // with each account id.
                Set<String> accountIdsToRemove = accounts.stream()
                        .map(Account::getAccountId)
                        .collect(Collectors.toSet());
                orderChains.removeIf(x -> accountIdsToRemove.contains(x.getAccountNumber()));
                accountMap.removeByKeys(accounts);

                for (Account account : accounts) {
                    positionGroupUpdater.off(account.getPosition().getStocks());
                    positionGroupUpdater.off(account.getPosition().getOptions());
                }
            }

            @Override
            public void addedItems(List<Account> accounts, int startIndex, int endIndex) {
                // Any existing groups for these accounts are dropped first, so a re-added account
                // is rebuilt only from freshly fetched chains.
                accountMap.removeByKeys(accounts);

                for (Account account : accounts) {
                    positionGroupUpdater.on(account.getPosition().getStocks());
                    positionGroupUpdater.on(account.getPosition().getOptions());
                }

                // Starts the paged load of every open chain for the newly added accounts.
                processNewPage(orderChainService.getAllOpenChains(accounts));
            }
        });
        accountsObserver.setSource(selectedAccountsManager.getObservableSelectedAccounts(), true);

        // lookupExisting returns (account known, existing chain): (false, null) for an unknown
        // account, (true, null) when no group has that chain id, otherwise (true, chain).
        messageHandler = orderChainMessageHandler.addDelegate(new OrderChainMessageHandler.Delegate() {
            @Override
            public Tuple<Boolean, OrderChain> lookupExisting(String orderChainId, String accountNumber, Security underlyingSecurity) {
                Account account = tradeSession.getAccounts().findByKey(accountNumber);
                if (null == account) {
                    return Tuple.of(false, null);
                }

                // This lookup creates an empty PositionGroups for the underlying if none existed
                // yet.
                PositionGroups positionGroups = getPositionGroups(account, underlyingSecurity);

                PositionGroup positionGroup = positionGroups.findByKey(orderChainId);

                if (null == positionGroup) {
                    return Tuple.of(true, null);
                }
                // The cast holds because processUpdateChain stores the OrderChain as each group's
                // source data.
                return Tuple.of(true, (OrderChain) positionGroup.getSourceData());
            }

            @Override
            public void acceptNewOrderChain(OrderChain orderChain) {
                updatedChainsToProcess.add(orderChain);
                positionGroupUpdater.schedule();
            }

            @Override
            public void updatedOrderChain(OrderChain orderChain) {
                updatedChainsToProcess.add(orderChain);
                positionGroupUpdater.schedule();
            }

            @Override
            public void deletedOrderChain(OrderChain orderChain) {
                // Removing the chain from the updated set means the next run does not rebuild a
                // group it is about to delete.
                updatedChainsToProcess.remove(orderChain);
                deletedChainsToProcess.add(orderChain);
                positionGroupUpdater.schedule();
            }
        });

        accountStatisticsUpdateManager.addObserver(weakStatsUpdateObserver);
    }

    /**
     * Updates run before deletions, so a chain that is in both sets ends the run without a group.
     */
    private void updatePositionGroups() {
        // Updated chains go through processUpdateChain, which removes a chain's group when it has
        // no open positions node or only one underlying-like entry. Deleted chains always lose
        // their group.
        for (OrderChain updated : updatedChainsToProcess) {
            processUpdateChainAndUpdateUngrouped(updated);
        }

        // Each set is cleared after its loop rather than during it, because removing from a
        // HashSet while iterating it throws ConcurrentModificationException.
        updatedChainsToProcess.clear();

        for (OrderChain deleted : deletedChainsToProcess) {
            processDeleteChain(deleted);
            // Recomputing the remainder after the deletion puts the deleted group's quantities
            // back into the ungrouped bucket.
            updateUngroupedEntries(deleted);
        }

        deletedChainsToProcess.clear();
    }

    @Override
    public void tearDown() {
        // Detaching in this order stops new account changes, streamer messages and stats events
        // before the throttled updater itself is torn down.
        accountsObserver.setSource(null, false);
        orderChainMessageHandler.removeDelegate(messageHandler);
        accountStatisticsUpdateManager.removeObserver(weakStatsUpdateObserver);
        accountCalcCache.clear();

        positionGroupUpdater.tearDown();
    }

    /**
     * For each account, the shared manager first computes base stats using that account's cache,
     * then every group's values are replaced by its chain's figures.
     */
    private void calcStats() {
        for (AccountGroups accountGroups : accountMap.values()) {
            Map<Security, Double> calcCache = accountCalcCache.computeIfAbsent(accountGroups.getAccount(),
                    (key) -> new HashMap<>());

            for (PositionGroups positionGroups : accountGroups.values()) {
                accountStatisticsUpdateManager.updatePositionGroupsStats(positionGroups, calcCache);

                for (PositionGroup positionGroup : positionGroups) {
                    overwriteWithOrderChainStats(positionGroup);
                }
            }
        }
    }

    /**
     * Cost, value and gain per unit are taken from the chain. This requires the group's source
     * data to be an OrderChain.
     */
    static void overwriteWithOrderChainStats(PositionGroup positionGroup) {
        OrderChain orderChain = (OrderChain) positionGroup.getSourceData();

        positionGroup.setCostPerQuantity(orderChain.getTotalCostPerUnit());
        positionGroup.setCurrentValue(orderChain.getCurrentValue());
        positionGroup.setCost(orderChain.getTotalCost());
        positionGroup.setCurrentValuePerQuantity(orderChain.getCurrentValuePerUnit());
        positionGroup.setGainPerQuantity(orderChain.getTotalGainPerUnit());
    }

    @Override
    protected Event createEvent() {
        return new Event(this, PositionGroupMode.ORDER_CHAINS);
    }

    /**
     * Handles pages asynchronously: once a page finishes loading, each chain is processed and the
     * next page is requested. The recursion stops when the next response is null, a page fails to
     * load, or its items are null.
     */
    void processNewPage(PaginatedResponse<OrderChain> responseRs) {
        if (null == responseRs) {
            return;
        }

        responseRs.addCompleteListener(rs -> {
            if (!rs.isLoaded()) {
                return;
            }

            List<OrderChain> items = responseRs.getItems();
            if (null == items) {
                return;
            }

            for (OrderChain orderChain : items) {
                processUpdateChainAndUpdateUngrouped(orderChain);
            }

            processNewPage(orderChainService.getOrderChainsNextPage(responseRs));
        });
    }

    /**
     * getPositionGroups(orderChain) creates containers on demand, so it returns null only for an
     * unknown account. In that case no event fires, but the chain still leaves orderChains.
     */
    void processDeleteChain(OrderChain orderChain) {
        PositionGroups positionGroups = getPositionGroups(orderChain);
        if (null != positionGroups) {
            positionGroups.tearDown();
            positionGroups.removeByKey(orderChain.getId());
            trigger();
        }

        orderChains.remove(orderChain);
    }

    void processUpdateChainAndUpdateUngrouped(OrderChain orderChain) {
        processUpdateChain(orderChain);
        updateUngroupedEntries(orderChain);
    }

    void processUpdateChain(OrderChain orderChain) {
        OpenPositionsNode openPositionsNode = findOpenPositionsNode(orderChain).orElse(null);
        // A chain with no open positions node, or with only one underlying-like entry, gets no
        // group and is handled as a deletion.
        if (null == openPositionsNode || isStockOnly(openPositionsNode)) {
            processDeleteChain(orderChain);
            return;
        }

        Account account = tradeSession.getAccounts().findByKey(orderChain.getAccountNumber());
        // An unknown account leaves everything unchanged, and the chain is not added to
        // orderChains.
        if (null == account) {
            return;
        }

        // Clear the calc cache for this underlying to ensure our stats update
        Map<Security, Double> calcCache = accountCalcCache.get(account);
        if (null != calcCache) {
            calcCache.remove(orderChain.getUnderlyingSecurity());
        }

        PositionGroups positionGroups = getPositionGroups(account, orderChain.getUnderlyingSecurity());
        if (positionGroups == null) {
            return;
        }
        // This can be null. findElseCreatePositionEntryDelegated then returns null for every
        // entry, so the group ends up empty and is removed below.
        UnderlyingPositionEntries underlyingPositionEntries = account.getUnderlyingPositionsMap().findByKey(orderChain.getUnderlyingSecurity());

        String groupId = orderChain.getId();
        // Groups are keyed by chain id, so repeated updates to the same chain reuse one group.
        PositionGroup positionGroup = positionGroups.findByKeyElseCreate(groupId);
        positionGroup.setSourceData(orderChain);

        positionGroup.setName(orderChain.getDescription());

        ArrayProxyMap<Security, PositionEntryDelegated> entries = positionGroup.getEntries();
        // Every existing security starts as a candidate for removal; each one still present in the
        // open positions node is taken out of this set.
        Set<Security> toRemove = new HashSet<>(entries.keySet());

        for (OpenPositionsEntry positionsNodeEntry : openPositionsNode.getPositionsNodeEntries()) {
            toRemove.remove(positionsNodeEntry.getSecurity()); // Don't remove from the entries if they're still part of the group

            PositionEntryDelegated positionEntryDelegated = findElseCreatePositionEntryDelegated(
                    positionsNodeEntry.getSecurity(),
                    underlyingPositionEntries,
                    positionGroup,
                    true);

            // A null result means the account's flattened positions lack this security, so the
            // chain's quantity for it is skipped.
            if (positionEntryDelegated == null) {
                continue;
            }

            // The chain node's quantity, not the account's, becomes the grouped quantity;
            // updateUngroupedEntries subtracts it later.
            positionEntryDelegated.setQuantity(positionsNodeEntry.getQuantity());
        }

        // This check runs before stale entries are removed below.
        if (positionGroup.getEntries().size() > 0) {
            // If positions grouped, then add the chain to our array.
            orderChains.add(orderChain);
        }

        for (Security security : toRemove) {
            PositionEntryDelegated entryDelegated = entries.findByKey(security);
            if (null != entryDelegated) {
                entryDelegated.tearDown();
                entries.removeByKey(security);
            }
        }

        // A group left with no entries is removed, so empty groups are not kept.
        if (entries.isEmpty()) {
            positionGroups.tearDown();
            positionGroups.removeByKey(groupId);
        }

        trigger();
    }

    /**
     * Whether the order chain consists of a single underlying-like leg or position.
     */
    public static boolean isStockOnly(OrderChain orderChain) {
        // Closed chain: true only if the last node is an order with exactly one underlying-like
        // leg, e.g. a single stock sell. Open chain: the open positions node decides. Null, or an
        // open chain with no such node, gives false.
        if (null == orderChain) {
            return false;
        }

        if (!orderChain.getComputedData().isOpen()) {
            OrderChainNode lastObject = orderChain.getNodes().getLastObject();
            if (lastObject instanceof OrderNode) {
                ArrayProxyMap<Security, OrderNodeLeg> legs = ((OrderNode) lastObject).getLegs();

                return (legs.size() == 1) && legs.getFirstObject().isUnderlyingLike();
            } else {
                return false;
            }
        } else {
            Optional<OpenPositionsNode> openOpt = findOpenPositionsNode(orderChain);
            if (!openOpt.isPresent()) {
                return false;
            }
            OpenPositionsNode open = openOpt.get();
            return isStockOnly(open);
        }
    }

    /**
     * True only when the node has exactly one entry and that entry is underlying-like; stock plus
     * a short call is two entries and gives false.
     */
    public static boolean isStockOnly(OpenPositionsNode openPositionsNode) {
        ArrayProxyMap<Security, OpenPositionsEntry> entries = openPositionsNode.getPositionsNodeEntries();
        return (entries.size() == 1) && entries.getFirstObject().isUnderlyingLike();
    }

    @NonNull
    public static Optional<OpenPositionsNode> findOpenPositionsNode(OrderChain orderChain) {
        // Keeps the nodes matched by LambdaUtil.equalsType for OpenPositionsNode and returns the
        // first one, or empty if there is none.
        return orderChain.getNodes()
                .stream()
                .flatMap(LambdaUtil.equalsType(OpenPositionsNode.class))
                .findFirst();
    }

    /**
     * Recomputes the ungrouped bucket for one account and underlying as the account quantity minus
     * all grouped quantities. Example: flattened entries give 300 shares; group A holds 100 and
     * group B holds 150, leaving 50 ungrouped.
     */
    void updateUngroupedEntries(OrderChain orderChain) {
        Account account = tradeSession.getAccounts().findByKey(orderChain.getAccountNumber());
        if (null == account) {
            return;
        }

        PositionGroups positionGroups = getPositionGroups(account, orderChain.getUnderlyingSecurity());
        if (positionGroups == null) {
            return;
        }

        UnderlyingPositionEntries underlyingPositionEntries = account.getUnderlyingPositionsMap().findByKey(orderChain.getUnderlyingSecurity());

        // First sum up the account's quantities per security.
        // Grouped quantities are subtracted from these values below.
        Map<Security, Quantity> quantityMap = new HashMap<>();
        if (null != underlyingPositionEntries) {
            for (PositionEntry entry : underlyingPositionEntries.getFlattenedEntries()) {
                Quantity qty = entry.getQuantity();
                // Entries for the same security are summed, starting from the first quantity seen.
                quantityMap.compute(entry.getSecurity(), (security, prevQty) -> {
                    if (null == prevQty) {
                        return qty;
                    }
                    return qty.add(prevQty);
                });
            }
        }

        // Then subtract all grouped quantities across all position groups.
        for (PositionGroup positionGroup : positionGroups) {
            for (PositionEntryDelegated positionEntryDelegated : positionGroup.getEntries()) {
                // Returning null from compute removes the key, so a security that is fully grouped
                // or over-grouped, e.g. 100 held against 150 grouped, drops out. Securities
                // present only in groups are never added.
                quantityMap.compute(positionEntryDelegated.getSecurity(), (security, quantity) -> {
                    if (null == quantity) {
                        return null;
                    }
                    if (quantity.isLessThanOrEqualTo(positionEntryDelegated.getQuantity())) {
                        return null;
                    }
                    return quantity.subtract(positionEntryDelegated.getQuantity());
                });
            }
        }

        // Every current ungrouped entry is a candidate for removal.
        PositionGroup ungroupedEntries = positionGroups.getUngroupedEntries();
        Set<Security> toRemoveSecurities = new HashSet<>(ungroupedEntries.getEntries().keySet());

        // Then update ungrouped entries with those that exist who have a remaining quantity.
        quantityMap.entrySet()
                .stream()
                .filter(entry -> !entry.getValue().isZero())
                .forEach(entry -> {
                    Security security = entry.getKey();
                    toRemoveSecurities.remove(security);
                    // Passing false creates an ungrouped entry with no group reference.
                    PositionEntryDelegated delegated = findElseCreatePositionEntryDelegated(security, underlyingPositionEntries, ungroupedEntries, false);
                    if (delegated == null) {
                        return;
                    }
                    delegated.setQuantity(entry.getValue());
                });

        // Each key comes from the entries' own key set and was not re-created, so findByKey finds
        // it here.
        for (Security toRemoveSecurity : toRemoveSecurities) {
            PositionEntryDelegated toRemoveEntry = ungroupedEntries.getEntries().findByKey(toRemoveSecurity);
            toRemoveEntry.tearDown();
            ungroupedEntries.getEntries().removeByKey(toRemoveSecurity);
        }
    }

    /**
     * Returns null for a null security, missing account entries, or a security absent from the
     * account's flattened positions. Otherwise it returns the group's existing entry or creates
     * one wrapping the account entry. An existing entry keeps the group reference it was created
     * with.
     */
    public static PositionEntryDelegated findElseCreatePositionEntryDelegated(
            Security security,
            UnderlyingPositionEntries underlyingPositionEntries,
            PositionGroup positionGroup,
            boolean isGrouped) {
        if (security == null
                || underlyingPositionEntries == null
                || underlyingPositionEntries.getFlattenedEntries() == null) {
            return null;
        }

        ArrayProxyMap<Security, PositionEntry> sourceEntries = underlyingPositionEntries.getFlattenedEntries();
        PositionEntry sourceEntry = sourceEntries.findByKey(security);
        if (sourceEntry == null) {
            // The OrderChain has positions that are not in our Account source entries.
            return null;
        }

        ArrayProxyMap<Security, PositionEntryDelegated> entries = positionGroup.getEntries();
        return entries.findByKeyElseCreate(sourceEntry.getSecurity(),
                key -> new PositionEntryDelegated(sourceEntry, isGrouped
                        ? positionGroup
                        : null
                ));
    }

    /**
     * Returns null only when the chain's account is not in the trade session; otherwise the
     * account and underlying containers are created if needed.
     */
    public final PositionGroups getPositionGroups(OrderChain orderChain) {
        Account account = this.tradeSession.getAccounts().findByKey(orderChain.getAccountNumber());
        if (null == account) {
            return null;
        }

        return getPositionGroups(account, orderChain.getUnderlyingSecurity());
    }

    /**
     * Both levels are created on demand, so even a lookup leaves empty containers behind and never
     * returns null here.
     */
    public final PositionGroups getPositionGroups(Account account, Security underlyingSecurity) {
        AccountGroups accountGroups = accountMap.findByKeyElseCreate(account);
        return accountGroups.findByKeyElseCreate(underlyingSecurity);
    }
    /**
     * Reads only and creates nothing; groups for the underlying from every account are merged into
     * one new list.
     */
    public final List<PositionGroup> getPositionGroups(Security underlyingSecurity) {
        List<PositionGroup> mergedPositionGroups = new ArrayList<>();

        for (AccountGroups accountGroups : accountMap.values()) {
            PositionGroups positionGroups = accountGroups.findByKey(underlyingSecurity);

            if (null != positionGroups) {
                mergedPositionGroups.addAll(positionGroups);
            }
        }

        return mergedPositionGroups;
    }


    /**
     * Find a {@link PositionGroup} that can cleanly support an {@link Order}.
     * The resulting position group must contain all securities of the order's closing-like entries.
     * The resulting position groups security entries can close the {@link Order}.
     *
     * @return A non-empty {@link Optional} will only be returned if there is only one match.
     */
    @NonNull
    public final Optional<PositionGroup> findMatchingOrderChain(Order order, Account currentAccount) {
        // Example: an order closing two option legs matches only groups holding both securities
        // where canClose accepts each leg against that group's entry. If two groups qualify, the
        // result is empty. The lookup may create an empty PositionGroups for this account and
        // underlying.
        if (null == order) {
            return Optional.empty();
        }
        Security security = order.getUnderlyingSecurity();
        if (null == security) {
            return Optional.empty();
        }

        List<? extends ActionSecurityEntry> orderEntryLegs = order.getEntryLegs();
        List<? extends ActionSecurityEntry> closingLegs = SecurityEntriesUtil.getClosingEntries(orderEntryLegs);
        if (closingLegs.isEmpty()) {
            return Optional.empty();
        }
        Set<Security> closingSecurities = SecurityEntriesUtil.toSecurities(closingLegs);

        PositionGroups positionGroups = getPositionGroups(currentAccount, security);

        List<PositionGroup> matchingOrderChains = positionGroups.stream()
                .filter(positionGroup -> positionGroup.getEntries().keySet().containsAll(closingSecurities))
                .filter(positionGroup -> closingLegs.stream()
                        .allMatch(closingLeg -> SecurityEntriesUtil.canClose(
                                closingLeg,
                                positionGroup.getEntries().findByKey(closingLeg.getSecurity())
                        ))
                )
                .collect(Collectors.toList());

        return (matchingOrderChains.size() == 1)
                ? Optional.of(matchingOrderChains.get(0))
                : Optional.empty();
    }
}
