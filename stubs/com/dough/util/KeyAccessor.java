// Replacement of outside code (the core library's utilities): reads the key of a keyed list's item.
package com.dough.util;

/**
 * The key of an item; setting it is not supported unless an accessor says otherwise.
 */
public interface KeyAccessor<K, V> {
    K get(V object);

    default void set(V object, K value) {
        throw new UnsupportedOperationException();
    }
}
