// Replacement of outside code (the core library's order entry): the quantities a new leg starts with.
package com.dough.ui.orderEntry.manager;

import com.dough.trade.model.Account;
import com.dough.trade.model.AssetType;

import tasty.common.Quantity;

/**
 * A stock leg starts with 100 shares, any other with one unit, whatever the account.
 */
public class OrderEntryLegHelper {
    private static final Quantity HUNDRED = Quantity.from(100);

    public Quantity getDefaultLegQuantity(Account account, AssetType assetType) {
        return AssetType.STOCK == assetType ? HUNDRED : Quantity.ONE;
    }
}
