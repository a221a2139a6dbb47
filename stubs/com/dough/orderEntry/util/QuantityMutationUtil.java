// Replacement of outside code (the core library's order entry): steps a leg's quantity up or down.
package com.dough.orderEntry.util;

import com.dough.trade.model.Account;
import com.dough.trade.model.NumericDirection;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.ui.orderEntry.manager.OrderEntryLegHelper;

import tasty.common.Quantity;

public final class QuantityMutationUtil {
    private QuantityMutationUtil() {
    }

    /**
     * Adds or takes off the leg's default quantity; a step down that would leave nothing is not
     * taken.
     */
    public static void adjustSingle(Account account, OrderEntryLeg leg, NumericDirection direction, OrderEntryLegHelper orderEntryLegHelper) {
        final Quantity step = orderEntryLegHelper.getDefaultLegQuantity(account, leg.getSecurity().getAssetType());
        if (NumericDirection.UP == direction) {
            leg.setQuantity(leg.getQuantity().add(step));
        } else if (NumericDirection.DOWN == direction && leg.getQuantity().isGreaterThan(step)) {
            leg.setQuantity(leg.getQuantity().subtract(step));
        }
    }
}
