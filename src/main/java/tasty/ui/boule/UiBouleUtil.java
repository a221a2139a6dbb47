/*
 * Resolves field enum constants from strings and indexes fields by their key name. lookup accepts
 * either a fully qualified "class.CONSTANT" name or one relative to this package. A missing class
 * becomes the unchecked NotFoundException. The single constant $ only serves as a holder for the
 * static methods.
 */
package tasty.ui.boule;

import com.dough.boule.Bouleable;
import com.dough.boule.Key;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import tasty.common.util.StringUtil;

public enum UiBouleUtil {
    $
    ;

    public static final String PREFIX = "tasty.ui.boule";

    @SuppressWarnings("unchecked")
    public static <T extends Bouleable, V extends UiViewAdapter, E extends UiBouleBaseField<V, T>> E lookup(
            String fieldName
    ) {
        // Names that StringUtil.isPresent rejects return null rather than throwing.
        if (!StringUtil.isPresent(fieldName)) {
            return null;
        }

        try {
            if (fieldName.startsWith(PREFIX)) {
                return (E) lookupFullyQualified(fieldName);

            } else {
                // For example, "UiOptionQuote.DELTA" becomes "tasty.ui.boule.UiOptionQuote.DELTA".
                return (E) lookupFullyQualified(PREFIX + "." + fieldName);
            }

        } catch (ClassNotFoundException e) {
            throw new NotFoundException(e);
        }
    }

    public static class NotFoundException extends RuntimeException {
        public NotFoundException(Throwable cause) {
            super(cause);
        }
    }

    /**
     * Splits at the last dot into a class name and a constant name, and returns null when the name
     * contains no dot. An unknown constant makes Enum.valueOf throw IllegalArgumentException,
     * which lookup does not wrap.
     */
    public static <E extends Enum<E>> E lookupFullyQualified(String fullName) throws ClassNotFoundException {
        final int lastSeparator = fullName.lastIndexOf(".");
        if (lastSeparator < 0) {
            return null;
        }

        final String className = fullName.substring(0, lastSeparator);
        final String fieldName = fullName.substring(lastSeparator + 1);

        Class<E> aClass = (Class<E>)Class.forName(className);

        return Enum.valueOf(aClass, fieldName);
    }

    /**
     * Fields with a null key are skipped. Fields sharing a key name overwrite one another, so the
     * last in iteration order wins; for example, the four displayName constants of
     * UiAccountPrivacyAware would leave a single entry.
     */
    public static <A extends UiViewAdapter, T extends Bouleable> Map<String, UiBouleBaseField<? super A, ? super T>> createMapping(
            Collection<UiBouleBaseField<? super A, ? super T>> fields
    ) {
        final Map<String, UiBouleBaseField<? super A, ? super T>> mappings = new HashMap<>(fields.size());

        for (UiBouleBaseField<? super A, ? super T> field : fields) {
            final Key key = field.getKey();
            if (null == key) {
                continue;
            }
            mappings.put(key.name(), field);
        }

        return mappings;
    }
}
