/*
 * Creates CurvePositionFlag objects from three provider-held dependencies plus the caller's
 * position entry. get pulls the ticks state, visible state and run loop, then calls newInstance,
 * which invokes the flag's constructor. create only stores the providers.
 */
package tasty.ui.orderentry.curve;

import com.dough.trade.model.PositionEntry;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

public final class CurvePositionFlag_Factory {
  private final Provider<CurveTicksState> curveTicksStateProvider;

  private final Provider<CurveVisibleState> curveVisibleStateProvider;

  private final Provider<RunLoop> runLoopProvider;

  public CurvePositionFlag_Factory(Provider<CurveTicksState> curveTicksStateProvider,
      Provider<CurveVisibleState> curveVisibleStateProvider, Provider<RunLoop> runLoopProvider) {
    this.curveTicksStateProvider = curveTicksStateProvider;
    this.curveVisibleStateProvider = curveVisibleStateProvider;
    this.runLoopProvider = runLoopProvider;
  }

  public CurvePositionFlag get(PositionEntry positionEntry) {
    return newInstance(
        curveTicksStateProvider.get(),
        curveVisibleStateProvider.get(),
        runLoopProvider.get(),
        positionEntry);
  }

  public static CurvePositionFlag_Factory create(
      Provider<CurveTicksState> curveTicksStateProvider,
      Provider<CurveVisibleState> curveVisibleStateProvider, Provider<RunLoop> runLoopProvider) {
    return new CurvePositionFlag_Factory(
        curveTicksStateProvider,
        curveVisibleStateProvider,
        runLoopProvider);
  }

  /**
   * Argument order matches the CurvePositionFlag constructor, with the position entry last.
   */
  public static CurvePositionFlag newInstance(CurveTicksState curveTicksState,
      CurveVisibleState curveVisibleState, RunLoop runLoop, PositionEntry positionEntry) {
    return new CurvePositionFlag(curveTicksState, curveVisibleState, runLoop, positionEntry);
  }
}
