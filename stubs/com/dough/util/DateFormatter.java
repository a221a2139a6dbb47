// Replacement of outside code (the core library's utilities): date formats.
package com.dough.util;

import com.dough.trade.util.TradeUtil;

import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;

/**
 * Date formats, each a pattern shown in New York time.
 */
public enum DateFormatter {
    SHORT_MONTH_DAY("M/d"),
    ABBREV_MONTH_DAY("MMM d"),
    SHORT_MONTH_DAY_YEAR("M/d/yy"),
    ORDER_STATUS_DATE_TIME("M/d/yy h:mm:ss a");

    private final DateTimeFormatter formatter;

    DateFormatter(String pattern) {
        this.formatter = DateTimeFormatter.ofPattern(pattern, Locale.US).withZone(TradeUtil.NEW_YORK);
    }

    /**
     * The date in this format; null for a null date.
     */
    public String format(Date date) {
        return null == date ? null : formatter.format(date.toInstant());
    }
}
