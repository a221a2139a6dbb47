/*
 * Builds and keeps current the row model of an option chain table, plus the order legs and
 * date-indicator positions that are measured against those rows. Debounced updaters rebuild
 * rowEntries when the expiration ranges or the strike sort direction change. Each rebuild then
 * triggers the updaters that map order legs to row indexes and that place the earnings and
 * dividend indicators. Expansion of expiration headers is carried over across rebuilds only while
 * the underlying stays the same. Binary searches over the ordered rows locate a security's strike
 * row, expanding its expiration header when needed. Preferences are applied and then bound through
 * loadAndBindToPreference.
 */
package tasty.ui.orderentry.table;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleIntegerProperty;
import com.dough.boule.BouleIntegerReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.boule.TearDownable;
import com.dough.boule.util.BouleUtil;
import com.dough.boule.util.FilteringBouleArrayAdapter;
import com.dough.runloop.RunLoopUpdater;
import com.dough.service.QuoteService;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionStrike;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.util.SecurityEntriesUtil;
import com.dough.trade.util.UnderlyingUtil;
import com.dough.ui.orderEntry.StructureChangedEvent;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.QuotePriceRangeState;
import com.dough.util.ArrayProxy;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;
import javax.inject.Provider;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.util.CollectionUtil;
import tasty.common.util.LambdaUtil;
import tasty.common.util.ListUtil;
import tasty.runloop.Debounce;
import tasty.runloop.RunLoop;
import tasty.ui.account.UnifiedAccountsManager;
import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.boule.UiOptionQuote;
import tasty.ui.boule.UiQuote;
import tasty.ui.boule.UiQuoteDirection;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;
import tasty.ui.boule.table.ProTableTradingColumnType;
import tasty.ui.orderentry.OrderEntryFocusManager;
import tasty.ui.orderentry.preferences.ProTablePreferences;
import tasty.ui.orderentry.util.DateIndicatorModelAdapter;
import tasty.ui.util.TitleLookup;

@Reusable
public class ProTableManager extends BouleObject {
    /**
     * Observer returned by BouleUtil.bind; it feeds every change of the accounts manager's valid
     * position entries into stockPositionEntries.
     */
    private final Observer<ChangeEvent> validPositionEntriesBinding;
    /**
     * Quote fields a custom column may show, wrapped unmodifiable so callers cannot change the
     * shared list; the four customQuoteField defaults below are all members of it.
     */
    @JsProperty public static final List<UiBouleBaseField<?, ? extends Quote>> QUOTE_FIELDS =
        Collections.unmodifiableList(Arrays.asList(
            UiQuote.MID_PRICE,
            UiOptionQuote.DELTA,
            UiOptionQuote.THETA,
            UiOptionQuote.GAMMA,
            UiOptionQuote.VEGA,
            UiOptionQuote.OPEN_INTEREST,
            UiQuote.VOLUME,
            UiOptionQuote.PROB_ITM,
            UiOptionQuote.PROB_OTM,
            UiOptionQuote.PROB_TOUCH,
            UiOptionQuote.IMPLIED_VOLATILITY,
            UiOptionQuote.EXTRINSIC,
            UiOptionQuote.THEO_PRICE,
            UiQuoteDirection.LAST_PRICE,
            UiQuote.OPEN,
            UiQuoteDirection.NET_CHANGE,
            UiQuote.BID_SIZE,
            UiQuote.ASK_SIZE,
            UiQuote.DAY_HIGH,
            UiQuote.DAY_LOW
        ));
    private final RunLoop runLoop;
    final UnifiedAccountsManager unifiedAccountsManager;
    private final OrderEntryManager orderEntryManager;
    private final Provider<OptionLegsForExpiration> optionLegsForExpirationProvider;
    private final QuoteService quoteService;
    private final QuotePriceRangeState quotePriceRangeState;
    private final TableExpirationRangeState expirationRangeState;
    private final OrderEntryLoadingState loadingState;
    /**
     * Debounced runner of followOptionLeg; order-entry changes and expiration or strike structure
     * changes all schedule it, so a burst of changes ends in one call.
     */
    private final Debounce optionLegFollower;
    private final OrderEntryFocusManager orderEntryFocusManager;
    private final ProTableExpirationOverlayFactory expirationOverlayFactory;
    private final BouleColumnTextBundleFactory columnTextBundleFactory;
    private final DateIndicatorModelAdapter.Earnings earningsDateIndicatorAdapter;
    private final DateIndicatorModelAdapter.Dividends dividendsDateIndicatorAdapter;

    /**
     * Both adapters keep only entries for which isUnderlyingLike holds, so they carry stock-like
     * positions and working legs, never option rows.
     */
    private final FilteringBouleArrayAdapter<PositionEntry> stockPositionEntries;
    private final FilteringBouleArrayAdapter<OrderStatusLeg> workingStockLegs;

    /**
     * Each updater wraps a debounced method and reschedules it when its watched properties or
     * arrays change; each is torn down with this object.
     */
    private final RunLoopUpdater rowEntriesUpdater;
    private final RunLoopUpdater selectedOrderEntryLegsUpdater;
    private final RunLoopUpdater dateIndicatorIndicesUpdater;

    /**
     * Expiration headers the user has expanded, newest last; cleared at the start of every row
     * rebuild.
     */
    private final BouleArray<ProTableExpirationEntry> expandedExpirations = new ArrayProxy<>(10);
    private final BouleArray<ProTableRowEntry> rowEntries = new ArrayProxy<>();
    private final BouleArray<ProTableOrderEntryLeg> selectedOrderEntryLegs = new ArrayProxy<>();

    /**
     * True lists strikes low to high; findStrikeEntry flips its strike comparison when this is
     * false so the search matches the row order.
     */
    private final BouleBooleanProperty strikePricesAscending =
        new BouleBooleanProperty(this, Property.strikePricesAscending, true);
    private final BouleProperty<OptionExpiration> focusedOptionExpiration =
        new BouleProperty<>(this, Property.focusedOptionExpiration, null);
    /**
     * Defaults for the four custom quote columns: volume, then probability ITM, OTM and touch.
     */
    private final BouleProperty<UiBouleBaseField<?, ? extends Quote>> customQuoteFieldOne =
        new BouleProperty<>(this, Property.customQuoteFieldOne, UiQuote.VOLUME);
    private final BouleProperty<UiBouleBaseField<?, ? extends Quote>> customQuoteFieldTwo =
        new BouleProperty<>(this, Property.customQuoteFieldTwo, UiOptionQuote.PROB_ITM);
    private final BouleProperty<UiBouleBaseField<?, ? extends Quote>> customQuoteFieldThree =
        new BouleProperty<>(this, Property.customQuoteFieldThree, UiOptionQuote.PROB_OTM);
    private final BouleProperty<UiBouleBaseField<?, ? extends Quote>> customQuoteFieldFour =
        new BouleProperty<>(this, Property.customQuoteFieldFour, UiOptionQuote.PROB_TOUCH);
    /**
     * Row indexes of the expirations closest to the earnings and dividend dates, written only by
     * updateDateIndicatorIndices.
     */
    private final BouleIntegerProperty earningsIndex =
            new BouleIntegerProperty(this, Property.earningsIndex);
    private final BouleIntegerProperty dividendsIndex =
            new BouleIntegerProperty(this, Property.dividendsIndex);

    /**
     * Keys under which this object's observable properties report their changes.
     */
    public enum Property implements Key {
        strikePricesAscending,
        focusedOptionExpiration,
        customQuoteFieldOne,
        customQuoteFieldTwo,
        customQuoteFieldThree,
        customQuoteFieldFour,
        earningsIndex,
        dividendsIndex;
    }

    /**
     * Lookup from expiration to its header row, replaced as a whole unmodifiable map on each
     * non-empty rebuild.
     */
    private Map<OptionExpiration, ProTableExpirationEntry> expirationEntryMap = Collections.emptyMap();


    /**
     * Wires the data feeds and updaters; every listener and updater created here is registered for
     * tear-down so none outlives this object.
     */
    @Inject public ProTableManager(
        RunLoop runLoop,
        UnifiedAccountsManager unifiedAccountsManager,
        OrderEntryManager orderEntryManager,
        Provider<OptionLegsForExpiration> optionLegsForExpirationProvider,
        QuoteService quoteService,
        QuotePriceRangeState quotePriceRangeState,
        TableExpirationRangeState expirationRangeState,
        OrderEntryLoadingState loadingState,
        OrderEntryFocusManager orderEntryFocusManager,
        ProTableExpirationOverlayFactory expirationOverlayFactory,
        BouleColumnTextBundleFactory columnTextBundleFactory,
        StructureChangedTracker structureChangedTracker,
        DateIndicatorModelAdapter.Earnings earningsDateIndicatorAdapter,
        DateIndicatorModelAdapter.Dividends dividendsDateIndicatorAdapter
    ) {
        this.runLoop = runLoop;
        this.unifiedAccountsManager = unifiedAccountsManager;
        this.orderEntryManager = orderEntryManager;
        this.optionLegsForExpirationProvider = optionLegsForExpirationProvider;
        this.quoteService = quoteService;
        this.quotePriceRangeState = quotePriceRangeState;
        this.expirationRangeState = expirationRangeState;
        this.loadingState = loadingState;
        this.orderEntryFocusManager = orderEntryFocusManager;
        this.expirationOverlayFactory = expirationOverlayFactory;
        this.columnTextBundleFactory = columnTextBundleFactory;
        this.earningsDateIndicatorAdapter = earningsDateIndicatorAdapter;
        this.dividendsDateIndicatorAdapter = dividendsDateIndicatorAdapter;

        // Stock positions follow the accounts manager through the binding below, so a new
        // valid-position array replaces the source automatically.
        stockPositionEntries = new FilteringBouleArrayAdapter<>(SecurityEntry::isUnderlyingLike);
        validPositionEntriesBinding = BouleUtil.bind(
            unifiedAccountsManager,
            UnifiedAccountsManager.Property.validPositionEntries,
            UnifiedAccountsManager::getValidPositionEntries,
            stockPositionEntries::setSourceArray
        );
        workingStockLegs = new FilteringBouleArrayAdapter<>(SecurityEntry::isUnderlyingLike);
        // The working-leg source is set once from the array instance present at construction.
        workingStockLegs.setSourceArray(unifiedAccountsManager.getWorkingOrderStatusLegs());

        // All debounces in this class use the same delay of 33.
        optionLegFollower = runLoop.debounce(33, this::followOptionLeg);
        registerForTearDown(optionLegFollower::tearDown);
        // Any change of the order entry reschedules leg following.
        registerForTearDown(orderEntryManager.orderEntryProperty().addSimpleListener(i -> optionLegFollower.schedule()));
        // Only expiration-date or strike-price structure changes move legs to other rows, so other
        // change types are ignored.
        Observer<StructureChangedEvent> structureChangedEventObserver = structureChangedTracker.addObserver(event -> {
            if (event.contains(StructureChangedEvent.ChangeType.ExpirationDate)
                || event.contains(StructureChangedEvent.ChangeType.StrikePrice)
            ) {
                optionLegFollower.schedule();
            }
        });
        registerForTearDown(() -> structureChangedTracker.removeObserver(structureChangedEventObserver));

        // Rows are rebuilt when the expiration ranges or the sort direction change; scheduling
        // once right away builds the first rows without waiting for a change.
        rowEntriesUpdater = RunLoopUpdater.wrap(runLoop.debounce(33, this::updateProTableRowEntries))
            .on(expirationRangeState, TableExpirationRangeState.Property.expirationRanges)
            .on(this, Property.strikePricesAscending);
        rowEntriesUpdater.schedule();
        registerForTearDown(rowEntriesUpdater);

        // Leg-to-row mapping depends on both the rows and the sorted legs, so either array
        // changing reruns it.
        selectedOrderEntryLegsUpdater = RunLoopUpdater.wrap(runLoop.debounce(33, this::updateSelectedOrderEntryLegs))
            .on(rowEntries)
            .on(orderEntryManager.getSortedLegs());
        selectedOrderEntryLegsUpdater.schedule();
        registerForTearDown(selectedOrderEntryLegsUpdater);

        // Indicator indexes are recomputed when rows change or either adapter's formatted date
        // changes; no initial schedule is made, so they first run after one of those changes.
        dateIndicatorIndicesUpdater = RunLoopUpdater.wrap(runLoop.debounce(33, this::updateDateIndicatorIndices))
                .on(rowEntries)
                .on(dividendsDateIndicatorAdapter.indicatorHappensAtFormattedProperty())
                .on(earningsDateIndicatorAdapter.indicatorHappensAtFormattedProperty());
        registerForTearDown(dateIndicatorIndicesUpdater);
    }

    /**
     * Requests a rebuild through the shared debounced updater rather than rebuilding at once.
     */
    void scheduleRowEntriesUpdate() {
        rowEntriesUpdater.schedule();
    }

    /**
     * Requires both lists to be non-empty and their first row's expiration to have at least one
     * strike; the first strike's call security supplies the underlying that is compared.
     */
    static boolean isSameUnderlying(List<ProTableRowEntry> oldValue, List<ProTableRowEntry> newValue) {
        ProTableRowEntry oldEntry = oldValue.get(0);
        ProTableRowEntry newEntry = newValue.get(0);

        Security oldUnderlyingSecurity = oldEntry.getExpiration().getStrikes().get(0).getCallSecurity().getUnderlyingSecurity();
        Security newUnderlyingSecurity = newEntry.getExpiration().getStrikes().get(0).getCallSecurity().getUnderlyingSecurity();
        return UnderlyingUtil.isSameUnderlying(oldUnderlyingSecurity, newUnderlyingSecurity);
    }

    /**
     * Returns the expirations whose headers are expanded in the old rows, so a rebuild can
     * re-expand them.
     */
    static List<OptionExpiration> detectCurrentExpandedExpirations(
        List<ProTableRowEntry> oldValue,
        List<ProTableRowEntry> newValue
    ) {
        // If either list is missing or the underlying changed, an empty list is returned and every
        // header starts collapsed.
        if (CollectionUtil.isPresent(oldValue)
            && CollectionUtil.isPresent(newValue)
            && isSameUnderlying(oldValue, newValue)
        ) {
            List<OptionExpiration> currentExpandedExpirations = oldValue
                .stream()
                .flatMap((ProTableRowEntry entry) -> entry instanceof ProTableExpirationEntry ? Stream.of((ProTableExpirationEntry) entry) : Stream.empty())
                .filter(ProTableExpirationEntry::isExpanded)
                .map(ProTableRowEntry::getExpiration)
                .collect(Collectors.toList());
            return currentExpandedExpirations;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Maps each expiration to its header row; empty or absent input gives an empty map.
     */
    static Map<OptionExpiration, ProTableExpirationEntry> buildExpirationHeaders(List<ProTableRowEntry> entries) {
        if (!CollectionUtil.isPresent(entries)) {
            return Collections.emptyMap();
        }
        // Collectors.toMap throws IllegalStateException if two headers share one expiration, so
        // the rows must hold one header per expiration.
        Map<OptionExpiration, ProTableExpirationEntry> headers = entries
            .stream()
            .flatMap(LambdaUtil.equalsType(ProTableExpirationEntry.class))
            .collect(Collectors.toMap(ProTableRowEntry::getExpiration, Function.identity()));
        return Collections.unmodifiableMap(headers);
    }

    /**
     * Both indexes are computed from the current rowEntries, so they shift whenever rows are
     * rebuilt.
     */
    private void updateDateIndicatorIndices() {
        int earningsIndex = findClosestExpirationIndex(earningsDateIndicatorAdapter);
        setEarningsIndex(earningsIndex);

        int dividendsIndex = findClosestExpirationIndex(dividendsDateIndicatorAdapter);
        setDividendsIndex(dividendsIndex);
    }

    protected void updateProTableRowEntries() {
        // Expanded state is rebuilt below from the old rows, not from this list, so clearing it
        // first is harmless.
        expandedExpirations.clear();

        // createRowEntries returns null when no expiration ranges exist yet.
        List<ProTableRowEntry> nextRowEntries = createRowEntries();
        // With no new rows, old rows are torn down and removed and the header map keeps its last
        // value.
        if (CollectionUtil.isEmpty(nextRowEntries)) {
            rowEntries.forEach(BouleObject::tearDown);
            rowEntries.clear();
            return;
        }
        // This local list shadows the field; it must be read from the old rows before they are
        // torn down and replaced below.
        List<OptionExpiration> expandedExpirations = detectCurrentExpandedExpirations(rowEntries, nextRowEntries);

        // The header map is rebuilt before the re-expand loop because that loop looks entries up
        // in it.
        expirationEntryMap = buildExpirationHeaders(nextRowEntries);

        // The replaced rows are torn down as in the empty case above.
        rowEntries.forEach(BouleObject::tearDown);
        // Setting the rows schedules the leg and date-indicator updaters, which watch rowEntries.
        rowEntries.setAll(nextRowEntries);

        // An expiration missing from the new rows has no header, so the null check skips it.
        expandedExpirations.forEach(expiration -> {
            ProTableExpirationEntry expirationEntry = expirationEntryMap.get(expiration);
            if (null != expirationEntry) {
                expirationEntry.expand();
            }
        });

        // Auto-expansion happens only when nothing was carried over; with a restored expansion the
        // single row keeps its restored state.
        if (expandedExpirations.isEmpty() && nextRowEntries.size() == 1) {
            // if the result was only one entry, and it's an expiration entry,
            // then automatically expand the first entry.
            ProTableRowEntry proTableRowEntry = nextRowEntries.get(0);
            if (proTableRowEntry instanceof ProTableExpirationEntry) {
                ((ProTableExpirationEntry) proTableRowEntry).expand();
            }
        }
    }

    /**
     * Builds one header row per expiration range; strike rows are not created here.
     */
    protected List<ProTableRowEntry> createRowEntries() {
        OptionExpirationRanges ranges = expirationRangeState.getExpirationRanges();
        // No ranges yet means no rows; the caller treats the null like an empty result.
        if (null == ranges) { return null; }

        // Sized for the largest row count the ranges report.
        List<ProTableRowEntry> entries = new ArrayList<>(ranges.getMaxRowCount());
        Security lastUnderlyingSecurity = loadingState.getUnderlyingSecurity();
        // Futures chains can span several underlying contracts, so each range's underlying is
        // checked and a new quote fetched when it changes.
        if (lastUnderlyingSecurity.getAssetType().isFutures()) {
            UnderlyingQuote lastUnderlyingQuote = loadingState.getUnderlyingQuote();
            // The first range always gets a month header, even when its underlying matches the
            // loaded one.
            boolean futuresMonthHeader = true;
            for (OptionExpirationRange range : ranges) {
                Security underlyingSecurity = range.getOptionExpiration().getUnderlyingSecurity();

                // Example: loaded underlying A and ranges on A, A, B give headers true, false,
                // true, and only B's quote is fetched from quoteService.
                boolean sameUnderlying = lastUnderlyingSecurity.equals(underlyingSecurity);
                if (!sameUnderlying) {
                    lastUnderlyingQuote = (UnderlyingQuote) quoteService.getQuote(underlyingSecurity);
                    lastUnderlyingSecurity = underlyingSecurity;
                    futuresMonthHeader = true;
                }
                ProTableExpirationEntry entry = new ProTableExpirationEntry(
                    this,
                    range,
                    lastUnderlyingQuote,
                    futuresMonthHeader
                );
                entries.add(entry);
                // Later ranges on the same underlying get no month header.
                futuresMonthHeader = false;
            }
        } else {
            // Non-futures ranges share the loaded underlying quote and never show a month header.
            UnderlyingQuote underlyingQuote = loadingState.getUnderlyingQuote();
            ranges.getExpirationRanges()
                .stream()
                .map(expirationRange -> new ProTableExpirationEntry(this, expirationRange, underlyingQuote, false))
                .forEach(entries::add);
        }
        return entries;
    }

    /**
     * Gives an expiration row a detail object that combines its expiration and quote with this
     * manager's shared services.
     */
    OptionExpirationDetailData createOptionExpirationDetailData(ProTableExpirationEntry entry) {
        return new OptionExpirationDetailData(
            entry.getExpiration(),
            entry.getUnderlyingQuote(),
            quotePriceRangeState,
            runLoop,
            unifiedAccountsManager,
            optionLegsForExpirationProvider
        );
    }

    /**
     * Schedules rather than runs, so calls from callers are merged with other scheduled
     * follow-ups.
     */
    public void triggerFollowOptionLeg() {
        optionLegFollower.schedule();
    }
    /**
     * Focuses the last leg of the order and refreshes the leg mapping; it returns early without an
     * order entry or with no legs.
     */
    protected void followOptionLeg() {
        OrderEntry orderEntry = orderEntryManager.getOrderEntry();
        if (null == orderEntry) {
            return;
        }
        List<OrderEntryLeg> allLegs = orderEntry.getLegs();
        if (allLegs.isEmpty()) {
            return;
        }
        // if it has opening legs, only look at those.
        List<OrderEntryLeg> legs = SecurityEntriesUtil.getOpeningOptionLegs(allLegs);
        // When the order has no opening option legs, all legs are used instead.
        if (legs.isEmpty()){
            legs = allLegs;
        }

        Set<Date> expirationDates = legs
            .stream()
            .map(SecurityEntry::getExpirationDate)
            .collect(Collectors.toSet());

        // The furthest-expiration leg only gates the focus request; the leg focused is the last
        // one in the list.
        OrderEntryLeg furthestEntry = SecurityEntriesUtil.getFurthestExpirationEntry(legs);
        if (null != furthestEntry) {
            // focus the last leg of the order
            orderEntryFocusManager.requestSecurityEntryFocus(ListUtil.getLast(legs));
        }
        // Runs the mapping directly instead of waiting for its debounced updater, so the selection
        // matches the newly focused leg.
        updateSelectedOrderEntryLegs();
    }

    /**
     * Picks the row to show for an expiration, in priority order: first order leg, first working
     * leg, first position, then the strike nearest the stock price.
     */
    @JsMethod
    public int indexOfSomethingInteresting(ProTableExpirationEntry expirationEntry) {
        OptionExpirationDetailData expirationDetailData = expirationEntry.getExpirationDetailData();
        OptionLegsForExpiration optionOrderEntryLegs = expirationDetailData.getOptionLegsForExpiration();

        // findIndexOf may expand the expiration to reach the leg's strike row.
        if (!optionOrderEntryLegs.isEmpty()) {
            return findIndexOf(optionOrderEntryLegs.getFirstLeg());
        }

        FilteringBouleArrayAdapter<OrderStatusLeg> optionWorkingLegsAdapter = expirationDetailData.getOptionWorkingLegsAdapter();
        if (!optionWorkingLegsAdapter.isEmpty()) {
            return findIndexOf(optionWorkingLegsAdapter.getResultArray().getFirstObject());
        }

        FilteringBouleArrayAdapter<PositionEntry> optionPositionEntriesAdapter = expirationDetailData.getOptionPositionEntriesAdapter();
        if (!optionPositionEntriesAdapter.isEmpty()) {
            return findIndexOf(optionPositionEntriesAdapter.getResultArray().getFirstObject());
        }

        // Fallback index is header row plus the range's offset; e.g. header at row 12 and
        // nearest-strike offset 5 give row 17.
        int indexClosestToStockPrice = expirationEntry.getExpirationRange().getIndexClosestToStockPrice();
        int index = getRowEntries().indexOf(expirationEntry);
        return index + indexClosestToStockPrice;
    }

    /**
     * Returns the row index of a security's strike, expanding its expiration header if needed;
     * negative results come from Collections.binarySearch as minus the insertion point minus one,
     * so values below -1 also mean not found.
     */
    @JsMethod
    public int findIndexOf(SecurityEntry securityEntry) {
        if (null == securityEntry || securityEntry.isUnderlyingLike()) {
            // underlyings have no row of their own in the table.
            return -1;
        }

        // Null or empty rows give -1 before any search.
        BouleArray<ProTableRowEntry> rowEntries = getRowEntries();
        if (!CollectionUtil.isPresent(rowEntries)) {
            return -1;
        }

        int strikeSearchResult = findStrikeEntry(securityEntry, rowEntries);
        if (strikeSearchResult > -1) {
            // we found the item. return its position
            return strikeSearchResult;
        }

        // we didn't find a strike entry, so look for its expiration entry.
        int expirationSearchResult = findExpirationEntry(securityEntry, rowEntries);
        // A negative value here means no header exists for the expiration, and it is returned
        // unchanged.
        if (expirationSearchResult < 0) {
            // we didn't find the expiration entry.
            return expirationSearchResult;
        }

        // so we found the expiration entry, expand it.
        ProTableExpirationEntry proTableExpirationEntry =
            (ProTableExpirationEntry) rowEntries.get(expirationSearchResult);
        // The second search only finds the strike if expanding has put its strike rows into
        // rowEntries.
        proTableExpirationEntry.expand();

        int strikeSearchResultTry2 = findStrikeEntry(securityEntry, rowEntries);
        return strikeSearchResultTry2;
    }

    /**
     * Binary search for the header of the entry's expiration; rows must be ordered by expiration
     * date with each header before its strike rows.
     */
    private int findExpirationEntry(SecurityEntry securityEntry, BouleArray<ProTableRowEntry> rowEntries) {
        // The key is null because the comparator reads the target from securityEntry; binarySearch
        // calls it as compare(row, key).
        return Collections.binarySearch(rowEntries, null, (rowEntry, key) -> {
            int expirationResult = rowEntry.getExpirationDate().compareTo(securityEntry.getExpirationDate());
            if (0 != expirationResult) {
                // they're not in the same expiration, compare those values directly
                return expirationResult;
            }

            // A positive result for a strike row in the matching expiration moves the search left
            // until it lands on the header.
            if (rowEntry instanceof ProTableExpirationEntry) {
                // they're in the same expiration bucket.
                // funnily enough, if we're looking for the expiration bucket, we've found it.
                return 0;
            } else {
                // we're looking for the expiration entry, and they don't match.
                // so we want binary search to continue to look at earlier rows.
                return 1;
            }
        });
    }

    /**
     * Binary search for the strike row, relying on the same expiration ordering plus strike
     * ordering within each expiration.
     */
    private int findStrikeEntry(SecurityEntry securityEntry, BouleArray<ProTableRowEntry> rowEntries) {
        return Collections.binarySearch(rowEntries, null, (rowEntry, key) -> {
            int expirationResult = rowEntry.getExpirationDate().compareTo(securityEntry.getExpirationDate());
            if (0 != expirationResult) {
                // they're not in the same expiration, compare those values directly
                return expirationResult;
            }

            // A header in the matching expiration sorts before its strikes, so returning -1 moves
            // the search right.
            if (!(rowEntry instanceof ProTableStrikeEntry)) {
                // they're in the same expiration bucket. if we're looking for the strike, and they don't match,
                // we need to continue to grow.
                return -1;
            }

            // totally in the same expiration bucket.
            // let's see if we're looking for the same strike price.
            ProTableStrikeEntry strikeEntry = (ProTableStrikeEntry) rowEntry;
            // Example: descending order, row strike 110 and target 100 give 1, negated to -1, so
            // the search moves right toward the lower strikes listed later.
            int strikeResult = Double.compare(strikeEntry.getOptionStrike().getStrikePrice(), securityEntry.getStrikePrice());
            return isStrikePricesAscending() ? strikeResult : -strikeResult;
        });
    }

    /**
     * The closest-expiration search is delegated to the adapter, which reads each row's expiration
     * date.
     */
    private int findClosestExpirationIndex(DateIndicatorModelAdapter adapter) {
        return adapter
            .findClosestExpiration(rowEntries, Integer.MIN_VALUE, ProTableRowEntry::getExpirationDate);
    }

    /**
     * Prefers the expanded header matching the focused expiration, else the most recently added
     * expanded header.
     */
    public ProTableExpirationEntry determineExpirationEntryToScrollTo() {
        OptionExpiration focusedExpiration = getFocusedOptionExpiration();
        ProTableExpirationEntry proTableExpirationEntryToScrollTo = expandedExpirations.stream()
            .filter(entry -> entry.getExpiration().equals(focusedExpiration))
            .findFirst()
            .orElseGet(() -> ListUtil.getLast(expandedExpirations));
        return proTableExpirationEntryToScrollTo;
    }

    @JsProperty
    public int getVisibleStrikesCount() {
        return expirationRangeState.getVisibleStrikesCount();
    }
    @JsProperty
    public void setVisibleStrikesCount(int visibleStrikesCount) {
        expirationRangeState.setVisibleStrikesCount(visibleStrikesCount);
    }

    public BouleArray<PositionEntry> getStockPositionEntries() {
        return stockPositionEntries.getResultArray();
    }
    public BouleArray<OrderStatusLeg> getWorkingStockLegs() {
        return workingStockLegs.getResultArray();
    }

    @JsProperty
    public boolean isStrikePricesAscending() {
        return strikePricesAscending.getValue();
    }
    public void setStrikePricesAscending(boolean strikePricesAscending) {
        this.strikePricesAscending.setValue(strikePricesAscending);
    }
    @JsMethod
    public BouleBooleanProperty strikePricesAscendingProperty() {
        return strikePricesAscending;
    }

    @JsProperty
    public BouleArray<ProTableRowEntry> getRowEntries() {
        return rowEntries;
    }

    @JsProperty
    public OptionExpiration getFocusedOptionExpiration() {
        return focusedOptionExpiration.get();
    }
    public void setFocusedOptionExpiration(OptionExpiration focusedOptionExpiration) {
        this.focusedOptionExpiration.set(focusedOptionExpiration);
    }
    public BouleProperty<OptionExpiration> focusedOptionExpirationProperty() {
        return focusedOptionExpiration;
    }

    @JsProperty
    public BouleArray<ProTableExpirationEntry> getExpandedExpirations() {
        return expandedExpirations;
    }
    /**
     * Recording the expansion and focusing its expiration makes determineExpirationEntryToScrollTo
     * prefer this header.
     */
    public void expand(ProTableExpirationEntry expirationEntry) {
        getExpandedExpirations().add(expirationEntry);
        setFocusedOptionExpiration(expirationEntry.getExpiration());
    }

    public Map<OptionExpiration, ProTableExpirationEntry> getExpirationEntryMap() {
        return expirationEntryMap;
    }

    /**
     * Maps each order leg to the index of the strike row holding its call or put security.
     */
    private void updateSelectedOrderEntryLegs() {
        BouleArray<ProTableRowEntry> rowEntries = getRowEntries();
        BouleArray<OrderEntryLeg> orderEntryLegs = orderEntryManager.getSortedLegs();
        List<ProTableOrderEntryLeg> legs = new ArrayList<>();
        ListIterator<ProTableRowEntry> iter = rowEntries.listIterator();
        while (iter.hasNext()) {
            // The index is read before next() so it belongs to the entry returned.
            int i = iter.nextIndex();
            ProTableRowEntry entry = iter.next();
            // Header rows carry no securities and are skipped.
            if (!(entry instanceof ProTableStrikeEntry)) {
                continue;
            }

            OptionStrike strike = ((ProTableStrikeEntry) entry).getOptionStrike();

            // Example: strike row 7 with both a call and a put leg yields two entries at index 7,
            // call first.
            OrderEntryLeg callLeg = SecurityEntriesUtil.getEntryForSecurity(orderEntryLegs, strike.getCallSecurity());
            if (null != callLeg) {
                legs.add(new ProTableOrderEntryLeg(i, callLeg));
            }

            OrderEntryLeg putLeg = SecurityEntriesUtil.getEntryForSecurity(orderEntryLegs, strike.getPutSecurity());
            if (null != putLeg) {
                legs.add(new ProTableOrderEntryLeg(i, putLeg));
            }
        }
        // Replaces the whole selection at once so observers see one change.
        selectedOrderEntryLegs.setAll(legs);
    }

    ProTableExpirationOverlay createExpirationOverlay(ProTableExpirationEntry entry) {
        return expirationOverlayFactory.create(entry);
    }
    @JsProperty
    public BouleArray<ProTableOrderEntryLeg> getSelectedOrderEntryLegs() {
        return selectedOrderEntryLegs;
    }

    /**
     * Deprecated; any call throws UnsupportedOperationException.
     */
    @Deprecated @JsProperty public BouleArray<ProTableInTheMoneyRegion> getInTheMoneyRegions() {
        throw new UnsupportedOperationException();
    }

    public UiBouleBaseField<?, ? extends Quote> getCustomQuoteFieldOne() { return customQuoteFieldOne.get(); }
    @JsMethod public BouleProperty<UiBouleBaseField<?, ? extends Quote>> customQuoteFieldOneProperty() { return customQuoteFieldOne; }
    public void setCustomQuoteFieldOne(UiBouleBaseField<?, ? extends Quote> customQuoteFieldOne) {
        this.customQuoteFieldOne.set(customQuoteFieldOne);
    }

    public UiBouleBaseField<?, ? extends Quote> getCustomQuoteFieldTwo() { return customQuoteFieldTwo.get(); }
    @JsMethod public BouleProperty<UiBouleBaseField<?, ? extends Quote>> customQuoteFieldTwoProperty() { return customQuoteFieldTwo; }
    public void setCustomQuoteFieldTwo(UiBouleBaseField<?, ? extends Quote> customQuoteFieldTwo) {
        this.customQuoteFieldTwo.set(customQuoteFieldTwo);
    }

    public UiBouleBaseField<?, ? extends Quote> getCustomQuoteFieldThree() { return customQuoteFieldThree.get(); }
    @JsMethod public BouleProperty<UiBouleBaseField<?, ? extends Quote>> customQuoteFieldThreeProperty() { return customQuoteFieldThree; }
    public void setCustomQuoteFieldThree(UiBouleBaseField<?, ? extends Quote> customQuoteFieldThree) {
        this.customQuoteFieldThree.set(customQuoteFieldThree);
    }

    public UiBouleBaseField<?, ? extends Quote> getCustomQuoteFieldFour() { return customQuoteFieldFour.get(); }
    @JsMethod public BouleProperty<UiBouleBaseField<?, ? extends Quote>> customQuoteFieldFourProperty() { return customQuoteFieldFour; }
    public void setCustomQuoteFieldFour(UiBouleBaseField<?, ? extends Quote> customQuoteFieldFour) {
        this.customQuoteFieldFour.set(customQuoteFieldFour);
    }

    /**
     * Resolves the column title for a quote field through the column text bundles.
     */
    @JsMethod public TitleLookup getTitleLookup(UiBouleBaseField<?, ? extends Quote> quoteField) {
        return ProTableTradingColumnType.findTitleByBouleField(columnTextBundleFactory, quoteField);
    }

    @JsProperty
    public DateIndicatorModelAdapter getEarningsDateIndicatorAdapter() {
        return this.earningsDateIndicatorAdapter;
    }

    @JsProperty
    public DateIndicatorModelAdapter getDividendsDateIndicatorAdapter() {
        return this.dividendsDateIndicatorAdapter;
    }

    @JsMethod
    public BouleIntegerReadOnlyProperty earningsIndexProperty() { return earningsIndex.getReadOnlyProperty(); }
    /**
     * Private setters, so only updateDateIndicatorIndices changes these indexes.
     */
    private void setEarningsIndex(Integer earningsIndex) {
        this.earningsIndex.setValue(earningsIndex);
    }
    public int getEarningsIndex() { return earningsIndex.getValue(); }

    @JsMethod
    public BouleIntegerReadOnlyProperty dividendsIndexProperty() { return dividendsIndex.getReadOnlyProperty(); }
    private void setDividendsIndex(int dividendsIndex) {
        this.dividendsIndex.setValue(dividendsIndex);
    }
    public int getDividendsIndex() { return dividendsIndex.getValue(); }

    /**
     * Current preference values are applied first, then each preference is bound to its matching
     * property; visible strikes bind to the expiration range state, not to this object.
     */
    public TearDownable loadAndBindToPreference(ProTablePreferences proTablePreferences) {
        setStrikePricesAscending(proTablePreferences.strikePricesAscending.getValue());
        setVisibleStrikesCount(proTablePreferences.visibleStrikes.getValue());
        setCustomQuoteFieldOne(proTablePreferences.customQuoteFieldOne.getValue());
        setCustomQuoteFieldTwo(proTablePreferences.customQuoteFieldTwo.getValue());
        setCustomQuoteFieldThree(proTablePreferences.customQuoteFieldThree.getValue());
        setCustomQuoteFieldFour(proTablePreferences.customQuoteFieldFour.getValue());

        // The returned tear-down releases all six bindings together.
        return BouleUtil.multiTearDown(
            proTablePreferences.strikePricesAscending.bind(strikePricesAscendingProperty()),
            proTablePreferences.visibleStrikes.bind(expirationRangeState.visibleStrikesCountProperty()),
            proTablePreferences.customQuoteFieldOne.bind(customQuoteFieldOneProperty()),
            proTablePreferences.customQuoteFieldTwo.bind(customQuoteFieldTwoProperty()),
            proTablePreferences.customQuoteFieldThree.bind(customQuoteFieldThreeProperty()),
            proTablePreferences.customQuoteFieldFour.bind(customQuoteFieldFourProperty())
        );
    }
}
