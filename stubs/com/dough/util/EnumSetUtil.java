// Replacement of outside code (the core library's utilities): enum sets.
package com.dough.util;

import java.util.Collections;
import java.util.EnumSet;

public final class EnumSetUtil {
    private EnumSetUtil() {
    }

    /**
     * A set of the given constants, e.g. all of an enum's {@code values()}.
     */
    @SuppressWarnings("unchecked")
    public static <E extends Enum<E>> EnumSet<E> allOf(E[] values) {
        EnumSet<E> set = EnumSet.noneOf((Class<E>) values.getClass().getComponentType());
        Collections.addAll(set, values);
        return set;
    }
}
