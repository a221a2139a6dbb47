// Replacement of outside code (the core library's observable objects): helpers.
package com.dough.boule.util;

import com.dough.boule.TearDownable;

public final class BouleUtil {
    private BouleUtil() {
    }

    /**
     * One handle that tears down each of the given ones, in order; nulls are skipped.
     */
    public static TearDownable multiTearDown(TearDownable... tearDownables) {
        final TearDownable[] all = tearDownables.clone();
        return () -> {
            for (TearDownable tearDownable : all) {
                if (null != tearDownable) {
                    tearDownable.tearDown();
                }
            }
        };
    }
}
