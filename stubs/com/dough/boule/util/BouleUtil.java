// Replacement of outside code (the core library's observable objects): helpers.
package com.dough.boule.util;

import com.dough.boule.Bouleable;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.boule.TearDownable;
import com.dough.boule.WeakObserver;

import java.util.function.BiConsumer;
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
     * Registers the observer weakly (it is called while the caller holds it) and calls it once
     * now with a change of no values.
     */
    public static Observer<ChangeEvent> addWeakObserverAndTrigger(Bouleable source, Key key, Observer<ChangeEvent> observer) {
        source.addObserver(key, new WeakObserver<ChangeEvent>(observer));
        observer.observe(new ChangeEvent<>(source, key, null, null));
        return observer;
    }

    /**
     * Hands the setter the source's value now and again on each change of the key; the returned
     * observer is the one registered.
     */
    public static <S extends Bouleable, T> Observer<ChangeEvent> bind(S source, Key key, Function<? super S, ? extends T> getter, Consumer<? super T> setter) {
        setter.accept(getter.apply(source));
        return addListener(source, key, getter, setter);
    }

    /**
     * Calls the listener with the new value, read with the getter, on each change of the key.
     */
    public static <S extends Bouleable, T> Observer<ChangeEvent> addListener(S source, Key key, Function<? super S, ? extends T> getter, Consumer<? super T> listener) {
        return source.addObserver(key, event -> listener.accept(getter.apply(source)));
    }

    /**
     * Calls the listener with the old and the new value on each change of the key; the new value
     * is read with the getter.
     */
    @SuppressWarnings("unchecked")
    public static <S extends Bouleable, T> Observer<ChangeEvent> addListener(S source, Key key, Function<? super S, ? extends T> getter, BiConsumer<? super T, ? super T> listener) {
        return source.addObserver(key, event -> listener.accept((T) event.getOldValue(), getter.apply(source)));
    }
}
