/*
 * Checks that OrderEntryPreferences and ProTableManager agree on the pro table's settings. A map
 * of stored values is parsed into preferences, bound to the manager, changed through the manager
 * and serialized back to a map. Every key lives under the NODE prefix, and column choices are
 * stored as lowercase field names. The binding is a TearDownable; once it is torn down, manager
 * changes stop reaching the preferences.
 */
package tasty.ui.orderentry.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.dough.boule.TearDownable;
import com.dough.preference.deser.OptionalSourceBuilder;
import com.dough.preference.deser.OptionalSourceHelper;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import tasty.ui.boule.UiOptionQuote;
import tasty.ui.boule.UiQuote;
import tasty.ui.orderentry.table.ProTableFixture;
import tasty.ui.orderentry.table.ProTableManager;
import tasty.ui.util.TitleLookup;
import tasty.ui.util.TitleType;

class ProTablePreferencesTest {
    private static final String NODE = "order-entry.pro-table.";
    /**
     * JUnit makes a new instance per test, so each test gets its own fixture; only its manager is
     * used.
     */
    private final ProTableManager manager = new ProTableFixture().manager;

    /**
     * Builds preferences from a plain map as if they were read from storage.
     */
    private static OrderEntryPreferences restore(Map<String, ?> store) {
        OrderEntryPreferences preferences = new OrderEntryPreferences(null);
        preferences.parseInitialState(new OptionalSourceHelper(store));
        return preferences;
    }

    /**
     * Serializes preferences back into a plain map, the inverse of restore.
     */
    private static Map<String, Object> save(OrderEntryPreferences preferences) {
        OptionalSourceBuilder builder = new OptionalSourceBuilder();
        preferences.serializeState(builder);
        return builder.build();
    }

    @Test
    void restoresTheTableSettingsSavesItsChangesAndTitlesItsColumns() {
        assertEquals("Delta", manager.getTitleLookup(UiOptionQuote.DELTA).getTitle(TitleType.NORMAL));
        // A quote field with no column title gets the shared MISSING lookup.
        assertSame(TitleLookup.MISSING, manager.getTitleLookup(UiQuote.CLOSE));

        OrderEntryPreferences preferences = restore(Map.of(NODE + "visibleStrikes", 8, NODE + "strikePricesAscending", false,
                NODE + "customQuoteFieldOne", "delta"));
        // Loading applies 8 strikes, descending order and the delta column to the manager, and the
        // binding links later changes back to the preferences.
        TearDownable binding = manager.loadAndBindToPreference(preferences.getProTable());
        assertEquals(List.of(8, false, UiOptionQuote.DELTA),
                List.of(manager.getVisibleStrikesCount(), manager.isStrikePricesAscending(), manager.getCustomQuoteFieldOne()));

        // A value changed on the manager reaches the preferences through the binding, is saved as
        // "vega" and restores as VEGA.
        manager.setCustomQuoteFieldTwo(UiOptionQuote.VEGA);
        Map<String, Object> saved = save(preferences);
        assertEquals("vega", saved.get(NODE + "customQuoteFieldTwo"));
        assertSame(UiOptionQuote.VEGA, restore(saved).getProTable().customQuoteFieldTwo.getValue());

        // After tearDown, the GAMMA change is not written back and VEGA remains.
        binding.tearDown();
        manager.setCustomQuoteFieldTwo(UiOptionQuote.GAMMA);
        assertSame(UiOptionQuote.VEGA, preferences.getProTable().customQuoteFieldTwo.getValue());
        // An unknown name restores as null rather than failing.
        assertNull(restore(Map.of(NODE + "customQuoteFieldTwo", "nonsense")).getProTable().customQuoteFieldTwo.getValue());
    }

    @Test
    void aStoreWithoutColumnsKeepsTheirDefaults() {
        // Only the strike count is stored. Columns one and four keep their defaults, VOLUME and
        // PROB_TOUCH, and saving writes the default back.
        OrderEntryPreferences preferences = restore(Map.of(NODE + "visibleStrikes", 12));
        manager.loadAndBindToPreference(preferences.getProTable());
        assertEquals(List.of(12, UiQuote.VOLUME, UiOptionQuote.PROB_TOUCH),
                List.of(manager.getVisibleStrikesCount(), manager.getCustomQuoteFieldOne(), manager.getCustomQuoteFieldFour()));
        assertEquals("volume", save(preferences).get(NODE + "customQuoteFieldOne"));
    }
}
