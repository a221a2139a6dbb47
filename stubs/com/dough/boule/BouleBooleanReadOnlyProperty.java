// Replacement of outside code (the core library's observable objects): a read-only boolean.
package com.dough.boule;

import java.util.function.Consumer;

public class BouleBooleanReadOnlyProperty extends BouleReadOnlyProperty<Boolean> {
    public BouleBooleanReadOnlyProperty(Bouleable source, Key key) {
        super(source, key);
    }

    public boolean getValue() {
        return Boolean.TRUE.equals(get());
    }

    public TearDownable addBooleanListener(Consumer<Boolean> listener) {
        return addSimpleListener(listener);
    }
}
