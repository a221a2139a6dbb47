/*
 * Groups the order-entry preferences under the "order-entry" key of a parent node. It holds a
 * strategy-builder subtree and a pro-table subtree, and each is built with this object as its
 * parent.
 */
package tasty.ui.orderentry.preferences;

import androidx.annotation.NonNull;

import com.dough.preference.model.BaseNestedPreference;
import com.dough.preference.model.NestedField;

import jsinterop.annotations.JsType;

@JsType
public class OrderEntryPreferences extends BaseNestedPreference {

    /**
     * These field initializers run after super(parent, "order-entry") returns, so each child gets
     * a parent whose own node is already set up.
     */
    public final StrategyBuilderPreferences strategyBuilder = new StrategyBuilderPreferences(this);
    public final ProTablePreferences proTable = new ProTablePreferences(this);

    public OrderEntryPreferences(@NonNull final NestedField parent) {
        super(parent, "order-entry");
    }

    @NonNull
    public StrategyBuilderPreferences getStrategyBuilder() {
        return strategyBuilder;
    }

    @NonNull
    public ProTablePreferences getProTable() {
        return proTable;
    }
}
