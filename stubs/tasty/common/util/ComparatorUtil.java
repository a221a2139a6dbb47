// Replacement of outside code (the shared common library): comparator helpers.
package tasty.common.util;

import java.util.Comparator;
import java.util.function.Function;

public final class ComparatorUtil {
    private ComparatorUtil() {
    }

    /**
     * Compares what the accessor gives for each item; nulls reach the comparator as they are.
     */
    public static <T, R> Comparator<T> delegated(Comparator<? super R> comparator, Function<? super T, ? extends R> accessor) {
        return (a, b) -> comparator.compare(accessor.apply(a), accessor.apply(b));
    }

    /**
     * The natural order of what the accessor gives for each item, null values first.
     */
    public static <T, R extends Comparable<? super R>> Comparator<T> accessorNullsFirst(Function<? super T, ? extends R> accessor) {
        return Comparator.comparing(accessor, Comparator.nullsFirst(Comparator.naturalOrder()));
    }

    /**
     * Null items come after all others; two nulls are equal.
     */
    public static <T> Comparator<T> nullsLast(Comparator<? super T> comparator) {
        return Comparator.nullsLast(comparator);
    }

    /**
     * The opposite order.
     */
    public static <T> Comparator<T> reversed(Comparator<? super T> comparator) {
        return (a, b) -> comparator.compare(b, a);
    }

    /**
     * Finds all items equal, so a stable sort keeps their order.
     */
    public static <T> Comparator<T> noop() {
        return (a, b) -> 0;
    }

    /**
     * Compares two values in their natural order, a null before any value.
     */
    public static <T extends Comparable<? super T>> int nullSafeCompareTo(T first, T second) {
        return Comparator.<T>nullsFirst(Comparator.naturalOrder()).compare(first, second);
    }
}
