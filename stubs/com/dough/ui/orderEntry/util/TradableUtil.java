// Replacement of outside code (the core library's order entry utilities): what can be traded.
package com.dough.ui.orderEntry.util;

import com.dough.trade.model.Security;

public final class TradableUtil {
    private TradableUtil() {
    }

    /**
     * Stocks, indices and futures have option chains; options, crypto and bonds do not.
     */
    public static boolean areOptionsAvailable(Security security) {
        if (security == null || security.getAssetType() == null) {
            return false;
        }
        switch (security.getAssetType()) {
            case STOCK:
            case INDEX:
            case FUTURES:
                return true;
            default:
                return false;
        }
    }
}
