/*
 * Decides which profitability state the UI should read, the order-chain one or the plain
 * statistics one, and exposes it as the observable source property. Property changes on either
 * state are throttled into onProfitabilityChanged. That method refreshes clickable, meaning
 * whether order-chain data exists, and then re-picks the source. togglePreferredContext flips the
 * user's preference. A change of underlying security resets the preference to order chains. Both
 * setters fire change events only when the value actually changes.
 */
package tasty.ui.orderchains.profitability;

import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.runloop.RunLoopUpdater;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.ui.orderEntry.manager.OrderEntryProfitabilityState;
import com.dough.ui.orderEntry.manager.OrderEntryStatisticsState;

import dagger.Reusable;

import javax.inject.Inject;

import tasty.runloop.RunLoop;
import tasty.runloop.Throttle;

@Reusable
public class OrderChainsProfitabilityManager extends BouleObject {

	/**
	 * Keys that observers use to listen to this object's change events.
	 */
	public enum Property implements Key {
		source, clickable
	}

	private final OrderEntryStatisticsState statisticsState;
	private final OrderChainsProfitabilityState orderChainsProfitabilityState;
	private final RunLoopUpdater profitabilityUpdater;

	/**
	 * Remains null until the first profitability change, toggle or underlying change calls
	 * updateSource.
	 */
	private OrderEntryProfitabilityState source;
	private boolean clickable = true;
	/**
	 * Only honoured while order-chain data exists, and it resets to true whenever the underlying
	 * security changes.
	 */
	private boolean userPrefersOrderChainsProfitability = true;

	@Inject
	public OrderChainsProfitabilityManager(OrderEntryStatisticsState statisticsState,
										   OrderChainsProfitabilityState orderChainsProfitabilityState,
										   OrderEntryLoadingState orderEntryLoadingState,
										   RunLoop runLoop) {
		this.statisticsState = statisticsState;
		this.orderChainsProfitabilityState = orderChainsProfitabilityState;
		// Bursts of property changes from both states are coalesced by the throttle into single
		// onProfitabilityChanged calls.
		this.profitabilityUpdater = RunLoopUpdater.wrap(new Throttle(runLoop, 33, this::onProfitabilityChanged))
				.on(orderChainsProfitabilityState, OrderEntryProfitabilityState.Property.values())
				.on(statisticsState, OrderEntryProfitabilityState.Property.values());
		registerForTearDown(profitabilityUpdater);

		orderEntryLoadingState.addObserver(
				OrderEntryLoadingState.Property.underlyingSecurity,
				value -> onUnderlyingSecurityChanged()
		);
	}

	/**
	 * If no order-chain data exists, the preference still flips but the source stays on
	 * statisticsState.
	 */
	public void togglePreferredContext() {
		this.userPrefersOrderChainsProfitability = !userPrefersOrderChainsProfitability;
		updateSource();
	}

	/**
	 * Clickable is refreshed before the source, so listeners to source see an up-to-date clickable
	 * value.
	 */
	private void onProfitabilityChanged() {
		setClickable(hasOrderChainsProfitabilityData());
		updateSource();
	}

	protected void onUnderlyingSecurityChanged() {
		this.userPrefersOrderChainsProfitability = true;
		updateSource();
	}

	/**
	 * The order-chain state is chosen only when the user prefers it and it currently holds a
	 * result. Otherwise the statistics state is used.
	 */
	private void updateSource() {
		setSource(userPrefersOrderChainsProfitability && hasOrderChainsProfitabilityData() ?
				orderChainsProfitabilityState : statisticsState);
	}

	private boolean hasOrderChainsProfitabilityData() {
		return orderChainsProfitabilityState.hasProfitabilityData();
	}

	private void setSource(OrderEntryProfitabilityState source) {
		// Identity comparison, so re-selecting the same state object fires no event.
		if (this.source == source) return;
		// The event is prepared before assignment so it carries the previous value.
		final ChangeEvent event = willTrigger(Property.source, this.source, source);
		this.source = source;
		trigger(event);
	}

	public OrderEntryProfitabilityState getSource(){
		return source;
	}

	private void setClickable(boolean clickable) {
		if (this.clickable == clickable) return;
		final ChangeEvent event = willTrigger(Property.clickable, this.clickable, clickable);
		this.clickable = clickable;
		trigger(event);
	}

	public boolean isClickable() {
		return clickable;
	}
}
