// Replacement of outside code (the core library's utilities): where a page stands in a paged list.
package com.dough.util;

/**
 * A page of a paged list: its first item's offset in the whole list, how many items it holds and
 * how many the whole list holds.
 */
public class Pagination {
    private final int itemOffset;
    private final int currentItemCount;
    private final int totalItems;

    public Pagination(int itemOffset, int currentItemCount, int totalItems) {
        this.itemOffset = itemOffset;
        this.currentItemCount = currentItemCount;
        this.totalItems = totalItems;
    }

    public int getItemOffset() {
        return itemOffset;
    }

    public int getCurrentItemCount() {
        return currentItemCount;
    }

    public int getTotalItems() {
        return totalItems;
    }
}
