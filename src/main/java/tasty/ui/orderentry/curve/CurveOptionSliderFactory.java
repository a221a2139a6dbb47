/*
 * Declares the assisted factory that CurveLegSlidersState calls, passing itself, for each option
 * leg that has no slider yet.
 */
package tasty.ui.orderentry.curve;

import com.dough.trade.model.OrderEntryLeg;

/**
 * Makes the slider of an option leg (assisted: the leg and the sliders' state are given per call).
 */
public interface CurveOptionSliderFactory {
    CurveOptionSlider create(OrderEntryLeg orderEntryLeg, CurveLegSlidersState curveLegSlidersState);
}
