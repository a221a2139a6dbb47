/*
 * Builds option-leg drag helpers from three providers: the order-entry manager, the option-chain
 * state and the curve ticks state. get asks each provider again and constructs a new helper on
 * every call, while newInstance takes the three dependencies directly; create is a static
 * shorthand for the constructor.
 */
package tasty.ui.orderentry.curve;

import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryOptionChainState;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OptionLegDragHelper_Factory implements Factory<OptionLegDragHelper> {
  private final Provider<OrderEntryManager> orderEntryManagerProvider;

  private final Provider<OrderEntryOptionChainState> optionChainStateProvider;

  private final Provider<CurveTicksState> curveTicksStateProvider;

  public OptionLegDragHelper_Factory(Provider<OrderEntryManager> orderEntryManagerProvider,
      Provider<OrderEntryOptionChainState> optionChainStateProvider,
      Provider<CurveTicksState> curveTicksStateProvider) {
    this.orderEntryManagerProvider = orderEntryManagerProvider;
    this.optionChainStateProvider = optionChainStateProvider;
    this.curveTicksStateProvider = curveTicksStateProvider;
  }

  @Override
  public OptionLegDragHelper get() {
    // The helper takes its arguments in the order manager, chain state, ticks state; a change to
    // the helper's constructor must be matched here and in newInstance.
    return newInstance(orderEntryManagerProvider.get(), optionChainStateProvider.get(), curveTicksStateProvider.get());
  }

  public static OptionLegDragHelper_Factory create(
      Provider<OrderEntryManager> orderEntryManagerProvider,
      Provider<OrderEntryOptionChainState> optionChainStateProvider,
      Provider<CurveTicksState> curveTicksStateProvider) {
    return new OptionLegDragHelper_Factory(orderEntryManagerProvider, optionChainStateProvider, curveTicksStateProvider);
  }

  public static OptionLegDragHelper newInstance(OrderEntryManager orderEntryManager,
      OrderEntryOptionChainState optionChainState, CurveTicksState curveTicksState) {
    return new OptionLegDragHelper(orderEntryManager, optionChainState, curveTicksState);
  }
}
