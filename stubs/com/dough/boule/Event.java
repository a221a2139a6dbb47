// Replacement of outside code (the core library's observable objects): an event.
package com.dough.boule;

/**
 * Something that happened to a source; the key names the property, or is null.
 */
public class Event {
    private final Object source;
    private final Key key;

    public Event(Object source, Key key) {
        this.source = source;
        this.key = key;
    }

    public Object getSource() {
        return source;
    }

    public Key getKey() {
        return key;
    }
}
