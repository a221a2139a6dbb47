// Replacement of outside code (the core library's utilities): date comparisons in New York days.
package com.dough.util;

import com.dough.trade.util.TradeUtil;

import java.util.Date;

public final class DateUtil {
    private DateUtil() {
    }

    public static boolean isSameDay(Date first, Date second) {
        return first.toInstant().atZone(TradeUtil.NEW_YORK).toLocalDate()
                .equals(second.toInstant().atZone(TradeUtil.NEW_YORK).toLocalDate());
    }
}
