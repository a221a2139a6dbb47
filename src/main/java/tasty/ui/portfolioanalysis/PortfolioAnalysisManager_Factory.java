/*
 * Dagger factory for PortfolioAnalysisManager. It holds one Provider per constructor dependency;
 * each get() pulls a fresh value from every provider and builds a new manager through newInstance.
 * create builds the factory itself, and newInstance constructs from values already in hand.
 */
package tasty.ui.portfolioanalysis;

import com.dough.service.QuoteService;
import com.dough.ui.orderEntry.manager.OrderEntryManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.position.CapitalRequirementsManager;

public final class PortfolioAnalysisManager_Factory implements Factory<PortfolioAnalysisManager> {
  /**
   * Read only in get(), so each dependency is resolved per call rather than at factory
   * construction.
   */
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<QuoteService> quoteServiceProvider;

  private final Provider<OrderEntryManager> orderEntryManagerProvider;

  private final Provider<CapitalRequirementsManager> capitalRequirementsManagerProvider;

  public PortfolioAnalysisManager_Factory(Provider<RunLoop> runLoopProvider,
      Provider<QuoteService> quoteServiceProvider,
      Provider<OrderEntryManager> orderEntryManagerProvider,
      Provider<CapitalRequirementsManager> capitalRequirementsManagerProvider) {
    this.runLoopProvider = runLoopProvider;
    this.quoteServiceProvider = quoteServiceProvider;
    this.orderEntryManagerProvider = orderEntryManagerProvider;
    this.capitalRequirementsManagerProvider = capitalRequirementsManagerProvider;
  }

  @Override
  public PortfolioAnalysisManager get() {
    // Every call builds a new manager; arguments are passed in constructor order.
    return newInstance(runLoopProvider.get(), quoteServiceProvider.get(), orderEntryManagerProvider.get(), capitalRequirementsManagerProvider.get());
  }

  public static PortfolioAnalysisManager_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<QuoteService> quoteServiceProvider,
      Provider<OrderEntryManager> orderEntryManagerProvider,
      Provider<CapitalRequirementsManager> capitalRequirementsManagerProvider) {
    return new PortfolioAnalysisManager_Factory(runLoopProvider, quoteServiceProvider, orderEntryManagerProvider, capitalRequirementsManagerProvider);
  }

  public static PortfolioAnalysisManager newInstance(RunLoop runLoop, QuoteService quoteService,
      OrderEntryManager orderEntryManager,
      CapitalRequirementsManager capitalRequirementsManager) {
    // Argument order must match the manager's constructor: run loop, quote service, order entry
    // manager, capital requirements manager.
    return new PortfolioAnalysisManager(runLoop, quoteService, orderEntryManager, capitalRequirementsManager);
  }
}
