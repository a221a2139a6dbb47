/*
 * Drives a symbol search box, publishing a results list and a loading flag as observable
 * properties. search stores the query and schedules a debounce that calls the search service; a
 * counter of request ids makes sure only the latest request may replace the results. An empty
 * query, submit and the position list each cancel pending and running searches first. When no
 * search is shown the list holds recent results read from the app preferences, which
 * addRecentSearchResult updates and writes back, and a preferences change reloads them.
 */
package tasty.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.model.SymbolSearchResult;
import com.dough.model.SymbolSearchResults;
import com.dough.net.AppSession;
import com.dough.preference.ui.CommonAppsPreferences;
import com.dough.service.QuoteService;
import com.dough.service.SymbolSearchService;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.TradeSession;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.ui.orderEntry.util.TradableUtil;

import dagger.Reusable;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;
import jsinterop.annotations.JsType;

import tasty.common.util.StringUtil;
import tasty.runloop.Debounce;
import tasty.runloop.RunLoop;

@Reusable
public class SymbolSearchManager extends BouleObject {

    /**
     * Cap on the recents list enforced by addMostRecent.
     */
    public static final int RECENT_SECURITY_LIMIT = 10;
    /**
     * Delay passed to the run loop's debounce before a search request is sent.
     */
    static final long DEBOUNCE_DELAY = 50;

    private final AppSession appSession;
    private final TradeSession tradeSession;
    private final QuoteService quoteService;
    private final Debounce symbolSearchDebounce;

    @JsType
    public enum Property implements Key {
        symbolSearchResults,
        isSearchResultsLoading
    }

    /**
     * Read by the debounce callback when it fires, so the query sent is the last one set before
     * then.
     */
    @Nullable private String symbolToSearch;
    @NonNull
    private SymbolSearchResults symbolSearchResults = new SymbolSearchResults(null);
    private boolean isSearchResultsLoading;
    /**
     * Raised once for each search sent and once for each cancel; a completion whose captured id no
     * longer matches is dropped.
     */
    private int searchRequestId;

    @Inject
    public SymbolSearchManager(
            AppSession appSession,
            TradeSession tradeSession,
            SymbolSearchService symbolSearchService,
            RunLoop runLoop,
            QuoteService quoteService
    ) {
        this.appSession = appSession;
        this.tradeSession = tradeSession;
        this.quoteService = quoteService;
        // The loading flag is set after the request is issued. On completion of the latest request
        // the results replace the list and loading is cleared.
        symbolSearchDebounce = runLoop.debounce(DEBOUNCE_DELAY, () -> {
            // Example: the query "A" fires with id 1, then "AP" fires with id 2; if the results
            // for "A" finish afterwards, 1 differs from 2 and they are dropped, so only "AP"
            // results are shown.
            int requestId = ++searchRequestId;
            SymbolSearchResults searchResults = symbolSearchService.search(symbolToSearch);

            setSearchResultsLoading(true);
            searchResults.addCompleteListener(__ -> {
                if (requestId != searchRequestId) return;
                setSymbolSearchResults(searchResults);
                setSearchResultsLoading(false);
            });
        });

        // Recents are shown until a search completes; the observer reloads them whenever the app
        // preferences change, replacing whatever list is shown.
        setSymbolSearchResults(getRecentSymbolSearchResults());
        appSession.addObserver(AppSession.Property.appPreferences, __ -> setSymbolSearchResults(getRecentSymbolSearchResults()));
    }

    private SymbolSearchResults getRecentSymbolSearchResults() {
        CommonAppsPreferences commonAppsPreferences = appSession.getCommonAppsPreferences();
        // With no preferences yet, an empty list is shown instead of recents.
        if (null == commonAppsPreferences) {
            return new SymbolSearchResults(null);
        }
        return commonAppsPreferences.getRecentSymbolSearchResults();
    }

    public void addRecentSearchResult(@Nullable Security security) {
        if (security == null) return;
        // Builds the entry from the security, taking the quote's description when one is cached.
        addRecentSearchResult(createResult(security));
    }

    public void addRecentSearchResult(@Nullable SymbolSearchResult symbolSearchResult) {
        // A null result or one with no symbol is never stored.
        if (symbolSearchResult == null || !StringUtil.isPresent(symbolSearchResult.getSymbol())) {
            return;
        }

        CommonAppsPreferences commonAppsPreferences = appSession.getCommonAppsPreferences();
        if (commonAppsPreferences == null) return;
        // The list is changed in place and written back to the preferences, then read again so the
        // shown list is what the preferences now return.
        SymbolSearchResults recentSymbolSearchResults = getRecentSymbolSearchResults();
        addMostRecent(recentSymbolSearchResults, symbolSearchResult);

        commonAppsPreferences.setRecentSymbolSearchResults(recentSymbolSearchResults);
        setSymbolSearchResults(getRecentSymbolSearchResults());
    }

    /**
     * Places the entry first in the recents, without repeats and with at most
     * RECENT_SECURITY_LIMIT entries.
     */
    static <T> void addMostRecent(List<T> recentSymbolSearchResults, T symbolSearchResult) {
        // Remove the old equivalent
        recentSymbolSearchResults.remove(symbolSearchResult);

        // Place most recent at the beginning
        recentSymbolSearchResults.add(0, symbolSearchResult);

        // Remove over the limit
        if (recentSymbolSearchResults.size() > RECENT_SECURITY_LIMIT) {
            // Example: nine entries plus a new one gives ten and nothing is dropped; ten plus a
            // new one gives eleven and the oldest, last entry goes; re-adding an entry already
            // present removes it first, so the size stays the same.
            recentSymbolSearchResults.remove(recentSymbolSearchResults.size() - 1);
        }
    }

    @JsMethod
    public void search(@Nullable String symbol) {
        symbolToSearch = symbol;

        // A null or blank query sends nothing and goes back to the recents, after retiring any
        // search in flight.
        if (!StringUtil.isPresent(symbol)) {
            cancelSearch();
            setSymbolSearchResults(getRecentSymbolSearchResults());
            return;
        }

        symbolSearchDebounce.schedule();
    }

    @JsMethod
    @Nullable
    public Security submit(@Nullable String symbol) {
        // Returns null for an empty symbol without touching the running search.
        if (StringUtil.isEmpty(symbol)) {
            return null;
        }

        // Retires pending and in-flight searches so their results cannot replace the list after
        // the submit.
        cancelSearch();

        // The symbol is upper-cased before parsing, so "aapl" and "AAPL" give the same security; a
        // null parse result is not added to recents.
        Security security = TwSymbolUtil.INSTANCE.parse(symbol.toUpperCase());
        addRecentSearchResult(security);
        return security;
    }

    public void setResultsToPositionWatchlist() {
        cancelSearch();

        // Lists the keys of the current account's underlying positions map, one result per
        // security.
        Set<Security> securitiesInPositions = tradeSession.getCurrentAccount().getUnderlyingPositionsMap().keySet();
        SymbolSearchResults searchResults = createResults(securitiesInPositions);
        setSymbolSearchResults(searchResults);
    }

    /**
     * Drops the pending search and retires the one in flight, so neither replaces the list shown
     * next.
     */
    private void cancelSearch() {
        symbolSearchDebounce.cancel();
        // Bumping the id makes the in-flight callback's captured id stale, so its results are
        // ignored.
        searchRequestId++;
        setSearchResultsLoading(false);
    }

    private void setSearchResultsLoading(boolean isLoading) {
        // Captures the old value before the assignment so the change event reports both values.
        ChangeEvent changeEvent = willTrigger(Property.isSearchResultsLoading, isSearchResultsLoading, isLoading);
        this.isSearchResultsLoading = isLoading;
        trigger(changeEvent);
    }

    private void setSymbolSearchResults(@NonNull SymbolSearchResults symbolSearchResults) {
        ChangeEvent changeEvent = willTrigger(Property.symbolSearchResults, this.symbolSearchResults, symbolSearchResults);
        this.symbolSearchResults = symbolSearchResults;
        trigger(changeEvent);
    }

    private SymbolSearchResults createResults(@NonNull Collection<Security> securityCollection) {
        SymbolSearchResults symbolSearchResults = new SymbolSearchResults(null);

        for (Security security : securityCollection) {
            // Null securities are skipped rather than turned into results.
            if (security != null) {
                symbolSearchResults.add(createResult((security)));
            }
        }

        return symbolSearchResults;
    }

    private SymbolSearchResult createResult(@NonNull Security security) {
        Quote peekedQuote = quoteService.peek(security);
        String description;

        // A cached quote's description takes precedence; peek is used, so no quote is requested
        // here.
        if (peekedQuote == null) {
            description = security.getDescription();
        } else {
            description = peekedQuote.getDescription();
        }

        return new SymbolSearchResult(
                security.getSymbol(),
                description,
                security.getAssetType(),
                security,
                TradableUtil.areOptionsAvailable(security)
        );
    }

    @JsProperty
    @NonNull
    public SymbolSearchResults getSymbolSearchResults() {
        return symbolSearchResults;
    }

    @Nullable
    public String getSymbolToSearch() {
        return symbolToSearch;
    }

    public boolean isSearchResultsLoading() {
        return isSearchResultsLoading;
    }
}
