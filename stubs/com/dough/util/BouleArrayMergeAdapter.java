// Replacement of outside code (the core library's utilities): merges two observable lists into one.
package com.dough.util;

import com.dough.boule.ArrayEvent;
import com.dough.boule.BouleArray;
import com.dough.boule.Observer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the destination holding the items of the primary source, then those of the secondary
 * source whose key the primary does not hold: one item per key, the primary's first. It follows
 * both sources as they change.
 */
public class BouleArrayMergeAdapter<T> {
    private final ArrayProxyMap<?, T> destination;
    private final Observer<ArrayEvent<T>> observer = event -> update();
    private BouleArray<T> primarySource;
    private BouleArray<T> secondarySource;

    public BouleArrayMergeAdapter(ArrayProxyMap<?, T> destination) {
        this.destination = destination;
    }

    public void setPrimarySource(BouleArray<T> primarySource) {
        follow(this.primarySource, primarySource);
        this.primarySource = primarySource;
        update();
    }

    public void setSecondarySource(BouleArray<T> secondarySource) {
        follow(this.secondarySource, secondarySource);
        this.secondarySource = secondarySource;
        update();
    }

    private void follow(BouleArray<T> oldSource, BouleArray<T> newSource) {
        if (null != oldSource) {
            oldSource.removeArrayObserver(observer);
        }
        if (null != newSource) {
            newSource.addArrayObserver(observer);
        }
    }

    private void update() {
        Map<Object, T> merged = new LinkedHashMap<>();
        for (BouleArray<T> source : List.of(nonNull(primarySource), nonNull(secondarySource))) {
            for (T item : source) {
                merged.putIfAbsent(destination.keyOf(item), item);
            }
        }
        Set<T> wanted = Collections.newSetFromMap(new IdentityHashMap<>());
        wanted.addAll(merged.values());
        destination.removeIf(item -> !wanted.remove(item));
        List<T> added = new ArrayList<>(merged.values());
        added.removeIf(item -> !wanted.contains(item));
        destination.addAll(added);
    }

    private BouleArray<T> nonNull(BouleArray<T> source) {
        return null == source ? new ArrayProxy<>() : source;
    }
}
