/*
 * Carries out position actions by passing each call to one of three injected managers and
 * returning the RequestState it reports. Order entry, closing and quick rolls go to the order
 * entry manager, bracket orders go to the bracket manager, and futures rolls go to the futures
 * roll manager.
 */
package tasty.ui.position;

import com.dough.trade.model.BelongsToAccount;
import com.dough.trade.model.Cost;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.PositionEntry;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.util.RequestState;

import dagger.Reusable;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import tasty.common.Percent;
import tasty.common.Quantity;
import tasty.ui.orderentry.complex.BracketOrderEntryManager;
import tasty.ui.orderentry.futuresroll.FuturesRollEntryManager;

@Reusable
public class SimpleManagePositionActionHandler implements ManagePositionActionHandler {

    /**
     * Handles opening orders, every close variant and quick rolls.
     */
    private final OrderEntryManager orderEntryManager;
    private final BracketOrderEntryManager bracketOrderEntryManager;
    private final FuturesRollEntryManager futuresRollEntryManager;

    @Inject
    public SimpleManagePositionActionHandler(OrderEntryManager orderEntryManager, BracketOrderEntryManager bracketOrderEntryManager, FuturesRollEntryManager futuresRollEntryManager) {
        this.orderEntryManager = orderEntryManager;
        this.bracketOrderEntryManager = bracketOrderEntryManager;
        this.futuresRollEntryManager = futuresRollEntryManager;
    }

    @Override
    public RequestState openOrderEntry(OrderEntry orderEntry, BelongsToAccount belongsToAccount) {
        return orderEntryManager.addOrderLegsOrReset(orderEntry, belongsToAccount);
    }

    @Override
    public RequestState closePositionEntries(List<PositionEntry> entries) {
        return orderEntryManager.closePositionEntries(entries);
    }

    /**
     * Uses the overload of closePositionEntriesAtProfit that takes no preferred quantities.
     */
    @Override
    public RequestState closeAtPercent(Percent target, List<PositionEntry> positionEntries) {
        return orderEntryManager.closePositionEntriesAtProfit(target, positionEntries);
    }


    @Override
    public RequestState closePositionEntriesAtProfit(Percent percent, List<PositionEntry> positionEntries, Map<PositionEntry, Quantity> preferredQuantities) {
        return orderEntryManager.closePositionEntriesAtProfit(percent, positionEntries, preferredQuantities);
    }

    @Override
    public RequestState closePositionEntriesAtProfitWithOrderChain(Percent percent, List<PositionEntry> positionEntries, Map<PositionEntry, Quantity> preferredQuantities, Cost realizedGain, Cost totalCost) {
        // Passes the realized gain and total cost on to the five-argument overload, so the profit
        // target can take the earlier trades in the order chain into account.
        return orderEntryManager.closePositionEntriesAtProfit(percent, positionEntries, preferredQuantities, realizedGain, totalCost);
    }

    @Override
    public RequestState startBracketOrder(PositionEntry positionEntry) {
        return bracketOrderEntryManager.startBracketOrder(positionEntry);
    }

    @Override
    public RequestState startRollFutures(PositionEntry positionEntry) {
        // startRoll returns no state, so success is reported whenever it returns without throwing.
        futuresRollEntryManager.startRoll(positionEntry);
        return RequestState.success();
    }

    @Override
    public RequestState quickRoll(PositionEntry positionEntry) {
        return orderEntryManager.rollPositionEntry(positionEntry);
    }

    @Override
    public RequestState quickRollEntries(List<PositionEntry> positionEntries) {
        // List form of quickRoll, passed whole to the order entry manager.
        return orderEntryManager.rollPositionEntries(positionEntries);
    }
}
