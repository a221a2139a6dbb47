// Replacement of outside code (the core library's trading utilities): the order legs that close positions.
package com.dough.trade.util;

import com.dough.trade.model.Action;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionType;

public final class PositionClosingUtil {
    private PositionClosingUtil() {
    }

    /**
     * A leg that closes the whole position: selling a long one, buying back a short one.
     */
    public static OrderEntryLeg createClosingAllLeg(PositionEntry positionEntry) {
        final Action action = PositionType.SHORT == positionEntry.getPositionType() ? Action.BUY_TO_CLOSE : Action.SELL_TO_CLOSE;
        return new OrderEntryLeg(positionEntry.getSecurity(), action, positionEntry.getQuantity());
    }
}
