// Replacement of outside code (the core library's trading utilities): the price steps of securities.
package com.dough.trade.util.pricestep;

import com.dough.trade.model.ActionSecurityEntry;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.Order;
import com.dough.trade.model.Security;

import java.util.List;

/**
 * Stocks, futures and the rest step by a cent; options by 0.05 below 3.00 and 0.10 from 3.00 on,
 * or, in the penny program, by a cent below 3.00 and 0.05 from 3.00 on. Futures step by their
 * contract's tick where it is known.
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
     * The steps of the order's legs, as {@link #determineConfig(List, FuturesContract)}.
     */
    public static PriceStepConfig determineConfig(Order order, FuturesContract futuresContract) {
        return determineConfig(order.getEntryLegs(), futuresContract);
    }

    /**
     * Futures legs step by the contract's tick when it has one; otherwise the legs step as their
     * first security.
     */
    public static PriceStepConfig determineConfig(List<? extends ActionSecurityEntry> legs, FuturesContract futuresContract) {
        final Security security = legs.get(0).getSecurity();
        if (null != futuresContract && null != futuresContract.getTickSizeDecimal() && AssetType.FUTURES == security.getAssetType()) {
            final double tick = futuresContract.getTickSizeDecimal().doubleValue();
            return new PriceStepConfig(tick, Double.POSITIVE_INFINITY, tick);
        }
        return getPriceStepConfig(security, false);
    }
}
