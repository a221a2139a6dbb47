/*
 * Implements ProTableExpirationOverlayFactory by passing the expiration entry to a delegate that
 * supplies the other dependencies. The static create wraps one adapter in a Provider that returns
 * that same instance.
 */
package tasty.ui.orderentry.table;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class ProTableExpirationOverlayFactory_Impl implements ProTableExpirationOverlayFactory {
  private final ProTableExpirationOverlay_Factory delegateFactory;

  ProTableExpirationOverlayFactory_Impl(ProTableExpirationOverlay_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public ProTableExpirationOverlay create(ProTableExpirationEntry expirationEntry) {
    return delegateFactory.get(expirationEntry);
  }

  public static Provider<ProTableExpirationOverlayFactory> create(
      ProTableExpirationOverlay_Factory delegateFactory) {
    return InstanceFactory.create(new ProTableExpirationOverlayFactory_Impl(delegateFactory));
  }
}
