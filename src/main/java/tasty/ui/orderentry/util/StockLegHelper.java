package tasty.ui.orderentry.util;

import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryPricingState;

import javax.inject.Inject;

import tasty.ui.orderentry.curve.CurveStockSlider;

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
        return CurveStockSlider.determinePriceOfStockLeg(orderEntryManager.getOrderEntry(), pricingState, loadingState.getUnderlyingQuote());
    }
}
