// Replacement of outside code (the core library's trading model): a quantity of one security.
package com.dough.trade.model;

import com.dough.boule.BouleObject;

import java.util.Date;

import tasty.common.Quantity;

/**
 * A position, an order leg or anything else that holds a quantity of a security on one side.
 */
public abstract class SecurityEntry extends BouleObject {
    public abstract Security getSecurity();

    public abstract Quantity getQuantity();

    public abstract PositionType getPositionType();

    public AssetType getAssetType() {
        return getSecurity().getAssetType();
    }

    /**
     * True when the entry opens or holds a position; an order leg that closes one is not open.
     */
    public boolean isOpen() {
        return true;
    }

    /**
     * The units the entry delivers: its quantity times its multiplier.
     */
    public Quantity getDeliverableQuantity() {
        return getQuantity().multiply(Quantity.from(getMultiplier()));
    }

    /**
     * The units one of the entry's quantity stands for, as its security's.
     */
    public double getMultiplier() {
        return getSecurity().getMultiplier();
    }

    /**
     * A long entry pays (debit), a short one receives (credit).
     */
    public CostEffect getCostEffect() {
        return getPositionType().isLong() ? CostEffect.DEBIT : CostEffect.CREDIT;
    }

    public boolean isOptionLike() {
        return getAssetType().isOptionLike();
    }

    public boolean isCall() {
        return OptionType.CALL == getCallOrPut();
    }

    /**
     * True for a stock, a future or any other security that is not an option.
     */
    public boolean isUnderlyingLike() {
        return !getSecurity().getAssetType().isOptionLike();
    }

    /**
     * The strike of an option; NaN for other securities.
     */
    public double getStrikePrice() {
        return getSecurity().getStrikePrice();
    }

    /**
     * The expiration date of an option; null for other securities.
     */
    public Date getExpirationDate() {
        return getSecurity().getExpirationDate();
    }

    /**
     * Call or put for an option; null for other securities.
     */
    public OptionType getCallOrPut() {
        return getSecurity().getCallOrPut();
    }

    /**
     * The security options are written on; a stock or future is its own.
     */
    public Security getUnderlyingSecurity() {
        return getSecurity().getUnderlyingSecurity();
    }
}
