// Replacement of outside code (the core library's trading model): how far back a history window reaches.
package com.dough.trade.model;

/**
 * A preset window that ends today and starts {@link #getDays()} days earlier, or CUSTOM: the dates
 * the user picks.
 */
public enum DaysBack {
    TODAY(0),
    ONE_WEEK(7),
    /**
     * No preset: the window keeps the dates that are set; it has no days of its own (-1).
     */
    CUSTOM(-1);

    private final int days;

    DaysBack(int days) {
        this.days = days;
    }

    public int getDays() {
        return days;
    }
}
