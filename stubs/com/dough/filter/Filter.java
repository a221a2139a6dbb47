// Replacement of outside code (the core library's filters): a test of one quote.
package com.dough.filter;

import com.dough.boule.Bouleable;
import com.dough.trade.model.Quote;

/**
 * Keeps or drops a quote; a change of its settings fires through it.
 */
public interface Filter extends Bouleable {
    boolean test(Quote quote);
}
