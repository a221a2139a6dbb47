// Replacement of outside code (the core library's utilities): a one-to-one map readable both ways.
package com.dough.util;

import java.util.HashMap;
import java.util.Map;

public class BiMap<K, V> {
    private final Map<K, V> values = new HashMap<>();
    private final Map<V, K> keys = new HashMap<>();

    /**
     * Pairs each constant with its name.
     */
    public static <E extends Enum<E>> BiMap<E, String> toBiMap(E[] constants) {
        final BiMap<E, String> map = new BiMap<>();
        for (E constant : constants) {
            map.put(constant, constant.name());
        }
        return map;
    }

    /**
     * Throws when the key or the value is already paired with something else.
     */
    public void put(K key, V value) {
        final V oldValue = values.get(key);
        final K oldKey = keys.get(value);
        if ((null != oldValue && !oldValue.equals(value)) || (null != oldKey && !oldKey.equals(key))) {
            throw new IllegalArgumentException("Already paired: " + key + " / " + value);
        }
        values.put(key, value);
        keys.put(value, key);
    }

    public V get(K key) {
        return values.get(key);
    }

    public K getKey(V value) {
        return keys.get(value);
    }
}
