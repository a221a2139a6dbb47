// Replacement of outside code (the margin service's client): one position in a capital requirements report.
package com.dough.tw.amargination;

import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;

import tasty.common.Quantity;

/**
 * A position the report counts: its security, and its quantity and side when the server sends
 * them (null otherwise); the group that holds it.
 */
public class CapitalRequirementsPositionEntry {
    private final Security security;
    private final Quantity quantity;
    private final PositionType positionType;
    private CapitalRequirementsGroup parentGroup;

    public CapitalRequirementsPositionEntry(Security security) {
        this(security, null, null);
    }

    public CapitalRequirementsPositionEntry(Security security, Quantity quantity, PositionType positionType) {
        this.security = security;
        this.quantity = quantity;
        this.positionType = positionType;
    }

    public Security getSecurity() {
        return security;
    }

    public Quantity getQuantity() {
        return quantity;
    }

    public PositionType getPositionType() {
        return positionType;
    }

    /**
     * The group that holds the entry; null before a group takes it.
     */
    public CapitalRequirementsGroup getParentGroup() {
        return parentGroup;
    }

    void setParentGroup(CapitalRequirementsGroup parentGroup) {
        this.parentGroup = parentGroup;
    }
}
