// Replacement of outside code (the core library's model): the direction of a table sort.
package com.dough.model;

public enum SortDirection {
    ASC,
    DESC,
}
