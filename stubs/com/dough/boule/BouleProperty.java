// Replacement of outside code (the core library's observable objects): a settable property.
package com.dough.boule;

public class BouleProperty<T> extends BouleReadOnlyWrapperProperty<T> {
    public BouleProperty(Bouleable source, Key key) {
        super(source, key);
    }

    public BouleProperty(Bouleable source, Key key, T initialValue) {
        super(source, key, initialValue);
    }

    /**
     * Takes the other property's value, then copies each change of either one to the other.
     */
    public void bindBothWays(BouleProperty<T> other) {
        set(other.get());
        addSimpleListener(other::set);
        other.addSimpleListener(this::set);
    }
}
