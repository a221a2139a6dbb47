/*
 * Configures the paginated column layout for the position detail table. The base column machinery
 * comes from the parent class, and this constructor pins three fixed columns.
 */
package tasty.ui.position;

import javax.inject.Inject;

import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BouleColumnMetaFactory;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;
import tasty.ui.boule.table.BoulePaginatedColumnsManager;
import tasty.ui.boule.table.FixedPositionColumnType;
import tasty.ui.boule.table.PositionRowColumnType;
import tasty.ui.position.model.BasePositionRowEntry;

public class PositionDetailPaginatedColumnsManager extends BoulePaginatedColumnsManager<BasePositionRowEntry, FixedPositionColumnType, PositionRowColumnType> {
  @Inject
  public PositionDetailPaginatedColumnsManager(final RunLoop runLoop,
                                               final BouleColumnMetaFactory bouleColumnMetaFactory,
                                               final BouleColumnTextBundleFactory bouleColumnTextBundleFactory) {
    super(runLoop, bouleColumnMetaFactory, bouleColumnTextBundleFactory);
    // The fixed columns are the account shape icon, the quantity, and the security description, in
    // that order. This order is the sequence passed to the parent.
    this.setFixedColumnTypes(new FixedPositionColumnType[] {
        FixedPositionColumnType.ACCOUNT_SHAPE_ICON,
        FixedPositionColumnType.QUANTITY,
        FixedPositionColumnType.SECURITY_DESCRIPTION_ONLY
    });
  }
}
