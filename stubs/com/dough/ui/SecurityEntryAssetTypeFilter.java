// Replacement of outside code (the core library's UI helpers): which kinds of security a list shows.
package com.dough.ui;

public interface SecurityEntryAssetTypeFilter {
    boolean includesStocks();

    boolean includesOptions();

    boolean includesFutures();

    boolean includesCrypto();

    boolean includesBonds();
}
