// Replacement of outside code (the core library's observable objects): a property its owner sets.
package com.dough.boule;

/**
 * Holds a value that its owner sets; others get {@link #getReadOnlyProperty()}.
 */
public class BouleReadOnlyWrapperProperty<T> extends BouleReadOnlyProperty<T> {
    private T value;
    private final BouleReadOnlyProperty<T> readOnlyProperty;

    public BouleReadOnlyWrapperProperty(Bouleable source, Key key) {
        this(source, key, null);
    }

    public BouleReadOnlyWrapperProperty(Bouleable source, Key key, T initialValue) {
        super(source, key);
        this.value = initialValue;
        this.readOnlyProperty = new BouleReadOnlyProperty<T>(source, key) {
            @Override
            public T get() {
                return BouleReadOnlyWrapperProperty.this.get();
            }
        };
    }

    @Override
    public T get() {
        return value;
    }

    /**
     * Stores the value and fires a change through the source when it differs from the old one.
     */
    public void set(T value) {
        value = validate(value);
        ChangeEvent event = getSource().willTrigger(getKey(), this.value, value);
        this.value = value;
        getSource().trigger(event);
    }

    /**
     * The value to store for the one given; a subclass may reject it by throwing.
     */
    protected T validate(T value) {
        return value;
    }

    public BouleReadOnlyProperty<T> getReadOnlyProperty() {
        return readOnlyProperty;
    }
}
