/*
 * Declares the assisted factory that CurveLegSlidersState calls for each option leg that has no
 * slider yet.
 */
package tasty.ui.orderentry.curve;

import com.dough.trade.model.OrderEntryLeg;

/**
 * Makes the mini slider of an option leg (assisted: the leg is given per call).
 */
public interface MiniCurveOptionSliderFactory {
    MiniCurveOptionSlider create(OrderEntryLeg orderEntryLeg);
}
