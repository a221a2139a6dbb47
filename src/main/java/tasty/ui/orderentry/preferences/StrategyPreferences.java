/*
 * Holds one strategy's defaults as three enum preferences: position type, option type and
 * reversible type. They sit under a node whose name the caller chooses. Each enum is stored
 * through a BiMap built once from all of that enum's values and shared by every instance.
 */
package tasty.ui.orderentry.preferences;

import com.dough.boule.Key;
import com.dough.orderEntry.model.ReversibleType;
import com.dough.preference.model.BaseNestedPreference;
import com.dough.preference.model.EnumField;
import com.dough.preference.model.NestedField;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.PositionType;
import com.dough.util.BiMap;

import jsinterop.annotations.JsType;

@JsType
public class StrategyPreferences extends BaseNestedPreference {

    public enum Property implements Key {
        positionType,
        optionType,
        reversibleType
    }

    /**
     * The BiMaps are static, so they are built once at class load rather than once per strategy
     * node.
     */
    private static final BiMap<PositionType, String> POSITION_TYPES = BiMap.toBiMap(PositionType.values());
    private static final BiMap<OptionType, String> OPTION_TYPES = BiMap.toBiMap(OptionType.values());
    private static final BiMap<ReversibleType, String> REVERSIBLE_TYPES = BiMap.toBiMap(ReversibleType.values());

    public final EnumField<PositionType> positionType;
    public final EnumField<OptionType> optionType;
    public final EnumField<ReversibleType> reversibleType;

    /**
     * Because the node name is a parameter, one parent can hold several strategy nodes, each with
     * its own name and its own defaults.
     */
    public StrategyPreferences(final NestedField parent, final String name, final PositionType defaultPositionType, final OptionType defaultOptionType, final ReversibleType defaultReversibleType) {
        super(parent, name);

        // These are assigned after super(parent, name), so each EnumField attaches to a node that
        // is already named.
        this.positionType = new EnumField<>(this, Property.positionType, defaultPositionType, POSITION_TYPES);
        this.optionType = new EnumField<>(this, Property.optionType, defaultOptionType, OPTION_TYPES);
        this.reversibleType = new EnumField<>(this, Property.reversibleType, defaultReversibleType, REVERSIBLE_TYPES);
    }


}
