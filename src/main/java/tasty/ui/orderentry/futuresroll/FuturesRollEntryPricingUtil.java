/*
 * Builds the priced calendar-spread order for a futures roll and steps its limit. Both public
 * entry points reduce a position or an order to a debit flag and a quantity. They then share one
 * builder that snaps the quote's mid or last to the price step. The limit steppers work on Cost's
 * signed value, so a step past zero switches between debit and credit.
 */
package tasty.ui.orderentry.futuresroll;

import com.dough.orderEntry.model.OrderEntryPricing;
import com.dough.trade.model.Cost;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Quote;
import com.dough.trade.util.pricestep.PriceStepConfig;

import tasty.common.Quantity;
import tasty.common.util.ListUtil;
import tasty.common.util.NumberUtil;

/**
 * Prices a futures roll from the one quote of its calendar spread. The roll pays (a debit) when it
 * buys the destination contract and receives (a credit) when it sells it.
 */
public final class FuturesRollEntryPricingUtil {
    private FuturesRollEntryPricingUtil() {
    }

    /**
     * The roll of a position: a long position buys the destination. Null when an input is missing
     * or the quote has no price.
     */
    public static OrderEntryPricing calculateOrderEntryPricing(Quote spreadQuote, FuturesContract sourceContract,
                                                               PriceStepConfig priceStepConfig, PositionEntry positionEntry) {
        // Without a position there is no side or quantity to price.
        if (null == positionEntry) {
            return null;
        }
        // Anything that is not SHORT counts as long and buys the destination; a long of 3 gives
        // debit true and quantity 3.
        return calculateOrderEntryPricing(spreadQuote, sourceContract, priceStepConfig,
                PositionType.SHORT != positionEntry.getPositionType(), positionEntry.getQuantity());
    }

    /**
     * The roll of an order: it buys the destination when its last leg buys; its quantity is its
     * first leg's.
     */
    public static OrderEntryPricing calculateOrderEntryPricing(Quote spreadQuote, FuturesContract sourceContract,
                                                               PriceStepConfig priceStepConfig, OrderStatus orderStatus) {
        if (null == orderStatus) {
            return null;
        }
        // The side comes from the last entry leg and the quantity from the first, so an order
        // whose last leg sells is priced as a credit.
        return calculateOrderEntryPricing(spreadQuote, sourceContract, priceStepConfig,
                !ListUtil.getLast(orderStatus.getEntryLegs()).isShort(), orderStatus.getFirstLeg().getQuantity());
    }

    /**
     * The spread's mid (or last) price on the price step, paid or received per unit; the total is
     * that price times the quantity and the contract's notional multiplier. Buying the spread
     * fills at once at its ask, selling it at its bid.
     */
    private static OrderEntryPricing calculateOrderEntryPricing(Quote spreadQuote, FuturesContract sourceContract,
                                                                PriceStepConfig priceStepConfig, boolean debit, Quantity quantity) {
        // Each of these feeds the price, the steps or the multiplier, so a missing one yields null
        // rather than a partial pricing.
        if (null == spreadQuote || null == sourceContract || null == priceStepConfig) {
            return null;
        }
        final double midOrLast = spreadQuote.getMidOrLast();
        // A mid or last that NumberUtil does not accept as real gives null, so a limit is never
        // set from it.
        if (!NumberUtil.isReal(midOrLast)) {
            return null;
        }
        // The snapped price, rounded with !debit as the config's flag, serves as both the order's
        // limit and the pricing's price, so the two always agree.
        final double price = priceStepConfig.normalizeStep(midOrLast, !debit);
        final OrderEntry spread = new OrderEntry();
        spread.setOrderType(debit ? OrderType.NET_DEBIT : OrderType.NET_CREDIT);
        spread.setLimitPrice(price);
        // A debit passes the ask and a credit the bid; with an ask of 1.30 and a bid of 1.20, a
        // long roll gets 1.30.
        return new OrderEntryPricing(spread, price, debit ? spreadQuote.getAsk() : spreadQuote.getBid(),
                quantity.toDouble(), sourceContract.getNotionalMultiplier().toDouble());
    }

    /**
     * One step more paid: a debit grows, a credit shrinks and turns into a debit through zero.
     * With no limit yet, the pricing's mid; null without pricing either.
     */
    public static Cost incrementLimitPrice(PriceStepConfig priceStepConfig, Cost limitCost, OrderEntryPricing orderEntryPricing) {
        // With no limit set yet, the first step starts from the pricing's mid cost instead of from
        // zero.
        if (null == limitCost) {
            return null == orderEntryPricing ? null : orderEntryPricing.getMidCost();
        }
        // Steps the signed value, passing the credit flag along, then rebuilds the Cost from the
        // result.
        return Cost.fromSignedValue(priceStepConfig.decrement(limitCost.getSignedValue(), limitCost.isCredit()));
    }

    /**
     * One step less paid: a debit shrinks and turns into a credit through zero, a credit grows.
     * Null with no limit.
     */
    public static Cost decrementLimitPrice(PriceStepConfig priceStepConfig, Cost limitCost) {
        // Unlike incrementing, there is no mid to fall back on, so an unset limit stays unset.
        if (null == limitCost) {
            return null;
        }
        return Cost.fromSignedValue(priceStepConfig.increment(limitCost.getSignedValue(), limitCost.isCredit()));
    }
}
