// Replacement of outside code (the core library's trading utilities): the price steps of securities.
package com.dough.trade.util.pricestep;

import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.Order;
import com.dough.trade.model.Security;

/**
 * Stocks, futures and the rest step by a cent; options by 0.05 below 3.00 and 0.10 from 3.00 on,
 * or, in the penny program, by a cent below 3.00 and 0.05 from 3.00 on.
 */
public final class PriceStepConfigUtil {
    public static final PriceStepConfig EQUITY = new PriceStepConfig(0.01, Double.POSITIVE_INFINITY, 0.01);
    public static final PriceStepConfig EQUITY_OPTIONS_DEFAULT = new PriceStepConfig(0.05, 3.00, 0.10);
    private static final PriceStepConfig PENNY_OPTION = new PriceStepConfig(0.01, 3.00, 0.05);

    private PriceStepConfigUtil() {
    }

    /**
     * The steps of the security's prices; a null security steps as a stock.
     */
    public static PriceStepConfig getPriceStepConfig(Security security, boolean pennyProgram) {
        if (null == security || !security.getAssetType().isOptionLike()) {
            return EQUITY;
        }
        return pennyProgram ? PENNY_OPTION : EQUITY_OPTIONS_DEFAULT;
    }

    /**
     * The steps of the order's first security; the contract's details hold no tick of their own
     * here.
     */
    public static PriceStepConfig determineConfig(Order order, FuturesContract futuresContract) {
        return getPriceStepConfig(order.getFirstLeg().getSecurity(), false);
    }
}
