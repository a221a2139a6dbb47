/*
 * Defines the operations behind the manage-position actions: opening order entry, closing
 * positions outright or at a profit target, bracket orders, futures rolls and quick rolls. Every
 * method reports its outcome as a RequestState. The interface is exported through JsInterop.
 */
package tasty.ui.position;

import com.dough.trade.model.BelongsToAccount;
import com.dough.trade.model.Cost;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.PositionEntry;
import com.dough.util.RequestState;

import java.util.List;
import java.util.Map;

import jsinterop.annotations.JsType;

import tasty.common.Percent;
import tasty.common.Quantity;

@JsType
public interface ManagePositionActionHandler {
  RequestState openOrderEntry(OrderEntry orderEntry, BelongsToAccount underlying);

  RequestState closePositionEntries(List<PositionEntry> positionEntries);

  RequestState closeAtPercent(Percent percent, List<PositionEntry> positionEntries);

  /**
   * orderQuantities is keyed by position entry and gives the quantity to close for each entry in
   * positionEntries.
   */
  RequestState closePositionEntriesAtProfit(
      Percent profit,
      List<PositionEntry> positionEntries,
      Map<PositionEntry, Quantity> orderQuantities);

  /**
   * Same inputs as closePositionEntriesAtProfit, plus the chain's net credit and net debit as Cost
   * values.
   */
  RequestState closePositionEntriesAtProfitWithOrderChain(
      Percent profit,
      List<PositionEntry> positionEntries,
      Map<PositionEntry, Quantity> orderQuantities,
      Cost netCredit,
      Cost netDebit);

  RequestState startBracketOrder(PositionEntry targetPosition);

  RequestState startRollFutures(PositionEntry position);

  RequestState quickRoll(PositionEntry position);

  /**
   * The list form of quickRoll, which takes several positions in one call.
   */
  RequestState quickRollEntries(List<PositionEntry> position);
}
