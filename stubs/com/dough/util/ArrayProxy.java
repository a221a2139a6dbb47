// Replacement of outside code (the core library's utilities): the plain observable list.
package com.dough.util;

import com.dough.boule.BouleArray;

import java.util.ArrayList;
import java.util.List;

public class ArrayProxy<T> extends BouleArray<T> {
    public ArrayProxy() {
        this(new ArrayList<>());
    }

    public ArrayProxy(int initialCapacity) {
        this(new ArrayList<>(initialCapacity));
    }

    /**
     * Keeps its items in the given list.
     */
    public ArrayProxy(List<T> backingList) {
        super(backingList);
    }
}
