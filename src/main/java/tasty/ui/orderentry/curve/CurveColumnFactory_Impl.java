/*
 * Implements CurveColumnFactory by forwarding each create(rulerTick, columnIndex) call to
 * CurveColumn_Factory, which adds the injected dependencies; the static create wraps one instance
 * as a Provider.
 */
package tasty.ui.orderentry.curve;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class CurveColumnFactory_Impl implements CurveColumnFactory {
  private final CurveColumn_Factory delegateFactory;

  CurveColumnFactory_Impl(CurveColumn_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public CurveColumn create(CurveTick rulerTick, int columnIndex) {
    return delegateFactory.get(rulerTick, columnIndex);
  }

  public static Provider<CurveColumnFactory> create(CurveColumn_Factory delegateFactory) {
    return InstanceFactory.create(new CurveColumnFactory_Impl(delegateFactory));
  }
}
