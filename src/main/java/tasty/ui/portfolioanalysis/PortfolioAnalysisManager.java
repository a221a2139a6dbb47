/*
 * Tracks, per account and per underlying security, a PriceSliceGroup that holds the rows for
 * account positions, capital-requirements entries and order-entry legs, and rebuilds the table's
 * visible rows from those groups. Entries come in through the addSecurityEntry overloads. These
 * reject null, expired and already-selected entries, create the group and its header and stats
 * rows on first use, build a TheoPricingInput from the live quote and hand the entry to the group.
 * Removal runs the other way: tear down the row, release its quote, drop an emptied expiration
 * header, then drop an emptied group. The selectedEntries set, the sourceRows array and the nested
 * group map are shared state that these paths keep in step. Changes to sourceRows or to the
 * selected account trigger a debounced sort, while changes to the evaluation date or the slice
 * settings are pushed to every group of every account.
 */
package tasty.ui.portfolioanalysis;

import androidx.annotation.NonNull;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.boule.util.BouleArrayObserver;
import com.dough.pricing.PricingUtil;
import com.dough.pricing.TheoPricingInput;
import com.dough.runloop.RunLoopUpdater;
import com.dough.service.QuoteService;
import com.dough.trade.model.Account;
import com.dough.trade.model.CostEffect;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.OptionQuote;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.PositionEffect;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.SecurityComparators;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.util.OptionUtil;
import com.dough.tw.amargination.CapitalRequirements;
import com.dough.tw.amargination.CapitalRequirementsGroup;
import com.dough.tw.amargination.CapitalRequirementsPositionEntry;
import com.dough.tw.model.TwAccount;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.util.ArrayProxy;
import com.dough.util.DateHelper;
import com.dough.util.KeyAccessor;
import com.dough.util.NumberFormatUtil;
import com.dough.util.RequestState;
import com.dough.util.UniqueArrayProxy;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;

import tasty.common.Percent;
import tasty.common.Quantity;
import tasty.common.util.CollectionUtil;
import tasty.common.util.LambdaUtil;
import tasty.runloop.RunLoop;
import tasty.ui.position.CapitalRequirementsGroupRow;
import tasty.ui.position.CapitalRequirementsManager;
import tasty.ui.position.CapitalRequirementsPositionEntryRow;
import tasty.ui.position.CapitalRequirementsRootRow;
import tasty.ui.position.CapitalRequirementsRow;
import tasty.ui.position.PositionRowEntryUtil;
import tasty.ui.position.model.BasePositionRowEntry;

@Reusable
public class PortfolioAnalysisManager extends BouleObject {
    /**
     * Ten labels, five below and five above, with no zero entry in between.
     */
    public static final List<String> STRIKE_HEADERS = Arrays.asList("-5", "-4", "-3", "-2", "-1", "+1", "+2", "+3", "+4", "+5");

    /**
     * Read-only accessor that exposes a row's position entry as its key; any attempt to write
     * through it throws UnsupportedOperationException.
     */
    public static final KeyAccessor<PositionEntry, BasePositionRowEntry> POSITION_KEY_ACCESSOR = new KeyAccessor<PositionEntry, BasePositionRowEntry>() {
        @Override
        public PositionEntry get(BasePositionRowEntry object) {
            return object.getPositionEntry();
        }

        @Override
        public void set(BasePositionRowEntry object, PositionEntry value) {
            throw new UnsupportedOperationException();
        }
    };

    /**
     * Orders groups by their underlying security using SecurityComparators.DEFAULT; sortAndFilter
     * relies on it for the order in which groups appear in the table.
     */
    public static final Comparator<PriceSliceGroup> GROUP_COMPARATOR =
            (left, right) -> SecurityComparators.DEFAULT.compare(
                    left.getUnderlyingSecurity(),
                    right.getUnderlyingSecurity());

    // Quick keys to check exists
    private final UniqueArrayProxy<SecurityEntry> selectedEntries = new UniqueArrayProxy<>();
    // Source rows
    private final BouleArray<BasePortfolioRiskAnalysisRowEntry> sourceRows = new ArrayProxy<>();

    /**
     * Holds the selected account, the sorted and filtered rows and the price slice settings whose
     * listeners are registered in the constructor.
     */
    private final PortfolioAnalysisTableState tableState = new PortfolioAnalysisTableState();

    /**
     * Two levels: account, then underlying security, then its group. Inner maps are created lazily
     * by updatePriceSliceGroup, and removePriceSliceGroup removes only from the inner map, so an
     * account key stays present after its last group is gone; updatePositions treats the presence
     * of that key as its signal to run.
     */
    private final Map<Account, Map<Security, PriceSliceGroup>> accountPriceSliceGroupMap = new HashMap<>();

    /**
     * Calls sortAndFilter through runLoop.debounce with a 33 ms interval and is triggered by
     * changes to sourceRows and to the selected account.
     */
    protected final RunLoopUpdater sortAndFilterRowsUpdater;

    private final CapitalRequirementsManager capitalRequirementsManager;

    private final RunLoop runLoop;

    private final QuoteService quoteService;

    private final OrderEntryManager orderEntryManager;

    /**
     * Starts at the end of today's trading time; validate moves any date that is set to the end of
     * trading time on that same day, so a morning time becomes that day's close.
     */
    private final BouleProperty<Date> evaluateAt = new BouleProperty<Date>(this, Property.evaluateAt, ((DateHelper) DateHelper.now().setToEndOfTradingTime()).toDate()) {
        @Override
        protected Date validate(Date value) {
            return ((DateHelper) DateHelper.withDate(value).setToEndOfTradingTime()).toDate();
        }
    };

    /**
     * Built over the same table state and this manager; updateTotals is called on it after a group
     * is removed and after clear.
     */
    private final PortfolioRiskAnalysisTotalRow currentTotalRow;

    /**
     * Reacts only to removals: positions that disappear from the selected account's stock or
     * option arrays are removed from the analysis. Added positions are ignored here and appear
     * only through addPosition, addPositions or a capital-requirements update.
     */
    private final BouleArrayObserver.Callback<PositionEntry> positionEntryCallback = new BouleArrayObserver.Callback<PositionEntry>() {
        public void removedItems(List<PositionEntry> items, int startIndex, int endIndex) {
            removePositions(items);
        }

        public void addedItems(List<PositionEntry> items, int startIndex, int endIndex) {}
    };

    /**
     * Observes the selected account's stock array; its source is rebound by the selected-account
     * observer in the constructor.
     */
    private final BouleArrayObserver<PositionEntry> stocksTracker = new BouleArrayObserver<>(positionEntryCallback);

    /**
     * Observes the selected account's option array, rebound in the same place as stocksTracker.
     */
    private final BouleArrayObserver<PositionEntry> optionsTracker = new BouleArrayObserver<>(positionEntryCallback);

    /**
     * Set while a completion listener is pending, so that repeated refresh requests register only
     * one listener; the listener clears it once it has run.
     */
    private boolean updatePositionsAndCapReqWithCurrentAccountOnce;

    @Inject
    PortfolioAnalysisManager(
            RunLoop runLoop,
            QuoteService quoteService,
            OrderEntryManager orderEntryManager,
            CapitalRequirementsManager capitalRequirementsManager) {
        this.runLoop = runLoop;
        this.quoteService = quoteService;
        this.orderEntryManager = orderEntryManager;
        // The sort is debounced so that a burst of row additions or removals leads to a single
        // rebuild of the visible rows.
        this.sortAndFilterRowsUpdater = RunLoopUpdater.wrap(runLoop.debounce(33L, this::sortAndFilter))
                .on(sourceRows)
                .on(tableState.selectedAccountProperty());
        this.capitalRequirementsManager = capitalRequirementsManager;
        this.currentTotalRow = new PortfolioRiskAnalysisTotalRow(tableState, this);

        // Rebinds both trackers whenever the selected account changes; a null account detaches
        // them so that no removal callbacks arrive.
        getTableState().selectedAccountProperty().addObserver(event -> {
            Account selectedAccount = tableState.getSelectedAccount();
            if (null == selectedAccount) {
                stocksTracker.setSource(null);
                optionsTracker.setSource(null);
            } else {
                // Raw casts are used to fit the position arrays to the trackers'
                // BouleArray<PositionEntry> source type.
                stocksTracker.setSource((BouleArray) selectedAccount.getPosition().getStocks());
                optionsTracker.setSource((BouleArray) selectedAccount.getPosition().getOptions());
            }
        });
        // Every group in every account receives the new date, not only the groups of the selected
        // account.
        evaluateAt.addObserver(event -> updateEvaluateDateForInputs());

        // Changes to the override mode, the override percent or the risk basis all mark every
        // group in every account for a theoretical net-liq recompute.
        tableState.priceSliceOverrideModeProperty().addSimpleListener(value -> scheduleUpdateForAllGroups());
        tableState.priceSliceOverridePercentProperty().addSimpleListener(value -> scheduleUpdateForAllGroups());
        tableState.riskCalcBasisModeProperty().addSimpleListener(value -> scheduleUpdateForAllGroups());
    }

    /**
     * Walks every account's groups, so groups of accounts that are not selected are also
     * scheduled.
     */
    void scheduleUpdateForAllGroups() {
        for (Map<Security, PriceSliceGroup> accountEntry : accountPriceSliceGroupMap.values()) {
            for (PriceSliceGroup priceSliceGroup : accountEntry.values()) {
                priceSliceGroup.scheduleTheoNetLiqChange();
            }
        }
    }

    /**
     * Returns an empty stream when no account is selected or the selected account has never had a
     * group.
     */
    Stream<PriceSliceGroup> selectedAccountPriceSliceGroupsStream() {
        Account selectedAccount = tableState.getSelectedAccount();
        Map<Security, PriceSliceGroup> securityPriceSliceGroupMap = accountPriceSliceGroupMap.get(selectedAccount);
        if (null == securityPriceSliceGroupMap) {
            return Stream.empty();
        }
        return securityPriceSliceGroupMap.values().stream();
    }

    /**
     * First link of the lookup chain: it resolves the position's own account and returns null for
     * a null position.
     */
    public PriceSliceGroup lookupPriceSliceGroup(PositionEntry positionEntry) {
        if (null == positionEntry) {
            return null;
        }
        return lookupPriceSliceGroup(positionEntry.getAccount(), positionEntry);
    }

    /**
     * Narrows the entry to its underlying security, so every contract on one underlying maps to
     * the same group.
     */
    public PriceSliceGroup lookupPriceSliceGroup(Account account, SecurityEntry securityEntry) {
        if (null == securityEntry) {
            return null;
        }
        return lookupPriceSliceGroup(account, securityEntry.getUnderlyingSecurity());
    }

    /**
     * Returns null if the security is null, the account has no inner map, or no group exists for
     * that underlying.
     */
    public PriceSliceGroup lookupPriceSliceGroup(Account account, Security underlyingSecurity) {
        if (null == underlyingSecurity) {
            return null;
        }
        Map<Security, PriceSliceGroup> groupMap = accountPriceSliceGroupMap.get(account);
        if (null == groupMap) {
            return null;
        }
        return groupMap.get(underlyingSecurity);
    }

    /**
     * The index is passed straight to the group's slice list without a range check in this method.
     */
    public PriceSlice lookupPriceSlice(Account account, SecurityEntry securityEntry, int index) {
        PriceSliceGroup priceSliceGroup = lookupPriceSliceGroup(account, securityEntry);
        if (null == priceSliceGroup) {
            return null;
        }
        return priceSliceGroup.getPriceSlices().get(index);
    }

    public PriceSlice lookupPriceSlice(PositionEntry positionEntry, int index) {
        if (null == positionEntry) {
            return null;
        }
        return lookupPriceSlice(positionEntry.getAccount(), positionEntry, index);
    }

    /**
     * Turns a slice index into a label relative to the midpoint M. Indexes below M count down as M
     * minus index, and indexes from M upward count up as index plus 1 minus M. For example, with M
     * equal to 5, index 0 gives "Slice 5 down", index 4 gives "Slice 1 down", index 5 gives "Slice
     * 1 up" and index 9 gives "Slice 5 up", so no label is ever numbered zero.
     */
    public static String getColumnHeaderText(int index) {
        // Valid indexes run from 0 to SLICES_COUNT minus 1; anything else throws
        // IllegalArgumentException.
        if (index < 0 || index > PriceSliceGroup.SLICES_COUNT - 1) {
            throw new IllegalArgumentException("Column index out of slices count range");
        }
        String directionString;
        int adjustedIndex;
        if (index < PriceSliceGroup.SLICES_COUNT_MIDPOINT) {
            adjustedIndex = -index + PriceSliceGroup.SLICES_COUNT_MIDPOINT;
            directionString = " down";
        } else {
            adjustedIndex = index + 1 - PriceSliceGroup.SLICES_COUNT_MIDPOINT;
            directionString = " up";
        }
        return NumberFormatUtil.formatInteger(new StringBuilder("Slice "), adjustedIndex)
                .append(directionString)
                .toString();
    }

    /**
     * Does nothing when the ticket has no legs. When the selected account already has a group for
     * the ticket's underlying, each leg goes straight into that group through the group overload,
     * which throws if a leg's underlying differs and skips duplicates only for PositionEntry
     * instances. Otherwise the legs take the account path, which creates the group and its header
     * and stats rows.
     */
    public void copyOrderEntryLegsToReport() {
        List<OrderEntryLeg> legsToCopy = orderEntryManager.getSortedLegs();
        if (!CollectionUtil.isPresent(legsToCopy)) {
            return;
        }
        PriceSliceGroup group = lookupPriceSliceGroup(tableState.getSelectedAccount(), orderEntryManager.getUnderlyingSecurity());
        if (null == group) {
            addOrderEntryLegs(legsToCopy);
            return;
        }
        for (OrderEntryLeg leg : legsToCopy) {
            addSecurityEntry(group, leg);
        }
    }

    /**
     * Clears the visible rows when there is no selected account or no groups for it. Otherwise it
     * sorts that account's groups, lets each group append its own rows in order, and replaces the
     * visible list in one setAll call.
     */
    private void sortAndFilter() {
        Account selectedAccount = tableState.getSelectedAccount();
        if (null == selectedAccount) {
            tableState.getSortedAndFilteredRows().clear();
            return;
        }
        Map<Security, PriceSliceGroup> priceSliceGroupMap = accountPriceSliceGroupMap.get(selectedAccount);
        if (null == priceSliceGroupMap) {
            tableState.getSortedAndFilteredRows().clear();
            return;
        }
        List<PriceSliceGroup> sortedGroups = priceSliceGroupMap.values().stream()
                .sorted(GROUP_COMPARATOR).collect(LambdaUtil.toArrayList(priceSliceGroupMap.size()));
        // The size of sourceRows covers rows of all accounts and serves only as a capacity hint.
        List<BasePortfolioRiskAnalysisRowEntry> acc = new ArrayList<>(sourceRows.size());
        for (PriceSliceGroup group : sortedGroups) {
            group.appendRows(acc);
        }
        tableState.getSortedAndFilteredRows().setAll(acc);
    }

    /**
     * Returns the existing group for the account and underlying when there is one; the quote and
     * slice bounds are used only when a new group is created.
     */
    @NonNull
    private PriceSliceGroup updatePriceSliceGroup(Account account, SecurityEntry securityEntry, UnderlyingQuote underlyingQuote, Percent priceDecrease, Percent priceIncrease) {
        Map<Security, PriceSliceGroup> securityToGroupMap = accountPriceSliceGroupMap
                .computeIfAbsent(account, key->new HashMap<>());
        Security underlyingSecurity = securityEntry.getUnderlyingSecurity();
        return securityToGroupMap.computeIfAbsent(underlyingSecurity, key->
                new PriceSliceGroup(this, runLoop, account, underlyingSecurity, underlyingQuote, priceDecrease, priceIncrease));
    }

    /**
     * For quick lookup ops
     */
    public BouleArray<SecurityEntry> getSelectedEntries() {
        return selectedEntries;
    }

    public PortfolioAnalysisTableState getTableState() {
        return tableState;
    }

    public BouleProperty<Date> evaluateAtProperty() {
        return evaluateAt;
    }

    public Date getEvaluateAt() {
        return evaluateAt.get();
    }

    public void setEvaluateAt(Date date) {
        evaluateAt.set(date);
    }

    /**
     * Exposes the live nested map to package code, without a copy.
     */
    Map<Account, Map<Security, PriceSliceGroup>> getAccountPriceSliceGroupMap() {
        return accountPriceSliceGroupMap;
    }

    /**
     * Each entry becomes the account's own position when one exists for that security, or a
     * WorkingSecurityEntry otherwise. Slice bounds come from the entry's underlying parent group
     * when present, or fall back to the defaults, and they only take effect if this call creates
     * the group.
     */
    public void addCapReqPositionEntries(Account account, Collection<CapitalRequirementsPositionEntry> capReqPosEntries) {
        for (CapitalRequirementsPositionEntry entry : capReqPosEntries) {
            SecurityEntry positionEntry = convertCapReqPositionEntryToPositionEntry(account, entry);
            CapitalRequirementsGroup capReqGroup = entry.getParentGroup().getUnderlyingParent();
            Percent maxIncrease = Percent.isPresent(capReqGroup.getPriceIncrease()) ? capReqGroup.getPriceIncrease() : PriceSliceGroup.DEFAULT_MAX_SLICE;
            Percent maxDecrease = Percent.isPresent(capReqGroup.getPriceDecrease()) ? capReqGroup.getPriceDecrease() : PriceSliceGroup.DEFAULT_MIN_SLICE;
            // The decrease bound is passed before the increase bound, which is the parameter order
            // of the account overload.
            addSecurityEntry(account, positionEntry, maxDecrease, maxIncrease);
        }
    }

    public void addPositions(Collection<PositionEntry> positionEntries) {
        for (PositionEntry entry : positionEntries) {
            addPosition(entry);
        }
    }

    /**
     * Uses the account the position belongs to and the default slice bounds.
     */
    public void addPosition(PositionEntry positionEntry) {
        addSecurityEntry(positionEntry.getAccount(), positionEntry);
    }

    public void removePositions(Collection<PositionEntry> positionEntries) {
        for (PositionEntry entry : positionEntries) {
            removePosition(entry);
        }
    }

    public void removePosition(PositionEntry positionEntry) {
        removeSecurityEntry(positionEntry.getAccount(), positionEntry);
    }

    /**
     * Every leg is filed under the currently selected account, whichever account the ticket was
     * built for.
     */
    private void addOrderEntryLegs(Collection<OrderEntryLeg> orderEntryLegs) {
        Account selectedAccount = tableState.getSelectedAccount();
        for (OrderEntryLeg orderEntryLeg : orderEntryLegs) {
            addSecurityEntry(selectedAccount, orderEntryLeg);
        }
    }

    /**
     * Removes the leg's row, then its expiration header if that is now empty. The group is removed
     * when nothing is left in it; this emptiness check also runs when the leg was not found in the
     * group.
     */
    public void removeOrderEntryLeg(OrderEntryLeg orderEntryLeg) {
        PriceSliceGroup priceSliceGroup = lookupPriceSliceGroup(tableState.getSelectedAccount(), orderEntryLeg);
        if (null == priceSliceGroup) {
            return;
        }
        priceSliceGroup.removeOrderEntryLeg(orderEntryLeg).ifPresent(rowEntry -> {
            tearDownSecurityEntryRow(rowEntry);
            removeExpirationEntryIfEmpty(priceSliceGroup, rowEntry);
        });
        if (priceSliceGroup.isEmpty()) {
            removePriceSliceGroup(priceSliceGroup);
        }
    }

    /**
     * Groups that become empty are collected and removed after the loop, because
     * removePriceSliceGroup removes them from the same map whose values view is being iterated.
     */
    public void removeAllOrderEntryLegs() {
        Map<Security, PriceSliceGroup> groupMap = accountPriceSliceGroupMap.get(tableState.getSelectedAccount());
        if (null == groupMap) {
            return;
        }
        Collection<PriceSliceGroup> priceSliceGroups = groupMap.values();
        if (!CollectionUtil.isPresent(priceSliceGroups)) {
            return;
        }
        List<PriceSliceGroup> groupsToRemove = new ArrayList<>();
        for (PriceSliceGroup group : priceSliceGroups) {
            List<OrderEntryLegRowEntry> legRowEntries = group.removeAllOrderEntryLegs();
            for (OrderEntryLegRowEntry legRowEntry : legRowEntries) {
                tearDownSecurityEntryRow(legRowEntry);
                removeExpirationEntryIfEmpty(group, legRowEntry);
            }
            if (group.isEmpty()) {
                groupsToRemove.add(group);
            }
        }
        for (PriceSliceGroup priceSliceGroup : groupsToRemove) {
            removePriceSliceGroup(priceSliceGroup);
        }
    }

    /**
     * Requests a capital-requirements refresh. On the first call it registers a listener that,
     * once the request completes, updates positions from the refreshed account; further calls made
     * before completion register no second listener.
     */
    public RequestState updatePositionsAndCapReqWithCurrentAccount() {
        RequestState requestState = capitalRequirementsManager.scheduleRefresh();
        if (!updatePositionsAndCapReqWithCurrentAccountOnce) {
            requestState.addCompleteListener(rs -> {
                updatePositions(capitalRequirementsManager.getAccount());
                updatePositionsAndCapReqWithCurrentAccountOnce = false;
            });
            updatePositionsAndCapReqWithCurrentAccountOnce = true;
        }
        return requestState;
    }

    /**
     * Runs only for the selected account, and only if that account already has an entry in the
     * group map. First it removes selected entries missing from the report. Then, for each
     * reported entry whose underlying already has a group, it adds the entry and removes any
     * matching order-entry leg, so the leg's row gives way to the actual position. Reported
     * entries with a new underlying are skipped, so no group is created here.
     */
    public void updatePositions(TwAccount twAccount) {
        Account account = twAccount.getAccount();
        if (!Objects.equals(account, tableState.getSelectedAccount())
                || !accountPriceSliceGroupMap.containsKey(account)) {
            return;
        }
        Collection<SecurityEntry> capReqPositionEntries = convertCapReqPositionEntryToPositionEntry(account, twAccount.getCapitalRequirements().getGroups());
        removePositionsBasedOnCapReqReport(account, capReqPositionEntries);
        /*
        Addition
         */
        Map<Security, PriceSliceGroup> accountGroupMap = accountPriceSliceGroupMap.get(account);
        for (SecurityEntry entry : capReqPositionEntries) {
            PriceSliceGroup group = accountGroupMap.get(entry.getUnderlyingSecurity());
            if (null == group) {
                continue;
            }
            addSecurityEntry(group, entry);
            // removeOrderEntryLeg looks up the group under the selected account, which equals this
            // account because of the check at the top.
            group.findMatchingOrderLeg(entry)
                    .map(OrderEntryLegRowEntry::getSecurityEntry)
                    .ifPresent(this::removeOrderEntryLeg);
        }
    }

    /**
     * The account's inner map must exist here; it does for any group created through
     * updatePriceSliceGroup.
     */
    private void removePriceSliceGroup(PriceSliceGroup priceSliceGroup) {
        accountPriceSliceGroupMap.get(priceSliceGroup.getAccount()).remove(priceSliceGroup.getUnderlyingSecurity());
        tearDownPriceSliceGroup(priceSliceGroup);
        currentTotalRow.updateTotals();
    }

    /**
     * Removing the header and stats rows changes sourceRows and so triggers a re-sort; the
     * underlying quote is released before the group tears itself down.
     */
    private void tearDownPriceSliceGroup(PriceSliceGroup priceSliceGroup) {
        sourceRows.remove(priceSliceGroup.getHeaderRow());
        sourceRows.remove(priceSliceGroup.getStatsRow());
        quoteService.unsubscribeQuote(priceSliceGroup.getUnderlyingQuote());
        priceSliceGroup.tearDown();
    }

    /**
     * Keeps the three pieces of state in step: the row leaves sourceRows, its entry leaves
     * selectedEntries, and its quote is released.
     */
    private void tearDownSecurityEntryRow(SecurityEntryRowEntry rowEntry) {
        sourceRows.remove(rowEntry);
        selectedEntries.remove(rowEntry.getSecurityEntry());
        quoteService.unsubscribeQuote(rowEntry.getQuote());
        rowEntry.tearDown();
    }

    /**
     * Uses the default minimum and maximum slice bounds.
     */
    private void addSecurityEntry(Account account, SecurityEntry securityEntry) {
        addSecurityEntry(account, securityEntry, PriceSliceGroup.DEFAULT_MIN_SLICE, PriceSliceGroup.DEFAULT_MAX_SLICE);
    }

    /**
     * Rejects null, expired and already-selected entries. On the first entry for an underlying it
     * creates the group and adds the group's header and stats rows to sourceRows exactly once,
     * then continues through the group overload.
     */
    private void addSecurityEntry(Account account, SecurityEntry securityEntry, Percent priceDecrease, Percent priceIncrease) {
        if (!isValidSecurityEntry(securityEntry) || selectedEntries.contains(securityEntry)) {
            return;
        }
        UnderlyingQuote underlyingQuote = PositionRowEntryUtil.getUnderlyingQuote(quoteService, securityEntry.getSecurity());
        PriceSliceGroup priceSliceGroup = lookupPriceSliceGroup(account, securityEntry);
        if (null == priceSliceGroup) {
            priceSliceGroup = updatePriceSliceGroup(account, securityEntry, underlyingQuote, priceDecrease, priceIncrease);
            sourceRows.add(priceSliceGroup.getHeaderRow());
            sourceRows.add(priceSliceGroup.getStatsRow());
        }
        addSecurityEntry(priceSliceGroup, securityEntry);

    }

    /**
     * @see #removeSecurityEntry(Account, SecurityEntry) For remove operation that is based on position or order entry
     */
    void addSecurityEntry(PriceSliceGroup priceSliceGroup, SecurityEntry securityEntry) {
        if (!priceSliceGroup.matchesUnderlying(securityEntry)) {
            throw new IllegalStateException("PositionEntry doesn't match PriceSliceGroup's underlyingSecurity");
        }
        if (securityEntry instanceof PositionEntry && selectedEntries.contains(securityEntry)) {
            return;
        }
        Quote quote = quoteService.getQuote(securityEntry.getSecurity());
        TheoPricingInput input = createPricingInput(priceSliceGroup, securityEntry, quote, getEvaluateAt());
        Optional<SecurityEntryRowEntry> rowEntryOpt = priceSliceGroup.addSecurityEntry(quote, securityEntry, input, sourceRows);
        if (rowEntryOpt.isPresent()) {
            selectedEntries.add(securityEntry);
        } else {
            quoteService.unsubscribeQuote(quote);
        }
    }

    /**
     * Builds the pricing input from the security, its expiration, the underlying quote's dividend
     * yield, the fixed interest rate constant, the entry multiplier and the futures notional
     * multiplier. Implied volatility is set only when the quote is an OptionQuote, and the
     * evaluation date is set last.
     */
    static TheoPricingInput createPricingInput(PriceSliceGroup priceSliceGroup, SecurityEntry securityEntry, Quote quote, Date evaluateAt) {
        Security security = securityEntry.getSecurity();
        TheoPricingInput input = new TheoPricingInput(
                security, securityEntry.getExpirationDate(),
                priceSliceGroup.getUnderlyingQuote().getDividendYield(),
                PricingUtil.INTEREST_RATE_PERCENT, securityEntry.getMultiplier(),
                FuturesContract.lookupNotionalMultiplier(security));
        if (quote instanceof OptionQuote) {
            input.setImpliedVolatility(((OptionQuote) quote).getImpliedVolatility());
        }
        input.setEvaluateAt(evaluateAt);
        return input;
    }

    /**
     * Reads the normalized date once per group and pushes it to the groups of every account.
     */
    private void updateEvaluateDateForInputs() {
        for (Map<Security, PriceSliceGroup> accountEntry : accountPriceSliceGroupMap.values()) {
            for (PriceSliceGroup priceSliceGroup : accountEntry.values()) {
                priceSliceGroup.setEvaluateAt(getEvaluateAt());
            }
        }
    }

    /**
     * Removes the row of a selected entry and drops its expiration header and group once they are empty.
     */
    private void removeSecurityEntry(Account account, SecurityEntry securityEntry) {
        if (null == securityEntry || !selectedEntries.contains(securityEntry)) {
            return;
        }
        PriceSliceGroup priceSliceGroup = lookupPriceSliceGroup(account, securityEntry);
        if (null == priceSliceGroup) {
            return;
        }
        Optional<SecurityEntryRowEntry> existingRowOpt = priceSliceGroup.removeSecurityEntry(securityEntry);
        if (!existingRowOpt.isPresent()) {
            return;
        }
        SecurityEntryRowEntry rowEntry = existingRowOpt.get();
        tearDownSecurityEntryRow(rowEntry);
        removeExpirationEntryIfEmpty(priceSliceGroup, rowEntry);
        if (priceSliceGroup.isEmpty()) {
            removePriceSliceGroup(priceSliceGroup);
        }
    }

    /**
     * An expiration header with no rows left is removed both from sourceRows and from the group's
     * own list.
     */
    private void removeExpirationEntryIfEmpty(PriceSliceGroup priceSliceGroup, SecurityEntryRowEntry rowEntry) {
        OptionExpirationHeaderRowEntry expirationEntry = rowEntry.getExpirationEntry();
        if (null != expirationEntry && expirationEntry.isEmpty()) {
            sourceRows.remove(expirationEntry);
            priceSliceGroup.removeExpirationEntry(expirationEntry);
        }
    }

    /**
     * An empty collection returns false rather than true; otherwise every entry must be selected.
     */
    public boolean containsAllSecurityEntries(Collection<? extends SecurityEntry> entries) {
        if (CollectionUtil.isEmpty(entries)) {
            return false;
        }
        for (SecurityEntry entry : entries) {
            if (!containsSecurityEntry(entry)) {
                return false;
            }
        }
        return true;
    }

    public boolean containsSecurityEntry(SecurityEntry selectedEntry) {
        return selectedEntries.contains(selectedEntry);
    }

    /**
     * Expiry is checked against the current time at each call, so an entry added earlier in the
     * day can be rejected later.
     */
    private boolean isValidSecurityEntry(SecurityEntry securityEntry) {
        return securityEntry != null
                && !OptionUtil.isExpired(securityEntry.getSecurity(), new Date());
    }

    /**
     * Tears down each group's underlying rows, then each expiration header together with its leg
     * and position rows, then the group itself. After that it empties the map and selectedEntries
     * and recomputes totals. The trackers and the evaluation date are left as they are.
     */
    public void clear() {
        for (Map.Entry<Account, Map<Security, PriceSliceGroup>> accountEntry : accountPriceSliceGroupMap.entrySet()) {
            for (Map.Entry<Security, PriceSliceGroup> groupEntry : accountEntry.getValue().entrySet()) {
                PriceSliceGroup priceSliceGroup = groupEntry.getValue();
                for (SecurityEntryRowEntry underlyingEntry : priceSliceGroup.getUnderlyingEntries()) {
                    tearDownSecurityEntryRow(underlyingEntry);
                }
                for (OptionExpirationHeaderRowEntry expirationEntry : priceSliceGroup.getExpirationEntries()) {
                    sourceRows.remove(expirationEntry);
                    for (OrderEntryLegRowEntry orderEntryLegRowEntry : expirationEntry.getOrderEntryLegRowEntries()) {
                        tearDownSecurityEntryRow(orderEntryLegRowEntry);
                    }
                    for (PositionEntryRowEntry positionEntryRowEntry : expirationEntry.getPositionEntryRowEntries()) {
                        tearDownSecurityEntryRow(positionEntryRowEntry);
                    }
                }
                tearDownPriceSliceGroup(priceSliceGroup);
            }
        }
        accountPriceSliceGroupMap.clear();
        selectedEntries.clear();
        currentTotalRow.updateTotals();
    }

    public PortfolioRiskAnalysisTotalRow getCurrentTotalRow() {
        return currentTotalRow;
    }

    /**
     * Affects only the selected account's groups.
     */
    public void refreshPriceData() {
        Map<Security, PriceSliceGroup> groupMap = accountPriceSliceGroupMap.get(tableState.getSelectedAccount());
        if (null == groupMap) {
            return;
        }
        for (PriceSliceGroup priceSliceGroup : groupMap.values()) {
            priceSliceGroup.updateUnderlyingLastPriceFromQuote();
        }
    }

    /**
     * Affects only the selected account's groups.
     */
    public void refreshMarket() {
        Map<Security, PriceSliceGroup> groupMap = accountPriceSliceGroupMap.get(tableState.getSelectedAccount());
        if (null == groupMap) {
            return;
        }
        for (PriceSliceGroup priceSliceGroup : groupMap.values()) {
            priceSliceGroup.refreshMarket();
        }
    }

    /**
     * Uses the TwAccount's current capital-requirements report.
     */
    public void removePositionsBasedOnCapReqReport(TwAccount account) {
        removePositionsBasedOnCapReqReport(account, account.getCapitalRequirements());
    }

    public void removePositionsBasedOnCapReqReport(Account account, CapitalRequirements capitalRequirements) {
        removePositionsBasedOnCapReqReport(account, capitalRequirements.getGroups());
    }

    /**
     * Does nothing unless the given account is the selected one.
     */
    public void removePositionsBasedOnCapReqReport(Account account, List<CapitalRequirementsGroup> groups) {
        if (!Objects.equals(tableState.getSelectedAccount(), account)) {
            return;
        }
        Collection<SecurityEntry> capitalRequirementsEntries = convertCapReqPositionEntryToPositionEntry(account, groups);
        removePositionsBasedOnCapReqReport(account, capitalRequirementsEntries);
    }

    /**
     * The entries to remove are gathered into a list first, because removeSecurityEntry removes
     * from selectedEntries while the stream would still be reading it.
     */
    private void removePositionsBasedOnCapReqReport(Account account, Collection<SecurityEntry> capReqEntries) {
        List<SecurityEntry> toRemove = selectedEntries.stream()
                .filter(entry -> !capReqEntries.contains(entry))
                .collect(Collectors.toList());
        toRemove.forEach(entry -> removeSecurityEntry(account, entry));
    }

    /**
     * Collects the position entries of all nested groups, preferring the account's own positions.
     */
    private static Collection<SecurityEntry> convertCapReqPositionEntryToPositionEntry(Account account, List<CapitalRequirementsGroup> groups) {
        return groups.stream()
                .flatMap(PortfolioAnalysisManager::recurse)
                .map(capReqPosEntry -> convertCapReqPositionEntryToPositionEntry(account, capReqPosEntry))
                .collect(Collectors.toSet());
    }

    /**
     * The account's own position wins; a security with no matching position becomes a
     * WorkingSecurityEntry built from the report entry.
     */
    private static SecurityEntry convertCapReqPositionEntryToPositionEntry(Account account, CapitalRequirementsPositionEntry capReqPosEntry) {
        Security security = capReqPosEntry.getSecurity();
        PositionEntry accountEntry = account.getPosition().findPositionEntry(security);
        if (null != accountEntry) {
            return accountEntry;
        }
        return new WorkingSecurityEntry(capReqPosEntry);
    }

    /**
     * A group with no subgroups contributes its own entries. A group with subgroups contributes
     * each child's entries plus that child's recursion, but not its own entries, so a leaf child's
     * entries appear twice until the calling Set merges them.
     */
    private static Stream<CapitalRequirementsPositionEntry> recurse(CapitalRequirementsGroup parent) {
        if (parent.getGroups().isEmpty()) {
            return parent.getPositionEntries().stream();
        }
        return parent.getGroups().stream()
                .flatMap(group -> Stream.concat(group.getPositionEntries().stream(), recurse(group)));
    }

    /**
     * Widens the upper bound for every group of the selected account.
     */
    public void incrementAllMaxPriceSlices() {
        selectedAccountPriceSliceGroupsStream()
                .forEach(PriceSliceGroup::incrementMaxPriceSlicePercent);
    }

    /**
     * Narrows the upper bound for every group of the selected account.
     */
    public void decrementAllMaxPriceSlices() {
        selectedAccountPriceSliceGroupsStream()
                .forEach(PriceSliceGroup::decrementMaxPriceSlicePercent);
    }

    /**
     * Applies to every group of the selected account.
     */
    public void incrementAllMinPriceSlices() {
        selectedAccountPriceSliceGroupsStream()
                .forEach(PriceSliceGroup::incrementMinPriceSlicePercent);
    }

    /**
     * Applies to every group of the selected account.
     */
    public void decrementAllMinPriceSlices() {
        selectedAccountPriceSliceGroupsStream()
                .forEach(PriceSliceGroup::decrementMinPriceSlicePercent);
    }

    /**
     * A null row is not selectable. A position row is selectable while it is not expired, group
     * and root rows always are, and any other row type is not.
     */
    public boolean isSelectable(CapitalRequirementsRow row) {
        if (null == row) {
            return false;
        }
        if (row instanceof CapitalRequirementsPositionEntryRow) {
            CapitalRequirementsPositionEntryRow positionRow = (CapitalRequirementsPositionEntryRow) row;
            return !positionRow.isExpired();
        }
        return row instanceof CapitalRequirementsGroupRow
                || row instanceof CapitalRequirementsRootRow;
    }

    /**
     * Stands in the analysis for a report position that the account's position list has no entry
     * for; security, quantity and position type are read from the wrapped report entry.
     */
    public static final class WorkingSecurityEntry extends SecurityEntry {
        private final CapitalRequirementsPositionEntry capReqPosEntry;

        public WorkingSecurityEntry(CapitalRequirementsPositionEntry capReqPosEntry) {
            this.capReqPosEntry = capReqPosEntry;
        }

        @Override
        public Security getSecurity() {
            return capReqPosEntry.getSecurity();
        }

        @Override
        @NonNull
        public Quantity getQuantity() {
            return capReqPosEntry.getQuantity();
        }

        /**
         * Long positions count as DEBIT; every other position type counts as CREDIT.
         */
        @Override
        public CostEffect getCostEffect() {
            return getPositionType().isLong()
                    ? CostEffect.DEBIT
                    : CostEffect.CREDIT;
        }

        public boolean isCredit() {
            return getCostEffect().isCredit();
        }

        public boolean isDebit() {
            return getCostEffect().isDebit();
        }

        @Override
        public PositionType getPositionType() {
            return capReqPosEntry.getPositionType();
        }

        /**
         * Reports OPEN for every instance.
         */
        public PositionEffect getPositionEffect() {
            return PositionEffect.OPEN;
        }

        /**
         * Equality depends only on the security, so two entries with different quantities but the
         * same security are equal for the Set and for selectedEntries lookups. A PositionEntry is
         * never equal to one of these, because of the instanceof check.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (other instanceof WorkingSecurityEntry) {
                WorkingSecurityEntry that = (WorkingSecurityEntry) other;
                return getSecurity().equals(that.getSecurity());
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Hashes on the security alone, matching equals.
            return Objects.hash(getSecurity());
        }
    }

    /**
     * Key that identifies the evaluateAt property for observers.
     */
    public enum Property implements Key {
        evaluateAt;
    }
}
