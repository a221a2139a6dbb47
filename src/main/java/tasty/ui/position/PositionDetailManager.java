/*
 * Drives the position detail table for one underlying security. Setting the security property runs
 * handleSecurity. That method turns each position of the security into a quoted row, fills the
 * list the sort manager reads, and points the stats updater and totals row at those positions. It
 * then clears the selection. A throttled updater watches the selection and switches the statistics
 * between the selected positions and all of the security's positions. tearDown stops both
 * updaters, and the columns manager is only built on first use.
 */
package tasty.ui.position;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.boule.TearDownable;
import com.dough.runloop.RunLoopUpdater;
import com.dough.service.QuoteService;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.ui.manager.AccountStatisticsUpdateManager;
import com.dough.util.ArrayProxy;
import com.dough.util.AsyncTaskService;

import dagger.Lazy;
import dagger.Reusable;

import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import jsinterop.annotations.JsProperty;

import tasty.ui.boule.table.BouleTableSortManager;
import tasty.ui.boule.table.BouleTableSortState;
import tasty.ui.boule.table.FixedPositionColumnType;
import tasty.ui.position.model.BasePositionRowEntry;
import tasty.ui.position.model.PositionDetailTotalsRowEntry;

@Reusable
public class PositionDetailManager extends BouleObject {

  /**
   * Allowed Values are security
   */
  public enum Property implements Key {
    /**
     * This is the key for the security property. Listeners registered on that property are
     * notified with it.
     */
    security
  }

  @Inject
  PositionDetailManager(
      UnderlyingPositionEntriesMapManager positionEntriesMapManager,
      QuoteService quoteService,
      AsyncTaskService asyncTaskService,
      AccountStatisticsUpdateManager accountStatisticsUpdateManager,
      @Named("positionDetail") SelectedPositionsManager selectedPositionsManager,
      Lazy<PositionDetailPaginatedColumnsManager> columnsManager
  ) {
    this.positionEntriesMapManager = positionEntriesMapManager;
    this.quoteService = quoteService;
    this.selectedPositionsManager = selectedPositionsManager;
    this.columnsManager = columnsManager;
    // The stats updater must be created before the totals row, because the totals row is built
    // around its summary statistics object.
    this.statsUpdater = new PositionDetailStatsUpdater(accountStatisticsUpdateManager, asyncTaskService);
    this.totalsRowEntry = new PositionDetailTotalsRowEntry(statsUpdater.getSummaryPositionStatistics(), asyncTaskService);
    // sourceEntries is set by its field initializer before this constructor body runs, even though
    // it is declared further down. The sort manager therefore gets the same array that
    // handleSecurity later clears and refills.
    this.sortManager = new BouleTableSortManager<>(asyncTaskService, new BouleTableSortState<>(), sourceEntries);
    // With no user choice yet, the table starts out sorted by the symbol column.
    getSortState().setSelectedColumn(FixedPositionColumnType.SYMBOL);

    // Stats follow the selected positions, or all positions of the security when nothing is selected
    this.selectionUpdater = RunLoopUpdater.wrap(asyncTaskService.createThrottle(33L, () -> {
      // An empty selection means the statistics cover every position of the security. If the
      // security is null or has no positions, they cover nothing (null).
      if (selectedPositionsManager.getSelectedPositions().isEmpty()) {
        this.statsUpdater.setPositionEntries(hasPositions(getSecurity()) ? positionEntriesMapManager.get(getSecurity()) : null);
      } else {
        this.statsUpdater.setPositionEntries(selectedPositionsManager.getSelectedPositions());
      }
    })).on(selectedPositionsManager.getSelectedPositions());

    // Every change of security, including a change to null, goes through handleSecurity.
    this.security.addSimpleListener(value -> handleSecurity(value));
  }

  private void handleSecurity(Security security) {
    // A null security, or one with no positions, empties the table, detaches the stats and totals
    // from any positions, and drops the selection.
    if (!hasPositions(security)) {
      this.sourceEntries.clear();
      this.statsUpdater.setPositionEntries(null);
      this.totalsRowEntry.setPositionEntries(null);
      this.selectedPositionsManager.clear();
      return;
    }

    final BouleArray<PositionEntry> positionEntries = positionEntriesMapManager.get(security);

    // Each position becomes one row with its current quote and underlying quote. The entry is
    // passed twice, as both of the first two constructor arguments. The capacity is preset to the
    // number of positions.
    final BouleArray<BasePositionRowEntry> rowEntries = positionEntries.stream()
        .map(entry -> {
          final Quote quote = PositionRowEntryUtil.getQuote(quoteService, entry.getSecurity());
          final UnderlyingQuote underlyingQuote = PositionRowEntryUtil.getUnderlyingQuote(quoteService, entry.getSecurity());

          return new BasePositionRowEntry(entry, entry, quote, underlyingQuote);
        })
        .collect(Collectors.toCollection(() -> new ArrayProxy<>(positionEntries.size())));

    // The contents are replaced in place rather than assigning a new array. The sort manager keeps
    // the reference it received in the constructor, so a new array would never reach it.
    this.sourceEntries.clear();
    this.sourceEntries.addAll(rowEntries);
    this.statsUpdater.setPositionEntries(positionEntries);
    totalsRowEntry.setPositionEntries(positionEntries);
    // Any selection left over belongs to the previous security, so it is cleared here.
    this.selectedPositionsManager.clear();
  }

  private final UnderlyingPositionEntriesMapManager positionEntriesMapManager;
  private final QuoteService quoteService;
  private final PositionDetailTotalsRowEntry totalsRowEntry;
  private final PositionDetailStatsUpdater statsUpdater;
  private final BouleTableSortManager<BasePositionRowEntry> sortManager;
  private final BouleArray<BasePositionRowEntry> sourceEntries = new ArrayProxy<>();
  private final SelectedPositionsManager selectedPositionsManager;
  private final Lazy<PositionDetailPaginatedColumnsManager> columnsManager;
  private final RunLoopUpdater selectionUpdater;

  private final BouleProperty<Security> security = new BouleProperty<>(this, Property.security);

  @Nullable
  public Security getSecurity() {
    return this.security.get();
  }

  @NonNull
  public BouleProperty<Security> securityProperty() {
    return this.security;
  }

  public void setSecurity(@Nullable Security security) {
    this.security.set(security);
  }

  /**
   * This returns false for null. Otherwise it relies on the map manager returning an array for any
   * security, possibly an empty one.
   */
  public boolean hasPositions(@Nullable Security underlyingSecurity) {
    if (underlyingSecurity == null) {
      return false;
    }
    return !positionEntriesMapManager.get(underlyingSecurity).isEmpty();
  }

  @JsProperty
  @NonNull
  public BouleTableSortState<BasePositionRowEntry> getSortState() {
    return sortManager.getSortState();
  }

  @JsProperty
  @NonNull
  public BouleArray<BasePositionRowEntry> getSortedEntries() {
    return sortManager.getSortedEntries();
  }

  @JsProperty
  @NonNull
  public PositionDetailTotalsRowEntry getTotalsRowEntry() {
    return totalsRowEntry;
  }

  @NonNull
  public SelectedPositionsManager getSelectedPositionsManager() {
    return selectedPositionsManager;
  }

  @JsProperty
  @NonNull
  public PositionDetailPaginatedColumnsManager getColumnsManager() {
    // The first call creates the columns manager, and later calls return that same instance.
    return columnsManager.get();
  }

  @Override
  public void tearDown() {
    statsUpdater.tearDown();
    selectionUpdater.tearDown();
  }

  /**
   * This forces the columns manager to be created if it does not exist yet. The caller owns the
   * returned handle and must tear it down to end the binding.
   */
  public TearDownable loadAndBindToPreference(PositionTablePreferences preferences) {
    return getColumnsManager().loadAndBindToPreference(preferences);
  }
}
