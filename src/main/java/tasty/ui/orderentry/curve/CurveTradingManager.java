/*
 * Turns curve-view actions into order legs and gives script callers access to the curve's state
 * objects. Selecting a cell or adding a stock leg adds a leg through OrderEntryManager and
 * switches the visibility mode to LEGS, and cell selection returns null while that mode is on.
 * lookupCellsForColumnIndex joins the visible expirations with CurveTicksState's row map, giving
 * one cell for each visible expiration that has a tick at the given column.
 */
package tasty.ui.orderentry.curve;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.trade.model.Action;
import com.dough.trade.model.OptionStrike;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.Security;
import com.dough.ui.orderEntry.manager.OrderEntryManager;

import dagger.Lazy;
import dagger.Reusable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

@Reusable
public class CurveTradingManager
{
  private final OrderEntryManager orderEntryManager;
  private final CurveVisibleState visibleState;
  private final CurveTicksState ticksState;
  private final Provider<CurveCellQuoteRenderer> curveCellQuoteRendererProvider;
  /**
   * Resolved only when getFlagsState is first called, not at construction.
   */
  private final Lazy<CurveFlagsState> flagsState;
  private final CurveLegSlidersState legSlidersState;
  private CurveProfitabilityState profitabilityState;
  private final CurveDistributionState distributionState;

  @Inject
  public CurveTradingManager(
    OrderEntryManager orderEntryManager,
    CurveVisibleState visibleState,
    CurveTicksState ticksState,
    Provider<CurveCellQuoteRenderer> curveCellQuoteRendererProvider,
    Lazy<CurveFlagsState> flagsState,
    CurveLegSlidersState legSlidersState,
    CurveProfitabilityState profitabilityState,
    CurveDistributionState distributionState
  )
  {
    this.orderEntryManager = orderEntryManager;
    this.visibleState = visibleState;
    this.ticksState = ticksState;
    this.curveCellQuoteRendererProvider = curveCellQuoteRendererProvider;
    this.flagsState = flagsState;
    this.legSlidersState = legSlidersState;
    this.profitabilityState = profitabilityState;
    this.distributionState = distributionState;
  }

  /**
   * Returns null for a null cell or while in LEGS mode; otherwise a buy becomes BUY_TO_OPEN, a
   * sell becomes SELL_TO_OPEN, and the cell's own option type picks the call or put security of
   * its first strike.
   */
  @JsMethod
  public OrderEntryLeg handleCellSelected(CurveCell curveCell, boolean isBuy)
  {
    if (null == curveCell || visibleState.getCurrentMode() == ExpirationVisibilityMode.LEGS)
    {
      return null;
    }

    OptionType showCallOrPut = curveCell.getOptionType();
    Action action = isBuy ? Action.BUY_TO_OPEN : Action.SELL_TO_OPEN;
    OptionStrike optionStrike = curveCell.getFirstStrike();

    return addLeg(optionStrike, action, showCallOrPut);
  }

  /**
   * Unlike the cell variant, the call or put choice comes from the visible state's toggle and the
   * caller gives the action.
   */
  @Nullable
  public OrderEntryLeg handleCellSelected(OptionStrike optionStrike, Action action) {
    if (visibleState.getCurrentMode() == ExpirationVisibilityMode.LEGS) {
      return null;
    }

    OptionType showCallOrPut = visibleState.getShowCallOrPut();

    return addLeg(optionStrike, action, showCallOrPut);
  }

  /**
   * Once LEGS mode is set here, both cell-selection methods return null until the mode is changed
   * elsewhere.
   */
  private OrderEntryLeg addLeg(OptionStrike optionStrike, Action action, OptionType showCallOrPut) {
    Security security = optionStrike.getSecurity(showCallOrPut);
    OrderEntryLeg orderEntryLeg = orderEntryManager.addOrderLeg(security, action);
    visibleState.setCurrentMode(ExpirationVisibilityMode.LEGS);
    return orderEntryLeg;
  }

  @NonNull
  public List<CurveCell> lookupCellsForColumnIndex(int columnIndex)
  {
    List<OptionExpirationTuple> visibleExpirations = visibleState.getVisibleExpirations();

    // Gives an empty list, never null, when no expirations are visible, the index is negative or
    // no rows have been built yet.
    if (visibleExpirations.isEmpty() || columnIndex < 0 || ticksState.getExpirationRowMap().isEmpty())
    {
      return Collections.emptyList();
    }

    if (columnIndex < 0)
    {
      return Collections.emptyList();
    }

    List<CurveCell> result = new ArrayList<>(visibleExpirations.size());

    // A visible expiration with no row, or with a row too short for this column, is skipped, so
    // the result can be shorter than the visible list and keeps its order.
    for (int i = 0, max = visibleExpirations.size(); i < max; i++)
    {
      OptionExpirationTuple expirationTuple = visibleExpirations.get(i);
      CurveTick curveTick = ticksState.lookupCurveTickForColumn(columnIndex, expirationTuple.getOptionExpiration());

      if (null == curveTick)
      {
        continue;
      }

      result.add(new CurveCell(expirationTuple, curveTick));
    }

    return Collections.unmodifiableList(result);
  }

  @JsMethod
  public CurveCellQuoteRenderer createCurveCellQuoteRenderer()
  {
    // Each call asks the provider, so whether the renderer is new or shared depends on how it is
    // bound.
    return curveCellQuoteRendererProvider.get();
  }

  @JsProperty
  public CurveVisibleState getVisibleState()
  {
    return visibleState;
  }

  @JsProperty
  public CurveTicksState getTicksState()
  {
    return ticksState;
  }

  @JsProperty
  public CurveLegSlidersState getLegSlidersState()
  {
    return legSlidersState;
  }

  @JsProperty
  public CurveFlagsState getFlagsState()
  {
    return flagsState.get();
  }

  /**
   * Returns false and changes nothing when the manager disallows a stock leg; otherwise it buys
   * the underlying and switches to LEGS mode.
   */
  @JsMethod
  public boolean addStockLeg() {
    if(!orderEntryManager.getCanAddStockLeg()) {
      return false;
    }
    orderEntryManager.addOrderLeg(orderEntryManager.getUnderlyingSecurity(), Action.BUY);
    visibleState.setCurrentMode(ExpirationVisibilityMode.LEGS);
    return true;
  }

  @JsProperty
  public CurveProfitabilityState getProfitabilityState()
  {
    return profitabilityState;
  }

  @JsProperty
  public CurveDistributionState getDistributionState()
  {
    return distributionState;
  }
}
