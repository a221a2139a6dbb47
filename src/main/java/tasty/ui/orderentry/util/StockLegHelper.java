/*
 * Works out the stock leg's price for an order, either from live injected state or, through the
 * static method, from values a caller supplies. The instance method only gathers the current
 * order, the pricing state and the loaded underlying quote, and passes them on. Both paths
 * therefore follow one rule.
 */
package tasty.ui.orderentry.util;

import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryPricingState;

import javax.inject.Inject;

/**
 * The price at which the stock leg of the order being entered stands.
 */
public class StockLegHelper {
    private final OrderEntryManager orderEntryManager;
    private final OrderEntryPricingState pricingState;
    private final OrderEntryLoadingState loadingState;

    @Inject
    public StockLegHelper(OrderEntryManager orderEntryManager, OrderEntryPricingState pricingState, OrderEntryLoadingState loadingState) {
        this.orderEntryManager = orderEntryManager;
        this.pricingState = pricingState;
        this.loadingState = loadingState;
    }

    /**
     * The price of the stock leg of the current order, at the underlying's loaded quote.
     */
    public double determineCurrentPriceOfStockLeg() {
        // Reads the manager and the loading state afresh on each call; nothing is cached.
        return determinePriceOfStockLeg(orderEntryManager.getOrderEntry(), pricingState, loadingState.getUnderlyingQuote());
    }

    /**
     * Returns NaN for an empty order or a missing quote. A locked limit price is used only for
     * single-leg orders; otherwise the quote's last price is used.
     */
    public static double determinePriceOfStockLeg(OrderEntry orderEntry, OrderEntryPricingState pricingState, UnderlyingQuote underlyingQuote) {

        // NaN, not zero, marks the absence of a price, so a real price of zero stays
        // distinguishable.
        if (OrderEntryUtil.isEmpty(orderEntry) || null == underlyingQuote) {
            return Double.NaN;
        }

        // The emptiness check runs first, so isSingleLeg and getLimitPrice are only reached for a
        // non-empty order.
        if (orderEntry.isSingleLeg() && pricingState.isLimitPriceLocked()) {
            return orderEntry.getLimitPrice();
        }

        return underlyingQuote.getLast();
    }
}
