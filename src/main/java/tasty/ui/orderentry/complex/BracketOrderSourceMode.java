/*
 * Gives each kind of source entry that a bracket can start from its own way to read an opening
 * cost and a current value. Every constant casts the incoming SecurityEntry to its own subtype.
 * Callers must therefore pick the constant that matches the entry's runtime class, or the cast
 * throws ClassCastException. Only POSITION_ENTRY reports a current value.
 */
package tasty.ui.orderentry.complex;

import com.dough.trade.SingleLegBracketService;
import com.dough.trade.model.Cost;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.SecurityEntry;

public enum BracketOrderSourceMode {
  ORDER_ENTRY {
    @Override
    public Cost getOpeningCostGcd(SecurityEntry securityEntry) {
      // An order-entry leg does not carry its cost itself, so the opening cost is computed from
      // its parent OrderEntry.
      OrderEntry orderEntry = ((OrderEntryLeg) securityEntry).getOrderEntry();
      return SingleLegBracketService.getOpeningCost(orderEntry);
    }

    @Override
    public Cost getCurrentValueGcd(SecurityEntry sourceEntry) {
      // No current value is available for an order entry. Callers get null and must handle it.
      return null;
    }
  },
  ORDER_STATUS {
    @Override
    public Cost getOpeningCostGcd(SecurityEntry securityEntry) {
      // For an existing order, the opening cost is the limit cost recorded on its status.
      return ((OrderStatusLeg) securityEntry).getOrderStatus().getLimitCost();
    }

    @Override
    public Cost getCurrentValueGcd(SecurityEntry sourceEntry) {
      return null;
    }
  },
  POSITION_ENTRY {
    @Override
    public Cost getOpeningCostGcd(SecurityEntry securityEntry) {
      return ((PositionEntry) securityEntry).getCostPerQuantity();
    }

    @Override
    public Cost getCurrentValueGcd(SecurityEntry sourceEntry) {
      // Both the position's cost and its current value are read per quantity, so they are on the
      // same scale.
      return ((PositionEntry) sourceEntry).getCurrentValuePerQuantity();
    }
  };

  public abstract Cost getOpeningCostGcd(SecurityEntry securityEntry);

  public abstract Cost getCurrentValueGcd(SecurityEntry sourceEntry);
}
