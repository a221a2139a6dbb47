// Replacement of outside code (the core library's observable objects): a value others may only read.
package com.dough.boule;

public interface ReadOnlyProperty<T> {
    T get();
}
