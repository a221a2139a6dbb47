// Replacement of outside code (the core library's utilities): an observable list that holds each item once.
package com.dough.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adding an item that the list already holds, or the same item twice, adds it once.
 */
public class UniqueArrayProxy<T> extends ArrayProxy<T> {
    @Override
    protected void replace(int index, int removeCount, Collection<? extends T> added) {
        List<T> kept = new ArrayList<>(this);
        kept.subList(index, index + removeCount).clear();
        List<T> unique = new ArrayList<>();
        for (T item : added) {
            if (!kept.contains(item) && !unique.contains(item)) {
                unique.add(item);
            }
        }
        super.replace(index, removeCount, unique);
    }
}
