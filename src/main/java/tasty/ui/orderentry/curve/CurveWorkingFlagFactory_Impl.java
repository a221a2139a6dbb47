/*
 * Implements CurveWorkingFlagFactory by forwarding each create(leg) call to
 * CurveWorkingFlag_Factory, which supplies the injected dependencies while the caller supplies the
 * leg. The static create returns a Provider that hands back this one wrapper instance.
 */
package tasty.ui.orderentry.curve;

import com.dough.trade.model.OrderStatusLeg;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class CurveWorkingFlagFactory_Impl implements CurveWorkingFlagFactory {
  private final CurveWorkingFlag_Factory delegateFactory;

  CurveWorkingFlagFactory_Impl(CurveWorkingFlag_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public CurveWorkingFlag create(OrderStatusLeg orderStatusLeg) {
    return delegateFactory.get(orderStatusLeg);
  }

  public static Provider<CurveWorkingFlagFactory> create(CurveWorkingFlag_Factory delegateFactory) {
    return InstanceFactory.create(new CurveWorkingFlagFactory_Impl(delegateFactory));
  }
}
