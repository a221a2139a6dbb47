// Replacement of outside code (the core library's observable objects): a boolean property.
package com.dough.boule;

import java.util.function.Consumer;

public class BouleBooleanProperty extends BouleProperty<Boolean> {
    private final BouleBooleanReadOnlyProperty readOnlyProperty;

    public BouleBooleanProperty(Bouleable source, Key key) {
        this(source, key, false);
    }

    public BouleBooleanProperty(Bouleable source, Key key, boolean initialValue) {
        super(source, key, initialValue);
        this.readOnlyProperty = new BouleBooleanReadOnlyProperty(source, key) {
            @Override
            public Boolean get() {
                return BouleBooleanProperty.this.get();
            }
        };
    }

    public boolean getValue() {
        return Boolean.TRUE.equals(get());
    }

    public void setValue(boolean value) {
        set(value);
    }

    public TearDownable addBooleanListener(Consumer<Boolean> listener) {
        return addSimpleListener(listener);
    }

    @Override
    public BouleBooleanReadOnlyProperty getReadOnlyProperty() {
        return readOnlyProperty;
    }
}
