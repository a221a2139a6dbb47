/*
 * Maps the fixed transaction columns, date and symbol, to their titles through the shared bundle
 * constructor.
 */
package tasty.ui.boule.table;

import tasty.ui.util.TitleLookup;
import tasty.ui.util.TitleType;

/**
 * Titles for the fixed transaction table columns.
 */
public class FixedTransactionColumnTypeTextBundle extends BouleColumnTextBundle<FixedTransactionColumnType> {

    public FixedTransactionColumnTypeTextBundle() {
        // The same word is used at all three lengths, since both titles are already short.
        super(FixedTransactionColumnType.values(),
                FixedTransactionColumnType.DATE, TitleLookup.titles(TitleType.COMPACT, "Date", TitleType.NORMAL, "Date", TitleType.DESCRIPTIVE, "Date"),
                FixedTransactionColumnType.SYMBOL, TitleLookup.titles(TitleType.COMPACT, "Symbol", TitleType.NORMAL, "Symbol", TitleType.DESCRIPTIVE, "Symbol")
        );
    }
}
