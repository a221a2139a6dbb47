/*
 * Built by injection from the order entry manager, the option chain state and the curve ticks
 * state. The constructor keeps none of them, so an instance holds no state.
 */
package tasty.ui.orderentry.curve;

import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryOptionChainState;

import javax.inject.Inject;

/**
 * Named by its factory only: no member of it is called. Dragging an option leg to another strike
 * is done by {@link CurveOptionSlider}.
 */
public class OptionLegDragHelper {
    @Inject
    OptionLegDragHelper(OrderEntryManager orderEntryManager, OrderEntryOptionChainState optionChainState, CurveTicksState curveTicksState) {
    }
}
