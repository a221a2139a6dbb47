// Replacement of outside code (the shared common library): a pair of values.
package tasty.common.util;

import java.util.Objects;

/**
 * Two values; equal to another tuple of equal values, so it can key a map.
 */
public final class Tuple<A, B> {
    private final A first;
    private final B second;

    public Tuple(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Tuple<A, B> of(A first, B second) {
        return new Tuple<>(first, second);
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Tuple && Objects.equals(first, ((Tuple<?, ?>) o).first)
                && Objects.equals(second, ((Tuple<?, ?>) o).second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }
}
