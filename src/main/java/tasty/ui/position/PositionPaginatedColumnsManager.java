/*
 * Sets up the paginated column manager for position rows so that the underlying quote symbol
 * column stays fixed while the other position columns page. Everything else comes from the shared
 * base manager.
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

public class PositionPaginatedColumnsManager
      extends BoulePaginatedColumnsManager<BasePositionRowEntry, FixedPositionColumnType, PositionRowColumnType>
{
   @Inject
   public PositionPaginatedColumnsManager(
         RunLoop runLoop,
         BouleColumnMetaFactory bouleColumnMetaFactory,
         BouleColumnTextBundleFactory bouleColumnTextBundleFactory)
   {
      super(runLoop, bouleColumnMetaFactory, bouleColumnTextBundleFactory);

      // The fixed columns can only be set after super returns, since Java allows no statement
      // before the superclass constructor call; exactly one fixed column is given.
      setFixedColumnTypes(new FixedPositionColumnType[] {FixedPositionColumnType.UNDERLYING_QUOTE_SYMBOL});
   }
}
