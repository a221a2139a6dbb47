// Replacement of outside code (the core library's observable objects): an integer property.
package com.dough.boule;

import java.util.function.IntConsumer;

public class BouleIntegerProperty extends BouleProperty<Integer> {
    private final BouleIntegerReadOnlyProperty readOnlyProperty;

    public BouleIntegerProperty(Bouleable source, Key key) {
        this(source, key, 0);
    }

    public BouleIntegerProperty(Bouleable source, Key key, int initialValue) {
        super(source, key, initialValue);
        this.readOnlyProperty = new BouleIntegerReadOnlyProperty(source, key) {
            @Override
            public Integer get() {
                return BouleIntegerProperty.this.get();
            }
        };
    }

    public int getValue() {
        Integer value = get();
        return value == null ? 0 : value;
    }

    public void setValue(int value) {
        set(value);
    }

    /**
     * Sets the value and fires a change, even when it equals the old one.
     */
    public void setValueAlways(int value) {
        if (getValue() != value) {
            setValue(value);
        } else {
            getSource().trigger(new ChangeEvent<>(getSource(), getKey(), get(), value));
        }
    }

    public TearDownable addIntegerListener(IntConsumer listener) {
        return addSimpleListener(value -> listener.accept(value == null ? 0 : value));
    }

    @Override
    public BouleIntegerReadOnlyProperty getReadOnlyProperty() {
        return readOnlyProperty;
    }
}
