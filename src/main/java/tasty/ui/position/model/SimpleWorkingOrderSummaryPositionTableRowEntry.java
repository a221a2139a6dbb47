/*
 * Keeps its own list of order statuses in insertion order. The constructor seeds it, and callers
 * then grow and shrink it through the add and remove methods.
 */
package tasty.ui.position.model;

import com.dough.trade.model.OrderStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tasty.ui.position.PositionTableRowManager;

/**
 * One row for all working orders of an underlying when they are summarized: it holds each order
 * once, starting with the one it is created with, and shows no leg rows.
 */
public class SimpleWorkingOrderSummaryPositionTableRowEntry extends WorkingOrderSummaryPositionTableRowEntry {
  private final List<OrderStatus> orderStatuses = new ArrayList<>();

  public SimpleWorkingOrderSummaryPositionTableRowEntry(OrderStatus orderStatus, PositionTableRowManager rowManager) {
    super(orderStatus, rowManager);
    orderStatuses.add(orderStatus);
  }

  public void addOrderStatuses(List<OrderStatus> added) {
    for (OrderStatus orderStatus : added) {
      // contains uses equals and scans the list, so adding n statuses to m costs about n×m
      // comparisons. Repeats within added are also skipped, because each one is added before the
      // next check.
      if (!orderStatuses.contains(orderStatus)) {
        orderStatuses.add(orderStatus);
      }
    }
  }

  public void removeOrderStatuses(List<OrderStatus> removed) {
    // removeAll drops every equal entry and ignores statuses that are not held.
    orderStatuses.removeAll(removed);
  }

  public List<OrderStatus> getOrderStatuses() {
    // Returns the field itself, so callers see later adds and removes.
    return orderStatuses;
  }

  @Override
  public List<WorkingOrderLegPositionTableRowEntry> getLegRows() {
    return Collections.emptyList();
  }
}
