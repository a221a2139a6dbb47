// Replacement of outside code (the core library's utilities): finding an item of a list by a number.
package com.dough.util;

import java.util.List;
import java.util.function.ToDoubleFunction;

public enum NumericFindingMode {
    /**
     * The item whose number is nearest the value; the first of several as near.
     */
    CLOSEST,
    /**
     * The item whose number is the greatest not above the value; the first of several equal.
     */
    FLOOR;

    /**
     * The index of the item found; -1 when none is (an empty list, or for FLOOR no number at or
     * below the value).
     */
    public <T> int findIndex(List<T> items, double value, ToDoubleFunction<? super T> accessor) {
        int found = -1;
        double nearest = Double.POSITIVE_INFINITY;
        for (int i = 0; i < items.size(); i++) {
            final double number = accessor.applyAsDouble(items.get(i));
            final double distance = CLOSEST == this ? Math.abs(number - value) : value - number;
            if (distance >= 0 && distance < nearest) {
                nearest = distance;
                found = i;
            }
        }
        return found;
    }

    /**
     * The item found, as {@link #findIndex}; null when none is.
     */
    public <T> T findObject(List<T> items, double value, ToDoubleFunction<? super T> accessor) {
        final int index = findIndex(items, value, accessor);
        return index < 0 ? null : items.get(index);
    }
}
