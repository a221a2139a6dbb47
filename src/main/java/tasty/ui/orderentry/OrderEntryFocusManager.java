/*
 * Publishes focus requests to listeners as OrderEntryFocusEvents, aimed either at a bare price or
 * at a security entry with a computed target price. The request methods build each event
 * themselves and pass it to trigger, so the base class's createEvent path is unsupported.
 */
package tasty.ui.orderentry;

import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.SecurityEntry;
import com.dough.ui.manager.BaseChangedEventer;

import dagger.Reusable;

import javax.inject.Inject;

import tasty.ui.orderentry.util.StockLegHelper;

@Reusable
public class OrderEntryFocusManager extends BaseChangedEventer<OrderEntryFocusEvent> {
    private final StockLegHelper stockLegHelper;

    @Inject
    public OrderEntryFocusManager(StockLegHelper stockLegHelper) {
        this.stockLegHelper = stockLegHelper;
    }

    @Override
    protected OrderEntryFocusEvent createEvent() {
        throw new UnsupportedOperationException();
    }

    /**
     * Requests focus targeted at a price
     *
     * @param targetPrice target price to scroll to
     */
    public void requestPriceFocus(double targetPrice) {
        this.trigger(new OrderEntryFocusEvent(this, OrderEntryFocusEvent.Type.price, null, targetPrice));
    }

    /**
     * Requests focus targeted at a security-entry
     *
     * @param securityEntry to be targeted
     */
    public void requestSecurityEntryFocus(SecurityEntry securityEntry) {
        // A null entry produces no event.
        if (null == securityEntry) return;
        // Underlying-like entries target the stock price worked out below, and all other entries
        // target their strike.
        double targetPrice = securityEntry.isUnderlyingLike() ? determineTargetPriceOfStockEntry(securityEntry) : securityEntry.getStrikePrice();

        this.trigger(new OrderEntryFocusEvent(this, OrderEntryFocusEvent.Type.securityEntry, securityEntry, targetPrice));
    }

    /**
     * An existing position targets its average price, and any other stock entry uses the stock
     * leg's current price from StockLegHelper.
     */
    private double determineTargetPriceOfStockEntry(SecurityEntry securityEntry) {
        return securityEntry instanceof PositionEntry ?
                ((PositionEntry) securityEntry).getAveragePrice() :
                stockLegHelper.determineCurrentPriceOfStockLeg();
    }
}
