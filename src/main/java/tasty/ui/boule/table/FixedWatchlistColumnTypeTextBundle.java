/*
 * Gives the single fixed watchlist column, SYMBOL, the title Symbol at compact, normal and
 * descriptive length.
 */
package tasty.ui.boule.table;

import tasty.ui.util.TitleLookup;
import tasty.ui.util.TitleType;

/**
 * Titles for the fixed watchlist columns.
 */
public class FixedWatchlistColumnTypeTextBundle extends BouleColumnTextBundle<FixedWatchlistColumnType> {

    public FixedWatchlistColumnTypeTextBundle() {
        super(FixedWatchlistColumnType.values(),
                FixedWatchlistColumnType.SYMBOL, TitleLookup.titles(TitleType.COMPACT, "Symbol", TitleType.NORMAL, "Symbol", TitleType.DESCRIPTIVE, "Symbol")
        );
    }
}
