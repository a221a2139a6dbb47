/*
 * Column manager for the paginated account table, binding the generic paginated-columns base to
 * account-statistics rows, fixed account columns and pageable account columns, with dependencies
 * supplied by injection.
 */
package tasty.ui.account;

import com.dough.trade.position.MutableBouleableAccountStatistics;

import dagger.Reusable;

import javax.inject.Inject;

import tasty.runloop.RunLoop;
import tasty.ui.boule.table.AccountColumnType;
import tasty.ui.boule.table.BouleColumnMetaFactory;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;
import tasty.ui.boule.table.BoulePaginatedColumnsManager;
import tasty.ui.boule.table.FixedAccountColumnType;

@Reusable
public class AccountTablePaginatedColumnsManager
    extends BoulePaginatedColumnsManager<
        MutableBouleableAccountStatistics, FixedAccountColumnType, AccountColumnType> {

  @Inject
  public AccountTablePaginatedColumnsManager(
      RunLoop runLoop,
      BouleColumnMetaFactory bouleColumnMetaFactory,
      BouleColumnTextBundleFactory bouleColumnTextBundleFactory) {
    // All behaviour comes from the superclass; this class only fixes its three type arguments and
    // forwards the injected dependencies.
    super(runLoop, bouleColumnMetaFactory, bouleColumnTextBundleFactory);
  }
}
