/*
 * Abstract position-table row that forwards expansion state and expand/collapse to its
 * PositionTableRowManager, so all rows sharing a manager expand and collapse together; rows are
 * not headers by default.
 */
package tasty.ui.position.model;

import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.position.BouleablePositionStatistics;

import tasty.ui.position.PositionTableRowManager;

/**
 * Row of PositionTable
 */
public abstract class PositionTableRowEntry extends BasePositionRowEntry {
  // members
  private final PositionTableRowManager rowManager;

  public PositionTableRowEntry(PositionEntry positionEntry, PositionTableRowManager rowManager, BouleablePositionStatistics stats, Quote quote, UnderlyingQuote underlyingQuote) {
    super(positionEntry, stats, quote, underlyingQuote);

    // construction
    this.rowManager = rowManager;
  }

  //region accessors
  public PositionTableRowManager getRowManager() {
    return rowManager;
  }

  @Override
  public boolean isHeader() {
    return false;
  }

  @Override
  public boolean isExpanded() {
    // Rows built with a null manager must override this and expand/collapse, as
    // BondPositionTablePositionRowEntry and WorkingOrderSummaryPositionTableRowEntry do.
    return rowManager.isExpanded();
  }

  @Override
  public void expand() {
    rowManager.expand();
  }

  @Override
  public void collapse() {
    rowManager.collapse();
  }
  //endregion
}
