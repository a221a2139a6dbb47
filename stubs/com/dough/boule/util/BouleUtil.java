// Replacement of outside code (the core library's observable objects): helpers.
package com.dough.boule.util;

import com.dough.boule.Bouleable;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.boule.TearDownable;

import java.util.function.Consumer;
import java.util.function.Function;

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

    /**
     * Hands the consumer what the getter reads from the source now, and again after each change of
     * the key; returns the observer, which removing from the source under the key unbinds.
     */
    public static <S extends Bouleable, T> Observer<ChangeEvent> bind(S source, Key key, Function<? super S, ? extends T> getter, Consumer<? super T> consumer) {
        consumer.accept(getter.apply(source));
        return source.addObserver(key, (ChangeEvent event) -> consumer.accept(getter.apply(source)));
    }
}
