// Replacement of outside code (the core library's preferences): a stored enum constant.
package com.dough.preference.model;

import com.dough.boule.Key;
import com.dough.preference.deser.OptionalSourceBuilder;
import com.dough.preference.deser.OptionalSourceHelper;
import com.dough.util.BiMap;

/**
 * Stored as the text the map pairs with the constant; a stored text the map does not know leaves
 * the value unchanged.
 */
public class EnumField<E extends Enum<E>> extends BaseField<E> {
    private final BiMap<E, String> mapping;

    public EnumField(NestedField parentField, Key property, E defaultValue, BiMap<E, String> mapping) {
        super(parentField, property, defaultValue);
        this.mapping = mapping;
    }

    @Override
    public void serializeState(OptionalSourceBuilder builder) {
        final E value = getValue();
        builder.putString(path, null == value ? null : mapping.get(value));
    }

    @Override
    public void parseInitialState(OptionalSourceHelper sourceHelper) {
        final String stored = sourceHelper.getString(getPropertyKey());
        final E value = null == stored ? null : mapping.getKey(stored);
        if (null != value) {
            setValue(value);
        }
    }
}
