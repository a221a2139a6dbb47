// Replacement of outside code (the core library's trading logic): prices a bracket of one leg.
package com.dough.trade;

import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.trade.model.Cost;
import com.dough.trade.model.Order;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionType;
import com.dough.trade.util.pricestep.PriceStepConfig;

import tasty.common.Percent;
import tasty.common.Quantity;
import tasty.common.util.NumberUtil;

/**
 * From the opening price p of the position a bracket closes (an order's limit price, or its stop
 * trigger when it has none; a position's average price): for a long one the profit limit is
 * p·(1+profit%) and the stop trigger p·(1−stop%), for a short one p·(1−profit%) and p·(1+stop%),
 * each on the price step. The stop limit is the trigger for a stop-limit order, else NaN. No
 * result (null) without an opening price.
 */
public final class SingleLegBracketService {
    private SingleLegBracketService() {
    }

    public static BracketResult compute(Percent maxProfitPercent, Percent stopLossPercent, PriceStepConfig priceStepConfig, OrderStatus orderStatus, Quantity notionalMultiplier, OrderEntry stopLossEntry) {
        return compute(maxProfitPercent, stopLossPercent, priceStepConfig, openingPrice(orderStatus), orderStatus.getFirstLeg().getPositionType(), stopLossEntry);
    }

    public static BracketResult compute(Percent maxProfitPercent, Percent stopLossPercent, PriceStepConfig priceStepConfig, PositionEntry positionEntry, OrderEntry stopLossEntry) {
        return compute(maxProfitPercent, stopLossPercent, priceStepConfig, positionEntry.getAveragePrice(), positionEntry.getPositionType(), stopLossEntry);
    }

    public static BracketResult compute(Percent maxProfitPercent, Percent stopLossPercent, PriceStepConfig priceStepConfig, OrderEntry triggerOrder, Quantity notionalMultiplier, OrderEntry stopLossEntry) {
        return compute(maxProfitPercent, stopLossPercent, priceStepConfig, openingPrice(triggerOrder), triggerOrder.getFirstLeg().getPositionType(), stopLossEntry);
    }

    private static double openingPrice(Order order) {
        return NumberUtil.isValid(order.getLimitPrice()) ? order.getLimitPrice() : order.getStopTriggerPrice();
    }

    private static BracketResult compute(Percent maxProfitPercent, Percent stopLossPercent, PriceStepConfig priceStepConfig, double openingPrice, PositionType positionType, OrderEntry stopLossEntry) {
        if (!NumberUtil.isValid(openingPrice)) {
            return null;
        }
        final boolean isLong = PositionType.SHORT != positionType;
        final double side = isLong ? 1 : -1;
        final double profitLimit = priceStepConfig.normalizeStep(openingPrice * (1 + side * maxProfitPercent.getDecimal()), isLong);
        final double stopTrigger = priceStepConfig.normalizeStep(openingPrice * (1 - side * stopLossPercent.getDecimal()), isLong);
        return new BracketResult(isLong ? Cost.credit(profitLimit) : Cost.debit(profitLimit), stopTrigger,
                OrderEntryUtil.isStopLimit(stopLossEntry) ? stopTrigger : Double.NaN);
    }

    /**
     * The entered prices, on the price step; null without a profit limit.
     */
    public static BracketResult computeByPrice(Cost profitLimit, double stopLossTrigger, double stopLossLimit, boolean isStopLimit, PriceStepConfig priceStepConfig, Cost currentValue, Cost openingCost, Quantity quantity) {
        if (null == profitLimit) {
            return null;
        }
        final boolean credit = profitLimit.isCredit();
        return new BracketResult(Cost.create(priceStepConfig.normalizeStep(profitLimit.getValue(), credit), profitLimit.getEffect()),
                priceStepConfig.normalizeStep(stopLossTrigger, credit),
                isStopLimit ? priceStepConfig.normalizeStep(stopLossLimit, credit) : Double.NaN);
    }

    /**
     * What the trigger order pays or receives for one unit: its limit cost; null without a price.
     */
    public static Cost getOpeningCost(OrderEntry orderEntry) {
        return orderEntry.getLimitCost();
    }
}
