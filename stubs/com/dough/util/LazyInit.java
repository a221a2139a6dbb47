// Replacement of outside code (the core library's utilities): a value built on first use.
package com.dough.util;

import java.util.function.Supplier;

/**
 * Calls the supplier on the first {@link #get()} and keeps its result for later calls.
 */
public class LazyInit<T> {
    private final Supplier<? extends T> supplier;
    private boolean initialized;
    private T value;

    public LazyInit(Supplier<? extends T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyInit<T> of(Supplier<? extends T> supplier) {
        return new LazyInit<>(supplier);
    }

    public synchronized T get() {
        if (!initialized) {
            value = supplier.get();
            initialized = true;
        }
        return value;
    }
}
