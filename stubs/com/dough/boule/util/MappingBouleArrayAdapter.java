// Replacement of outside code (the core library's observable objects): an array mapped from another array.
package com.dough.boule.util;

import com.dough.boule.ArrayEvent;
import com.dough.boule.BouleArray;
import com.dough.boule.Observer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

/**
 * Keeps a result array that holds the mapped items of a source array, in the same order. Each
 * change of the source is applied to the result at the same index with one event, mapping only
 * the added items.
 */
public class MappingBouleArrayAdapter<S, R> {
    private final Function<? super S, ? extends R> mapper;
    private final ResultArray<R> resultArray = new ResultArray<>();
    private final Observer<ArrayEvent<S>> sourceObserver = this::handleSourceChange;
    private BouleArray<S> sourceArray;

    public MappingBouleArrayAdapter(Function<? super S, ? extends R> mapper) {
        this.mapper = mapper;
    }

    /**
     * Follows the given array from now on and maps all of its items again, even when it is the
     * array already followed. A null source empties the result.
     */
    public void setSourceArray(BouleArray<S> sourceArray) {
        if (null != this.sourceArray) {
            this.sourceArray.removeArrayObserver(sourceObserver);
        }
        this.sourceArray = sourceArray;
        if (null == sourceArray) {
            resultArray.setAll(null);
            return;
        }
        sourceArray.addArrayObserver(sourceObserver);
        resultArray.setAll(map(sourceArray));
    }


    public BouleArray<R> getResultArray() {
        return resultArray;
    }

    private void handleSourceChange(ArrayEvent<S> event) {
        resultArray.replaceRange(event.getIndex(), event.getRemoved().size(), map(event.getAdded()));
    }

    private List<R> map(Collection<? extends S> items) {
        final List<R> mapped = new ArrayList<>(items.size());
        for (S item : items) {
            mapped.add(mapper.apply(item));
        }
        return mapped;
    }

    private static final class ResultArray<R> extends BouleArray<R> {
        ResultArray() {
            super(new ArrayList<>());
        }

        void replaceRange(int index, int removeCount, Collection<? extends R> added) {
            replace(index, removeCount, added);
        }
    }
}
