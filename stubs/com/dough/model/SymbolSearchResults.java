// Replacement of outside code (the core library's model): the rows of a symbol search.
package com.dough.model;

import com.dough.util.ArrayProxy;
import com.dough.util.RequestState;

import java.util.function.Consumer;

/**
 * The rows for a query; a search fills them and then completes. A list made without a query is
 * complete from the start.
 */
public class SymbolSearchResults extends ArrayProxy<SymbolSearchResult> {
    private final String query;
    private final RequestState requestState = new RequestState();

    public SymbolSearchResults(String query) {
        this.query = query;
        if (query == null) {
            requestState.complete();
        }
    }

    public String getQuery() {
        return query;
    }

    public RequestState getRequestState() {
        return requestState;
    }

    public SymbolSearchResults addCompleteListener(Consumer<? super SymbolSearchResults> listener) {
        requestState.addCompleteListener(state -> listener.accept(this));
        return this;
    }
}
