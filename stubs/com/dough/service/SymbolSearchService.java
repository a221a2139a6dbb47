// Replacement of outside code (the core library's services): stand-in of the brokerage server's
// symbol search, searching in memory the securities that the host gives it.
package com.dough.service;

import com.dough.model.SymbolSearchResult;
import com.dough.model.SymbolSearchResults;
import com.dough.trade.model.Security;
import com.dough.ui.orderEntry.util.TradableUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import tasty.runloop.RunLoop;

public class SymbolSearchService {
    private final RunLoop runLoop;
    private final List<Security> securities = new CopyOnWriteArrayList<>();

    public SymbolSearchService(RunLoop runLoop) {
        this.runLoop = runLoop;
    }

    public void addSecurity(Security security) {
        securities.add(security);
    }

    /**
     * Finds the securities whose symbol or description starts with the query, ignoring case, and
     * fills and completes the results on a later turn of the loop.
     */
    public SymbolSearchResults search(String query) {
        SymbolSearchResults results = new SymbolSearchResults(query == null ? "" : query);
        String prefix = results.getQuery().trim().toUpperCase(Locale.ROOT);
        runLoop.post(() -> {
            List<SymbolSearchResult> found = new ArrayList<>();
            for (Security security : securities) {
                String description = security.getDescription() == null ? "" : security.getDescription();
                if (security.getSymbol().toUpperCase(Locale.ROOT).startsWith(prefix)
                        || description.toUpperCase(Locale.ROOT).startsWith(prefix)) {
                    found.add(new SymbolSearchResult(security.getSymbol(), security.getDescription(),
                            security.getAssetType(), security, TradableUtil.areOptionsAvailable(security)));
                }
            }
            results.setAll(found);
            results.getRequestState().complete();
        });
        return results;
    }
}
