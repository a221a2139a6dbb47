/*
 * Builds ProTableManager instances from fourteen injected dependencies, each held as a Provider.
 * The constructor only stores the providers; nothing is resolved until get. Each get call resolves
 * thirteen of them and constructs a new manager through newInstance. The OptionLegsForExpiration
 * provider is the exception: it is passed to the manager unresolved, so the manager can obtain
 * those instances itself when it needs them.
 */
package tasty.ui.orderentry.table;

import com.dough.service.QuoteService;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.QuotePriceRangeState;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.account.UnifiedAccountsManager;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;
import tasty.ui.orderentry.OrderEntryFocusManager;
import tasty.ui.orderentry.util.DateIndicatorModelAdapter;

public final class ProTableManager_Factory implements Factory<ProTableManager> {
  /**
   * Each field holds one constructor dependency as a Provider and is read only inside get.
   */
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<UnifiedAccountsManager> unifiedAccountsManagerProvider;

  private final Provider<OrderEntryManager> orderEntryManagerProvider;

  /**
   * This provider is passed to the manager as it is, rather than as a value taken from it.
   */
  private final Provider<OptionLegsForExpiration> optionLegsForExpirationProvider;

  private final Provider<QuoteService> quoteServiceProvider;

  private final Provider<QuotePriceRangeState> quotePriceRangeStateProvider;

  private final Provider<TableExpirationRangeState> expirationRangeStateProvider;

  private final Provider<OrderEntryLoadingState> loadingStateProvider;

  private final Provider<OrderEntryFocusManager> orderEntryFocusManagerProvider;

  /**
   * The manager receives the ProTableExpirationOverlayFactory, which creates one overlay per
   * expiration entry passed to it.
   */
  private final Provider<ProTableExpirationOverlayFactory> expirationOverlayFactoryProvider;

  private final Provider<BouleColumnTextBundleFactory> columnTextBundleFactoryProvider;

  private final Provider<StructureChangedTracker> structureChangedTrackerProvider;

  /**
   * Earnings and Dividends are separate nested types of DateIndicatorModelAdapter, so each gets
   * its own provider and its own constructor argument.
   */
  private final Provider<DateIndicatorModelAdapter.Earnings> earningsDateIndicatorAdapterProvider;

  private final Provider<DateIndicatorModelAdapter.Dividends> dividendsDateIndicatorAdapterProvider;

  /**
   * Only stores the providers, so building this factory does not create any dependency.
   */
  public ProTableManager_Factory(
      Provider<RunLoop> runLoopProvider,
      Provider<UnifiedAccountsManager> unifiedAccountsManagerProvider,
      Provider<OrderEntryManager> orderEntryManagerProvider,
      Provider<OptionLegsForExpiration> optionLegsForExpirationProvider,
      Provider<QuoteService> quoteServiceProvider,
      Provider<QuotePriceRangeState> quotePriceRangeStateProvider,
      Provider<TableExpirationRangeState> expirationRangeStateProvider,
      Provider<OrderEntryLoadingState> loadingStateProvider,
      Provider<OrderEntryFocusManager> orderEntryFocusManagerProvider,
      Provider<ProTableExpirationOverlayFactory> expirationOverlayFactoryProvider,
      Provider<BouleColumnTextBundleFactory> columnTextBundleFactoryProvider,
      Provider<StructureChangedTracker> structureChangedTrackerProvider,
      Provider<DateIndicatorModelAdapter.Earnings> earningsDateIndicatorAdapterProvider,
      Provider<DateIndicatorModelAdapter.Dividends> dividendsDateIndicatorAdapterProvider) {
    this.runLoopProvider = runLoopProvider;
    this.unifiedAccountsManagerProvider = unifiedAccountsManagerProvider;
    this.orderEntryManagerProvider = orderEntryManagerProvider;
    this.optionLegsForExpirationProvider = optionLegsForExpirationProvider;
    this.quoteServiceProvider = quoteServiceProvider;
    this.quotePriceRangeStateProvider = quotePriceRangeStateProvider;
    this.expirationRangeStateProvider = expirationRangeStateProvider;
    this.loadingStateProvider = loadingStateProvider;
    this.orderEntryFocusManagerProvider = orderEntryFocusManagerProvider;
    this.expirationOverlayFactoryProvider = expirationOverlayFactoryProvider;
    this.columnTextBundleFactoryProvider = columnTextBundleFactoryProvider;
    this.structureChangedTrackerProvider = structureChangedTrackerProvider;
    this.earningsDateIndicatorAdapterProvider = earningsDateIndicatorAdapterProvider;
    this.dividendsDateIndicatorAdapterProvider = dividendsDateIndicatorAdapterProvider;
  }

  /**
   * Each call builds a new ProTableManager and resolves the providers again at that moment.
   */
  @Override
  public ProTableManager get() {
    return newInstance(
        runLoopProvider.get(),
        unifiedAccountsManagerProvider.get(),
        orderEntryManagerProvider.get(),
        optionLegsForExpirationProvider,
        quoteServiceProvider.get(),
        quotePriceRangeStateProvider.get(),
        expirationRangeStateProvider.get(),
        loadingStateProvider.get(),
        orderEntryFocusManagerProvider.get(),
        expirationOverlayFactoryProvider.get(),
        columnTextBundleFactoryProvider.get(),
        structureChangedTrackerProvider.get(),
        earningsDateIndicatorAdapterProvider.get(),
        dividendsDateIndicatorAdapterProvider.get());
  }

  /**
   * Static entry point that only wraps the fourteen providers in a new factory, in the same order
   * as the constructor.
   */
  public static ProTableManager_Factory create(
      Provider<RunLoop> runLoopProvider,
      Provider<UnifiedAccountsManager> unifiedAccountsManagerProvider,
      Provider<OrderEntryManager> orderEntryManagerProvider,
      Provider<OptionLegsForExpiration> optionLegsForExpirationProvider,
      Provider<QuoteService> quoteServiceProvider,
      Provider<QuotePriceRangeState> quotePriceRangeStateProvider,
      Provider<TableExpirationRangeState> expirationRangeStateProvider,
      Provider<OrderEntryLoadingState> loadingStateProvider,
      Provider<OrderEntryFocusManager> orderEntryFocusManagerProvider,
      Provider<ProTableExpirationOverlayFactory> expirationOverlayFactoryProvider,
      Provider<BouleColumnTextBundleFactory> columnTextBundleFactoryProvider,
      Provider<StructureChangedTracker> structureChangedTrackerProvider,
      Provider<DateIndicatorModelAdapter.Earnings> earningsDateIndicatorAdapterProvider,
      Provider<DateIndicatorModelAdapter.Dividends> dividendsDateIndicatorAdapterProvider) {
    return new ProTableManager_Factory(
        runLoopProvider,
        unifiedAccountsManagerProvider,
        orderEntryManagerProvider,
        optionLegsForExpirationProvider,
        quoteServiceProvider,
        quotePriceRangeStateProvider,
        expirationRangeStateProvider,
        loadingStateProvider,
        orderEntryFocusManagerProvider,
        expirationOverlayFactoryProvider,
        columnTextBundleFactoryProvider,
        structureChangedTrackerProvider,
        earningsDateIndicatorAdapterProvider,
        dividendsDateIndicatorAdapterProvider);
  }

  /**
   * Arguments are positional: the order here, in get and in the ProTableManager constructor must
   * stay the same. Every parameter has a distinct type, so a misordered pair fails to compile
   * rather than wiring the wrong object.
   */
  public static ProTableManager newInstance(
      RunLoop runLoop,
      UnifiedAccountsManager unifiedAccountsManager,
      OrderEntryManager orderEntryManager,
      Provider<OptionLegsForExpiration> optionLegsForExpirationProvider,
      QuoteService quoteService,
      QuotePriceRangeState quotePriceRangeState,
      TableExpirationRangeState expirationRangeState,
      OrderEntryLoadingState loadingState,
      OrderEntryFocusManager orderEntryFocusManager,
      ProTableExpirationOverlayFactory expirationOverlayFactory,
      BouleColumnTextBundleFactory columnTextBundleFactory,
      StructureChangedTracker structureChangedTracker,
      DateIndicatorModelAdapter.Earnings earningsDateIndicatorAdapter,
      DateIndicatorModelAdapter.Dividends dividendsDateIndicatorAdapter) {
    return new ProTableManager(
        runLoop,
        unifiedAccountsManager,
        orderEntryManager,
        optionLegsForExpirationProvider,
        quoteService,
        quotePriceRangeState,
        expirationRangeState,
        loadingState,
        orderEntryFocusManager,
        expirationOverlayFactory,
        columnTextBundleFactory,
        structureChangedTracker,
        earningsDateIndicatorAdapter,
        dividendsDateIndicatorAdapter);
  }
}
