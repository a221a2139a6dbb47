// Replacement of outside code (the core library's trading model): one leg of an order ticket.
package com.dough.trade.model;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;

import tasty.common.Quantity;

/**
 * A security bought or sold in a quantity. A selling action makes the leg short. A leg equals
 * only itself and its copies (and theirs): a copy is found again by its original, while two legs
 * of the same security, action and quantity stay apart, and a change of either keeps its hash.
 */
public class OrderEntryLeg extends ActionSecurityEntry {
    public enum Property implements Key {
        quantity,
        action,
        security
    }

    private Security security;
    private Action action;
    private Quantity quantity;
    private OrderEntry orderEntry;
    /**
     * The leg this one was first copied from; itself when it is no copy.
     */
    private final OrderEntryLeg original;

    /**
     * A leg with no security, action or quantity yet.
     */
    public OrderEntryLeg() {
        this.original = this;
    }

    public OrderEntryLeg(Security security, Action action, Quantity quantity) {
        this.security = security;
        this.action = action;
        this.quantity = quantity;
        this.original = this;
    }

    /**
     * A copy of the leg's security, action and quantity, equal to the leg.
     */
    public OrderEntryLeg(OrderEntryLeg leg) {
        this.security = leg.security;
        this.action = leg.action;
        this.quantity = leg.quantity;
        this.original = leg.original;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof OrderEntryLeg && original == ((OrderEntryLeg) other).original;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(original);
    }

    /**
     * The ticket this leg was last added to; null before.
     */
    public OrderEntry getOrderEntry() {
        return orderEntry;
    }

    void setOrderEntry(OrderEntry orderEntry) {
        this.orderEntry = orderEntry;
    }

    @Override
    public Security getSecurity() {
        return security;
    }

    public BouleReadOnlyProperty<Security> securityProperty() {
        return new BouleReadOnlyProperty<Security>(this, Property.security) {
            @Override
            public Security get() {
                return getSecurity();
            }
        };
    }

    public void setSecurity(Security security) {
        ChangeEvent e = willTrigger(Property.security, this.security, security);
        this.security = security;
        trigger(e);
    }

    public Action getAction() {
        return action;
    }

    public BouleReadOnlyProperty<Action> actionProperty() {
        return new BouleReadOnlyProperty<Action>(this, Property.action) {
            @Override
            public Action get() {
                return getAction();
            }
        };
    }

    public void setAction(Action action) {
        ChangeEvent e = willTrigger(Property.action, this.action, action);
        this.action = action;
        trigger(e);
    }

    /**
     * True for a buying action.
     */
    public boolean isLong() {
        return !getAction().isShort();
    }

    /**
     * True when the leg's action receives money (a sale).
     */
    public boolean isCredit() {
        return CostEffect.CREDIT == getAction().getCostEffect();
    }

    @Override
    public Quantity getQuantity() {
        return quantity;
    }

    public void setQuantity(Quantity quantity) {
        ChangeEvent e = willTrigger(Property.quantity, this.quantity, quantity);
        this.quantity = quantity;
        trigger(e);
    }
}
