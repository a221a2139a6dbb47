// Replacement of outside code (the core library's observable objects): a settable property.
package com.dough.boule;

public class BouleProperty<T> extends BouleReadOnlyWrapperProperty<T> {
    public BouleProperty(Bouleable source, Key key) {
        super(source, key);
    }

    public BouleProperty(Bouleable source, Key key, T initialValue) {
        super(source, key, initialValue);
    }
}
