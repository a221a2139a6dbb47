// Replacement of outside code (the core library's observable objects): the observable base class.
package com.dough.boule;

import com.dough.util.RequestState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps keyed observers, before-observers and observers of any key, and the things to release on
 * {@link #tearDown()}. It is a {@link RequestState} too: an object the server loads completes
 * when it has loaded.
 */
public class BouleObject extends RequestState implements Bouleable, TearDownable {
    private final Map<Key, List<Observer<?>>> observers = new HashMap<>();
    private final Map<Key, List<Observer<?>>> beforeObservers = new HashMap<>();
    private final List<Observer<?>> anyObservers = new CopyOnWriteArrayList<>();
    private final List<TearDownable> tearDownables = new ArrayList<>();

    private static List<Observer<?>> listFor(Map<Key, List<Observer<?>>> map, Key key) {
        synchronized (map) {
            return map.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>());
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <E extends ChangeEvent> Observer<E> addObserver(Key key, Observer<? super E> observer) {
        listFor(observers, key).add(observer);
        return (Observer<E>) observer;
    }

    @Override
    public <E extends Event> Observer<E> addObserver(Observer<E> observer) {
        anyObservers.add(observer);
        return observer;
    }

    /**
     * Observes the next change of the key only.
     */
    public <E extends ChangeEvent> void addObserverOnce(Key key, Observer<? super E> observer) {
        addObserver(key, new Observer<E>() {
            @Override
            public void observe(E event) {
                removeObserver(key, this);
                observer.observe(event);
            }
        });
    }

    @Override
    public void removeObserver(Key key, Observer<?> observer) {
        listFor(observers, key).remove(observer);
    }

    @Override
    public void removeObserver(Observer<?> observer) {
        anyObservers.remove(observer);
    }

    @Override
    public <E extends Event> Observer<E> addBeforeObserver(Key key, Observer<E> observer) {
        listFor(beforeObservers, key).add(observer);
        return observer;
    }

    @Override
    public void removeBeforeObserver(Key key, Observer<?> observer) {
        listFor(beforeObservers, key).remove(observer);
    }

    @Override
    public <T> ChangeEvent<T> willTrigger(Key key, T oldValue, T newValue) {
        if (Objects.equals(oldValue, newValue)) {
            return null;
        }
        ChangeEvent<T> event = new ChangeEvent<>(this, key, oldValue, newValue);
        notify(listFor(beforeObservers, key), event);
        return event;
    }

    @Override
    public void trigger(Event event) {
        if (event == null) {
            return;
        }
        if (event.getKey() != null) {
            // Observers of a key receive a change event; another event under a key reaches them as
            // a change with no values.
            notify(listFor(observers, event.getKey()), event instanceof ChangeEvent ? event : new ChangeEvent<>(event.getSource(), event.getKey(), null, null));
        }
        notify(anyObservers, event);
    }

    /**
     * Notifies the observers of any key with the event that {@link #createEvent()} makes.
     */
    protected void trigger() {
        trigger(createEvent());
    }

    protected Event createEvent() {
        return new Event(this, null);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void notify(List<Observer<?>> list, Event event) {
        for (Observer observer : list) {
            observer.observe(event);
        }
    }

    public void registerForTearDown(TearDownable... toTearDown) {
        for (TearDownable tearDownable : toTearDown) {
            if (tearDownable != null) {
                tearDownables.add(tearDownable);
            }
        }
    }

    @Override
    public void tearDown() {
        List<TearDownable> toTearDown = new ArrayList<>(tearDownables);
        tearDownables.clear();
        for (TearDownable tearDownable : toTearDown) {
            tearDownable.tearDown();
        }
    }
}
