/*
 * Keeps aggregate statistics and a winner/loser-filtered list for an observed array of order
 * chains. setOrderChains hands the array to a BouleArrayObserver whose callbacks attach or detach
 * the updater on a fixed set of per-chain keys. Those hooks, account statistics events and the
 * filter setters all call updater.schedule(), and the Throttle behind it runs updateStats.
 * updateStats walks every chain, writes each open chain's current value back onto it, applies the
 * filter, and publishes results into the shared OrderChainsSummaryStatistics and
 * filteredOrderChains. tearDown removes the manager registration and tears down the updater.
 */
package tasty.ui.orderchains;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.Event;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.boule.TearDownable;
import com.dough.boule.WeakObserver;
import com.dough.boule.util.BouleArrayObserver;
import com.dough.runloop.RunLoopUpdater;
import com.dough.service.QuoteService;
import com.dough.trade.model.Account;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostBuilder;
import com.dough.trade.model.FuturesContractHelper;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.model.TradeSession;
import com.dough.trade.util.PositionUtil;
import com.dough.tw.orderchain.ComputedData;
import com.dough.tw.orderchain.OpenPositionsEntry;
import com.dough.tw.orderchain.OrderChain;
import com.dough.tw.orderchain.OrderChainStatistics;
import com.dough.ui.manager.AccountStatisticsUpdateManager;
import com.dough.util.ArrayProxy;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import tasty.common.Quantity;
import tasty.common.util.CollectionUtil;
import tasty.runloop.RunLoop;
import tasty.runloop.Throttle;

/**
 * Class responsible for updating the OrderChain Statistics
 * whenever an OrderChain data has changed.
 */
public class OrderChainsStatisticsUpdater extends BouleObject implements TearDownable {

  /**
   * Keys handed to the two BouleBooleanProperty fields that hold the filter flags.
   */
  public enum Property implements Key {
    includeWinners, includeLosers
  }

  private final OrderChainsSummaryStatistics statistics = new OrderChainsSummaryStatistics();
  private final RunLoopUpdater updater;
  private final QuoteService quoteService;
  private final FuturesContractHelper.Wrapped futuresContractHelper;
  private final TradeSession tradeSession;
  private final AccountStatisticsUpdateManager accountStatisticsUpdateManager;
  /**
   * Output list replaced as a whole by setAll on every update; it holds only chains that had
   * computed data and passed the filter.
   */
  private final BouleArray<OrderChain> filteredOrderChains = new ArrayProxy();

  private final Observer<Event> statsUpdateObserver;
  private final WeakObserver<Event> weakStatsUpdateObserver;

  private final BouleArrayObserver<OrderChain> orderChainsObserver;

  /**
   * Both flags start true, and with both true the filter drops nothing.
   */
  private final BouleBooleanProperty includeWinners = new BouleBooleanProperty(this, Property.includeWinners, true);
  private final BouleBooleanProperty includeLosers = new BouleBooleanProperty(this, Property.includeLosers, true);

  @Inject
  public OrderChainsStatisticsUpdater(
      RunLoop runLoop,
      QuoteService quoteService,
      FuturesContractHelper.Wrapped futuresContractHelper,
      TradeSession tradeSession,
      AccountStatisticsUpdateManager accountStatisticsUpdateManager)
  {
    // Every update request goes through this wrapped Throttle, whose callback is updateStats;
    // observers and setters call schedule() rather than updateStats directly.
    this.updater = RunLoopUpdater.wrap(new Throttle(runLoop, 33, this::updateStats));
    this.quoteService = quoteService;
    this.futuresContractHelper = futuresContractHelper;
    this.tradeSession = tradeSession;
    this.accountStatisticsUpdateManager = accountStatisticsUpdateManager;

    // addedItems registers the updater on the OBSERVABLES keys of each new chain and removedItems
    // unregisters them, keeping registrations in step with the array; both schedule a recompute
    // because the set of chains changed.
    this.orderChainsObserver = new BouleArrayObserver<>(new BouleArrayObserver.Callback<OrderChain>() {
      @Override
      public void addedItems(List<OrderChain> items, int startIndex, int endIndex) {
        for(OrderChain orderChain : items) {
          updater.on(orderChain, OBSERVABLES);
        }
        updater.schedule();
      }

      @Override
      public void removedItems(List<OrderChain> items, int startIndex, int endIndex) {
        for(OrderChain orderChain : items) {
          updater.off(orderChain, OBSERVABLES);
        }
        updater.schedule();
      }
    });

    this.statsUpdateObserver = event -> {
      updater.schedule();
    };

    // The lambda is also kept in its own field, so this object holds a reference to what the
    // registered WeakObserver wraps.
    this.weakStatsUpdateObserver = new WeakObserver<>(statsUpdateObserver);
    accountStatisticsUpdateManager.addObserver(weakStatsUpdateObserver);
  }

  /**
   * Per-chain keys watched for every chain in the source array. Quote changes are not among them,
   * so refreshing current values after new prices relies on scheduleUpdate or another scheduled
   * event.
   */
  private static final Key[] OBSERVABLES = new Key[]{
      ComputedData.Property.open,
      ComputedData.Property.winnerRealizedWithFees,
      OrderChainStatistics.Property.realizedGain,
      OrderChainStatistics.Property.realizedGainWithFees,
      OrderChainStatistics.Property.totalFees,
      OrderChainStatistics.Property.totalCommissions
  };

  @Override
  public void tearDown() {
    // The manager registration is removed before the updater is torn down, so a late account event
    // cannot reach a torn-down updater.
    accountStatisticsUpdateManager.removeObserver(weakStatsUpdateObserver);
    updater.tearDown();
  }

  public BouleArray<OrderChain> getOrderChains() {
    return orderChainsObserver.getSource();
  }

  public void setOrderChains(BouleArray<OrderChain> orderChains) {
    orderChainsObserver.setSource(orderChains, true);
  }

  private void updateStats() {
    BouleArray<OrderChain> orderChains = getOrderChains();
    // With no chains present, any pending throttled run is cancelled and both outputs are reset,
    // so consumers do not keep totals from a previous array.
    if(!CollectionUtil.isPresent(orderChains)) {
      updater.cancel();
      statistics.clear();
      filteredOrderChains.clear();
      return;
    }

    int winnerCount = 0;
    int closedCount = 0;

    CostBuilder totalRealizedGain = new CostBuilder();
    CostBuilder totalRealizedGainWithFees = new CostBuilder();
    CostBuilder totalFees = new CostBuilder();
    CostBuilder totalCommissions = new CostBuilder();
    CostBuilder totalCost = new CostBuilder();
    CostBuilder totalCostPerUnit = new CostBuilder();
    CostBuilder totalCurrentValue = new CostBuilder();
    CostBuilder totalCurrentValuePerUnit = new CostBuilder();
    CostBuilder totalGain = new CostBuilder();
    CostBuilder totalGainPerUnit = new CostBuilder();

    List<OrderChain> orderChainAcc = new ArrayList<>();

    for(OrderChain orderChain : orderChains) {
      ComputedData computedData = orderChain.getComputedData();
      // Chains without computed data are skipped entirely: not counted as closed, not written to
      // and not added to the filtered list.
      if(null == computedData) {
        continue;
      }

      boolean isOpen = computedData.isOpen();
      if(isOpen) {
        // An open chain's current value is the sum of computeCurrentValue over the entries of its
        // open-positions node, or Cost.ZERO when there is no such node; entries worth 120 and -20
        // give 100.
        Cost currentValue = OrderChainsPositionGroupManager
            .findOpenPositionsNode(orderChain)
            .map(openPositionsNode -> {
              return openPositionsNode.getPositionsNodeEntries()
                  .stream()
                  .map(openPositionsEntry -> {
                    return computeCurrentValue(orderChain, openPositionsEntry);
                  })
                  .reduce(new CostBuilder(), CostBuilder::adjust, CostBuilder::adjust)
                  .toCost();
            })
            .orElse(Cost.ZERO);

        // save the current value and current value per unit on the order chain
        orderChain.setCurrentValue(currentValue);
        // Per-unit value divides by the GCD of open quantities; 100 with a GCD of 2 gives 50. Both
        // values are written to the chain before filtering, so even dropped chains get updated
        // fields.
        orderChain.setCurrentValuePerUnit(currentValue.divide(computedData.getGcdOpenQuantity()));

        // Current value totals and the closed count are accumulated before the filter below, so
        // they include chains the filter drops; every other total covers only kept chains.
        totalCurrentValue.adjust(currentValue);
        totalCurrentValuePerUnit.adjust(orderChain.getCurrentValuePerUnit());
      } else {
        orderChain.setCurrentValue(Cost.ZERO);
        orderChain.setCurrentValuePerUnit(Cost.ZERO);
        ++closedCount;
      }

      Cost gain = orderChain.getTotalGain();

      // A chain is dropped only when exactly one flag is on and its gain is on the other side:
      // winners-only with a gain of -50 drops it. With both flags on or both off nothing is
      // dropped, and a gain reporting neither isLoss nor isGain passes either single-sided filter.
      if((includeWinners() && !includeLosers() && gain.isLoss()) ||
          (!includeWinners() && includeLosers() && gain.isGain())) {
        continue;
      }

      orderChainAcc.add(orderChain);

      // Winner counting uses the computed data's isWinnerTotalGain, not the gain.isGain test the
      // filter uses.
      if(computedData.isWinnerTotalGain()) {
        ++winnerCount;
      }

      totalRealizedGain.adjust(computedData.getRealizedGain());
      totalRealizedGainWithFees.adjust(computedData.getRealizedGainWithFees());
      totalFees.adjust(computedData.getTotalFees());
      totalCommissions.adjust(computedData.getTotalCommissions());
      totalCost.adjust(computedData.getTotalCost());
      totalCostPerUnit.adjust(computedData.getTotalCostPerUnit());
      totalGain.adjust(orderChain.getTotalGain());
      totalGainPerUnit.adjust(orderChain.getTotalGainPerUnit());
    }

    // The filtered list is published before the statistics setters, each of which may fire its own
    // change event.
    filteredOrderChains.setAll(orderChainAcc);
    statistics.setWinnerCount(winnerCount);
    statistics.setClosedCount(closedCount);
    statistics.setRealizedGain(totalRealizedGain.toCost());
    statistics.setRealizedGainWithFees(totalRealizedGainWithFees.toCost());
    statistics.setTotalFees(totalFees.toCost());
    statistics.setTotalCommissions(totalCommissions.toCost());
    statistics.setTotalCost(totalCost.toCost());
    statistics.setTotalCostPerUnit(totalCostPerUnit.toCost());
    statistics.setCurrentValue(totalCurrentValue.toCost());
    statistics.setCurrentValuePerUnit(totalCurrentValuePerUnit.toCost());
    statistics.setTotalGain(totalGain.toCost());
    statistics.setTotalGainPerUnit(totalGainPerUnit.toCost());
  }

  Cost computeCurrentValue(
      OrderChain orderChain,
      OpenPositionsEntry openPositionsEntry)
  {
    // Futures are valued against the matching entry of the account's current position,
    // everything else from the latest known quote.
    if(openPositionsEntry.isFutures()) {
      // The account is found by the chain's account number. A missing account, or no position
      // entry for the security, gives ZERO, so that entry adds nothing to the chain's sum.
      Account account = (Account)tradeSession.getAccounts().findByKey(orderChain.getAccountNumber());
      if(null == account) {
        return Cost.ZERO;
      }
      PositionEntry positionEntry = account.getPosition().findPositionEntry(openPositionsEntry.getSecurity());
      if(null == positionEntry) {
        return Cost.ZERO;
      }
      return PositionUtil.calcCurrentValueFutures(
          positionEntry,
          openPositionsEntry.getQuantity());
    } else {
      // If peek returns no quote for the security, the entry is valued at ZERO rather than failing
      // the whole update.
      Quote quote = quoteService.peek(openPositionsEntry.getSecurity());
      if(null == quote) {
        return Cost.ZERO;
      }
      return PositionUtil.calcCurrentValue(openPositionsEntry, quote, Quantity.ONE);
    }
  }

  /**
   * Public hook for requesting a recompute when inputs to computeCurrentValue change outside the
   * observed per-chain keys.
   */
  public void scheduleUpdate() {
    this.updater.schedule();
  }

  public OrderChainsSummaryStatistics getStatistics() {
    return statistics;
  }

  public BouleArray<OrderChain> getFilteredOrderChains() {
    return filteredOrderChains;
  }

  /**
   * Each filter setter schedules a recompute so that filteredOrderChains and the totals reflect
   * the new flag.
   */
  public void setIncludeWinners(boolean includeWinners) {
    this.includeWinners.setValue(includeWinners);
    this.updater.schedule();
  }

  public boolean includeWinners() {
    return includeWinners.getValue();
  }

  public BouleBooleanReadOnlyProperty includeWinnersProperty() {
    return includeWinners;
  }

  public void setIncludeLosers(boolean includeLosers) {
    this.includeLosers.setValue(includeLosers);
    this.updater.schedule();
  }

  public boolean includeLosers() {
    return includeLosers.getValue();
  }

  public BouleBooleanProperty includeLosersProperty() {
    return includeLosers;
  }
}
