// Replacement of outside code (the margin service's client): an account's capital requirements report.
package com.dough.tw.amargination;

import com.dough.trade.model.Cost;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * The report's top groups, one per underlying; its totals are the sums over them.
 */
public class CapitalRequirements {
    private final List<CapitalRequirementsGroup> groups;

    public CapitalRequirements(List<CapitalRequirementsGroup> groups) {
        this.groups = new ArrayList<>(groups);
    }

    /**
     * The report's own list: a reader may reorder it.
     */
    public List<CapitalRequirementsGroup> getGroups() {
        return groups;
    }

    public Cost getMarginRequirement() {
        return sum(CapitalRequirementsGroup::getMarginRequirement);
    }

    public Cost getTotalBuyingPower() {
        return sum(CapitalRequirementsGroup::getBuyingPower);
    }

    public Cost getMaintenanceRequirement() {
        return sum(CapitalRequirementsGroup::getMaintenanceRequirement);
    }

    private Cost sum(Function<CapitalRequirementsGroup, Cost> cost) {
        Cost total = Cost.ZERO;
        for (CapitalRequirementsGroup group : groups) {
            total = total.adjust(cost.apply(group));
        }
        return total;
    }
}
