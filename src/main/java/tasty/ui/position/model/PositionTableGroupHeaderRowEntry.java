/*
 * Row standing for one position group under an underlying in a position table. It copies the
 * underlying security and both quotes from the row manager's header row and uses the group as its
 * statistics. Each addChildEntry call builds a child position row that reuses the quotes of the
 * given filtered row and also records the entry in the shared UniquePositionEntries. After
 * sortChildEntries, the first child's position entry becomes what this row reports as its entry
 * and security, so the sort order decides them.
 */
package tasty.ui.position.model;

import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionEntryDelegated;
import com.dough.trade.model.PositionGroup;
import com.dough.trade.model.Security;
import com.dough.ui.manager.UniquePositionEntries;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import jsinterop.annotations.JsProperty;

import tasty.common.util.CollectionUtil;
import tasty.ui.position.PositionTableRowManager;

public class PositionTableGroupHeaderRowEntry extends PositionTableUniqueRowEntry {
  //region members
  private final List<PositionTableRowEntry> childEntries = new ArrayList<>();
  private final List<PositionEntry> positionEntries = new ArrayList<>();
  private final PositionGroup positionGroup;
  private PositionEntry sortTarget;
  //endregion

  public PositionTableGroupHeaderRowEntry(PositionTableRowManager positionTableRowManager, PositionGroup positionGroup) {
    // positionGroup doubles as the row's statistics, while the header row of the manager supplies
    // the underlying security and both quotes.
    super(positionTableRowManager, new UniquePositionEntries(positionTableRowManager.getHeader().getUnderlyingSecurity()), positionGroup, positionTableRowManager.getHeader().getQuote(), positionTableRowManager.getHeader().getUnderlyingQuote());
    this.positionGroup = positionGroup;
  }

  //region acessors

  public List<PositionTableRowEntry> getChildEntries() {
    return childEntries;
  }

  public void addChildEntry(PositionEntryDelegated positionEntry, PositionTableRowEntry filteredEntry) {
    // The entry goes into this row's entry list, its child rows and the unique-entries set, so all
    // three grow together.
    positionEntries.add(positionEntry);
    childEntries.add(new PositionTablePositionRowEntry(getRowManager(), positionEntry, filteredEntry.getQuote(), filteredEntry.getUnderlyingQuote()));
    getUniquePositionEntries().add(positionEntry);
  }

  public void sortChildEntries(Comparator<? super BasePositionRowEntry> comparator) {
    // The first child after sorting becomes the sort target; with no children it is null and
    // getSecurity falls back to the underlying security.
    childEntries.sort(comparator);

    final PositionTableRowEntry first = CollectionUtil.getFirst(childEntries);
    sortTarget = null == first ? null : first.getPositionEntry();
  }

  @Override
  public boolean isHeader() {
    return false;
  }

  @JsProperty
  public PositionGroup getPositionGroup() {
    return positionGroup;
  }

  @Override
  public PositionEntry getPositionEntry() {
    return sortTarget;
  }

  @Override
  public Security getSecurity() {
    // For example, if the first sorted child holds an option, the group reports that option's
    // security; with no sort target it reports the underlying security.
    return null == sortTarget ? super.getSecurity() : sortTarget.getSecurity();
  }
  //endregion
}
