// Replacement of outside code (the core library's trading model): a complex order ticket.
package com.dough.trade.model;

/**
 * A complex order being entered. As a request it stands for its sending: the server completes it
 * once placed.
 */
public class ComplexOrderEntry extends ComplexOrder<OrderEntry> {
}
