// Replacement of outside code (the core library's observable objects): a property that is never null.
package com.dough.boule;

import java.util.Objects;

/**
 * A settable property whose value may not be null: setting null throws.
 */
public class BouleNonNullProperty<T> extends BouleProperty<T> {
    public BouleNonNullProperty(Bouleable source, Key key, T initialValue) {
        super(source, key, Objects.requireNonNull(initialValue));
    }

    @Override
    protected T validate(T value) {
        return Objects.requireNonNull(value);
    }
}
