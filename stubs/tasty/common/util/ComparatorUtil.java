// Replacement of outside code (the shared common library): comparator helpers.
package tasty.common.util;

public final class ComparatorUtil {
    private ComparatorUtil() {
    }
}
