// Replacement of outside code (the core library's services): stand-in of the brokerage server's
// order entry, working on the accounts' live orders in memory.
package com.dough.trade.service;

import com.dough.orderEntry.model.BuyingPowerResult;
import com.dough.orderEntry.model.FeeCalculation;
import com.dough.orderEntry.model.PreflightResult;
import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.service.OrderEntryPricingService;
import com.dough.trade.model.Account;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.Cost;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.OrderStatusState;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.util.OrderEntryFormatUtil;
import com.dough.util.RequestState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import tasty.runloop.RunLoop;

/**
 * Answers on a later turn of the loop. A check charges the fees of the host's schedule and finds
 * the buying-power effect: the order's cost at its limit price, or at the natural price when it
 * takes none; a debit above the account's buying power (stock buying power for stocks, option
 * buying power otherwise) is an error. Placing adds a working order of the ticket's terms to the
 * account's live orders and completes the ticket; cancelling moves the matching working orders to
 * CANCELED; editing cancels the original, then places.
 */
public class BrokerageOrderEntryService implements OrderEntryService {
    private final RunLoop runLoop;
    private final Map<AssetType, Double> feesPerUnit = new EnumMap<>(AssetType.class);
    private int lastOrderNumber;

    public BrokerageOrderEntryService(RunLoop runLoop) {
        this.runLoop = runLoop;
    }

    /**
     * The fee charged for each unit (share, contract, coin) of that kind of security; the kinds
     * not given pay none.
     */
    public void setFeePerUnit(AssetType assetType, double fee) {
        feesPerUnit.put(assetType, fee);
    }

    @Override
    public PreflightResult preflight(Account account, OrderEntry orderEntry, Map<Security, Quote> quoteMap) {
        return check(account, orderEntry, quoteMap, Cost.ZERO);
    }

    /**
     * Without quotes: the orders are priced at their limits.
     */
    @Override
    public PreflightResult editOrderPreflight(Account account, OrderEntry orderEntry, OrderStatus originalOrderStatus) {
        OrderEntry original = OrderEntryUtil.createFromOrderStatus(originalOrderStatus, false);
        return check(account, orderEntry, Map.of(), OrderEntryPricingService.calculate(original, Map.of(), null, null).getTotalCost());
    }

    private PreflightResult check(Account account, OrderEntry orderEntry, Map<Security, Quote> quoteMap, Cost released) {
        PreflightResult result = new PreflightResult();
        runLoop.post(() -> {
            double fees = 0;
            for (OrderEntryLeg leg : orderEntry.getLegs()) {
                fees += leg.getQuantity().toDouble() * feesPerUnit.getOrDefault(leg.getSecurity().getAssetType(), 0.0);
            }
            result.setFeeCalculation(new FeeCalculation(Cost.debit(Math.round(fees * 100) / 100.0), Cost.ZERO));
            Cost cost = OrderEntryPricingService.calculate(orderEntry, quoteMap, null, null).getTotalCost();
            Cost effect = Cost.fromSignedValue(cost.getSignedValue() - released.getSignedValue());
            result.setBuyingPowerResult(new BuyingPowerResult(effect));
            double buyingPower = null == account ? 0 : orderEntry.isStockOnly() ? account.getStockBuyingPower() : account.getOptionBuyingPower();
            if (effect.isDebit() && effect.getValue() > buyingPower) {
                result.setErrorContainer(List.of("Insufficient buying power"));
            }
            result.complete();
        });
        return result;
    }

    @Override
    public OrderEntry place(Account account, OrderEntry orderEntry) {
        return force(account, orderEntry, true);
    }

    @Override
    public OrderEntry force(Account account, OrderEntry orderEntry) {
        return force(account, orderEntry, true);
    }

    /**
     * Every order placed here can be cancelled.
     */
    @Override
    public OrderEntry force(Account account, OrderEntry orderEntry, boolean cancellable) {
        RequestState nextTurn = new RequestState();
        runLoop.post(nextTurn::complete);
        return placeAfter(account, orderEntry, nextTurn);
    }

    @Override
    public RequestState edit(Account account, OrderStatus originalOrderStatus, OrderEntry replacingOrderEntry) {
        return placeAfter(account, replacingOrderEntry, cancel(account, originalOrderStatus.getOrderNumber()));
    }

    /**
     * Takes the ticket's terms now and, once the request before has loaded, adds them as a
     * working order and completes the ticket; the ticket fails as that request fails. The ticket
     * is pending again first: a screen sends the same one over and over.
     */
    private OrderEntry placeAfter(Account account, OrderEntry orderEntry, RequestState before) {
        orderEntry.resetRequestState();
        OrderStatus order = newOrderStatus(account, orderEntry);
        before.addCompleteListener(done -> {
            if (done.isLoaded()) {
                account.getOrderStatuses().add(order);
                orderEntry.complete();
            } else {
                orderEntry.fail(done.getError());
            }
        });
        return orderEntry;
    }

    /**
     * A working order of the ticket's terms, numbered for the account and received now.
     */
    OrderStatus newOrderStatus(Account account, OrderEntry orderEntry) {
        List<OrderStatusLeg> legs = new ArrayList<>();
        for (OrderEntryLeg leg : orderEntry.getLegs()) {
            legs.add(new OrderStatusLeg(leg.getSecurity(), leg.getAction(), leg.getQuantity()));
        }
        OrderStatus order = new OrderStatus(nextOrderNumber(account), orderEntry.getUnderlyingSecurity(), orderEntry.getOrderType(), orderEntry.getTimeInForce(), legs);
        order.setAccount(account);
        order.setLimitPrice(orderEntry.getLimitPrice());
        order.setStopTriggerPrice(orderEntry.getStopTriggerPrice());
        order.setNotionalValue(orderEntry.getNotionalValue());
        order.setGoodTilCanceledAt(orderEntry.getGoodTilCanceledAt());
        Date now = new Date();
        order.setReceivedAt(now);
        order.setUpdatedAt(now.getTime());
        return order;
    }

    private synchronized String nextOrderNumber(Account account) {
        do {
            lastOrderNumber++;
        } while (null != account.getOrderStatuses().findByKey(String.valueOf(lastOrderNumber)));
        return String.valueOf(lastOrderNumber);
    }

    @Override
    public RequestState cancel(Account account, String orderNumber) {
        return cancelWorking(runLoop, List.of(account), order -> order.getOrderNumber().equals(orderNumber),
                "Order " + orderNumber + " is not working and cannot be cancelled");
    }

    @Override
    public RequestState cancelAll(Collection<Account> accounts) {
        return cancelAll(accounts, null);
    }

    @Override
    public RequestState cancelAll(Collection<Account> accounts, Security underlying) {
        return cancelWorking(runLoop, List.copyOf(accounts),
                order -> null == underlying || underlying.equals(order.getUnderlyingSecurity()), null);
    }

    /**
     * Cancels the working live orders of the accounts that match; with a message, finding none
     * fails the request with it.
     */
    static RequestState cancelWorking(RunLoop runLoop, Collection<Account> accounts, Predicate<OrderStatus> matches, String noneMessage) {
        RequestState requestState = new RequestState();
        runLoop.post(() -> {
            boolean found = false;
            for (Account account : accounts) {
                for (OrderStatus order : account.getOrderStatuses()) {
                    if (!order.getState().isEndState() && matches.test(order)) {
                        order.setState(OrderStatusState.CANCELED);
                        found = true;
                    }
                }
            }
            if (found || null == noneMessage) {
                requestState.complete();
            } else {
                requestState.fail(new IllegalStateException(noneMessage));
            }
        });
        return requestState;
    }

    /**
     * "5WX00001: BUY_TO_OPEN 100 AAPL, Limit 150.05 Day".
     */
    @Override
    public String toString(Account account, OrderEntry orderEntry) {
        StringBuilder text = new StringBuilder(account.getAccountNumber()).append(':');
        for (OrderEntryLeg leg : orderEntry.getLegs()) {
            text.append(' ').append(leg.getAction()).append(' ').append(leg.getQuantity()).append(' ').append(leg.getSecurity().getSymbol()).append(',');
        }
        return text.append(' ').append(OrderEntryFormatUtil.formatTypeSummary(orderEntry)).append(' ')
                .append(OrderEntryFormatUtil.formatTimeInForceSummary(orderEntry)).toString();
    }
}
