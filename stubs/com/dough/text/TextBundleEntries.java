// Replacement of outside code (the core library's texts): builds the texts of a bundle.
package com.dough.text;

import java.util.HashSet;
import java.util.Set;

public final class TextBundleEntries {
    private TextBundleEntries() {
    }

    /**
     * The texts of every constant of an enum, from an array that alternates constant and text.
     * Throws when a constant of {@code values} has no text.
     */
    public static <E extends Enum<E>> TextBundle enumBased(E[] values, Object... entries) {
        final Object[] named = new Object[entries.length];
        final Set<Object> covered = new HashSet<>();
        for (int i = 0; i + 1 < entries.length; i += 2) {
            covered.add(entries[i]);
            named[i] = TextBundle.nameOf(entries[i]);
            named[i + 1] = entries[i + 1];
        }
        for (E value : values) {
            if (!covered.contains(value)) {
                throw new IllegalArgumentException("No text for " + value);
            }
        }
        return new TextBundle.Root(named);
    }
}
