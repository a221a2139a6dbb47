// Replacement of outside code (the core library's preferences): a stored text.
package com.dough.preference.model;

import com.dough.boule.Key;
import com.dough.preference.deser.OptionalSourceBuilder;
import com.dough.preference.deser.OptionalSourceHelper;

public class StringField extends BaseField<String> {

    public StringField(NestedField parentField, Key property, String defaultValue) {
        super(parentField, property, defaultValue);
    }

    @Override
    public void serializeState(OptionalSourceBuilder builder) {
        builder.putString(path, getValue());
    }

    @Override
    public void parseInitialState(OptionalSourceHelper sourceHelper) {
        if (sourceHelper.has(getPropertyKey())) {
            setValue(sourceHelper.getString(getPropertyKey()));
        }
    }
}
