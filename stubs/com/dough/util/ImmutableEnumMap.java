// Replacement of outside code (the core library's utilities): a read-only map keyed by enum constants.
package com.dough.util;

/**
 * Holds one value slot per constant of the enum, filled from an array that alternates constant
 * and value. A constant without a pair maps to null.
 */
public class ImmutableEnumMap<K extends Enum<K>, V> {
    private final Object[] values;

    private ImmutableEnumMap(Object[] values) {
        this.values = values;
    }

    /**
     * {@code keys} is every constant of the enum ({@code values()}).
     */
    public static <K extends Enum<K>, V> ImmutableEnumMap<K, V> create(K[] keys, Class<V> valueClass, Object... entries) {
        if (entries.length % 2 != 0) {
            throw new IllegalArgumentException("Entries must alternate key and value: " + entries.length + " items");
        }
        final Class<?> keyClass = keys.getClass().getComponentType();
        final Object[] values = new Object[keys.length];
        for (int i = 0; i < entries.length; i += 2) {
            final Object key = entries[i];
            if (!keyClass.isInstance(key)) {
                throw new IllegalArgumentException("Not a key of " + keyClass.getSimpleName() + ": " + key);
            }
            values[((Enum<?>) key).ordinal()] = valueClass.cast(entries[i + 1]);
        }
        return new ImmutableEnumMap<>(values);
    }

    public static <K extends Enum<K>> ImmutableEnumMap<K, String> createForStrings(K[] keys, Object[] entries) {
        return create(keys, String.class, entries);
    }

    @SuppressWarnings("unchecked")
    public V get(K key) {
        return null == key ? null : (V) values[key.ordinal()];
    }
}
