/*
 * Gives the fixed year-to-date SYMBOL column the title Symbol at compact, normal and descriptive
 * length.
 */
package tasty.ui.boule.table;

import tasty.ui.util.TitleLookup;
import tasty.ui.util.TitleType;

/**
 * Titles for the fixed year-to-date table columns.
 */
public class FixedYearToDateColumnTypeTextBundle extends BouleColumnTextBundle<FixedYearToDateColumnType> {

    public FixedYearToDateColumnTypeTextBundle() {
        super(FixedYearToDateColumnType.values(),
                FixedYearToDateColumnType.SYMBOL, TitleLookup.titles(TitleType.COMPACT, "Symbol", TitleType.NORMAL, "Symbol", TitleType.DESCRIPTIVE, "Symbol")
        );
    }
}
