/*
 * Adapts the single-argument creation interface to the delegate factory, so each create call
 * yields a new slider for the given leg, with its other dependencies drawn from the delegate's
 * providers.
 */
package tasty.ui.orderentry.curve;

import com.dough.trade.model.OrderEntryLeg;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class MiniCurveOptionSliderFactory_Impl implements MiniCurveOptionSliderFactory {
  private final MiniCurveOptionSlider_Factory delegateFactory;

  MiniCurveOptionSliderFactory_Impl(MiniCurveOptionSlider_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public MiniCurveOptionSlider create(OrderEntryLeg orderEntryLeg) {
    return delegateFactory.get(orderEntryLeg);
  }

  /**
   * Wraps one adapter instance in a provider that returns that same adapter on every get.
   */
  public static Provider<MiniCurveOptionSliderFactory> create(
      MiniCurveOptionSlider_Factory delegateFactory) {
    return InstanceFactory.create(new MiniCurveOptionSliderFactory_Impl(delegateFactory));
  }
}
