// Replacement of outside code (the core library's preferences): preferences shared by the apps.
package com.dough.preference.ui;

import com.dough.model.SymbolSearchResult;
import com.dough.model.SymbolSearchResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CommonAppsPreferences {
    private final List<SymbolSearchResult> recentSymbolSearchResults = new ArrayList<>();

    /**
     * A new list with the stored recents, most recent first.
     */
    public SymbolSearchResults getRecentSymbolSearchResults() {
        SymbolSearchResults results = new SymbolSearchResults(null);
        results.setAll(recentSymbolSearchResults);
        return results;
    }

    public void setRecentSymbolSearchResults(Collection<SymbolSearchResult> results) {
        recentSymbolSearchResults.clear();
        recentSymbolSearchResults.addAll(results);
    }
}
