/*
 * Builds live filtered views that keep only one expiration's option entries from a security entry
 * array.
 */
package tasty.ui.orderentry.table;

import com.dough.boule.BouleArray;
import com.dough.boule.util.FilteringBouleArrayAdapter;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.util.SecurityEntriesUtil;

/**
 * Filters security entries down to the options of one expiration.
 */
final class SecurityEntriesForExpirationUtil {
    private SecurityEntriesForExpirationUtil() {
    }

    /**
     * The source's option entries that expire on the expiration's day in its chain, following the
     * source's changes.
     */
    static <T extends SecurityEntry> FilteringBouleArrayAdapter<T> createOptionsFilteredList(BouleArray<T> source, OptionExpiration expiration) {
        // The predicate matches on the expiration's date and its chain's type, both read from the
        // expiration on each test.
        final FilteringBouleArrayAdapter<T> adapter = new FilteringBouleArrayAdapter<>(entry -> SecurityEntriesUtil.isOptionEntry(
                entry, expiration.getDate(), expiration.getOptionChain().getOptionChainType()));
        // The source is attached once the predicate is in place, so every entry the adapter sees
        // is tested against it.
        adapter.setSourceArray(source);
        return adapter;
    }
}
