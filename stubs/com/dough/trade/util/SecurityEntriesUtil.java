// Replacement of outside code (the core library's trading utilities): checks on lists of security entries.
package com.dough.trade.util;

import com.dough.trade.model.Action;
import com.dough.trade.model.ActionSecurityEntry;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;
import com.dough.trade.model.SecurityEntry;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public final class SecurityEntriesUtil {
    private SecurityEntriesUtil() {
    }

    /**
     * The legs that buy or sell to close, in their order.
     */
    public static <T extends ActionSecurityEntry> List<T> getClosingEntries(List<T> entries) {
        return entries.stream()
                .filter(entry -> entry.getAction() == Action.BUY_TO_CLOSE || entry.getAction() == Action.SELL_TO_CLOSE)
                .collect(Collectors.toList());
    }

    /**
     * The entries' securities, each once, in their order.
     */
    public static Set<Security> toSecurities(Collection<? extends SecurityEntry> entries) {
        Set<Security> securities = new LinkedHashSet<>();
        for (SecurityEntry entry : entries) {
            securities.add(entry.getSecurity());
        }
        return securities;
    }

    /**
     * True when the closing leg takes off at most the position's quantity on the position's side:
     * buying to close a short position, selling to close a long one. False with no position.
     */
    public static boolean canClose(ActionSecurityEntry closingEntry, SecurityEntry position) {
        if (null == position) {
            return false;
        }
        PositionType closedSide = closingEntry.getAction() == Action.BUY_TO_CLOSE ? PositionType.SHORT : PositionType.LONG;
        return position.getPositionType() == closedSide && closingEntry.getQuantity().isLessThanOrEqualTo(position.getQuantity());
    }
}
