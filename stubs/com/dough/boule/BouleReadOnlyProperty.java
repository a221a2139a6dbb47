// Replacement of outside code (the core library's observable objects): a read-only property.
package com.dough.boule;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * A value of an observable source under a key. It fires through its source, so observing the
 * property and observing the source's key are the same thing.
 */
public class BouleReadOnlyProperty<T> implements ReadOnlyProperty<T> {
    private final Bouleable source;
    private final Key key;

    public BouleReadOnlyProperty(Bouleable source, Key key) {
        this.source = source;
        this.key = key;
    }

    /**
     * Overridden by the properties that hold or read a value.
     */
    @Override
    public T get() {
        return null;
    }

    public Bouleable getSource() {
        return source;
    }

    public Key getKey() {
        return key;
    }

    public <E extends ChangeEvent> Observer<E> addObserver(Observer<? super E> observer) {
        return source.addObserver(key, observer);
    }

    public void removeObserver(Observer<?> observer) {
        source.removeObserver(key, observer);
    }

    /**
     * Observes each change before the value changes.
     */
    public <E extends Event> Observer<E> addBeforeObserver(Observer<E> observer) {
        return source.addBeforeObserver(key, observer);
    }

    /**
     * Calls the listener with the new value on each change; tearing the result down removes it.
     */
    @SuppressWarnings("unchecked")
    public TearDownable addSimpleListener(Consumer<? super T> listener) {
        return addListener((oldValue, newValue) -> listener.accept(newValue));
    }

    /**
     * Calls the listener with the old and new value on each change.
     */
    @SuppressWarnings("unchecked")
    public TearDownable addListener(BiConsumer<? super T, ? super T> listener) {
        Observer<ChangeEvent> observer = event -> listener.accept((T) event.getOldValue(), (T) event.getNewValue());
        source.addObserver(key, observer);
        return () -> source.removeObserver(key, observer);
    }
}
