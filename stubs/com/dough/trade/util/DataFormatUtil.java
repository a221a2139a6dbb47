// Replacement of outside code (the core library's trading utilities): text formats of trading data.
package com.dough.trade.util;

public final class DataFormatUtil {
    private DataFormatUtil() {
    }
}
