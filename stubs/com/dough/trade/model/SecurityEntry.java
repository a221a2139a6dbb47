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
     * The units the entry delivers: its quantity; a position's times its multiplier.
     */
    public Quantity getDeliverableQuantity() {
        return getQuantity();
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
}
