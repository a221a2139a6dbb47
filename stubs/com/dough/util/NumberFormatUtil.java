// Replacement of outside code (the core library's utilities): number formats.
package com.dough.util;

public final class NumberFormatUtil {
    private NumberFormatUtil() {
    }
}
