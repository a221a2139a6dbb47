// Replacement of outside code (the shared common library): builds a map entry by entry.
package tasty.common.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects keys and values in the order they are mapped; a key mapped again takes the later value.
 */
public class MapBuilder<K, V> {
    private final Map<K, V> map = new LinkedHashMap<>();

    public MapBuilder<K, V> map(K key, V value) {
        map.put(key, value);
        return this;
    }

    /**
     * A new map of what was mapped, in that order.
     */
    public Map<K, V> build() {
        return new LinkedHashMap<>(map);
    }
}
