// Replacement of outside code (the shared common library): collection checks.
package tasty.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CollectionUtil {
    private CollectionUtil() {
    }

    /**
     * True when the collection has an item.
     */
    public static boolean isPresent(Collection<?> collection) {
        return null != collection && !collection.isEmpty();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return !isPresent(collection);
    }

    /**
     * The first item, or null when the list is null or empty.
     */
    public static <T> T getFirst(List<T> list) {
        return isPresent(list) ? list.get(0) : null;
    }

    /**
     * A new list of the first list's items, then the second's.
     */
    public static <T> List<T> mergeToList(List<? extends T> first, List<? extends T> second) {
        final List<T> merged = new ArrayList<>(first);
        merged.addAll(second);
        return merged;
    }
}
