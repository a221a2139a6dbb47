// Replacement of outside code (the core library's strategy detection): names the strategy that
// security entries form.
package com.dough.strategy.service.detection;

import com.dough.trade.model.SecurityEntry;
import com.dough.trade.util.SecurityEntriesUtil;

import java.util.List;
import java.util.Objects;

/**
 * Knows the plain strategies by their options: one option long or short, two of one kind and
 * quantity on opposite sides (a vertical in one expiration, a calendar at one strike across two, a
 * diagonal otherwise), a call and a put on one side and in one expiration (a straddle at one
 * strike, a strangle otherwise); entries without options are stock, anything else is custom.
 */
public class StrategyPlayDetectionService {
    /**
     * The name of the strategy, as an order's strategy play; null for no entries.
     */
    public String detect(List<? extends SecurityEntry> entries) {
        if (entries.isEmpty()) {
            return null;
        }
        final List<? extends SecurityEntry> options = SecurityEntriesUtil.getOptionEntries(entries);
        if (options.isEmpty()) {
            return "Stock";
        }
        if (options.size() != entries.size() || options.size() > 2) {
            return "Custom";
        }
        final SecurityEntry first = options.get(0);
        final String kind = first.isCall() ? "Call" : "Put";
        if (options.size() == 1) {
            return (first.getPositionType().isLong() ? "Long " : "Short ") + kind;
        }
        final SecurityEntry second = options.get(1);
        if (!first.getQuantity().equals(second.getQuantity())) {
            return "Custom";
        }
        final boolean sameExpiration = Objects.equals(first.getExpirationDate(), second.getExpirationDate());
        final boolean sameStrike = first.getStrikePrice() == second.getStrikePrice();
        if (first.getCallOrPut() == second.getCallOrPut() && first.getPositionType() != second.getPositionType()) {
            return sameExpiration ? "Vertical" : sameStrike ? "Calendar" : "Diagonal";
        }
        if (first.getCallOrPut() != second.getCallOrPut() && first.getPositionType() == second.getPositionType() && sameExpiration) {
            return sameStrike ? "Straddle" : "Strangle";
        }
        return "Custom";
    }
}
