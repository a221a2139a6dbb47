// Replacement of outside code (the core library's order chains): the orders and open positions of one trade, over time.
package com.dough.tw.orderchain;

import com.dough.boule.BouleObject;
import com.dough.boule.Key;
import com.dough.trade.model.Cost;
import com.dough.trade.model.Security;
import com.dough.util.ArrayProxy;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * A trade in one underlying of one account: its nodes (the orders filled, then the positions still
 * open), the figures the server computed for it, and its current value, which the client computes.
 * While open, its total gain is the realized gain plus the current value plus the total cost
 * (signed); once closed, it is the realized gain. Per unit, figures are divided by the greatest
 * common divisor of the open quantities. Each change is announced after it is made, under
 * {@link ComputedData.Property}, {@link OrderChainStatistics.Property} and
 * {@link HasDescription.Property}.
 */
public class OrderChain extends BouleObject implements OrderChainStatistics, HasDescription {
    private final String id;
    private final String accountNumber;
    private final Security underlyingSecurity;
    private final ArrayProxy<OrderChainNode> nodes = new ArrayProxy<>();
    private String description;
    private ComputedData computedData;
    private Cost currentValue = Cost.ZERO;
    private Cost currentValuePerUnit = Cost.ZERO;

    public OrderChain(String id, String accountNumber, Security underlyingSecurity, String description,
                      ComputedData computedData, List<? extends OrderChainNode> nodes) {
        this.id = id;
        this.accountNumber = accountNumber;
        this.underlyingSecurity = underlyingSecurity;
        this.description = description;
        this.computedData = computedData;
        this.nodes.addAll(nodes);
    }

    public String getId() {
        return id;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public Security getUnderlyingSecurity() {
        return underlyingSecurity;
    }

    public ArrayProxy<OrderChainNode> getNodes() {
        return nodes;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public ComputedData getComputedData() {
        return computedData;
    }

    /**
     * Takes the description, nodes and computed data of a newer message about this chain.
     */
    public void update(OrderChain newer) {
        change(() -> {
            description = newer.description;
            computedData = newer.computedData;
        });
        nodes.setAll(newer.nodes);
    }

    @Override
    public Cost getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(Cost currentValue) {
        change(() -> this.currentValue = currentValue);
    }

    @Override
    public Cost getCurrentValuePerUnit() {
        return currentValuePerUnit;
    }

    public void setCurrentValuePerUnit(Cost currentValuePerUnit) {
        change(() -> this.currentValuePerUnit = currentValuePerUnit);
    }

    @Override
    public Cost getTotalGain() {
        return computed(data -> data.isOpen()
                ? data.getRealizedGain().adjust(currentValue).adjust(data.getTotalCost())
                : data.getRealizedGain());
    }

    /**
     * The figure of the computed data; zero while there is none.
     */
    private Cost computed(Function<ComputedData, Cost> figure) {
        return null == computedData ? Cost.ZERO : figure.apply(computedData);
    }

    @Override
    public Cost getTotalGainPerUnit() {
        return computed(data -> getTotalGain().divide(data.getGcdOpenQuantity()));
    }

    @Override
    public Cost getTotalFees() {
        return computed(ComputedData::getTotalFees);
    }

    @Override
    public Cost getTotalCommissions() {
        return computed(ComputedData::getTotalCommissions);
    }

    @Override
    public Cost getTotalCost() {
        return computed(ComputedData::getTotalCost);
    }

    @Override
    public Cost getTotalCostPerUnit() {
        return computed(ComputedData::getTotalCostPerUnit);
    }

    @Override
    public Cost getRealizedGain() {
        return computed(ComputedData::getRealizedGain);
    }

    @Override
    public Cost getRealizedGainWithFees() {
        return computed(ComputedData::getRealizedGainWithFees);
    }

    private Map<Key, Object> announced() {
        final Map<Key, Object> values = new LinkedHashMap<>();
        values.put(HasDescription.Property.description, description);
        values.put(ComputedData.Property.open, null != computedData && computedData.isOpen());
        values.put(ComputedData.Property.winnerRealizedWithFees, null != computedData && computedData.isWinnerRealizedWithFees());
        values.put(OrderChainStatistics.Property.totalFees, getTotalFees());
        values.put(OrderChainStatistics.Property.totalCommissions, getTotalCommissions());
        values.put(OrderChainStatistics.Property.totalCost, getTotalCost());
        values.put(OrderChainStatistics.Property.totalCostPerUnit, getTotalCostPerUnit());
        values.put(OrderChainStatistics.Property.realizedGain, getRealizedGain());
        values.put(OrderChainStatistics.Property.realizedGainWithFees, getRealizedGainWithFees());
        values.put(OrderChainStatistics.Property.totalGain, getTotalGain());
        values.put(OrderChainStatistics.Property.totalGainPerUnit, getTotalGainPerUnit());
        values.put(OrderChainStatistics.Property.currentValue, currentValue);
        values.put(OrderChainStatistics.Property.currentValuePerUnit, currentValuePerUnit);
        return values;
    }

    private void change(Runnable assignment) {
        final Map<Key, Object> before = announced();
        assignment.run();
        announced().forEach((key, value) -> trigger(willTrigger(key, before.get(key), value)));
    }
}
