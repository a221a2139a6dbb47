/*
 * Single-method formatter, so fields take lambdas or method references.
 */
package tasty.ui.boule;

/**
 * Turns a source into the text a field shows.
 */
@FunctionalInterface
public interface UiFormatter<T> {
    String format(T source);
}
