/*
 * Extends the text view with a direction. UiBouleDirectionField.update detects it with instanceof
 * and sets the direction right after the text.
 */
package tasty.ui.boule;

import com.dough.trade.model.NumericDirection;

/**
 * A view that also shows whether a value went up, down or stayed the same.
 */
public interface UiViewNumericDirectionAdapter extends UiViewAdapter {
    void setNumericDirection(NumericDirection numericDirection);

    /**
     * Shows no direction; a view may show its resting one instead.
     */
    default void clearNumericDirection() {
        setNumericDirection(null);
    }
}
