/*
 * Built by injection from the pricing state, the curve ticks state and the order entry manager.
 * The constructor keeps none of them, so an instance holds no state.
 */
package tasty.ui.orderentry.curve;

import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryPricingState;

import javax.inject.Inject;

/**
 * Named by its factory only: no member of it is called. Dragging the stock leg's price is done by
 * {@link CurveStockSlider}.
 */
public class StockLegDragHelper {
    @Inject
    StockLegDragHelper(OrderEntryPricingState pricingState, CurveTicksState curveTicksState, OrderEntryManager orderEntryManager) {
    }
}
