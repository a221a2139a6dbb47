// Replacement of outside code (the core library's services): stand-in of the brokerage server's
// complex order entry, working on the accounts' live orders in memory.
package com.dough.trade.service;

import com.dough.orderEntry.model.BuyingPowerResult;
import com.dough.orderEntry.model.FeeCalculation;
import com.dough.orderEntry.model.PreflightResult;
import com.dough.trade.model.Account;
import com.dough.trade.model.ComplexOrderEntry;
import com.dough.trade.model.ComplexOrderStatus;
import com.dough.trade.model.CostBuilder;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.util.SecurityEntriesUtil;
import com.dough.util.RequestState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tasty.common.util.NumberUtil;
import tasty.runloop.RunLoop;

/**
 * Checks, places, replaces and cancels complex orders through the order book of the brokerage
 * stand-in: a placed complex order is held by the account, and its orders (the trigger among
 * them) are working live orders that carry its id.
 */
public class ComplexOrderEntryService {
    private final RunLoop runLoop;
    private final BrokerageOrderEntryService orderEntryService;
    private int lastComplexOrderId;

    public ComplexOrderEntryService(RunLoop runLoop, BrokerageOrderEntryService orderEntryService) {
        this.runLoop = runLoop;
        this.orderEntryService = orderEntryService;
    }

    /**
     * Cancels the account's working orders that make up the complex order, on a later turn of the
     * loop; fails with the server's message when none is working.
     */
    public RequestState cancel(Account account, String complexOrderId) {
        return BrokerageOrderEntryService.cancelWorking(runLoop, List.of(account),
                order -> complexOrderId.equals(order.getComplexOrderId()),
                "Complex order " + complexOrderId + " has no working order to cancel");
    }

    /**
     * Checks each order (the trigger first) as the brokerage checks one order at its limit price,
     * and answers once all are checked: their fees summed, the buying-power effect of the orders
     * that open positions, and every error.
     */
    public PreflightResult preflight(Account account, ComplexOrderEntry complexOrderEntry) {
        final PreflightResult result = new PreflightResult();
        final List<OrderEntry> orders = ordersOf(complexOrderEntry);
        final List<PreflightResult> checks = new ArrayList<>();
        for (OrderEntry order : orders) {
            checks.add(orderEntryService.preflight(account, order, Map.of()));
        }
        final int[] remaining = {checks.size()};
        for (PreflightResult check : checks) {
            check.addCompleteListener(done -> {
                if (--remaining[0] == 0) {
                    combine(orders, checks, result);
                }
            });
        }
        return result;
    }

    private static void combine(List<OrderEntry> orders, List<PreflightResult> checks, PreflightResult result) {
        final CostBuilder commission = new CostBuilder();
        final CostBuilder transactionFees = new CostBuilder();
        final CostBuilder impact = new CostBuilder();
        final List<String> errors = new ArrayList<>();
        for (int i = 0; i < checks.size(); i++) {
            final PreflightResult check = checks.get(i);
            commission.adjust(check.getFeeCalculation().getCommission());
            transactionFees.adjust(check.getFeeCalculation().getTransactionFees());
            final double effect = check.getBuyingPowerResult().getImpact().getSignedValue();
            if (SecurityEntriesUtil.isOpeningOnly(orders.get(i).getLegs()) && NumberUtil.isValid(effect)) {
                impact.adjust(check.getBuyingPowerResult().getImpact());
            }
            errors.addAll(check.getErrorContainer());
        }
        result.setFeeCalculation(new FeeCalculation(commission.toCost(), transactionFees.toCost()));
        result.setBuyingPowerResult(new BuyingPowerResult(impact.toCost()));
        result.setErrorContainer(errors);
        result.complete();
    }

    /**
     * Places the complex order on a later turn of the loop; the returned entry completes then.
     */
    public ComplexOrderEntry place(Account account, ComplexOrderEntry complexOrderEntry) {
        final RequestState nextTurn = new RequestState();
        runLoop.post(nextTurn::complete);
        return placeAfter(account, complexOrderEntry, nextTurn);
    }

    /**
     * Cancels the original, then places the complex order; fails as the cancel fails.
     */
    public ComplexOrderEntry edit(Account account, ComplexOrderStatus original, ComplexOrderEntry complexOrderEntry) {
        return placeAfter(account, complexOrderEntry, cancel(account, original.getId()));
    }

    private ComplexOrderEntry placeAfter(Account account, ComplexOrderEntry complexOrderEntry, RequestState before) {
        complexOrderEntry.resetRequestState();
        final String id = nextComplexOrderId(account);
        final OrderStatus trigger = complexOrderEntry.hasTriggerOrder() ? orderEntryService.newOrderStatus(account, complexOrderEntry.getTriggerOrder()) : null;
        final List<OrderStatus> orders = new ArrayList<>();
        for (OrderEntry order : complexOrderEntry.getOrders()) {
            orders.add(orderEntryService.newOrderStatus(account, order));
        }
        final ComplexOrderStatus status = new ComplexOrderStatus(account, id, orders);
        status.setType(complexOrderEntry.getType());
        status.setTriggerOrder(trigger);
        status.setRatioPriceThreshold(complexOrderEntry.getRatioPriceThreshold());
        status.setRatioPriceComparator(complexOrderEntry.getRatioPriceComparator());
        status.setRatioPriceIsThresholdBasedOnNotional(complexOrderEntry.doesRatioPriceIncludeNotional());
        if (null != trigger) {
            orders.add(0, trigger);
        }
        orders.forEach(order -> order.setComplexOrderId(id));
        before.addCompleteListener(done -> {
            if (done.isLoaded()) {
                account.getOrderStatuses().addAll(orders);
                account.getComplexOrderStatuses().add(status);
                complexOrderEntry.complete();
            } else {
                complexOrderEntry.fail(done.getError());
            }
        });
        return complexOrderEntry;
    }

    private static List<OrderEntry> ordersOf(ComplexOrderEntry complexOrderEntry) {
        final List<OrderEntry> orders = new ArrayList<>();
        if (complexOrderEntry.hasTriggerOrder()) {
            orders.add(complexOrderEntry.getTriggerOrder());
        }
        orders.addAll(complexOrderEntry.getOrders());
        return orders;
    }

    private synchronized String nextComplexOrderId(Account account) {
        do {
            lastComplexOrderId++;
        } while (null != account.getComplexOrderStatuses().findByKey(String.valueOf(lastComplexOrderId)));
        return String.valueOf(lastComplexOrderId);
    }
}
