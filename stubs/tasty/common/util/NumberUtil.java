// Replacement of outside code (the shared common library): number checks.
package tasty.common.util;

public final class NumberUtil {
    private NumberUtil() {
    }
}
