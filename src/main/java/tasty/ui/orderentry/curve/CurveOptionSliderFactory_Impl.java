/*
 * Implements CurveOptionSliderFactory by forwarding each create call, with its leg and sliders
 * state, to CurveOptionSlider_Factory, which supplies the injected dependencies. The static create
 * wraps one instance in a Provider.
 */
package tasty.ui.orderentry.curve;

import com.dough.trade.model.OrderEntryLeg;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class CurveOptionSliderFactory_Impl implements CurveOptionSliderFactory {
  private final CurveOptionSlider_Factory delegateFactory;

  CurveOptionSliderFactory_Impl(CurveOptionSlider_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public CurveOptionSlider create(OrderEntryLeg orderEntryLeg,
      CurveLegSlidersState curveLegSlidersState) {
    return delegateFactory.get(orderEntryLeg, curveLegSlidersState);
  }

  public static Provider<CurveOptionSliderFactory> create(
      CurveOptionSlider_Factory delegateFactory) {
    return InstanceFactory.create(new CurveOptionSliderFactory_Impl(delegateFactory));
  }
}
