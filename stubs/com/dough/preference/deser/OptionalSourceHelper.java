// Replacement of outside code (the core library's preferences): reads stored preference values.
package com.dough.preference.deser;

import java.util.Map;

/**
 * Reads the values of one node of the preference tree from the flat map an
 * {@link OptionalSourceBuilder} built. Keys are relative to the node; a missing value reads as
 * null.
 */
public class OptionalSourceHelper {
    private final Map<String, ?> source;
    private final String prefix;

    /**
     * A helper above the root node.
     */
    public OptionalSourceHelper(Map<String, ?> source) {
        this(source, "");
    }

    private OptionalSourceHelper(Map<String, ?> source, String prefix) {
        this.source = source;
        this.prefix = prefix;
    }

    /**
     * The helper of the node with this name under this node.
     */
    public OptionalSourceHelper nested(String name) {
        return new OptionalSourceHelper(source, pathOf(name));
    }

    private String pathOf(String key) {
        return prefix.isEmpty() ? key : prefix + "." + key;
    }

    public boolean has(String key) {
        return source.containsKey(pathOf(key));
    }

    public String getString(String key) {
        final Object value = source.get(pathOf(key));
        return null == value ? null : value.toString();
    }

    public Boolean getBoolean(String key) {
        final Object value = source.get(pathOf(key));
        return null == value ? null : Boolean.valueOf(value.toString());
    }

    public Integer getInteger(String key) {
        final Object value = source.get(pathOf(key));
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return null == value ? null : Integer.valueOf(value.toString());
    }

    public Double getDouble(String key) {
        final Object value = source.get(pathOf(key));
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return null == value ? null : Double.valueOf(value.toString());
    }
}
