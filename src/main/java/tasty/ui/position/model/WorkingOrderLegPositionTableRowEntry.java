/*
 * Wraps one OrderStatusLeg and answers the row interfaces from it: the order, the security and the
 * account all come from the leg.
 */
package tasty.ui.position.model;

import com.dough.trade.model.Account;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.Security;

/**
 * Row for one leg of a working order, shown under the order's row. It has no row manager, quote or
 * statistics, so expand and collapse are no-ops. Grouped with its order unless it is the last leg.
 */
public class WorkingOrderLegPositionTableRowEntry extends PositionTableRowEntry implements WorkingOrderRowEntry {
  private final OrderStatusLeg leg;
  private boolean grouped = true;

  public WorkingOrderLegPositionTableRowEntry(OrderStatusLeg leg) {
    // All five base arguments are null; this row's getters read the leg instead.
    super(null, null, null, null, null);
    this.leg = leg;
  }

  public OrderStatusLeg getLeg() {
    return leg;
  }

  @Override
  public OrderStatus getOrderStatus() {
    // Re-reads the leg on every call; nothing is cached here.
    return leg.getOrderStatus();
  }

  @Override
  public Security getSecurity() {
    return leg.getSecurity();
  }

  @Override
  public Account getAccount() {
    // Goes through the leg's order status, so the leg must have one.
    return getOrderStatus().getAccount();
  }

  @Override
  public boolean isGrouped() {
    return grouped;
  }

  public void setGrouped(boolean grouped) {
    this.grouped = grouped;
  }

  @Override
  public boolean isExpanded() {
    return false;
  }

  @Override
  public void expand() {
  }

  @Override
  public void collapse() {
  }
}
