// Replacement of outside code (the core library's observable objects): a property change.
package com.dough.boule;

/**
 * A property's value changed from the old value to the new one.
 */
public class ChangeEvent extends Event {
    private final Object oldValue;
    private final Object newValue;

    public ChangeEvent(Object source, Key key, Object oldValue, Object newValue) {
        super(source, key);
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public Object getNewValue() {
        return newValue;
    }
}
