// Replacement of outside code (the core library's order entry): the orders that close or roll
// positions, made from the positions and their underlying's option chain, the rolls priced from
// the quote service.
package com.dough.ui.orderEntry.manager;

import com.dough.orderEntry.model.OptionExpirationFilterType;
import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.service.OptionChainService;
import com.dough.service.OrderEntryPricingService;
import com.dough.service.QuoteService;
import com.dough.text.OptionExpirationFormatter;
import com.dough.trade.model.OptionChain;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionStrike;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.util.PositionClosingUtil;
import com.dough.trade.util.pricestep.PriceStepConfigUtil;
import com.dough.ui.model.OrderEntryResult;
import com.dough.ui.model.PermutationResult;
import com.dough.util.WrappedRequestState;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeSet;

import tasty.common.Quantity;
import tasty.common.util.NumberUtil;

public class OrderEntryPermutator {
    private final OptionChainService optionChainService;
    private final QuoteService quoteService;

    public OrderEntryPermutator(OptionChainService optionChainService, QuoteService quoteService) {
        this.optionChainService = optionChainService;
        this.quoteService = quoteService;
    }

    /**
     * One order per expiration of the kind later than the positions' latest, at most maxOut,
     * earliest first: it closes the positions and opens their strikes there. An expiration that
     * lacks one of the strikes is passed over. Each order is priced as {@link #price(OrderEntry)}.
     */
    public WrappedRequestState<PermutationResult> forwardRolls(OptionExpirationFilterType filter, List<PositionEntry> entries, int maxOut) {
        final Date latest = entries.stream().map(entry -> entry.getSecurity().getExpirationDate())
                .filter(Objects::nonNull).max(Date::compareTo).orElseThrow();
        return fetchChain(entries).thenApply(chain -> {
            final List<OrderEntryResult> results = new ArrayList<>();
            final long now = System.currentTimeMillis();
            for (OptionExpiration expiration : chain.getExpirations()) {
                final OrderEntry roll = results.size() < maxOut && expiration.getDate().after(latest)
                        && filter.accepts(expiration.getExpirationType()) ? roll(chain, entries, expiration, 0) : null;
                if (null != roll) {
                    price(roll);
                    results.add(new OrderEntryResult(roll, OptionExpirationFormatter.detailed(expiration, now)));
                }
            }
            return new PermutationResult(chain, results);
        });
    }

    /**
     * An order that closes the positions and opens each the steps further up (down when
     * negative) its expiration's strikes; fails when a strike is not in the chain.
     */
    public WrappedRequestState<OrderEntry> shiftStrikes(List<PositionEntry> entries, int steps) {
        return fetchChain(entries).thenCompose(chain -> {
            final OrderEntry shifted = roll(chain, entries, null, steps);
            return null == shifted
                    ? WrappedRequestState.wrappedError("No strike " + steps + " away in the chain")
                    : WrappedRequestState.wrappedSuccess(shifted);
        });
    }

    /**
     * Orders that close one unit of the positions (their quantities over their greatest common
     * divisor), half the units and all of them, each count once, fewest first.
     */
    public WrappedRequestState<PermutationResult> closingStrategies(List<PositionEntry> entries) {
        final long units = units(entries.stream().map(PositionEntry::getQuantity).toList());
        final List<OrderEntryResult> results = new ArrayList<>();
        for (long count : new TreeSet<>(List.of(1L, Math.max(1L, units / 2), units))) {
            final Map<PositionEntry, Quantity> quantities = new HashMap<>();
            for (PositionEntry entry : entries) {
                quantities.put(entry, entry.getQuantity().divide((int) units).multiply(Quantity.from(count)));
            }
            results.add(new OrderEntryResult(OrderEntryUtil.createClosing(entries, quantities),
                    count == units ? "Close All" : "Close " + count + " of " + units));
        }
        return WrappedRequestState.wrappedSuccess(new PermutationResult(null, results));
    }

    /**
     * The net of the legs' mid prices in the quote service, on the ticket's price step, as the
     * roll's limit price: buying pays and selling receives, so a roll that pays is a NET_DEBIT and
     * any other a NET_CREDIT. A roll with a leg lacking a quote stays unpriced.
     */
    private void price(OrderEntry roll) {
        final Map<Security, Quote> quotes = new HashMap<>();
        double received = 0;
        for (OrderEntryLeg leg : roll.getLegs()) {
            final Quote quote = quoteService.peek(leg.getSecurity());
            quotes.put(leg.getSecurity(), quote);
            received += null == quote ? 0 : (leg.getAction().isShort() ? 1 : -1) * quote.getMidPrice() * leg.getQuantity().toDouble();
        }
        final double mid = OrderEntryPricingService.calculate(roll, quotes, PriceStepConfigUtil.determineConfig(roll, null), null).getMidPrice();
        if (NumberUtil.isReal(mid)) {
            roll.setOrderType(received < 0 ? OrderType.NET_DEBIT : OrderType.NET_CREDIT);
            roll.setLimitPrice(mid);
        }
    }

    /**
     * The greatest common divisor of the whole quantities.
     */
    static long units(List<Quantity> quantities) {
        BigInteger gcd = BigInteger.ZERO;
        for (Quantity quantity : quantities) {
            gcd = gcd.gcd(BigInteger.valueOf(Math.round(quantity.toDouble())));
        }
        return gcd.longValue();
    }

    private WrappedRequestState<OptionChain> fetchChain(List<PositionEntry> entries) {
        return optionChainService.fetchOptionChain(entries.get(0).getSecurity().getUnderlyingSecurity());
    }

    /**
     * The closing legs, then each position's opening action at the strike the steps away in the
     * target expiration (its own when null); null when the chain lacks one.
     */
    private static OrderEntry roll(OptionChain chain, List<PositionEntry> entries, OptionExpiration target, int steps) {
        final OrderEntry order = OrderEntryUtil.createClosing(entries, Map.of());
        for (PositionEntry entry : entries) {
            final Security security = entry.getSecurity();
            final OptionExpiration expiration = null == target ? chain.getExpirations().findByKey(security.getExpirationDate()) : target;
            final List<OptionStrike> strikes = null == expiration ? List.of() : expiration.getStrikes();
            int index = -1;
            for (int i = 0; i < strikes.size(); i++) {
                if (Math.abs(strikes.get(i).getStrikePrice() - security.getStrikePrice()) < 1e-9) {
                    index = i + steps;
                }
            }
            if (index < 0 || index >= strikes.size()) {
                return null;
            }
            final OptionStrike strike = strikes.get(index);
            order.getLegs().add(new OrderEntryLeg(OptionType.CALL == security.getCallOrPut() ? strike.getCallSecurity() : strike.getPutSecurity(),
                    PositionClosingUtil.getAction(entry), entry.getQuantity()));
        }
        return order;
    }
}
