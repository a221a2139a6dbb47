// Replacement of outside code (the core library's services): prices an order from its legs' quotes.
package com.dough.service;

import com.dough.orderEntry.model.OrderEntryPricing;
import com.dough.trade.model.Cost;
import com.dough.trade.model.FuturesContractHelper;
import com.dough.trade.model.OptionQuote;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.util.PriceUtil;
import com.dough.trade.util.pricestep.PriceStepConfig;

import java.util.List;
import java.util.Map;

import tasty.common.util.Tuple;

public final class OrderEntryPricingService {
    private OrderEntryPricingService() {
    }

    /**
     * One unit of the order is the first leg's quantity: each leg adds its price (a sale
     * subtracts it) in proportion to that quantity, and the net amount is the unit price. The
     * mid price lies on the grid of the steps, when there are any. A leg without a quote in the
     * map makes the prices NaN; an option quote gives the multiplier.
     */
    public static OrderEntryPricing calculate(OrderEntry orderEntry, Map<Security, Quote> quotes, PriceStepConfig priceStepConfig, FuturesContractHelper.Wrapped futuresContractHelper) {
        final OrderEntryLeg first = orderEntry.getFirstLeg();
        final double unit = null == first || null == first.getQuantity() ? Double.NaN : first.getQuantity().toDouble();
        double mid = null == first ? Double.NaN : 0;
        double natural = mid;
        for (OrderEntryLeg leg : orderEntry.getLegs()) {
            final Quote quote = null == leg.getSecurity() ? null : quotes.get(leg.getSecurity());
            final double ratio = (leg.getAction().isShort() ? -1 : 1) * leg.getQuantity().toDouble() / unit;
            mid += null == quote ? Double.NaN : ratio * quote.getMidPrice();
            natural += null == quote ? Double.NaN : ratio * PriceUtil.getNaturalPrice(leg.getAction(), quote);
        }
        if (null != priceStepConfig) {
            mid = priceStepConfig.normalizeStep(Math.abs(mid), false);
        }
        final Quote firstQuote = null == first ? null : quotes.get(first.getSecurity());
        final double multiplier = firstQuote instanceof OptionQuote ? ((OptionQuote) firstQuote).getMultiplier() : 1;
        return new OrderEntryPricing(orderEntry, Math.abs(mid), Math.abs(natural), unit, multiplier);
    }

    /**
     * What the legs cost together at the market: each at its natural price (buying at the ask,
     * selling at the bid) times its quantity and an option quote's multiplier; zero while a leg
     * has no quote.
     */
    public static Cost estimateTotalCostMarket(List<Tuple<OrderEntryLeg, Quote>> legsAndQuotes) {
        double signedValue = 0;
        for (Tuple<OrderEntryLeg, Quote> legAndQuote : legsAndQuotes) {
            final OrderEntryLeg leg = legAndQuote.getFirst();
            final Quote quote = legAndQuote.getSecond();
            if (null == quote || null == leg.getAction() || null == leg.getQuantity()) {
                return Cost.ZERO;
            }
            final double multiplier = quote instanceof OptionQuote ? ((OptionQuote) quote).getMultiplier() : 1;
            signedValue += (leg.getAction().isShort() ? 1 : -1) * PriceUtil.getNaturalPrice(leg.getAction(), quote) * leg.getQuantity().toDouble() * multiplier;
        }
        return Cost.fromSignedValue(Math.round(signedValue * 100) / 100.0);
    }
}
