// Replacement of outside code (the core library's observable objects): an observer.
package com.dough.boule;

@FunctionalInterface
public interface Observer<E extends Event> {
    void observe(E event);
}
