/*
 * Enum constants that pair a display string for an order-entry leg with an up or down direction,
 * so one field can both format a leg and report which way it points. Each constant stores a key, a
 * direction function and a formatter. getKey and getDirectionKey return the same key.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.trade.model.NumericDirection;
import com.dough.trade.model.OrderEntryLeg;

import java.util.function.Function;

import jsinterop.annotations.JsType;

@JsType
public enum UiOrderEntryLegDirection implements UiBouleDirectionField<OrderEntryLeg> {
    ACTION(OrderEntryLeg.Property.action, leg -> getNumericDirection(leg), leg -> UiOrderEntryLeg.ACTION.format(leg)),
    COST_EFFECT_SHORT(OrderEntryLeg.Property.action, leg -> getNumericDirection(leg), leg -> UiOrderEntryLeg.COST_EFFECT_SHORT.format(leg))
    ;

    /**
     * Short actions map to DOWN and every other action maps to UP. getAction is dereferenced
     * directly, so it must not be null.
     */
    private static NumericDirection getNumericDirection(OrderEntryLeg leg) {
        return leg.getAction().isShort() ? NumericDirection.DOWN : NumericDirection.UP;
    }

    private final Key key;
    private final java.util.function.Function<OrderEntryLeg, NumericDirection> directionGetter;
    private final UiFormatter<OrderEntryLeg> formatter;

    private UiOrderEntryLegDirection(Key key, java.util.function.Function<OrderEntryLeg, NumericDirection> directionGetter, UiFormatter<OrderEntryLeg> formatter) {
        this.key = key;
        this.directionGetter = directionGetter;
        this.formatter = formatter;
    }

    @Override
    public Key getKey() {
        return key;
    }

    @Override
    public UiFormatter<OrderEntryLeg> getFormatter() {
        return formatter;
    }

    /**
     * Reuses the value key, so the text and its direction are both tied to the same action
     * property.
     */
    @Override
    public Key getDirectionKey() {
        return key;
    }

    @Override
    public java.util.function.Function<OrderEntryLeg, NumericDirection> getDirectionGetter() {
        return directionGetter;
    }

}
