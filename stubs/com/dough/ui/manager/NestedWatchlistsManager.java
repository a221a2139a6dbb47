// Replacement of outside code (the core library's managers): stand-in of the user's watchlists as
// the brokerage server keeps them, holding in memory those that the host gives it.
package com.dough.ui.manager;

import com.dough.model.Watchlist;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import tasty.runloop.RunLoop;

public class NestedWatchlistsManager {
    private final RunLoop runLoop;
    private final List<Watchlist> watchlists = new CopyOnWriteArrayList<>();

    public NestedWatchlistsManager(RunLoop runLoop) {
        this.runLoop = runLoop;
    }

    public void addWatchlist(Watchlist watchlist) {
        watchlists.add(watchlist);
    }

    /**
     * Completes on a later turn of the loop with the first watchlist of that name, or with null
     * when none has it.
     */
    public CompletableFuture<Watchlist> findWatchlistByName(String name) {
        final CompletableFuture<Watchlist> found = new CompletableFuture<>();
        runLoop.post(() -> found.complete(watchlists.stream()
                .filter(watchlist -> Objects.equals(name, watchlist.getKeyValue()))
                .findFirst()
                .orElse(null)));
        return found;
    }
}
