// Replacement of outside code (the core library's utilities): a list that the brokerage server loads.
package com.dough.util;

/**
 * How the server's load of the list stands: pending, loaded, or failed with the server's message.
 * The stand-in of the server (the host) completes or fails it.
 */
public interface ServerLoaded {
    RequestState getRequestState();
}
