/*
 * Supplies PositionTableSorterOrderChains instances through Dagger's Factory interface. Each get
 * call pulls an OrderChainsPositionGroupManager from the provider and builds a new sorter, so
 * nothing is cached here. create wraps a provider in a factory, and newInstance constructs the
 * sorter directly from a given manager.
 */
package tasty.ui.position;

import dagger.internal.Factory;

import javax.inject.Provider;

import tasty.ui.orderchains.OrderChainsPositionGroupManager;

public final class PositionTableSorterOrderChains_Factory implements Factory<PositionTableSorterOrderChains> {
	/**
	 * Queried anew on every get, so each sorter receives whatever manager the provider returns at
	 * that moment.
	 */
	private final Provider<OrderChainsPositionGroupManager> orderChainsGroupManagerProvider;

	public PositionTableSorterOrderChains_Factory(Provider<OrderChainsPositionGroupManager> orderChainsGroupManagerProvider) {
		this.orderChainsGroupManagerProvider = orderChainsGroupManagerProvider;
	}

	@Override
	public PositionTableSorterOrderChains get() {
		return newInstance(orderChainsGroupManagerProvider.get());
	}

	public static PositionTableSorterOrderChains_Factory create(Provider<OrderChainsPositionGroupManager> orderChainsGroupManagerProvider) {
		return new PositionTableSorterOrderChains_Factory(orderChainsGroupManagerProvider);
	}

	public static PositionTableSorterOrderChains newInstance(OrderChainsPositionGroupManager orderChainsGroupManager) {
		return new PositionTableSorterOrderChains(orderChainsGroupManager);
	}
}
