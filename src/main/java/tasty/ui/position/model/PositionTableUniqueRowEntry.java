/*
 * Header row that summarizes every position on one underlying in a position table. It has no
 * position entry of its own: its security is the underlying security held by
 * UniquePositionEntries, and its account is taken from the first entry in that set. The statistics
 * passed in are summary figures for the whole set.
 */
package tasty.ui.position.model;

import com.dough.trade.model.Account;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.position.BouleablePositionStatistics;
import com.dough.ui.manager.UniquePositionEntries;

import tasty.ui.position.PositionTableRowManager;

/**
 * represents a unique row in PositionTable.  {@link tasty.ui.position.PositionTableRowManager} manages collections of such rows
 */
public class PositionTableUniqueRowEntry extends PositionTableRowEntry {

  private final UniquePositionEntries uniquePositionEntries;

  public PositionTableUniqueRowEntry(PositionTableRowManager rowManager, UniquePositionEntries uniquePositionEntries, BouleablePositionStatistics summaryPositionStatistics, Quote quote, UnderlyingQuote underlyingQuote) {
    // A null entry means entry-based base getters return null for this row.
    super(null, rowManager, summaryPositionStatistics, quote, underlyingQuote);
    this.uniquePositionEntries = uniquePositionEntries;
  }

  @Override
  public Security getSecurity() {
    if (null == uniquePositionEntries) {
      return null;
    }
    // Reports the underlying itself rather than any single position's security.
    return uniquePositionEntries.getUnderlyingSecurity();
  }

  @Override
  public PositionEntry getPositionEntry() {
    return null;
  }

  @Override
  public boolean isHeader() {
    return true;
  }

  @Override
  public Account getAccount() {
    // Only the first entry is consulted, so a set spanning several accounts reports just that
    // entry's account.
    final PositionEntry firstObject = uniquePositionEntries.getEntries().getFirstObject();
    if (null != firstObject) {
      return firstObject.getAccount();
    }
    return null;
  }

  //region accessors
  public UniquePositionEntries getUniquePositionEntries() {
    return uniquePositionEntries;
  }
  //endregion
}
