// Replacement of outside code (the core library's observable objects): a property key.
package com.dough.boule;

/**
 * Names a property of an observable object; the property enums implement it.
 */
public interface Key {
    String name();
}
