// Replacement of outside code (the margin service's client): a group of positions in a capital requirements report.
package com.dough.tw.amargination;

import com.dough.trade.model.Cost;

import java.util.ArrayList;
import java.util.List;

import tasty.common.Percent;

/**
 * The requirement of a group of positions (an underlying, or a part of one), the positions of the
 * group and the groups nested in it. The charges and percents the server does not always send are
 * null until set.
 */
public class CapitalRequirementsGroup {
    private final String description;
    private final String simpleDescription;
    private final String marginCalculationType;
    private final Cost marginRequirement;
    private final Cost buyingPower;
    private final Cost maintenanceRequirement;
    private final List<CapitalRequirementsPositionEntry> positionEntries;
    private final List<CapitalRequirementsGroup> groups;
    private Cost alternativeMinimumCharge;
    private Cost alternativeVegaMinimumCharge;
    private Percent expectedPriceRangeUp;
    private Percent expectedPriceRangeDown;
    private Percent pointOfNoReturn;
    private boolean includesWorkingOrder;
    private CapitalRequirementsGroup parent;

    public CapitalRequirementsGroup(String description, String simpleDescription, String marginCalculationType,
                                    Cost marginRequirement, Cost buyingPower, Cost maintenanceRequirement,
                                    List<CapitalRequirementsPositionEntry> positionEntries, List<CapitalRequirementsGroup> groups) {
        this.description = description;
        this.simpleDescription = simpleDescription;
        this.marginCalculationType = marginCalculationType;
        this.marginRequirement = marginRequirement;
        this.buyingPower = buyingPower;
        this.maintenanceRequirement = maintenanceRequirement;
        this.positionEntries = new ArrayList<>(positionEntries);
        this.groups = new ArrayList<>(groups);
        positionEntries.forEach(entry -> entry.setParentGroup(this));
        groups.forEach(group -> group.parent = this);
    }

    /**
     * The outermost group this one is nested in (the underlying's group); itself when it is not
     * nested.
     */
    public CapitalRequirementsGroup getUnderlyingParent() {
        return null == parent ? this : parent.getUnderlyingParent();
    }

    /**
     * The rise of the underlying's price the requirement is computed for, as the expected price
     * range's top.
     */
    public Percent getPriceIncrease() {
        return getExpectedPriceRangeUp();
    }

    /**
     * The fall of the underlying's price the requirement is computed for, as the expected price
     * range's bottom.
     */
    public Percent getPriceDecrease() {
        return getExpectedPriceRangeDown();
    }

    public String getDescription() {
        return description;
    }

    public String getSimpleDescription() {
        return simpleDescription;
    }

    public String getMarginCalculationType() {
        return marginCalculationType;
    }

    public Cost getMarginRequirement() {
        return marginRequirement;
    }

    public Cost getBuyingPower() {
        return buyingPower;
    }

    public Cost getMaintenanceRequirement() {
        return maintenanceRequirement;
    }

    public Cost getAlternativeMinimumCharge() {
        return alternativeMinimumCharge;
    }

    public void setAlternativeMinimumCharge(Cost alternativeMinimumCharge) {
        this.alternativeMinimumCharge = alternativeMinimumCharge;
    }

    public Cost getAlternativeVegaMinimumCharge() {
        return alternativeVegaMinimumCharge;
    }

    public void setAlternativeVegaMinimumCharge(Cost alternativeVegaMinimumCharge) {
        this.alternativeVegaMinimumCharge = alternativeVegaMinimumCharge;
    }

    public Percent getExpectedPriceRangeUp() {
        return expectedPriceRangeUp;
    }

    public Percent getExpectedPriceRangeDown() {
        return expectedPriceRangeDown;
    }

    public void setExpectedPriceRange(Percent up, Percent down) {
        this.expectedPriceRangeUp = up;
        this.expectedPriceRangeDown = down;
    }

    public Percent getPointOfNoReturn() {
        return pointOfNoReturn;
    }

    public void setPointOfNoReturn(Percent pointOfNoReturn) {
        this.pointOfNoReturn = pointOfNoReturn;
    }

    /**
     * Whether the requirement counts the account's working orders as well as its positions.
     */
    public boolean isIncludesWorkingOrder() {
        return includesWorkingOrder;
    }

    public void setIncludesWorkingOrder(boolean includesWorkingOrder) {
        this.includesWorkingOrder = includesWorkingOrder;
    }

    public List<CapitalRequirementsPositionEntry> getPositionEntries() {
        return positionEntries;
    }

    public List<CapitalRequirementsGroup> getGroups() {
        return groups;
    }
}
