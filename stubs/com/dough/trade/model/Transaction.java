// Replacement of outside code (the core library's trading model): one entry of an account's history.
package com.dough.trade.model;

import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;

import java.util.Date;

/**
 * A trade, a money movement or another booking on an account. Its value is the net amount, after
 * the commission and the fees; a missing commission or fee counts as zero.
 */
public class Transaction extends BouleObject {
    public enum Property implements Key {
        value,
        transactionFees,
        commission,
        executedAt,
        description
    }

    private final String transactionTypeRaw;
    private final Security security;
    private String description;
    private Date executedAt;
    private Cost value;
    private Cost valueWithoutFees;
    private Cost commission;
    private Cost transactionFees;

    /**
     * The type is the server's name for it ("Trade", "Money Movement"); the security is null for a
     * booking that concerns none. The figures are set after.
     */
    public Transaction(String transactionTypeRaw, Security security) {
        this.transactionTypeRaw = transactionTypeRaw;
        this.security = security;
    }

    public String getTransactionTypeRaw() {
        return transactionTypeRaw;
    }

    public Security getSecurity() {
        return security;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        ChangeEvent e = willTrigger(Property.description, this.description, description);
        this.description = description;
        trigger(e);
    }

    public Date getExecutedAt() {
        return executedAt;
    }

    public void setExecutedAt(Date executedAt) {
        ChangeEvent e = willTrigger(Property.executedAt, this.executedAt, executedAt);
        this.executedAt = executedAt;
        trigger(e);
    }

    /**
     * The net amount, after the commission and the fees.
     */
    public Cost getValue() {
        return value;
    }

    public void setValue(Cost value) {
        ChangeEvent e = willTrigger(Property.value, this.value, value);
        this.value = value;
        trigger(e);
    }

    public Cost getCommission() {
        return commission;
    }

    public void setCommission(Cost commission) {
        ChangeEvent e = willTrigger(Property.commission, this.commission, commission);
        this.commission = commission;
        trigger(e);
    }

    public Cost getTransactionFees() {
        return transactionFees;
    }

    public void setTransactionFees(Cost transactionFees) {
        ChangeEvent e = willTrigger(Property.transactionFees, this.transactionFees, transactionFees);
        this.transactionFees = transactionFees;
        trigger(e);
    }

    /**
     * The amount before the commission and the fees: as set, or else the net value with them taken
     * back out. Selling for 1,000.00 cr with 1.00 db commission and 0.10 db fees nets 998.90 cr, and
     * this gives 1,000.00 cr. Null without either.
     */
    public Cost getValueWithoutFees() {
        if (null != valueWithoutFees || null == value) {
            return valueWithoutFees;
        }
        return Cost.fromSignedValue(value.getSignedValue() - signed(commission) - signed(transactionFees));
    }

    /**
     * Fires under {@link Property#value}, the key the value's renderers observe.
     */
    public void setValueWithoutFees(Cost valueWithoutFees) {
        ChangeEvent e = willTrigger(Property.value, this.valueWithoutFees, valueWithoutFees);
        this.valueWithoutFees = valueWithoutFees;
        trigger(e);
    }

    private static double signed(Cost cost) {
        return null == cost ? 0 : cost.getSignedValue();
    }
}
