/*
 * Builds the strike ruler, the per-expiration tick rows and the column objects that a curve view
 * lays out, and rebuilds them when the zoom level or the selected expirations change. The
 * constructor wires a run-loop updater that calls update when either trigger fires. update reads
 * the underlying quote and futures contract, asks StrikeRulerUtil for a ruler range and
 * interpolated ticks per expiration, and publishes the ruler range, row map, ticks, columns and
 * initial column index as observable properties. When the loading state is ready, the zoom level
 * is reset from the quote, and that change feeds the updater. A before-change observer tears down
 * the old columns whenever the columns property is replaced.
 */
package tasty.ui.orderentry.curve;

import androidx.annotation.NonNull;

import com.dough.boule.BouleIntegerProperty;
import com.dough.boule.BouleIntegerReadOnlyProperty;
import com.dough.boule.BouleNonNullProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.ImmutableBouleArray;
import com.dough.boule.Key;
import com.dough.boule.TearDownable;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.FuturesContractHelper;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.ui.orderEntry.manager.OrderEntryOptionChainState;
import com.dough.ui.orderEntry.manager.OrderEntryStateUpdater;
import com.dough.util.WrappedRequestState;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Optional;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.util.CollectionUtil;
import tasty.common.util.NumberUtil;
import tasty.runloop.RunLoop;

@Reusable
public class CurveTicksState
  extends BouleObject
  implements OrderEntryStateUpdater
{
  /**
   * Keys that name each observable property to observers; strikeMatrix has no backing field and
   * its accessors throw, while ticks is still written alongside columns.
   */
  public enum Property implements Key
  {
    zoomLevel,
    rulerRange,
    @Deprecated strikeMatrix,
    @Deprecated ticks, // don't use, only here for legacy support
    initialColumnIndex,
    expirationRowMap,
    columns,
  }
  
    private final FuturesContractHelper.Wrapped futuresContractHelper;
    /**
     * Calls update through the run loop when zoomLevel or the option chain's selectedExpirations
     * change; schedule() asks for the same run directly.
     */
    private final RunLoopUpdater scheduleOnce;
    private final BouleNonNullProperty<CurveZoomLevel> zoomLevel
      = new BouleNonNullProperty<>(this, Property.zoomLevel, CurveZoomLevel.DEFAULT);
    /**
     * Null until the first update with selected expirations, and null again after clear;
     * findIndexOfTickByPriceAsync waits on it while it is null.
     */
    private final BouleReadOnlyWrapperProperty<StrikeRulerRange> rulerRange = new BouleReadOnlyWrapperProperty<>(this, Property.rulerRange);
    @Deprecated private final BouleReadOnlyWrapperProperty<ImmutableBouleArray<CurveTick>> ticks
      = new BouleReadOnlyWrapperProperty<>(this, Property.ticks, ImmutableBouleArray.empty());
    private final BouleReadOnlyWrapperProperty<ImmutableBouleArray<CurveColumn>> columns
      = new BouleReadOnlyWrapperProperty<>(this, Property.columns, ImmutableBouleArray.empty());
    /**
     * For each selected expiration, its ticks interpolated onto the shared ruler, so index i in
     * every row falls in column i; an expiration with no strike tuples gets no entry.
     */
    private final BouleReadOnlyWrapperProperty<Map<OptionExpiration, List<CurveTick>>> expirationRowMap
      = new BouleReadOnlyWrapperProperty<>(this, Property.expirationRowMap, Collections.emptyMap());
    /**
     * Index of the column at the last price as found by CurveUtil, written on every non-empty
     * update through setValueAlways.
     */
    private final BouleIntegerProperty initialColumnIndex = new BouleIntegerProperty(this, Property.initialColumnIndex);
    private final CurveColumnFactory curveTickColumnFactory;
    private final OrderEntryLoadingState loadingState;
    private final OrderEntryOptionChainState optionChainState;
    
  
    @Inject public CurveTicksState(
      OrderEntryLoadingState loadingState,
      OrderEntryOptionChainState optionChainState,
      RunLoop runLoop,
      FuturesContractHelper.Wrapped futuresContractHelper,
      CurveColumnFactory curveTickColumnFactory
    )
    {
      this.loadingState = loadingState;
      this.optionChainState = optionChainState;
      this.futuresContractHelper = futuresContractHelper;
      this.curveTickColumnFactory = curveTickColumnFactory;
      // The updater must exist before the schedule call below, since that call runs through it.
      this.scheduleOnce = RunLoopUpdater.wrap(runLoop.scheduleOnce(this::update))
          .on(zoomLevel)
          .on(optionChainState, OrderEntryOptionChainState.Property.selectedExpirations);
      // Expirations may already be selected when this object is built, and no change event will
      // report them, so a first rebuild is asked for here.
      if (CollectionUtil.isPresent(optionChainState.getSelectedExpirations())) {
        schedule();
      }
      // Each time the ready property changes, the zoom level is reset from the current quote, so a
      // zoom the user chose earlier is replaced when loading becomes ready again.
      loadingState.addObserver(OrderEntryLoadingState.Property.ready, e -> updateZoomLevel(loadingState));
  
      // Registered before any new column list is set, so every list replaced from here on is torn
      // down.
      columns.addBeforeObserver(e -> tearDownOldTickColumns((ChangeEvent) e));
      // Covers loading that is already ready at construction, when no ready event will follow.
      updateZoomLevel(loadingState);
    }
  
    /**
     * Tears down any old tick columns that may have existed before, so that
     * their observables get released.
     *
     * @param event An event that represents the change from one set of columns to another.
     * @see CurveColumn#tearDown()
     * @see TearDownable
     */
    @SuppressWarnings("unchecked")
    private void tearDownOldTickColumns(ChangeEvent event)
    {
      List<CurveColumn> oldColumns = (List<CurveColumn>) event.getOldValue();

      // An event with no old value has nothing to release.
      if (null == oldColumns)
      {
        return;
      }

      oldColumns.forEach(TearDownable::tearDown);
    }
  
    private void updateZoomLevel(
      OrderEntryLoadingState loadingState)
    {
      // The quote that sets the initial zoom is only read once loading is ready.
      if (loadingState.isReady())
      {
        setZoomLevel(initialZoomLevelForQuote(loadingState.getUnderlyingQuote()));
      }
    }
    
    /**
     * Empties the ruler range, ticks and columns; expirationRowMap and initialColumnIndex keep the
     * values from the last update.
     */
    protected void clear()
    {
      setRulerRangePrivate(null);
      setTicks(ImmutableBouleArray.empty());
      setColumns(ImmutableBouleArray.empty());
    }
    
    public void schedule()
    {
      scheduleOnce.schedule();
    }

    /**
     * Rebuilds every output from the selected expirations: gathers strike metadata scaled by the
     * notional multiplier, fits a ruler range for the zoom level around the last price, then
     * interpolates each expiration's strikes onto that ruler's steps.
     */
    public void update()
    {
      List<OptionExpiration> sourceExpirations = optionChainState.getSelectedExpirations();

      // With no selection there is nothing to draw, so the outputs are cleared instead of being
      // built from an empty list.
      if (!CollectionUtil.isPresent(sourceExpirations))
      {
        clear();
        return;
      }

      CurveZoomLevel currentZoomLevel = getZoomLevel();
      double last = loadingState.getUnderlyingQuote().getLast();
      FuturesContract futuresContract = futuresContractHelper.getContract(loadingState.getUnderlyingSecurity());
      // Without a contract the default notional multiplier is used; otherwise the contract's own
      // multiplier is used.
      double notionalMultiplier = (null == futuresContract ? FuturesContractHelper.DEFAULT_NOTIONAL_MULTIPLIER : futuresContract.getNotionalMultiplier()).toDouble();
      StrikeRulerUtil.Result result = StrikeRulerUtil.extractStrikeMetaResult(sourceExpirations, notionalMultiplier);
      List<StrikeMeta> sortedStrikes = result.strikeMetas;
      Map<OptionExpiration, List<StrikeTuple>> expirationMap = result.expirationMap;
      StrikeRulerRange strikeRulerRange = StrikeRulerUtil.createRulerRange(sortedStrikes, currentZoomLevel, last, futuresContract);
      Map<OptionExpiration, List<CurveTick>> rowMap = new HashMap<>(sourceExpirations.size());
      for (OptionExpiration expiration : sourceExpirations)
      {
        List<StrikeTuple> strikeTuples = expirationMap.get(expiration);
        
        // An expiration with no strike tuples is left out of the row map, so lookups for it return
        // null.
        if (CollectionUtil.isEmpty(strikeTuples))
        {
          continue;
        }
        
        // Every row starts at the ruler's lowest layout price and uses the same step count and
        // intervals, so rows line up column by column; the third argument is that price over the
        // multiplier, e.g. 5000 with a multiplier of 50 gives 100.
        List<CurveTick> ticks = StrikeRulerUtil.interpolateTicksWithNotional(
          strikeTuples,
          strikeRulerRange.getLowestLayoutPrice(),
          strikeRulerRange.getLowestLayoutPrice() / notionalMultiplier,
          strikeRulerRange.getStepCount(),
          strikeRulerRange.getLayoutPriceInterval(),
          strikeRulerRange.getStrikePriceInterval(),
          Optional.of(expiration)
        );
        
        rowMap.put(expiration, ticks);
      }

      // Outputs are published only after all rows are built, in this order, so an observer of a
      // later property already sees the earlier ones updated.
      setRulerRangePrivate(strikeRulerRange);
      setExpirationRowMap(Collections.unmodifiableMap(rowMap));
      setTicks(ImmutableBouleArray.wrap(strikeRulerRange.getTicks()));
      setColumns(createColumns(strikeRulerRange.getTicks()));
      // Derived from the ruler's ticks and the last price, so it is set after them.
      setInitialColumnIndex(CurveUtil.findIndexOfTickByPrice(last, strikeRulerRange.getTicks()));
    }

    /**
     * Returns null when the expiration has no row (not selected, or without strikes) or the column
     * index lies at or past the row's end.
     */
    public CurveTick lookupCurveTickForColumn(int columnIndex, OptionExpiration expiration)
    {
      List<CurveTick> ticks = getExpirationRowMap().get(expiration);
      
      if (null == ticks)
      {
        return null;
      }
      
      if (columnIndex >= ticks.size())
      {
        return null;
      }
      
      CurveTick columnTick = ticks.get(columnIndex);
      return columnTick;
    }
  
    /**
     * Makes one column per ruler tick and passes each its position, so a column's index matches
     * the tick index in every row.
     */
    private ImmutableBouleArray<CurveColumn> createColumns(List<CurveTick> ticks)
    {
      List<CurveColumn> columns = new ArrayList<>(ticks.size());
      ListIterator<CurveTick> iter = ticks.listIterator();
      
      while (iter.hasNext())
      {
        int columnIndex = iter.nextIndex();
        CurveTick rulerTick = iter.next();
        columns.add(curveTickColumnFactory.create(rulerTick, columnIndex));
      }

      return ImmutableBouleArray.wrap(columns);
    }
    
    /**
     * @deprecated Use initialZoomLevelForQuote instead.
     */
    @Deprecated
    public static CurveZoomLevel initialZoomLevel(double price) {
      return initialZoomLevelForPrice(price);
    }
  
    /**
     * A futures underlying always starts at ZERO whatever its price; any other underlying goes by
     * its last price.
     */
    public static CurveZoomLevel initialZoomLevelForQuote(UnderlyingQuote underlyingQuote) {
      if(underlyingQuote.getAssetType().isUnderlyingFutures()) {
        return CurveZoomLevel.ZERO;
      }
      return initialZoomLevelForPrice(underlyingQuote.getLast());
    }
  
    /**
     * Maps price bands to zoom levels with exclusive upper bounds, e.g. 150.0 gives THREE, 499.99
     * gives FOUR and 1500.0 gives TEN; a price NumberUtil.isReal rejects gives DEFAULT.
     */
    private static CurveZoomLevel initialZoomLevelForPrice(double price)
    {
      if (!NumberUtil.isReal(price))
      {
        return CurveZoomLevel.DEFAULT;
      }
  
      if (price < 10.0)
      {
        return CurveZoomLevel.ZERO;
      }

      if (price < 50.0)
      {
        return CurveZoomLevel.ONE;
      }

      if (price < 150.0)
      {
        return CurveZoomLevel.TWO;
      }

      if (price < 200.0)
      {
        return CurveZoomLevel.THREE;
      }

      if (price < 500.0)
      {
        return CurveZoomLevel.FOUR;
      }

      if (price < 750.0)
      {
        return CurveZoomLevel.SIX;
      }

      if (price < 1000.0)
      {
        return CurveZoomLevel.SEVEN;
      }

      if (price < 1500.0)
      {
        return CurveZoomLevel.EIGHT;
      }

      return CurveZoomLevel.TEN;
    }
  
  @JsProperty @NonNull
  public CurveZoomLevel getZoomLevel()
  {
    return zoomLevel.get();
  }

  @JsMethod @NonNull
  public BouleProperty<CurveZoomLevel> zoomLevelProperty()
  {
    return zoomLevel;
  }

  @JsProperty
  public void setZoomLevel(
    @NonNull CurveZoomLevel zoomLevel)
  {
    this.zoomLevel.set(zoomLevel);
  }

  /**
   * Zooming in lowers the level through decrease and zooming out raises it through increase; each
   * change reaches the updater as a zoomLevel change.
   */
  @JsMethod
  public void zoomIn()
  {
    setZoomLevel(getZoomLevel().decrease());
  }

  @JsMethod
  public void zoomOut()
  {
    setZoomLevel(getZoomLevel().increase());
  }

  @JsProperty
  public StrikeRulerRange getRulerRange()
  {
    return rulerRange.get();
  }

  @JsMethod
  public BouleReadOnlyProperty<StrikeRulerRange> rulerRangeProperty()
  {
    return rulerRange.getReadOnlyProperty();
  }

  /**
   * Writes the same property that update overwrites on its next run.
   */
  @Deprecated
  public void setRulerRange(StrikeRulerRange rulerRange)
  {
    setRulerRangePrivate(rulerRange);
  }

  private void setRulerRangePrivate(StrikeRulerRange rulerRange)
  {
    this.rulerRange.set(rulerRange);
  }

  /**
   * Both strike matrix accessors always throw; callers read expirationRowMap instead.
   */
  @Deprecated
  public StrikeMatrix getStrikeMatrix()
  {
    throw new UnsupportedOperationException("Use expirationRowMap instead");
  }

  @Deprecated
  public void setStrikeMatrix(StrikeMatrix strikeMatrix)
  {
    throw new UnsupportedOperationException("Use expirationRowMap instead");
  }

  /**
   * Returns a finished state at once when a ruler range exists; otherwise returns a pending state
   * that is filled on the next rulerRange change.
   */
  public WrappedRequestState<Integer> findIndexOfTickByPriceAsync(double price)
  {
    StrikeRulerRange rulerRange = getRulerRange();

    if (null != rulerRange)
    {
      return WrappedRequestState.wrappedSuccess(rulerRange.findCurveTickIndexForPrice(price));
    }

    WrappedRequestState<Integer> rs = new WrappedRequestState<>();
    // The observer is added once, so only the first rulerRange change after this call completes
    // the request.
    addObserverOnce(Property.rulerRange, e -> rs.setLoaded(getRulerRange().findCurveTickIndexForPrice(price)));
    return rs;
  }

  @Deprecated
  public ImmutableBouleArray<CurveTick> getTicks()
  {
    return ticks.get();
  }

  @JsMethod @Deprecated
  public BouleReadOnlyProperty<ImmutableBouleArray<CurveTick>> ticksProperty()
  {
    return ticks.getReadOnlyProperty();
  }

  private void setTicks(ImmutableBouleArray<CurveTick> ticks)
  {
    this.ticks.set(ticks);
  }

  @JsProperty
  public ImmutableBouleArray<CurveColumn> getColumns()
  {
    return columns.get();
  }

  @JsMethod
  public BouleReadOnlyProperty<ImmutableBouleArray<CurveColumn>> columnsProperty()
  {
    return columns.getReadOnlyProperty();
  }

  private void setColumns(ImmutableBouleArray<CurveColumn> columns)
  {
    this.columns.set(columns);
  }

  @JsProperty
  public int getInitialColumnIndex()
  {
    return initialColumnIndex.getValue();
  }

  @JsMethod
  public BouleIntegerReadOnlyProperty initialColumnIndexProperty()
  {
    return initialColumnIndex.getReadOnlyProperty();
  }

  private void setInitialColumnIndex(int initialColumnIndex)
  {
    this.initialColumnIndex.setValueAlways(initialColumnIndex);
  }

  /**
   * Starts as an empty map, and update stores an unmodifiable view of a newly built map.
   */
  @NonNull
  public Map<OptionExpiration, List<CurveTick>> getExpirationRowMap()
  {
    return expirationRowMap.get();
  }

  public BouleReadOnlyProperty<Map<OptionExpiration, List<CurveTick>>> expirationRowMapProperty()
  {
    return expirationRowMap.getReadOnlyProperty();
  }

  private void setExpirationRowMap(
    Map<OptionExpiration, List<CurveTick>> expirationRowMap)
  {
    this.expirationRowMap.set(expirationRowMap);
  }
}
