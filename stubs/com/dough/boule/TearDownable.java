// Replacement of outside code (the core library's observable objects): something to release.
package com.dough.boule;

@FunctionalInterface
public interface TearDownable {
    void tearDown();
}
