/*
 * Keeps the order-chain profitability result and POP for the current order entry up to date. A
 * throttled update runs when the market tracker changes, when the structure tracker changes, or
 * when the current order entry's limit price changes. Each update finds the chain matching the
 * order in the current account, asks the calculator for the pair and publishes both values. The
 * result is published through a read-only property and the POP through a change event. When the
 * order entry manager swaps entries, limit-price listening moves from the old entry to the new
 * one.
 */
package tasty.ui.orderchains.profitability;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.TearDownable;
import com.dough.profitability.ProfitabilityResult;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.PositionGroup;
import com.dough.trade.model.TradeSession;
import com.dough.ui.orderEntry.MarketChangedTracker;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryProfitabilityState;

import dagger.Reusable;

import java.util.Optional;

import javax.inject.Inject;

import tasty.common.Percent;
import tasty.common.util.Tuple;
import tasty.runloop.RunLoop;
import tasty.runloop.Throttle;
import tasty.ui.orderchains.OrderChainsPositionGroupManager;

@Reusable
public class OrderChainsProfitabilityState extends BouleObject implements TearDownable,OrderEntryProfitabilityState {
	private final OrderEntryManager orderEntryManager;
	private final MarketChangedTracker marketChangedTracker;
	private final OrderChainsPositionGroupManager orderChainsPositionGroupManager;
	private final OrderChainsProfitabilityCalculator orderChainsProfitabilityCalculator;
	private final TradeSession tradeSession;

	/**
	 * Writes to this wrapper fire under the shared profitabilityResult key, which the manager
	 * listens on.
	 */
	private final BouleReadOnlyWrapperProperty<ProfitabilityResult> profitabilityResult = new BouleReadOnlyWrapperProperty<>(this, OrderEntryProfitabilityState.Property.profitabilityResult);
	/**
	 * Null until the first update completes.
	 */
	private Percent pop;
	private final RunLoopUpdater updateLoop;

	@Inject
	public OrderChainsProfitabilityState(StructureChangedTracker structureChangedTracker,
			MarketChangedTracker marketChangedTracker, OrderChainsPositionGroupManager orderChainsPositionGroupManager, RunLoop runLoop,
			OrderChainsProfitabilityCalculator orderChainsProfitabilityCalculator, TradeSession tradeSession, OrderEntryManager orderEntryManager) {
		this.marketChangedTracker = marketChangedTracker;
		this.orderChainsPositionGroupManager = orderChainsPositionGroupManager;
		this.orderChainsProfitabilityCalculator = orderChainsProfitabilityCalculator;
		this.tradeSession = tradeSession;
		this.orderEntryManager = orderEntryManager;
		// Throttling merges rapid market ticks and edits into single update calls.
		this.updateLoop = RunLoopUpdater.wrap(new Throttle(runLoop, 33, this::update))
				.on(marketChangedTracker)
				.on(structureChangedTracker);

		// follow the limit price of whichever order entry is current
		this.orderEntryManager.addObserver(OrderEntryManager.Property.orderEntry, x -> {
			// The observer receives an untyped event, so it is cast to reach the old and new order
			// entries.
			@SuppressWarnings("unchecked") final ChangeEvent<OrderEntry> event = (ChangeEvent<OrderEntry>)x;

			// Detaching the old entry stops edits to a replaced ticket from triggering
			// recomputation.
			if (null != event.getOldValue()) this.updateLoop.off(event.getOldValue(), OrderEntry.Property.limitPrice);
			if (null != event.getNewValue()) this.updateLoop.on(event.getNewValue(), OrderEntry.Property.limitPrice);

			// Schedules an update even when the new entry is null, so stale values are
			// recalculated.
			this.updateLoop.schedule();
		});
		// the ticket's first order entry is followed too, not only those that replace it
		if (null != getOrderEntry()) this.updateLoop.on(getOrderEntry(), OrderEntry.Property.limitPrice);

		registerForTearDown(updateLoop);
	}

	/**
	 * A null order entry or no matching chain reaches the calculator as null, and the calculator
	 * returns CANNOT_CALCULATE with FAILED_POP.
	 */
	public void update() {
		final OrderEntry order = getOrderEntry();

		Optional<PositionGroup> matchingOrderChain = orderChainsPositionGroupManager.findMatchingOrderChain(order, tradeSession.getCurrentAccount());
		final Tuple<ProfitabilityResult, Percent> profitabilityAndPop = orderChainsProfitabilityCalculator.calculateForOrderEntry(
				matchingOrderChain.orElse(null),
				order,
				marketChangedTracker.getUnderlyingStockQuote(),
				marketChangedTracker.getQuotesMapCopy()
		);

		// The result is published before the POP, so observers of the result may briefly see the
		// previous POP.
		setProfitabilityResult(profitabilityAndPop.getFirst());
		setPop(profitabilityAndPop.getSecond());
	}

	/**
	 * A missing result and a result without data both count as no data, and the manager uses this
	 * to choose its source.
	 */
	public boolean hasProfitabilityData() {
		final ProfitabilityResult profitabilityResult = getProfitabilityResult();
		return null != profitabilityResult && profitabilityResult.hasResult();
	}

	@Override
	public ProfitabilityResult getProfitabilityResult() {
		return profitabilityResult.get();
	}

	public BouleReadOnlyProperty<ProfitabilityResult> profitabilityResultProperty() {
		return profitabilityResult.getReadOnlyProperty();
	}

	private void setProfitabilityResult(final ProfitabilityResult profitabilityResult) {
		this.profitabilityResult.set(profitabilityResult);
	}

	@Override
	public Percent getPop() {
		return pop;
	}

	private void setPop(Percent pop) {
		// The old value is captured before assignment so the event reports both values.
		final ChangeEvent event = willTrigger(OrderEntryProfitabilityState.Property.pop, this.pop, pop);
		this.pop = pop;
		trigger(event);
	}

	private OrderEntry getOrderEntry() {
		return this.orderEntryManager.getOrderEntry();
	}
}
