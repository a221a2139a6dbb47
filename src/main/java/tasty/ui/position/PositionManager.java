/*
 * Keeps the position table's rows in step with the per-underlying position entries and the bond
 * entries, and drives sorting and the expand/collapse-all control. Two array observers receive
 * added and removed items from UnderlyingPositionEntriesMapManager. Each per-underlying group gets
 * a PositionTableRowManager, stored in rowManagerMap by underlying security, and each bond entry
 * gets a row entry in bondRowEntryMap. Both maps are handed to PositionTableSortManager, and every
 * add or remove asks it to schedule a re-sort, whose output backs getSortedEntries. A throttled
 * updater watches that sorted array and keeps the expand/collapse button icon matching the
 * headers' state.
 */
package tasty.ui.position;

import androidx.annotation.NonNull;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.boule.TearDownable;
import com.dough.boule.util.BouleArrayObserver;
import com.dough.boule.util.BouleUtil;
import com.dough.runloop.RunLoopUpdater;
import com.dough.service.BondDetailsService;
import com.dough.service.QuoteService;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;
import com.dough.tw.net.AppTwSession;
import com.dough.ui.manager.AccountStatisticsUpdateManager;
import com.dough.ui.manager.UniquePositionEntries;
import com.dough.util.ArrayProxy;
import com.dough.util.ArrayProxyMap;
import com.dough.util.AsyncTaskService;

import dagger.Lazy;
import dagger.Reusable;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.icon.FontIcon;
import tasty.icon.TastyworksIcon;
import tasty.ui.orderstatus.UnderlyingWorkingOrderStatusesManager;
import tasty.ui.position.model.BasePositionRowEntry;
import tasty.ui.position.model.BondPositionTablePositionRowEntry;
import tasty.ui.position.model.PositionTableUniqueRowEntry;

/**
 * Manages our position data (business logic)
 */
@Reusable
public class PositionManager extends BouleObject {

    public enum Property implements Key {
        expandCollapseButtonIcon
    }

    /**
     * Holds the header row of each row manager; addEntries and removeEntries change it together
     * with rowManagerMap.
     */
    protected final BouleArray<PositionTableUniqueRowEntry> uniqueRowEntries = new ArrayProxy<>();

    protected final UnderlyingPositionEntriesMapManager underlyingPositionEntriesMapManager;
    protected final UnderlyingWorkingOrderStatusesManager underlyingWorkingOrderStatusesManager;
    /**
     * Maps each underlying security to the row manager that owns its rows; it is also passed to
     * sortManager.
     */
    protected final PositionTableRowManagerMap rowManagerMap = new PositionTableRowManagerMap();
    protected final PositionTableSortManager sortManager;
    protected final QuoteService quoteService;
    protected final AccountStatisticsUpdateManager accountStatisticsUpdateManager;
    protected final AppTwSession twSession;
    protected final AsyncTaskService asyncTaskService;

    private final RunLoopUpdater expandCollapseIconButtonUpdater;
    /**
     * Starts as the expand icon before any update has run; updateExpandCollapseButtonIcon
     * overwrites it.
     */
    private final BouleReadOnlyWrapperProperty<FontIcon> expandCollapseButtonIcon = new BouleReadOnlyWrapperProperty<>(this, Property.expandCollapseButtonIcon, TastyworksIcon.EXPAND_ROW);

    /**
     * Forwards batches of added and removed per-underlying entries to addEntries and
     * removeEntries.
     */
    private final BouleArrayObserver<UniquePositionEntries> positionsObserver =
            new BouleArrayObserver<>(new BouleArrayObserver.Callback<UniquePositionEntries>() {

                @Override
                public void removedItems(List<UniquePositionEntries> items,
                                         int startIndex,
                                         int endIndex) {
                    removeEntries(items);
                }

                @Override
                public void addedItems(List<UniquePositionEntries> items,
                                       int startIndex,
                                       int endIndex) {
                    addEntries(items);
                }
            });

    /**
     * Forwards bond entry changes to addBondEntries and removeBondEntries, keeping bondRowEntryMap
     * in step with the bond entries array.
     */
    private final BouleArrayObserver<PositionEntry> bondPositionsObserver =
            new BouleArrayObserver<>(new BouleArrayObserver.Callback<PositionEntry>() {

                @Override
                public void removedItems(List<PositionEntry> items,
                                         int startIndex,
                                         int endIndex) {
                    removeBondEntries(items);
                }

                @Override
                public void addedItems(List<PositionEntry> items,
                                       int startIndex,
                                       int endIndex) {
                    addBondEntries(items);
                }
            });

    private final PositionTableState tableState;
    private final Lazy<PositionPaginatedColumnsManager> columnsManager;
    private final BondDetailsService bondDetailsService;
    /**
     * Holds bond row entries keyed by their position entry through KEY_ACCESSOR, so a row can be
     * found from its PositionEntry alone.
     */
    private final ArrayProxyMap<PositionEntry, BondPositionTablePositionRowEntry> bondRowEntryMap =
            new ArrayProxyMap<>(
                    BondPositionTablePositionRowEntry.class, BondPositionTablePositionRowEntry.KEY_ACCESSOR, ArrayProxyMap.noCreator());

    @Inject
    public PositionManager(UnderlyingPositionEntriesMapManager underlyingPositionEntriesMapManager,
                           UnderlyingWorkingOrderStatusesManager underlyingWorkingOrderStatusesManager,
                           QuoteService quoteService,
                           AsyncTaskService asyncTaskService,
                           AccountStatisticsUpdateManager accountStatisticsUpdateManager,
                           AppTwSession appTwSession,
                           Lazy<PositionTableSorterOrderChains> orderChainsSorterLazy,
                           PositionTableState tableState,
                           Lazy<PositionPaginatedColumnsManager> columnsManager,
                           BondDetailsService bondDetailsService) {
        this.underlyingPositionEntriesMapManager = underlyingPositionEntriesMapManager;
        this.underlyingWorkingOrderStatusesManager = underlyingWorkingOrderStatusesManager;

        this.quoteService = quoteService;
        this.accountStatisticsUpdateManager = accountStatisticsUpdateManager;
        this.twSession = appTwSession;
        this.asyncTaskService = asyncTaskService;
        this.tableState = tableState;
        this.columnsManager = columnsManager;
        this.bondDetailsService = bondDetailsService;

        // create row sorter
        //noinspection ConstantConditions
        sortManager = new PositionTableSortManager(asyncTaskService, null,
                tableState, rowManagerMap,
                orderChainsSorterLazy,
                bondRowEntryMap);

        // sortManager must exist before this line, because getSortedEntries reads through it. Icon
        // updates go through a throttle created with 33L, so a burst of changes to the sorted
        // array does not each trigger a separate recomputation.
        expandCollapseIconButtonUpdater = RunLoopUpdater.wrap(asyncTaskService.createThrottle(33L, this::updateExpandCollapseButtonIcon)).on(getSortedEntries());
        registerForTearDown(expandCollapseIconButtonUpdater);

        BouleArray<UniquePositionEntries> entries =
                underlyingPositionEntriesMapManager.getEntries();
        // The observers are attached last, after sortManager and the two maps that their callbacks
        // use already exist.
        positionsObserver.setSource(entries, true);
        registerForTearDown(positionsObserver);

        BouleArray<PositionEntry> bondEntries =
                underlyingPositionEntriesMapManager.getBondEntries();
        bondPositionsObserver.setSource(bondEntries, true);
        registerForTearDown(bondPositionsObserver);
    }

    @JsProperty
    public PositionTableState getPositionTableState() {
        return tableState;
    }

    @JsProperty
    public BouleArray<BasePositionRowEntry> getSortedEntries() {
        return sortManager.getSortedEntries();
    }

    @JsProperty
    public List<BasePositionRowEntry> getFlattenedEntriesCopy() {
        return sortManager.getFlattenedEntriesCopy();
    }

    @JsMethod
    protected void removeEntries(Collection<UniquePositionEntries> entriesToRemove) {
        for (UniquePositionEntries uniquePositionEntry : entriesToRemove) {
            Security underlyingSecurity = uniquePositionEntry.getUnderlyingSecurity();
            // Looks the manager up by the same underlying security that addEntries used as the
            // key. Its header is then dropped from uniqueRowEntries, and the manager is torn down
            // once it is out of every collection here.
            PositionTableRowManager rowManager = rowManagerMap.remove(underlyingSecurity);

            // remove row entry
            uniqueRowEntries.remove(rowManager.getHeader());
            //call teardown on rowmanager
            rowManager.tearDown();
        }
        // One sort request covers the whole batch, not one per entry.
        scheduleSortUpdate();
    }

    @JsMethod
    protected void addEntries(Collection<UniquePositionEntries> entriesToAdd) {
        for (UniquePositionEntries uniquePositionEntry : entriesToAdd) {
            Security underlyingSecurity = uniquePositionEntry.getUnderlyingSecurity();
            // Fetches the working orders for the underlying here so that they reach the new row
            // manager together with its entries.
            BouleArray<OrderStatus> orderStatuses = underlyingWorkingOrderStatusesManager.get(underlyingSecurity);
            PositionTableRowManager rowManager = createRowManager(uniquePositionEntry, orderStatuses);
            rowManagerMap.put(underlyingSecurity, rowManager);
            uniqueRowEntries.add(rowManager.getHeader());
        }
        scheduleSortUpdate();
    }

    private void removeBondEntries(Iterable<PositionEntry> entriesToRemove) {
        for (PositionEntry positionEntry : entriesToRemove) {
            // Removal goes by key, so the PositionEntry from the observer is enough to find the
            // row built from it.
            bondRowEntryMap.removeByKey(positionEntry);
        }
        scheduleSortUpdate();
    }

    private void addBondEntries(Iterable<PositionEntry> entriesToAdd) {
        for (PositionEntry positionEntry : entriesToAdd) {
            // Builds each bond row from the entry and the bond details service, then adds it to
            // the map that sortManager also holds.
            BondPositionTablePositionRowEntry bondRowEntry = PositionRowEntryUtil.buildBondPositionRowEntry(positionEntry, bondDetailsService);
            bondRowEntryMap.add(bondRowEntry);
        }
        scheduleSortUpdate();
    }

    @JsMethod
    public void scheduleSortUpdate() {
        sortManager.scheduleUpdate();
    }

    @NonNull
    @JsMethod
    protected PositionTableRowManager createRowManager(UniquePositionEntries uniquePositionEntry, BouleArray<OrderStatus> orderStatuses) {
        return new PositionTableRowManager(uniquePositionEntry,
                quoteService,
                asyncTaskService,
                accountStatisticsUpdateManager,
                orderStatuses,
                sortManager,
                tableState);
    }

    @JsProperty(name = "isFuturesEnabled")
    public boolean isFuturesEnabled() {
        return twSession.isFuturesEnabled();
    }

    @JsProperty
    public PositionPaginatedColumnsManager getColumnsManager() {
        // The columns manager is lazy and is created on the first call here.
        return columnsManager.get();
    }

    /**
     * Binds the table state and column settings to the given preferences and returns one tear-down
     * that undoes all three bindings. Calling it also forces the lazy columns manager to be
     * created.
     */
    public TearDownable loadAndBindToPreference(PositionTablePreferences preferences) {
        return BouleUtil.multiTearDown(
                tableState.loadAndSaveToPreference(preferences),
                tableState.loadAndSaveToPositionPreferences(preferences),
                getColumnsManager().loadAndBindToPreference(preferences));
    }

    /**
     * Acts on header rows only: if any header is collapsed, every header is expanded; otherwise
     * every header is collapsed. For example, with header A expanded and header B collapsed,
     * anyCollapsed is true and both end up expanded, and a second call finds none collapsed and
     * collapses both. An empty table returns without changes.
     */
    @JsMethod
    public void toggleExpandUnderlyings() {
        BouleArray<BasePositionRowEntry> items = getSortedEntries();
        if (items.isEmpty()) {
            return;
        }
        boolean anyCollapsed = isAnyCollapsed(items);
        items.stream()
                .filter(BasePositionRowEntry::isHeader)
                .forEach(anyCollapsed ? BasePositionRowEntry::expand : BasePositionRowEntry::collapse);
    }

    /**
     * Returns true when at least one header row is not expanded; an array with no headers gives
     * false.
     */
    private boolean isAnyCollapsed(BouleArray<BasePositionRowEntry> items) {
        final boolean anyCollapsed = items.stream()
                .filter(BasePositionRowEntry::isHeader)
                .anyMatch(header -> !header.isExpanded());
        return anyCollapsed;
    }

    /**
     * Shows the expand icon while any header is collapsed and the collapse icon once all are
     * expanded, matching what toggleExpandUnderlyings would do next. With no headers, the collapse
     * icon is shown.
     */
    void updateExpandCollapseButtonIcon() {
        BouleArray<BasePositionRowEntry> items = getSortedEntries();
        boolean anyCollapsed = isAnyCollapsed(items);
        FontIcon icon = anyCollapsed ? TastyworksIcon.EXPAND_ROW : TastyworksIcon.COLLAPSE_ROW;
        setExpandCollapseButtonIcon(icon);
    }

    public BouleReadOnlyProperty<FontIcon> expandCollapseButtonIconProperty() {
        return expandCollapseButtonIcon.getReadOnlyProperty();
    }

    @NonNull
    public FontIcon getExpandCollapseButtonIcon() {
        return expandCollapseButtonIcon.get();
    }

    private void setExpandCollapseButtonIcon(FontIcon expandCollapseButtonIcon) {
        this.expandCollapseButtonIcon.set(expandCollapseButtonIcon);
    }
}
