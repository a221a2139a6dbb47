// Replacement of outside code (the core library's preferences): collects stored preference values.
package com.dough.preference.deser;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects values under their full dotted path, e.g. "order-entry.pro-table.visibleStrikes".
 * A null value is not stored.
 */
public class OptionalSourceBuilder {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putString(String path, String value) {
        put(path, value);
    }

    public void putBoolean(String path, Boolean value) {
        put(path, value);
    }

    public void putInteger(String path, Integer value) {
        put(path, value);
    }

    public void putDouble(String path, Double value) {
        put(path, value);
    }

    private void put(String path, Object value) {
        if (null == value) {
            values.remove(path);
        } else {
            values.put(path, value);
        }
    }

    public Map<String, Object> build() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }
}
