/*
 * Implements CurvePositionFlagFactory by passing each position entry to CurvePositionFlag_Factory,
 * which adds the injected ticks state, visible state and run loop. The static create wraps a
 * single instance in a Provider.
 */
package tasty.ui.orderentry.curve;

import com.dough.trade.model.PositionEntry;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class CurvePositionFlagFactory_Impl implements CurvePositionFlagFactory {
  private final CurvePositionFlag_Factory delegateFactory;

  CurvePositionFlagFactory_Impl(CurvePositionFlag_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public CurvePositionFlag create(PositionEntry positionEntry) {
    return delegateFactory.get(positionEntry);
  }

  public static Provider<CurvePositionFlagFactory> create(
      CurvePositionFlag_Factory delegateFactory) {
    return InstanceFactory.create(new CurvePositionFlagFactory_Impl(delegateFactory));
  }
}
