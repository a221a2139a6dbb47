/*
 * Position-table row for a single position, keeping its own reference to the entry and answering
 * security, entry and account from it.
 */
package tasty.ui.position.model;

import com.dough.trade.model.Account;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingQuote;

import tasty.ui.position.PositionTableRowManager;

public class PositionTablePositionRowEntry extends PositionTableRowEntry {

  private final PositionEntry positionEntry;

  public PositionTablePositionRowEntry(PositionTableRowManager rowManager, PositionEntry positionEntry, Quote quote, UnderlyingQuote underlyingQuote) {
    // The same entry is passed as both the row's position entry and its statistics.
    super(positionEntry, rowManager, positionEntry, quote, underlyingQuote);

    this.positionEntry = positionEntry;
  }

  @Override
  public Security getSecurity() {
    if (null == positionEntry) {
      return null;
    }
    return positionEntry.getSecurity();
  }

  @Override
  public PositionEntry getPositionEntry() {
    return positionEntry;
  }

  @Override
  public Account getAccount() {
    return positionEntry.getAccount();
  }
}
