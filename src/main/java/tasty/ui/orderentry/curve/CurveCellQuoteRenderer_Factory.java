/*
 * Dagger Factory for CurveCellQuoteRenderer. Each get() pulls a RunLoop, a QuoteService and a
 * CurveVisibleState from the three providers and passes them through newInstance to the injected
 * constructor. Every call builds a new renderer. The static create() builds the factory from
 * providers, and newInstance() builds a renderer from values already in hand.
 */
package tasty.ui.orderentry.curve;

import com.dough.service.QuoteService;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.runloop.RunLoop;

public final class CurveCellQuoteRenderer_Factory implements Factory<CurveCellQuoteRenderer> {
  private final Provider<RunLoop> runLoopProvider;

  private final Provider<QuoteService> quoteServiceProvider;

  private final Provider<CurveVisibleState> visibleStateProvider;

  public CurveCellQuoteRenderer_Factory(Provider<RunLoop> runLoopProvider,
      Provider<QuoteService> quoteServiceProvider,
      Provider<CurveVisibleState> visibleStateProvider) {
    this.runLoopProvider = runLoopProvider;
    this.quoteServiceProvider = quoteServiceProvider;
    this.visibleStateProvider = visibleStateProvider;
  }

  @Override
  public CurveCellQuoteRenderer get() {
    // Providers are consulted again on every call, so each renderer gets whatever instances they
    // hand out at that moment.
    return newInstance(runLoopProvider.get(), quoteServiceProvider.get(), visibleStateProvider.get());
  }

  public static CurveCellQuoteRenderer_Factory create(Provider<RunLoop> runLoopProvider,
      Provider<QuoteService> quoteServiceProvider,
      Provider<CurveVisibleState> visibleStateProvider) {
    return new CurveCellQuoteRenderer_Factory(runLoopProvider, quoteServiceProvider, visibleStateProvider);
  }

  public static CurveCellQuoteRenderer newInstance(RunLoop runLoop, QuoteService quoteService,
      CurveVisibleState visibleState) {
    return new CurveCellQuoteRenderer(runLoop, quoteService, visibleState);
  }
}
