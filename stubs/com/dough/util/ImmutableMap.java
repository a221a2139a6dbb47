// Replacement of outside code (the core library's utilities): a read-only map built from pairs.
package com.dough.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Built from an array that alternates key and value; each is checked against its class.
 */
public class ImmutableMap<K, V> {
    private final Map<K, V> map;

    private ImmutableMap(Map<K, V> map) {
        this.map = Collections.unmodifiableMap(map);
    }

    public static <K, V> ImmutableMap<K, V> create(Class<K> keyClass, Class<V> valueClass, Object[] entries) {
        if (entries.length % 2 != 0) {
            throw new IllegalArgumentException("Entries must alternate key and value: " + entries.length + " items");
        }
        final Map<K, V> map = new HashMap<>();
        for (int i = 0; i < entries.length; i += 2) {
            map.put(keyClass.cast(entries[i]), valueClass.cast(entries[i + 1]));
        }
        return new ImmutableMap<>(map);
    }

    /**
     * Null when the key is not in the map.
     */
    public V get(Object key) {
        return map.get(key);
    }
}
