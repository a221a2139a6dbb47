/*
 * Maps each column constant to its TitleLookup in an immutable enum map built from alternating
 * column and title entries, which findTitles reads.
 */
package tasty.ui.boule.table;

import com.dough.util.ImmutableEnumMap;

import tasty.ui.util.TitleLookup;

public class BouleColumnTextBundle<T extends Enum<T> & BouleColumnType<?>> {
    private final ImmutableEnumMap<T, TitleLookup> enumMap;

    public BouleColumnTextBundle(T[] values, Object... entries) {
        this.enumMap = ImmutableEnumMap.create(values, TitleLookup.class, entries);
    }

    public TitleLookup findTitles(T column) {
        return this.enumMap.get(column);
    }
}
