// Replacement of outside code (the core library's observable objects): a property change.
package com.dough.boule;

/**
 * A property's value changed from the old value to the new one.
 */
public class ChangeEvent<T> extends Event {
    private final T oldValue;
    private final T newValue;

    public ChangeEvent(Object source, Key key, T oldValue, T newValue) {
        super(source, key);
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public T getOldValue() {
        return oldValue;
    }

    public T getNewValue() {
        return newValue;
    }
}
