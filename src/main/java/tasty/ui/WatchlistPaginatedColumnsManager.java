/*
 * Columns manager for watchlist tables of Quote rows: it passes its run loop and column factories
 * to the paginated base class and fixes the symbol column as the only one that does not page.
 */
package tasty.ui;

import com.dough.trade.model.Quote;

import javax.inject.Inject;

import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BouleColumnMetaFactory;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;
import tasty.ui.boule.table.BoulePaginatedColumnsManager;
import tasty.ui.boule.table.FixedWatchlistColumnType;
import tasty.ui.boule.table.WatchlistColumnType;

public class WatchlistPaginatedColumnsManager extends BoulePaginatedColumnsManager<Quote, FixedWatchlistColumnType, WatchlistColumnType> {

    @Inject
    public WatchlistPaginatedColumnsManager(RunLoop runLoop, BouleColumnMetaFactory bouleColumnMetaFactory, BouleColumnTextBundleFactory bouleColumnTextBundleFactory) {
        super(runLoop, bouleColumnMetaFactory, bouleColumnTextBundleFactory);

        // The array holds only SYMBOL, so it is the single fixed column.
        setFixedColumnTypes(new FixedWatchlistColumnType[]{
            FixedWatchlistColumnType.SYMBOL
        });
    }
}
