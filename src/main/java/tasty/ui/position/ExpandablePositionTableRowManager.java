/*
 * Position table row manager for the expandable table. It adds no fields or methods of its own,
 * and its constructor passes every argument straight to PositionTableRowManager, so all its
 * behavior comes from that parent.
 */
package tasty.ui.position;

import com.dough.boule.BouleArray;
import com.dough.service.QuoteService;
import com.dough.trade.model.OrderStatus;
import com.dough.ui.manager.AccountStatisticsUpdateManager;
import com.dough.ui.manager.UniquePositionEntries;
import com.dough.util.AsyncTaskService;

public class ExpandablePositionTableRowManager extends PositionTableRowManager {

  /**
   * The seven arguments go to the super constructor unchanged and in the same order, so changes to
   * the parent's signature must be mirrored here.
   */
  public ExpandablePositionTableRowManager(
      UniquePositionEntries uniquePositions,
      QuoteService quoteService,
      AsyncTaskService asyncTaskService,
      AccountStatisticsUpdateManager accountStatisticsUpdateManager,
      BouleArray<OrderStatus> workingOrders,
      PositionTableSortManager sortManager,
      PositionTableState tableState) {
    super(
        uniquePositions,
        quoteService,
        asyncTaskService,
        accountStatisticsUpdateManager,
        workingOrders,
        sortManager,
        tableState);
  }
}
