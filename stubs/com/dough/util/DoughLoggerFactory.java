// Replacement of outside code (the core library's logging): hands out a logger per class.
package com.dough.util;

public class DoughLoggerFactory {
    public DoughLogger getLogger(Class<?> owner) {
        return new DoughLogger(owner.getName());
    }
}
