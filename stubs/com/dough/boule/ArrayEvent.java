// Replacement of outside code (the core library's observable objects): a change of an array.
package com.dough.boule;

import java.util.List;

/**
 * At {@code index}, the removed items were replaced by the added ones.
 */
public class ArrayEvent<T> extends Event {
    private final int index;
    private final List<T> removed;
    private final List<T> added;

    public ArrayEvent(BouleArray<T> source, int index, List<T> removed, List<T> added) {
        super(source, null);
        this.index = index;
        this.removed = removed;
        this.added = added;
    }

    public int getIndex() {
        return index;
    }

    public List<T> getRemoved() {
        return removed;
    }

    public List<T> getAdded() {
        return added;
    }

    public Iterable<T> toRemovedIterable() {
        return removed;
    }

    public Iterable<T> toAddedIterable() {
        return added;
    }
}
