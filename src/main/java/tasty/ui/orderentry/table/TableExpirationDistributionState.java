/*
 * Keeps one observable DistributionHelper for a single quote expiration, rebuilt from the current
 * underlying stock quote. Change events from the market tracker, or an explicit schedule call,
 * request a run of update through a throttle, so bursts of market changes collapse into fewer
 * rebuilds. update keeps the old helper when the quote is missing or its expirations are not
 * loaded. It replaces the helper only when the new one is not similar to the old one, so listeners
 * fire only on a meaningful change. tearDown must be called to stop the scheduler and its
 * listener.
 */
package tasty.ui.orderentry.table;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.math.util.DistributionHelper;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.QuoteExpiration;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.ui.manager.BaseChangedEventer;
import com.dough.ui.orderEntry.MarketChangedTracker;
import com.dough.util.AsyncTaskService;

import dagger.assisted.Assisted;
import dagger.assisted.AssistedInject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

public class TableExpirationDistributionState extends BouleObject {
  private final RunLoopUpdater scheduler;
  private final AsyncTaskService asyncTaskService;
  private final MarketChangedTracker marketChangedTracker;
  private final QuoteExpiration quoteExpiration;

  public enum Property implements Key {
    distributionHelper,
  }

  private BouleProperty<DistributionHelper> distributionHelper = new BouleProperty<>(this, Property.distributionHelper);

  @AssistedInject
  public TableExpirationDistributionState(
      AsyncTaskService asyncTaskService,
      MarketChangedTracker marketChangedTracker,
      @Assisted QuoteExpiration quoteExpiration) {
    this.asyncTaskService = asyncTaskService;
    this.marketChangedTracker = marketChangedTracker;
    this.quoteExpiration = quoteExpiration;

    // Wraps a throttled task from the async service so that repeated schedule calls within the
    // throttle window lead to a throttled run of update rather than one run per call.
    scheduler = RunLoopUpdater.wrap(asyncTaskService.createThrottle(33L, new Runnable() {
      @Override
      public void run() {
        update();
      }
    }));
    // Market changes schedule a rebuild the same way an explicit schedule call does.
    scheduler.on((BaseChangedEventer) marketChangedTracker);
  }

  @JsMethod
  public void schedule() {
    scheduler.schedule();
  }

  protected void update() {
    UnderlyingQuote stockQuote = marketChangedTracker.getUnderlyingStockQuote();
    // Without a quote or loaded expirations there is nothing to compute from, so the previous
    // helper stays published.
    if (null == stockQuote || !stockQuote.getExpirations().isLoaded()) return;
    DistributionHelper previousHelper = getDistributionHelper();
    DistributionHelper nextHelper = DistributionHelper.withStockQuoteAndQuoteExpiration(stockQuote, quoteExpiration);
    // The first valid run always publishes; later runs publish only when isSimilar reports a
    // difference, which avoids change events for equivalent results.
    if (null == previousHelper || !DistributionHelper.isSimilar(previousHelper, nextHelper)) {
      setDistributionHelper(nextHelper);
    }
  }

  @Override
  public void tearDown() {
    super.tearDown();
    // Stops the throttled updater as well, so no pending update runs after the object is torn
    // down.
    scheduler.tearDown();
  }

  @JsMethod
  public BouleProperty<DistributionHelper> distributionHelperProperty() {
    return distributionHelper;
  }

  @JsProperty
  public DistributionHelper getDistributionHelper() {
    return distributionHelper.get();
  }

  public void setDistributionHelper(DistributionHelper distributionHelper) {
    this.distributionHelper.set(distributionHelper);
  }
}
