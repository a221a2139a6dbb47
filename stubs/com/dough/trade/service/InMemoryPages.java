// Replacement of outside code (the core library's services): the paging that the in-memory
// stand-ins of the brokerage server share.
package com.dough.trade.service;

import com.dough.util.PaginatedResponse;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Supplier;

import tasty.runloop.RunLoop;

/**
 * Answers a query with a page of the items it finds, in the given order, filled on a later turn
 * of the loop with the total counted then. The next page asks the same query again and starts
 * after the items already given.
 */
public final class InMemoryPages<T> {
    private final RunLoop runLoop;
    private final Comparator<T> order;

    public InMemoryPages(RunLoop runLoop, Comparator<T> order) {
        this.runLoop = runLoop;
        this.order = order;
    }

    public PaginatedResponse<T> firstPage(int perPage, Supplier<List<T>> query) {
        return fetch(new Page<>(perPage, query, 0));
    }

    /**
     * Null when the previous page is not one of these, is not loaded, or was the last.
     */
    public PaginatedResponse<T> nextPage(PaginatedResponse<T> previous) {
        if (!(previous instanceof Page) || !previous.isLoaded() || previous.isLastPage()) {
            return null;
        }
        Page<T> page = (Page<T>) previous;
        return fetch(new Page<>(page.perPage, page.query, page.getPagination().getItemOffset() + page.getItems().size()));
    }

    private PaginatedResponse<T> fetch(Page<T> page) {
        runLoop.post(() -> {
            List<T> found = new ArrayList<>(page.query.get());
            found.sort(order);
            int from = Math.min(page.offset, found.size());
            page.complete(new ArrayList<>(found.subList(from, Math.min(from + page.perPage, found.size()))), found.size());
        });
        return page;
    }

    private static final class Page<T> extends PaginatedResponse<T> {
        private final int perPage;
        private final Supplier<List<T>> query;
        private final int offset;

        Page(int perPage, Supplier<List<T>> query, int offset) {
            super(offset);
            this.perPage = perPage;
            this.query = query;
            this.offset = offset;
        }
    }
}
