// Replacement of outside code (the core library's utilities): turns prices into text and back.
package com.dough.util;

import java.util.Locale;

public interface PriceFormatter {
    /**
     * The price the text stands for; NaN when it is none. A null locale is the US one.
     */
    double toDouble(String text, Locale locale);

    /**
     * The text of the price; empty for NaN. A null locale is the US one.
     */
    String toString(double price, Locale locale);
}
