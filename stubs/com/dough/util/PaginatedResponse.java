// Replacement of outside code (the core library's utilities): the server's answer with one page of a list.
package com.dough.util;

import java.util.Collections;
import java.util.List;

/**
 * A request for the page that starts at an item offset; it completes with the page's items and the
 * whole list's total.
 */
public class PaginatedResponse<T> extends RequestState {
    private final int itemOffset;
    private List<T> items = Collections.emptyList();
    private Pagination pagination;

    public PaginatedResponse(int itemOffset) {
        this.itemOffset = itemOffset;
    }

    public void complete(List<T> items, int totalItems) {
        this.items = items;
        this.pagination = new Pagination(itemOffset, items.size(), totalItems);
        complete();
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Null until the page has loaded.
     */
    public Pagination getPagination() {
        return pagination;
    }

    public boolean isFirstPage() {
        return itemOffset == 0;
    }

    /**
     * True once a loaded page reaches the end of the list.
     */
    public boolean isLastPage() {
        return null != pagination && itemOffset + pagination.getCurrentItemCount() >= pagination.getTotalItems();
    }
}
