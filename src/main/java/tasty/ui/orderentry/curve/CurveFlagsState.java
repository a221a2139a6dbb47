/*
 * Keeps the curve view's flags in step with account data. Position flags mirror the manager's
 * valid position entries, and working flags hold one flag per leg of each order status that is not
 * in an end state. Bindings to UnifiedAccountsManager feed its arrays into two array observers,
 * whose callbacks create flags for added items and tear down flags for removed ones. A state
 * observer on each order status drops that order's flags once it reaches an end state. A debounced
 * updater rebuilds the combined, sorted flags array when either list or the show-position and
 * show-working preferences change. This object owns every flag it creates and tears them all down
 * in tearDown.
 */
package tasty.ui.orderentry.curve;

import com.dough.boule.BouleArray;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Observer;
import com.dough.boule.TearDownable;
import com.dough.boule.util.BouleArrayObserver;
import com.dough.boule.util.BouleUtil;
import com.dough.net.AppSession;
import com.dough.preference.ui.OrderEntryViewPreferences;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.PositionEntry;
import com.dough.util.ArrayProxy;
import com.dough.util.AsyncTaskService;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.util.LambdaUtil;
import tasty.ui.account.UnifiedAccountsManager;

/**
 * The State associated with all the flags in the Curve View - positions and working order
 * status legs.
 */
@Reusable
public class CurveFlagsState implements TearDownable {
  private final CurvePositionFlagFactory positionFlagFactory;
  private final CurveWorkingFlagFactory workingFlagFactory;

  private final BouleArray<CurvePositionFlag> positionFlags;
  private final BouleArray<CurveWorkingFlag> workingFlags;
  private final BouleArray<CurveFlag<?>> flags;

  /**
   * Removed entries are matched against each flag's entry with List.contains. Each matching flag
   * is torn down before it leaves the array, so its run-loop updaters stop.
   */
  private final BouleArrayObserver<PositionEntry> positionEntriesObserver = new BouleArrayObserver<>(new BouleArrayObserver.Callback<PositionEntry>() {
    @Override
    public void removedItems(List<PositionEntry> items, int startIndex, int endIndex) {
      List<CurvePositionFlag> removeFlags = positionFlags.stream()
          .filter(flag -> items.contains(flag.getSecurityEntry()))
          .peek(TearDownable::tearDown)
          .collect(LambdaUtil.toArrayList(items));
      positionFlags.removeAll(removeFlags);
    }

    @Override
    public void addedItems(List<PositionEntry> items, int startIndex, int endIndex) {
      positionFlags.addAll(toPositionFlags(items));
    }
  });
  /**
   * Kept so tearDown can unregister it from the manager. The same applies to orderStatusesBinding.
   */
  private final Observer<ChangeEvent> validPositionEntriesBinding;


  // An order that reaches an end state loses its flags, as a removed order does.
  private final Observer<ChangeEvent> orderStateObserver = event -> {
    // The cast assumes this observer is registered only on OrderStatus objects, which the
    // orderStatusesObserver callbacks ensure.
    OrderStatus status = (OrderStatus) event.getSource();
    if (status.getState().isEndState()) {
      removeWorkingFlags(List.of(status));
    }
  };

  /**
   * Added statuses get the state observer even when they are already ended. Their flags are
   * skipped by toWorkingFlags, but they are still unregistered here on removal.
   */
  private final BouleArrayObserver<OrderStatus> orderStatusesObserver = new BouleArrayObserver<>(new BouleArrayObserver.Callback<OrderStatus>() {
    @Override
    public void removedItems(List<OrderStatus> items, int startIndex, int endIndex) {
      // Detaching first stops a removed order from later triggering removal of flags through
      // orderStateObserver.
      items.forEach(status -> status.removeObserver(OrderStatus.Property.state, orderStateObserver));
      removeWorkingFlags(items);
    }

    @Override
    public void addedItems(List<OrderStatus> items, int startIndex, int endIndex) {
      items.forEach(status -> status.addObserver(OrderStatus.Property.state, orderStateObserver));
      workingFlags.addAll(toWorkingFlags(items));
    }
  });
  private final Observer<ChangeEvent> orderStatusesBinding;

  private final RunLoopUpdater flagsUpdater;
  private final AppSession appSession;
  private final UnifiedAccountsManager unifiedAccountsManager;

  @Inject
  public CurveFlagsState(AppSession appSession,
                         AsyncTaskService asyncTaskService,
                         CurvePositionFlagFactory positionFlagFactory,
                         CurveWorkingFlagFactory workingFlagFactory,
                         UnifiedAccountsManager unifiedAccountsManager) {
    this.appSession = appSession;
    this.positionFlags = new ArrayProxy<>();
    this.workingFlags = new ArrayProxy<>();
    this.flags = new ArrayProxy<>();
    this.positionFlagFactory = positionFlagFactory;
    this.workingFlagFactory = workingFlagFactory;
    this.unifiedAccountsManager = unifiedAccountsManager;

    // Add flag for each position
    validPositionEntriesBinding = BouleUtil.bind(
        unifiedAccountsManager,
        UnifiedAccountsManager.Property.validPositionEntries,
        UnifiedAccountsManager::getValidPositionEntries,
        entries -> positionEntriesObserver.setSource(entries, true));

    // Add flag for each working (non-end) leg in each order
    orderStatusesBinding = BouleUtil.bind(
        unifiedAccountsManager,
        UnifiedAccountsManager.Property.orderStatuses,
        UnifiedAccountsManager::getOrderStatuses,
        statuses -> orderStatusesObserver.setSource(statuses, true));

    // Update the flags array with all flags, and when either kind is shown or hidden
    this.flagsUpdater = RunLoopUpdater.wrap(asyncTaskService.createDebounce(33, this::updateFlags))
        .on(positionFlags).on(workingFlags)
        .on(appSession.getOrderEntryViewPreferences(), OrderEntryViewPreferences.Property.showPositionView,
            OrderEntryViewPreferences.Property.showWorkingView);

    // initial state
    updateFlags();
  }

  /**
   * A null preferences object shows both kinds. For example, with 2 position flags, 3 working
   * flags and the working view hidden, flags ends up holding the 2 position flags, sorted by
   * CurveFlag.COMPARATOR.
   */
  private void updateFlags() {
    List<CurveFlag<?>> newFlags = new ArrayList<>(positionFlags.size() + workingFlags.size());
    OrderEntryViewPreferences preferences = appSession.getOrderEntryViewPreferences();
    if (null == preferences || preferences.getShowPositionView()) {
      newFlags.addAll(positionFlags);
    }
    if (null == preferences || preferences.getShowWorkingView()) {
      newFlags.addAll(workingFlags);
    }
    Collections.sort(newFlags, CurveFlag.COMPARATOR);
    flags.setAll(newFlags);
  }

  /**
   * The updater is torn down first so no rebuild runs during cleanup. Then the bindings and
   * observers are detached so no new flags are created, and only after that are the remaining
   * flags torn down.
   */
  @Override
  public void tearDown() {
    this.flagsUpdater.tearDown();
    this.unifiedAccountsManager.removeObserver(UnifiedAccountsManager.Property.validPositionEntries, validPositionEntriesBinding);
    this.unifiedAccountsManager.removeObserver(UnifiedAccountsManager.Property.orderStatuses, orderStatusesBinding);
    positionEntriesObserver.setSource(null, false);
    orderStatusesObserver.setSource(null, true);
    positionFlags.forEach(TearDownable::tearDown);
    workingFlags.forEach(TearDownable::tearDown);
  }

  /**
   * @return all position flags
   */
  public @JsProperty BouleArray<CurvePositionFlag> getPositionFlags() {
    return positionFlags;
  }

  /**
   * @return all working order status leg flags
   */
  public @JsProperty BouleArray<CurveWorkingFlag> getWorkingFlags() {
    return workingFlags;
  }

  /**
   * @return all flags
   */
  public @JsProperty BouleArray<CurveFlag<?>> getFlags() {
    return flags;
  }

  /**
   * Builds a flag through the factory without adding it to any array, so whoever calls this is
   * responsible for tearing it down.
   */
  public @JsMethod
  CurvePositionFlag createPositionFlag(PositionEntry positionEntry) {
    return positionFlagFactory.create(positionEntry);
  }

  public @JsMethod
  CurveWorkingFlag createWorkingFlag(OrderStatusLeg orderStatusLeg) {
    return workingFlagFactory.create(orderStatusLeg);
  }

  /**
   * Flags are matched through their leg's parent order status, so removing one status drops the
   * flags of all its legs.
   */
  private void removeWorkingFlags(List<OrderStatus> items) {
    List<CurveWorkingFlag> removeFlags = workingFlags.stream()
        .filter(flag -> {
                  OrderStatusLeg leg = flag.getSecurityEntry();
                  return items.contains(leg.getOrderStatus());
                }
        )
        .peek(TearDownable::tearDown)
        .collect(LambdaUtil.toArrayList(items));
    workingFlags.removeAll(removeFlags);
  }

  private List<CurvePositionFlag> toPositionFlags(List<PositionEntry> source) {
    return source.stream()
        .map(this::createPositionFlag)
        .collect(LambdaUtil.toArrayList(source));
  }

  /**
   * End-state orders produce no flags; every other order yields one flag per leg. For example, an
   * open three-leg order gives three working flags.
   */
  private List<CurveWorkingFlag> toWorkingFlags(List<OrderStatus> source) {
    return source.stream()
        .filter(status -> !status.getState().isEndState())
        .flatMap(status -> status.getOrderStatusLegs().values().stream())
        .map(this::createWorkingFlag)
        .collect(LambdaUtil.toArrayList(source));
  }

}
