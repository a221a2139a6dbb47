/*
 * Maps each fixed position column to compact, normal and descriptive titles. All of the enum's
 * values, followed by column and title pairs, go to the shared bundle constructor.
 */
package tasty.ui.boule.table;

import tasty.ui.util.TitleLookup;
import tasty.ui.util.TitleType;

/**
 * Titles for the fixed position table columns.
 */
public class FixedPositionColumnTypeTextBundle extends BouleColumnTextBundle<FixedPositionColumnType> {

    public FixedPositionColumnTypeTextBundle() {
        // SYMBOL and UNDERLYING_QUOTE_SYMBOL both read Symbol in compact and normal width; only
        // the descriptive Underlying Symbol tells them apart. ACCOUNT_SHAPE_ICON has no field but
        // still gets titles for its header.
        super(FixedPositionColumnType.values(),
                FixedPositionColumnType.SYMBOL, TitleLookup.titles(TitleType.COMPACT, "Symbol", TitleType.NORMAL, "Symbol", TitleType.DESCRIPTIVE, "Symbol"),
                FixedPositionColumnType.ACCOUNT_SHAPE_ICON, TitleLookup.titles(TitleType.COMPACT, "Acct", TitleType.NORMAL, "Account", TitleType.DESCRIPTIVE, "Account"),
                FixedPositionColumnType.QUANTITY, TitleLookup.titles(TitleType.COMPACT, "Qty", TitleType.NORMAL, "Quantity", TitleType.DESCRIPTIVE, "Quantity"),
                FixedPositionColumnType.SECURITY_DESCRIPTION_ONLY, TitleLookup.titles(TitleType.COMPACT, "Desc", TitleType.NORMAL, "Description", TitleType.DESCRIPTIVE, "Security Description"),
                FixedPositionColumnType.UNDERLYING_QUOTE_SYMBOL, TitleLookup.titles(TitleType.COMPACT, "Symbol", TitleType.NORMAL, "Symbol", TitleType.DESCRIPTIVE, "Underlying Symbol")
        );
    }
}
