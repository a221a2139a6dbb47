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
     * The action that opened the position: buying to open a long one, selling to open a short one.
     */
    public static Action getAction(PositionEntry positionEntry) {
        return PositionType.SHORT == positionEntry.getPositionType() ? Action.SELL_TO_OPEN : Action.BUY_TO_OPEN;
    }

    /**
     * A leg that closes the whole position: selling a long one, buying back a short one.
     */
    public static OrderEntryLeg createClosingAllLeg(PositionEntry positionEntry) {
        return new OrderEntryLeg(positionEntry.getSecurity(), getAction(positionEntry).getOpposite(), positionEntry.getQuantity());
    }
}
