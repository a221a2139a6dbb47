// Replacement of outside code (the core library's utilities): finding an item of a list by a number.
package com.dough.util;

import java.util.List;
import java.util.function.ToDoubleFunction;

public enum NumericFindingMode {
    /**
     * The item whose number is nearest the value; the first of several as near.
     */
    CLOSEST;

    /**
     * The index of the item found; -1 in an empty list.
     */
    public <T> int findIndex(List<T> items, double value, ToDoubleFunction<? super T> accessor) {
        int found = -1;
        double nearest = Double.POSITIVE_INFINITY;
        for (int i = 0; i < items.size(); i++) {
            final double distance = Math.abs(accessor.applyAsDouble(items.get(i)) - value);
            if (distance < nearest) {
                nearest = distance;
                found = i;
            }
        }
        return found;
    }
}
