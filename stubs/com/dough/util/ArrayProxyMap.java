// Replacement of outside code (the core library's utilities): an observable list keyed by its items' keys.
package com.dough.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * An observable list whose items are found by the key the accessor reads from them; the creator
 * makes the item of a key that is looked up and missing.
 */
public class ArrayProxyMap<K, V> extends ArrayProxy<V> {
    public interface Creator<K, V> {
        V create(K key);
    }

    private final ArrayList<V> backingList;
    private final KeyAccessor<K, ? super V> keyAccessor;
    private final Creator<K, V> creator;

    public ArrayProxyMap(Class<V> type, KeyAccessor<K, ? super V> keyAccessor, Creator<K, V> creator) {
        this(type, 10, keyAccessor, creator);
    }

    public ArrayProxyMap(Class<V> type, int initialCapacity, KeyAccessor<K, ? super V> keyAccessor, Creator<K, V> creator) {
        this(new ArrayList<>(initialCapacity), keyAccessor, creator);
    }

    private ArrayProxyMap(ArrayList<V> backingList, KeyAccessor<K, ? super V> keyAccessor, Creator<K, V> creator) {
        super(backingList);
        this.backingList = backingList;
        this.keyAccessor = keyAccessor;
        this.creator = creator;
    }

    /**
     * A creator that makes nothing: a missing key stays missing.
     */
    public static <K, V> Creator<K, V> noCreator() {
        return key -> null;
    }

    /**
     * The list that holds the items.
     */
    public List<V> values() {
        return backingList;
    }

    K keyOf(V item) {
        return keyAccessor.get(item);
    }

    /**
     * The first item with the key, or null.
     */
    public V findByKey(K key) {
        for (V item : backingList) {
            if (Objects.equals(key, keyOf(item))) {
                return item;
            }
        }
        return null;
    }

    /**
     * The item with the key; a missing one is made by the list's creator and added, when it makes
     * one.
     */
    public V findByKeyElseCreate(K key) {
        return findByKeyElseCreate(key, creator);
    }

    /**
     * The item with the key; a missing one is made by the given creator and added, when it makes
     * one.
     */
    public V findByKeyElseCreate(K key, Creator<K, V> creator) {
        V item = findByKey(key);
        if (null == item) {
            item = creator.create(key);
            if (null != item) {
                add(item);
            }
        }
        return item;
    }

    /**
     * Removes the first item with the key; true when there was one.
     */
    public boolean removeByKey(K key) {
        V item = findByKey(key);
        return null != item && remove(item);
    }

    public boolean containsKey(K key) {
        return null != findByKey(key);
    }

    public void removeByKeys(Collection<? extends K> keys) {
        for (K key : keys) {
            removeByKey(key);
        }
    }

    /**
     * The keys of the items, in the list's order.
     */
    public Set<K> keySet() {
        Set<K> keys = new LinkedHashSet<>();
        for (V item : backingList) {
            keys.add(keyOf(item));
        }
        return keys;
    }
}
