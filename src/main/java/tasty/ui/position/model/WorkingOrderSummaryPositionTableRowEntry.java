/*
 * Row representing one working order in a position table. Its security and account come from the
 * order status, and it reports the underlying security as its own security. Leg rows are built on
 * first request by copying and sorting the order's legs, with only the last leg marked ungrouped.
 * The row is always expanded and grouped, its expand, collapse and toggle do nothing, and its
 * header flag is set from outside.
 */
package tasty.ui.position.model;

import com.dough.trade.model.Account;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.Security;
import com.dough.trade.model.SecurityComparators;
import com.dough.util.LazyInit;

import java.util.ArrayList;
import java.util.List;

import tasty.common.util.ListUtil;
import tasty.ui.position.PositionTableRowManager;

/**
 * Row to represent a working order, option summary
 */
public class WorkingOrderSummaryPositionTableRowEntry extends PositionTableRowEntry implements WorkingOrderRowEntry {

  // members
  private final OrderStatus orderStatus;
  /**
   * Built on the first getLegRows call rather than in the constructor.
   */
  private final LazyInit<List<WorkingOrderLegPositionTableRowEntry>> legRows = new LazyInit<>(this::createLegEntries);
  private boolean header;

  public WorkingOrderSummaryPositionTableRowEntry(OrderStatus orderStatus) {
    // No row manager is given, so the overrides of isExpanded, expand and collapse below keep the
    // row from calling a null manager.
    super(null, null, null, null, null);

    this.orderStatus = orderStatus;
  }

  public WorkingOrderSummaryPositionTableRowEntry(OrderStatus orderStatus, PositionTableRowManager rowManager) {
    super(null, rowManager, null, null, null);

    this.orderStatus = orderStatus;
  }

  private List<WorkingOrderLegPositionTableRowEntry> createLegEntries() {
    // The legs are copied so that sorting does not reorder the order status's own list.
    final List<OrderStatusLeg> orderStatusLegs = new ArrayList<>(orderStatus.getOrderStatusLegs());
    SecurityComparators.sort(orderStatusLegs);

    final List<WorkingOrderLegPositionTableRowEntry> entries = new ArrayList<>(orderStatusLegs.size());
    for (OrderStatusLeg leg : orderStatusLegs) {
      entries.add(new WorkingOrderLegPositionTableRowEntry(leg));
    }

    // Only the final leg is explicitly marked ungrouped.
    ListUtil.getLast(entries).setGrouped(false);

    return entries;
  }

  //region accessors
  public List<WorkingOrderLegPositionTableRowEntry> getLegRows() {
    return legRows.get();
  }

  @Override
  public OrderStatus getOrderStatus() {
    return orderStatus;
  }

  @Override
  public Security getSecurity() {
    // Reports the underlying, so the summary row lines up with other rows on the same underlying.
    return getUnderlyingSecurity();
  }

  @Override
  public Security getUnderlyingSecurity() {
    return orderStatus.getUnderlyingSecurity();
  }

  @Override
  public Account getAccount() {
    return orderStatus.getAccount();
  }

  @Override
  public boolean isHeader() {
    return header;
  }

  public void setHeader(boolean header) {
    // A plain field with no change event, unlike the base class setters, so listeners are not told
    // when it changes.
    this.header = header;
  }

  @Override
  public boolean isExpanded() {
    return true;
  }

  @Override
  public boolean isGrouped() {
    return true;
  }

  @Override
  public void expand() {

  }

  @Override
  public void collapse() {

  }

  @Override
  public void toggle() {

  }

  //endregion
}
