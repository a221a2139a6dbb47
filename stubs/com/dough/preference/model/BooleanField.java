// Replacement of outside code (the core library's preferences): a stored yes/no value.
package com.dough.preference.model;

import com.dough.boule.Key;
import com.dough.preference.deser.OptionalSourceBuilder;
import com.dough.preference.deser.OptionalSourceHelper;

/**
 * The value may be null, which stands for "not set".
 */
public class BooleanField extends BaseField<Boolean> {

    public BooleanField(NestedField parentField, Key property, Boolean defaultValue) {
        super(parentField, property, defaultValue);
    }

    @Override
    public void serializeState(OptionalSourceBuilder builder) {
        builder.putBoolean(path, getValue());
    }

    @Override
    public void parseInitialState(OptionalSourceHelper sourceHelper) {
        if (sourceHelper.has(getPropertyKey())) {
            setValue(sourceHelper.getBoolean(getPropertyKey()));
        }
    }
}
