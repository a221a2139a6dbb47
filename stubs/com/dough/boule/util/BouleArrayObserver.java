// Replacement of outside code (the core library's observable objects): reports an array's added and removed items.
package com.dough.boule.util;

import com.dough.boule.ArrayEvent;
import com.dough.boule.BouleArray;
import com.dough.boule.Observer;
import com.dough.boule.TearDownable;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches one source array at a time and tells the callback which items each change removed, then
 * which it added, with their index range (end excluded).
 */
public class BouleArrayObserver<T> implements TearDownable {
    public interface Callback<T> {
        void addedItems(List<T> items, int startIndex, int endIndex);

        void removedItems(List<T> items, int startIndex, int endIndex);
    }

    private final Callback<T> callback;
    private final Observer<ArrayEvent<T>> observer = this::report;
    private BouleArray<T> source;

    public BouleArrayObserver(Callback<T> callback) {
        this.callback = callback;
    }

    /**
     * Watches the new source instead of the old one; items already there are not reported.
     */
    public void setSource(BouleArray<T> source) {
        setSource(source, false);
    }

    /**
     * Watches the new source instead of the old one; with {@code reportExisting}, the old source's
     * items are reported as removed, then the new source's items as added.
     */
    public void setSource(BouleArray<T> source, boolean reportExisting) {
        if (null != this.source) {
            this.source.removeArrayObserver(observer);
            if (reportExisting && !this.source.isEmpty()) {
                callback.removedItems(new ArrayList<>(this.source), 0, this.source.size());
            }
        }
        this.source = source;
        if (null != source) {
            source.addArrayObserver(observer);
            if (reportExisting && !source.isEmpty()) {
                callback.addedItems(new ArrayList<>(source), 0, source.size());
            }
        }
    }

    public BouleArray<T> getSource() {
        return source;
    }

    private void report(ArrayEvent<T> event) {
        int index = event.getIndex();
        if (!event.getRemoved().isEmpty()) {
            callback.removedItems(event.getRemoved(), index, index + event.getRemoved().size());
        }
        if (!event.getAdded().isEmpty()) {
            callback.addedItems(event.getAdded(), index, index + event.getAdded().size());
        }
    }

    @Override
    public void tearDown() {
        setSource(null);
    }
}
