// Replacement of outside code (the core library's observable objects): an observable object.
package com.dough.boule;

/**
 * An object whose keyed properties can be observed. Observers of a key hear its change events;
 * observers added without a key hear every event; before-observers run when a change is announced.
 */
public interface Bouleable {
    /**
     * Observers of a key receive a {@link ChangeEvent}.
     */
    <E extends ChangeEvent> Observer<E> addObserver(Key key, Observer<? super E> observer);

    <E extends Event> Observer<E> addObserver(Observer<E> observer);

    void removeObserver(Key key, Observer<?> observer);

    void removeObserver(Observer<?> observer);

    <E extends Event> Observer<E> addBeforeObserver(Key key, Observer<E> observer);

    void removeBeforeObserver(Key key, Observer<?> observer);

    /**
     * Announces a change: runs the key's before-observers and returns the event, or returns null
     * when the old and new values are equal.
     */
    <T> ChangeEvent<T> willTrigger(Key key, T oldValue, T newValue);

    /**
     * Notifies the observers of the event's key, then those of any key. A null event does nothing.
     */
    void trigger(Event event);
}
