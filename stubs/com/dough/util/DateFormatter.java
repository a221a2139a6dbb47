// Replacement of outside code (the core library's utilities): date formats.
package com.dough.util;

public enum DateFormatter {
    ;
}
