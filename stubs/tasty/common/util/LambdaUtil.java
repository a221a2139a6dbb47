// Replacement of outside code (the shared common library): helpers for streams.
package tasty.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.function.Function;
import java.util.stream.Collector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class LambdaUtil {
    private LambdaUtil() {
    }

    /**
     * For {@code flatMap}: keeps the elements whose class is the type, cast to it.
     */
    public static <T, R> Function<T, Stream<R>> equalsType(Class<R> type) {
        return element -> null != element && element.getClass() == type ? Stream.of(type.cast(element)) : Stream.empty();
    }

    /**
     * Collects into an array list sized for the given collection, which the result is a part of.
     */
    public static <T> Collector<T, ?, ArrayList<T>> toArrayList(Collection<?> sizeOf) {
        return Collectors.toCollection(() -> new ArrayList<>(sizeOf.size()));
    }

    /**
     * Collects into an array list of the given initial capacity.
     */
    public static <T> Collector<T, ?, ArrayList<T>> toArrayList(int initialCapacity) {
        return Collectors.toCollection(() -> new ArrayList<>(initialCapacity));
    }
}
