// Replacement of outside code (the core library's order chains): a position an order chain still holds open.
package com.dough.tw.orderchain;

import com.dough.trade.model.AssetType;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;
import com.dough.trade.model.SecurityEntry;

import tasty.common.Quantity;

public class OpenPositionsEntry extends SecurityEntry {
    private final Security security;
    private final Quantity quantity;
    private final PositionType positionType;

    public OpenPositionsEntry(Security security, Quantity quantity, PositionType positionType) {
        this.security = security;
        this.quantity = quantity;
        this.positionType = positionType;
    }

    @Override
    public Security getSecurity() {
        return security;
    }

    @Override
    public Quantity getQuantity() {
        return quantity;
    }

    @Override
    public PositionType getPositionType() {
        return positionType;
    }

    public boolean isFutures() {
        return security.getAssetType() == AssetType.FUTURES;
    }
}
