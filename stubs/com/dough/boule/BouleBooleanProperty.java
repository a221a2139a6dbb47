// Replacement of outside code (the core library's observable objects): a boolean property.
package com.dough.boule;

/**
 * A boolean its owner sets; it is its own read-only view.
 */
public class BouleBooleanProperty extends BouleBooleanReadOnlyProperty {
    private Boolean value;

    public BouleBooleanProperty(Bouleable source, Key key) {
        this(source, key, false);
    }

    public BouleBooleanProperty(Bouleable source, Key key, boolean initialValue) {
        super(source, key);
        this.value = initialValue;
    }

    @Override
    public Boolean get() {
        return value;
    }

    /**
     * Stores the value and fires a change through the source when it differs from the old one.
     */
    public void set(Boolean value) {
        ChangeEvent<Boolean> event = getSource().willTrigger(getKey(), this.value, value);
        this.value = value;
        getSource().trigger(event);
    }

    public void setValue(boolean value) {
        set(value);
    }

    public BouleBooleanReadOnlyProperty getReadOnlyProperty() {
        return this;
    }
}
