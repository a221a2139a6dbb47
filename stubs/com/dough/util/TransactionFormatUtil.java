// Replacement of outside code (the core library's utilities): the texts of a transaction.
package com.dough.util;

import com.dough.trade.model.Security;
import com.dough.trade.model.Transaction;
import com.dough.trade.util.TwSymbolUtil;

public final class TransactionFormatUtil {
    private TransactionFormatUtil() {
    }

    /**
     * The symbol as shown ("AAPL 260116C150"); empty for a transaction without a security.
     */
    public static String symbolDescription(Transaction transaction) {
        final Security security = transaction.getSecurity();
        return null == security ? "" : TwSymbolUtil.INSTANCE.translate(security);
    }

    /**
     * The description, led by the symbol when it does not name it already:
     * "AAPL: Bought 100 @ 150.00". Without a security, the description as it is.
     */
    public static String enrichedDescription(Transaction transaction) {
        final String description = null == transaction.getDescription() ? "" : transaction.getDescription();
        final String symbol = symbolDescription(transaction);
        if (symbol.isEmpty() || description.contains(symbol)) {
            return description;
        }
        return description.isEmpty() ? symbol : symbol + ": " + description;
    }
}
