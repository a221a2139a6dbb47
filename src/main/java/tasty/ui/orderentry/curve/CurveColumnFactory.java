/*
 * Declares the assisted factory that builds one curve column for each ruler tick.
 */
package tasty.ui.orderentry.curve;

/**
 * Makes the column of a ruler tick (assisted: the tick and its index are given per call).
 */
public interface CurveColumnFactory {
    CurveColumn create(CurveTick rulerTick, int columnIndex);
}
