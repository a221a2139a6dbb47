/*
 * Stores pro-table settings under the "pro-table" key: how many strikes to show, four selectable
 * quote columns and the strike sort direction. Each quote column is stored as the name of its
 * field's key. It is read back through a static name-to-field map built from
 * ProTableManager.QUOTE_FIELDS, so only fields in that list survive a save and load.
 */
package tasty.ui.orderentry.preferences;

import com.dough.boule.Key;
import com.dough.preference.deser.OptionalSourceBuilder;
import com.dough.preference.deser.OptionalSourceHelper;
import com.dough.preference.model.BaseField;
import com.dough.preference.model.BaseNestedPreference;
import com.dough.preference.model.BooleanField;
import com.dough.preference.model.IntegerField;
import com.dough.preference.model.NestedField;
import com.dough.trade.model.Quote;

import java.util.Map;
import java.util.stream.Collectors;

import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.boule.UiOptionQuote;
import tasty.ui.boule.UiQuote;
import tasty.ui.orderentry.table.ProTableManager;

public class ProTablePreferences extends BaseNestedPreference {

    public enum Property implements Key {
        visibleStrikes,

        customQuoteFieldOne,
        customQuoteFieldTwo,
        customQuoteFieldThree,
        customQuoteFieldFour,

        strikePricesAscending,
    }

    public ProTablePreferences(final NestedField parent) {
        super(parent, "pro-table");
    }

    public final IntegerField visibleStrikes = new IntegerField(this, Property.visibleStrikes, -1);

    public final SelectableQuoteColumn customQuoteFieldOne     = new SelectableQuoteColumn(this, Property.customQuoteFieldOne, UiQuote.VOLUME);
    /**
     * The option-quote fields are cast to the raw UiBouleBaseField type so that they fit the
     * column's declared value type.
     */
    public final SelectableQuoteColumn customQuoteFieldTwo     = new SelectableQuoteColumn(this, Property.customQuoteFieldTwo, (UiBouleBaseField) UiOptionQuote.PROB_ITM);
    public final SelectableQuoteColumn customQuoteFieldThree   = new SelectableQuoteColumn(this, Property.customQuoteFieldThree, (UiBouleBaseField) UiOptionQuote.PROB_OTM);
    public final SelectableQuoteColumn customQuoteFieldFour    = new SelectableQuoteColumn(this, Property.customQuoteFieldFour, (UiBouleBaseField) UiOptionQuote.PROB_TOUCH);

    /**
     * When no value is stored, strikes are listed in ascending order.
     */
    public final BooleanField strikePricesAscending = new BooleanField(this, Property.strikePricesAscending, true);

    /**
     * Each quote field is keyed by its key's enum name, the same string serializeState writes.
     * Collectors.toMap throws IllegalStateException if two fields share a name, and that would
     * fail this class's static initialization.
     */
    private static final Map<String, UiBouleBaseField<?, ? extends Quote>> QUOTE_FIELD_MAPPING =
            ProTableManager.QUOTE_FIELDS.stream()
                .collect(Collectors.toMap(
                        key -> key.getKey().name(),
                        key -> key
                ));

    /**
     * A preference whose value is a quote field rather than a primitive, with custom serialization
     * in both directions.
     */
    public static class SelectableQuoteColumn extends BaseField<UiBouleBaseField<?, ? extends Quote>> {

        public SelectableQuoteColumn(final NestedField parentField, final Key property, final UiBouleBaseField<?, ? extends Quote> defaultValue) {
            super(parentField, property, defaultValue);
        }

        @Override
        public void serializeState(final OptionalSourceBuilder builder) {
            // Writes the enum name of the selected field's key at this field's path, for example
            // "VOLUME" when the default is kept.
            builder.putString(path, getValue().getKey().name());
        }

        @Override
        public void parseInitialState(final OptionalSourceHelper sourceHelper) {
            // If the property is absent, the current value, normally the constructor default,
            // stays in place.
            if (!sourceHelper.has(getPropertyKey())) return;
            // A name that is not in QUOTE_FIELD_MAPPING makes the map lookup return null, and
            // setValue receives that null.
            final UiBouleBaseField field = QUOTE_FIELD_MAPPING.get(sourceHelper.getString(getPropertyKey()));
            setValue(field);
        }
    }
}
