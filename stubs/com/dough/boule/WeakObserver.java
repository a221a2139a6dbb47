// Replacement of outside code (the core library's observable objects): an observer held weakly.
package com.dough.boule;

import java.lang.ref.WeakReference;

/**
 * Passes events on to an observer while something else still holds that observer.
 */
public class WeakObserver<E extends Event> implements Observer<E> {
    private final WeakReference<Observer<E>> reference;

    public WeakObserver(Observer<E> observer) {
        this.reference = new WeakReference<>(observer);
    }

    @Override
    public void observe(E event) {
        Observer<E> observer = reference.get();
        if (observer != null) {
            observer.observe(event);
        }
    }
}
