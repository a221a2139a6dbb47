// Replacement of outside code (the core library's trading model): the positions an account holds.
package com.dough.trade.model;

import com.dough.util.ArrayProxy;
import com.dough.util.RequestState;
import com.dough.util.ServerLoaded;

/**
 * The account's position entries, in the order the host adds them. The bonds, the options and the
 * stocks (every other entry) follow them as subsets.
 */
public class Position extends ArrayProxy<PositionEntry> implements ServerLoaded {
    private final RequestState requestState = new RequestState();

    private final PositionEntries stocks = new PositionEntries();
    private final PositionEntries options = new PositionEntries();
    private final PositionEntries bonds = new PositionEntries();

    public Position() {
        addArrayObserver(event -> {
            for (PositionEntry removed : event.getRemoved()) {
                subsetOf(removed).remove(removed);
            }
            for (PositionEntry added : event.getAdded()) {
                subsetOf(added).add(added);
            }
        });
    }

    private PositionEntries subsetOf(PositionEntry entry) {
        if (AssetType.BOND == entry.getAssetType()) {
            return bonds;
        }
        return entry.getAssetType().isOptionLike() ? options : stocks;
    }

    public PositionEntries getStocks() {
        return stocks;
    }

    public PositionEntries getOptions() {
        return options;
    }

    public PositionEntries getBonds() {
        return bonds;
    }

    /**
     * The entry of the security; null when the account holds none.
     */
    public PositionEntry findPositionEntry(Security security) {
        for (PositionEntry entry : this) {
            if (entry.getSecurity().equals(security)) {
                return entry;
            }
        }
        return null;
    }

    @Override
    public RequestState getRequestState() {
        return requestState;
    }
}
