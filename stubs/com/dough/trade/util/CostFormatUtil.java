// Replacement of outside code (the core library's trading utilities): text formats of costs.
package com.dough.trade.util;

public final class CostFormatUtil {
    private CostFormatUtil() {
    }

    public enum Field {
        ;
    }
}
