// Replacement of outside code (the core library's observable objects): an array filtered from another array.
package com.dough.boule.util;

import com.dough.boule.ArrayEvent;
import com.dough.boule.BouleArray;
import com.dough.boule.Observer;
import com.dough.util.ArrayProxy;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Keeps a result array that holds the items of a source array that the filter keeps, in the
 * source's order, filtered again on each change of the source.
 */
public class FilteringBouleArrayAdapter<T> {
    private final Predicate<? super T> filter;
    private final ArrayProxy<T> resultArray = new ArrayProxy<>();
    private final Observer<ArrayEvent<T>> sourceObserver = event -> update();
    private BouleArray<T> sourceArray;

    public FilteringBouleArrayAdapter(Predicate<? super T> filter) {
        this.filter = filter;
    }

    /**
     * Follows the given array from now on; a null source empties the result.
     */
    public void setSourceArray(BouleArray<T> sourceArray) {
        if (null != this.sourceArray) {
            this.sourceArray.removeArrayObserver(sourceObserver);
        }
        this.sourceArray = sourceArray;
        if (null != sourceArray) {
            sourceArray.addArrayObserver(sourceObserver);
        }
        update();
    }

    private void update() {
        resultArray.setAll(null == sourceArray ? List.of() : sourceArray.stream().filter(filter).collect(Collectors.toList()));
    }

    public BouleArray<T> getResultArray() {
        return resultArray;
    }

    public boolean isEmpty() {
        return resultArray.isEmpty();
    }
}
