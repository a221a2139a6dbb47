// Replacement of outside code (the core library's observable objects): a read-only integer.
package com.dough.boule;

import java.util.function.IntConsumer;

public class BouleIntegerReadOnlyProperty extends BouleReadOnlyProperty<Integer> {
    public BouleIntegerReadOnlyProperty(Bouleable source, Key key) {
        super(source, key);
    }

    public int getValue() {
        Integer value = get();
        return value == null ? 0 : value;
    }

    public TearDownable addIntegerListener(IntConsumer listener) {
        return addSimpleListener(value -> listener.accept(value == null ? 0 : value));
    }
}
