/*
 * Attaches a nested preference node named "strategy-builder" below the given parent field; it
 * declares no fields or behaviour of its own.
 */
package tasty.ui.orderentry.preferences;

import androidx.annotation.NonNull;

import com.dough.preference.model.BaseNestedPreference;
import com.dough.preference.model.NestedField;

/**
 * The strategy builder's node of the order entry preferences, "order-entry.strategy-builder".
 */
public class StrategyBuilderPreferences extends BaseNestedPreference {

    public StrategyBuilderPreferences(@NonNull final NestedField parent) {
        super(parent, "strategy-builder");
    }
}
