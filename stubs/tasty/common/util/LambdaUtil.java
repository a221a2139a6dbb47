// Replacement of outside code (the shared common library): helpers for streams.
package tasty.common.util;

import java.util.function.Function;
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
}
