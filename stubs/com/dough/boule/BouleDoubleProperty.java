// Replacement of outside code (the core library's observable objects): a double property.
package com.dough.boule;

import java.util.function.DoubleConsumer;

public class BouleDoubleProperty extends BouleProperty<Double> {
    private final BouleDoubleReadOnlyProperty readOnlyProperty;

    public BouleDoubleProperty(Bouleable source, Key key) {
        this(source, key, 0);
    }

    public BouleDoubleProperty(Bouleable source, Key key, double initialValue) {
        super(source, key, initialValue);
        this.readOnlyProperty = new BouleDoubleReadOnlyProperty(source, key) {
            @Override
            public Double get() {
                return BouleDoubleProperty.this.get();
            }
        };
    }

    public double getValue() {
        Double value = get();
        return value == null ? Double.NaN : value;
    }

    public void setValue(double value) {
        set(value);
    }

    public TearDownable addDoubleListener(DoubleConsumer listener) {
        return addSimpleListener(value -> listener.accept(value == null ? Double.NaN : value));
    }

    @Override
    public BouleDoubleReadOnlyProperty getReadOnlyProperty() {
        return readOnlyProperty;
    }
}
