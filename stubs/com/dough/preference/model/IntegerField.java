// Replacement of outside code (the core library's preferences): a stored whole number.
package com.dough.preference.model;

import com.dough.boule.Key;
import com.dough.preference.deser.OptionalSourceBuilder;
import com.dough.preference.deser.OptionalSourceHelper;

public class IntegerField extends BaseField<Integer> {

    public IntegerField(NestedField parentField, Key property, Integer defaultValue) {
        super(parentField, property, defaultValue);
    }

    @Override
    public void serializeState(OptionalSourceBuilder builder) {
        builder.putInteger(path, getValue());
    }

    @Override
    public void parseInitialState(OptionalSourceHelper sourceHelper) {
        if (sourceHelper.has(getPropertyKey())) {
            setValue(sourceHelper.getInteger(getPropertyKey()));
        }
    }
}
