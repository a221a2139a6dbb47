// Replacement of outside code (the core library's preferences): one stored preference value.
package com.dough.preference.model;

import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.TearDownable;
import com.dough.preference.deser.OptionalSourceBuilder;
import com.dough.preference.deser.OptionalSourceHelper;

/**
 * A value under a key of its node, starting at the default. A change fires through the node
 * under the key.
 */
public abstract class BaseField<V> implements NestedField.Member {
    protected final NestedField parentField;
    protected final Key property;
    /**
     * The full dotted path, e.g. "order-entry.pro-table.visibleStrikes".
     */
    protected final String path;
    private V value;

    protected BaseField(NestedField parentField, Key property, V defaultValue) {
        this.parentField = parentField;
        this.property = property;
        this.path = parentField.getPath() + "." + property.name();
        this.value = defaultValue;
        parentField.addMember(this);
    }

    public V getValue() {
        return value;
    }

    public void setValue(V value) {
        final ChangeEvent event = parentField.willTrigger(property, this.value, value);
        this.value = value;
        parentField.trigger(event);
    }

    /**
     * The value as a read-only property of the node, firing under the field's key.
     */
    public BouleReadOnlyProperty<V> valueProperty() {
        return new BouleReadOnlyProperty<V>(parentField, property) {
            @Override
            public V get() {
                return getValue();
            }
        };
    }

    /**
     * The key's name, which is also the last part of the path.
     */
    public String getPropertyKey() {
        return property.name();
    }

    /**
     * Copies each later change of the property into this field; tearing the result down stops it.
     */
    public TearDownable bind(BouleReadOnlyProperty<? extends V> source) {
        return source.addSimpleListener(this::setValue);
    }
}
