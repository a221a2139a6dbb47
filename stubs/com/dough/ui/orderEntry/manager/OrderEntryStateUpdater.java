// Replacement of outside code (the core library's order entry): a state of the ticket's screens
// that recomputes itself.
package com.dough.ui.orderEntry.manager;

/**
 * Marks a state that schedules its own recomputation when the ticket's inputs change.
 */
public interface OrderEntryStateUpdater {
}
