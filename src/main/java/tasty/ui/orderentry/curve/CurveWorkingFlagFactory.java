/*
 * Declares the assisted factory that builds the curve flag for one leg of a working order.
 */
package tasty.ui.orderentry.curve;

import com.dough.trade.model.OrderStatusLeg;

/**
 * Makes the flag of a working order's leg (assisted: the leg is given per call).
 */
public interface CurveWorkingFlagFactory {
    CurveWorkingFlag create(OrderStatusLeg orderStatusLeg);
}
