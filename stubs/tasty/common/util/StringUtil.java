// Replacement of outside code (the shared common library): string checks.
package tasty.common.util;

public final class StringUtil {
    private StringUtil() {
    }

    /**
     * True when the text has a character other than white space.
     */
    public static boolean isPresent(String text) {
        return text != null && !text.trim().isEmpty();
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * The singular for a count of one, else the plural.
     */
    public static String pluralize(int count, String singular, String plural) {
        return count == 1 ? singular : plural;
    }
}
