// Replacement of outside code (the shared common library): list helpers.
package tasty.common.util;

import java.util.List;

public final class ListUtil {
    private ListUtil() {
    }

    /**
     * The first item, or null when the list is null or empty.
     */
    public static <T> T getFirst(List<T> list) {
        return CollectionUtil.isPresent(list) ? list.get(0) : null;
    }

    /**
     * The last item, or null when the list is null or empty.
     */
    public static <T> T getLast(List<T> list) {
        return CollectionUtil.isPresent(list) ? list.get(list.size() - 1) : null;
    }
}
