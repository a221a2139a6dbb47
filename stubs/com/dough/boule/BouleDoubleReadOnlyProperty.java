// Replacement of outside code (the core library's observable objects): a read-only double.
package com.dough.boule;

import java.util.function.DoubleConsumer;

public class BouleDoubleReadOnlyProperty extends BouleReadOnlyProperty<Double> {
    public BouleDoubleReadOnlyProperty(Bouleable source, Key key) {
        super(source, key);
    }

    public double getValue() {
        Double value = get();
        return value == null ? Double.NaN : value;
    }

    public TearDownable addDoubleListener(DoubleConsumer listener) {
        return addSimpleListener(value -> listener.accept(value == null ? Double.NaN : value));
    }
}
