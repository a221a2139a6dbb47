/*
 * Implements the assisted factory by passing the one runtime argument, the quote expiration, to a
 * delegate factory that supplies the injected services. The static create wraps one implementation
 * in a Provider, so each get on that provider yields the same factory object.
 */
package tasty.ui.orderentry.table;

import com.dough.trade.model.QuoteExpiration;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class TableExpirationDistributionStateFactory_Impl implements TableExpirationDistributionStateFactory {
  private final TableExpirationDistributionState_Factory delegateFactory;

  TableExpirationDistributionStateFactory_Impl(TableExpirationDistributionState_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public TableExpirationDistributionState create(QuoteExpiration quoteExpiration) {
    // The delegate fetches the async task service and market tracker from its providers on each
    // call.
    return delegateFactory.get(quoteExpiration);
  }

  public static Provider<TableExpirationDistributionStateFactory> create(
      TableExpirationDistributionState_Factory delegateFactory) {
    return InstanceFactory.create(new TableExpirationDistributionStateFactory_Impl(delegateFactory));
  }
}
