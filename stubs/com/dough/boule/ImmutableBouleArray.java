// Replacement of outside code (the core library's observable objects): an observable list that never changes.
package com.dough.boule;

import java.util.Collection;
import java.util.List;

/**
 * A {@link BouleArray} of fixed items: every change throws, so it reports none.
 */
public class ImmutableBouleArray<T> extends BouleArray<T> {
    private ImmutableBouleArray(List<T> items) {
        super(List.copyOf(items));
    }

    public static <T> ImmutableBouleArray<T> empty() {
        return new ImmutableBouleArray<>(List.of());
    }

    /**
     * An array of the list's items as they are now.
     */
    public static <T> ImmutableBouleArray<T> wrap(List<T> items) {
        return new ImmutableBouleArray<>(items);
    }

    @Override
    protected void replace(int index, int removeCount, Collection<? extends T> added) {
        throw new UnsupportedOperationException("an immutable array does not change");
    }
}
