// Replacement of outside code (the core library's texts): display texts of the model's constants, held as plain data.
package com.dough.text;

import com.dough.util.LazyInit;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Texts keyed by name, and nested bundles keyed by name. An enum constant is looked up by its
 * name; a key without a text gives its name, so a missing text shows the constant itself.
 */
public abstract class TextBundle {

    /**
     * Order states: the short texts, and the long ones under "long".
     */
    public static final TextBundle ORDER_STATUS = new LazyLoading(() -> new Root(
            "WORKING", "Working",
            "PENDING", "Pending",
            "SUBMITTED", "Submitted",
            "FILLED", "Filled",
            "CANCELED", "Canceled",
            "EXPIRED", "Expired",
            "REJECTED", "Rejected",
            "REMOVED", "Removed",
            "PARTIALLY_REMOVED", "Part Rem",
            "OTHER", "Other",
            "long", new Root(
                    "WORKING", "Working",
                    "PENDING", "Pending",
                    "SUBMITTED", "Submitted",
                    "FILLED", "Filled",
                    "CANCELED", "Canceled",
                    "EXPIRED", "Expired",
                    "REJECTED", "Rejected",
                    "REMOVED", "Removed",
                    "PARTIALLY_REMOVED", "Partially Removed",
                    "OTHER", "Other"
            )
    ));

    /**
     * Complex order types.
     */
    public static final TextBundle COMPLEX_ORDER = new LazyLoading(() -> new Root(
            "OCO", "One Cancels Other",
            "OTOCO", "One Triggers OCO",
            "PAIRS", "Pairs Trade"
    ));

    /**
     * Order entry: the unit suffix of a simplified asset type, and option expiration types.
     */
    public static final TextBundle ORDER_ENTRY = new LazyLoading(() -> new Root(
            "UNDERLYING", "sh",
            "OPTION", "",
            "REGULAR", "Regular",
            "WEEKLY", "Weekly",
            "QUARTERLY", "Quarterly",
            "END_OF_MONTH", "EOM"
    ));

    /**
     * Asset types.
     */
    public static final TextBundle SECURITY = new LazyLoading(() -> new Root(
            "STOCK", "Stock",
            "OPTION", "Option",
            "FUTURES", "Future",
            "FUTURES_OPTION", "Future Option",
            "CRYPTO", "Crypto",
            "BOND", "Bond",
            "INDEX", "Index",
            "UNDERLYING", "Underlying",
            "UNKNOWN", "Unknown"
    ));

    /**
     * Leg actions as shown on a security pill.
     */
    public static final TextBundle SECURITY_PILL = new LazyLoading(() -> new Root(
            "BUY", "BUY",
            "SELL", "SELL",
            "BUY_TO_OPEN", "BTO",
            "SELL_TO_OPEN", "STO",
            "BUY_TO_CLOSE", "BTC",
            "SELL_TO_CLOSE", "STC"
    ));

    /**
     * The bundle under the key; an empty bundle when there is none.
     */
    public abstract TextBundle getNested(String key);

    /**
     * The text under the key (an enum constant by its name); the key's name when there is none,
     * null for a null key.
     */
    public abstract String getNestedText(Object key);

    static String nameOf(Object key) {
        return key instanceof Enum ? ((Enum<?>) key).name() : String.valueOf(key);
    }

    /**
     * A bundle built from an array that alternates a name and either a text or a nested bundle.
     */
    public static class Root extends TextBundle {
        private final Map<String, String> texts = new HashMap<>();
        private final Map<String, TextBundle> nested = new HashMap<>();

        public Root(Object... entries) {
            if (entries.length % 2 != 0) {
                throw new IllegalArgumentException("Entries must alternate name and value: " + entries.length + " items");
            }
            for (int i = 0; i < entries.length; i += 2) {
                final String name = (String) entries[i];
                final Object value = entries[i + 1];
                if (value instanceof TextBundle) {
                    nested.put(name, (TextBundle) value);
                } else if (value instanceof String) {
                    texts.put(name, (String) value);
                } else {
                    throw new IllegalArgumentException("Neither a text nor a bundle under " + name + ": " + value);
                }
            }
        }

        @Override
        public TextBundle getNested(String key) {
            final TextBundle bundle = nested.get(key);
            return null == bundle ? new Root() : bundle;
        }

        @Override
        public String getNestedText(Object key) {
            if (null == key) {
                return null;
            }
            final String name = nameOf(key);
            final String text = texts.get(name);
            return null == text ? name : text;
        }
    }

    /**
     * Builds its bundle on first use.
     */
    public static class LazyLoading extends TextBundle {
        private final LazyInit<TextBundle> bundle;

        public LazyLoading(Supplier<? extends TextBundle> supplier) {
            this.bundle = LazyInit.of(supplier);
        }

        @Override
        public TextBundle getNested(String key) {
            return bundle.get().getNested(key);
        }

        @Override
        public String getNestedText(Object key) {
            return bundle.get().getNestedText(key);
        }
    }
}
