// Replacement of outside code (the core library's trading model): a security entry with an order action.
package com.dough.trade.model;

/**
 * An order leg: a quantity of a security bought or sold to open or to close. A selling action
 * makes the leg short.
 */
public abstract class ActionSecurityEntry extends SecurityEntry {
    public abstract Action getAction();

    @Override
    public PositionType getPositionType() {
        return getAction().getPositionType();
    }

    public boolean isShort() {
        return getAction().isShort();
    }

    /**
     * A leg opens unless it buys or sells to close.
     */
    @Override
    public boolean isOpen() {
        return !getAction().isClose();
    }
}
