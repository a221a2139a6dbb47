/*
 * Makes PositionManager available as its own injectable type with the same dependencies and
 * behaviour; it adds no members and forwards every constructor argument to the superclass.
 */
package tasty.ui.position;

import com.dough.service.BondDetailsService;
import com.dough.service.QuoteService;
import com.dough.tw.net.AppTwSession;
import com.dough.ui.manager.AccountStatisticsUpdateManager;
import com.dough.util.AsyncTaskService;

import dagger.Lazy;
import dagger.Reusable;

import javax.inject.Inject;

import tasty.ui.orderstatus.UnderlyingWorkingOrderStatusesManager;

@Reusable
public class ExpandablePositionManager extends PositionManager {

  @Inject
  public ExpandablePositionManager(
      UnderlyingPositionEntriesMapManager underlyingPositionEntriesMapManager,
      UnderlyingWorkingOrderStatusesManager underlyingWorkingOrderStatusesManager,
      QuoteService quoteService,
      AsyncTaskService asyncTaskService,
      AccountStatisticsUpdateManager accountStatisticsUpdateManager,
      AppTwSession appTwSession,
      Lazy<PositionTableSorterOrderChains> orderChainsSorterLazy,
      PositionTableState tableState,
      Lazy<PositionPaginatedColumnsManager> columnsManager,
      BondDetailsService bondDetailsService) {
    // The sorter and columns manager arrive as Lazy, so they are created only when the superclass
    // first asks for them; the arguments keep the order of the superclass constructor.
    super(underlyingPositionEntriesMapManager, underlyingWorkingOrderStatusesManager, quoteService, asyncTaskService,
        accountStatisticsUpdateManager, appTwSession, orderChainsSorterLazy, tableState, columnsManager, bondDetailsService);
  }

}
