// Replacement of outside code (the core library's utilities): merges any number of observable lists into one.
package com.dough.util;

import com.dough.boule.ArrayEvent;
import com.dough.boule.BouleArray;
import com.dough.boule.Observer;
import com.dough.boule.TearDownable;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Keeps the destination holding the items of every source added, and follows the sources as they
 * change.
 */
public class BouleArrayMultiMergeAdapter<T> implements TearDownable {
    private final BouleArray<T> destination;
    private final Map<BouleArray<T>, Observer<ArrayEvent<T>>> sources = new IdentityHashMap<>();

    public BouleArrayMultiMergeAdapter(BouleArray<T> destination) {
        this.destination = destination;
    }

    public void addSource(BouleArray<T> source) {
        if (sources.containsKey(source)) {
            return;
        }
        Observer<ArrayEvent<T>> observer = event -> {
            event.getRemoved().forEach(destination::remove);
            destination.addAll(event.getAdded());
        };
        sources.put(source, observer);
        source.addArrayObserver(observer);
        destination.addAll(source);
    }

    public void removeSource(BouleArray<T> source) {
        Observer<ArrayEvent<T>> observer = sources.remove(source);
        if (null != observer) {
            source.removeArrayObserver(observer);
            source.forEach(destination::remove);
        }
    }

    @Override
    public void tearDown() {
        sources.forEach(BouleArray::removeArrayObserver);
        sources.clear();
    }
}
