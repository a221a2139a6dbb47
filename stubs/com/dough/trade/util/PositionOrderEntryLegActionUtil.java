// Replacement of outside code (the core library's trading utilities): the action of a leg against a position.
package com.dough.trade.util;

import com.dough.trade.model.Action;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionType;

public final class PositionOrderEntryLegActionUtil {
    private PositionOrderEntryLegActionUtil() {
    }

    /**
     * The preferred side, to close when it reduces the held position (selling a long one, buying
     * a short one), else to open.
     */
    public static Action determineAction(PositionEntry position, Action preferred) {
        final boolean sell = preferred.isShort();
        final boolean reduces = PositionUtil.isValid(position) && (PositionType.LONG == position.getPositionType()) == sell;
        if (sell) {
            return reduces ? Action.SELL_TO_CLOSE : Action.SELL_TO_OPEN;
        }
        return reduces ? Action.BUY_TO_CLOSE : Action.BUY_TO_OPEN;
    }

    /**
     * Sets the leg's action on its side against the position, as {@link #determineAction}; with
     * {@code openOnly} always to open.
     */
    public static void checkLeg(OrderEntryLeg leg, boolean openOnly, PositionEntry position) {
        leg.setAction(determineAction(openOnly ? null : position, leg.getAction()));
    }
}
