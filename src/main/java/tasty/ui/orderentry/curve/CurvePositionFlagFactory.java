/*
 * Declares the assisted factory that builds the curve flag for one position.
 */
package tasty.ui.orderentry.curve;

import com.dough.trade.model.PositionEntry;

/**
 * Makes the flag of a position (assisted: the position is given per call).
 */
public interface CurvePositionFlagFactory {
    CurvePositionFlag create(PositionEntry positionEntry);
}
