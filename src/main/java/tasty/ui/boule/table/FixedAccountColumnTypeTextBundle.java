/*
 * Gives BouleColumnTextBundle this enum's values and each column's compact, normal and descriptive
 * titles; ACCOUNT is abbreviated only in the compact form.
 */
package tasty.ui.boule.table;

import tasty.ui.util.TitleLookup;
import tasty.ui.util.TitleType;

/**
 * Titles for the fixed account table columns.
 */
public class FixedAccountColumnTypeTextBundle extends BouleColumnTextBundle<FixedAccountColumnType> {

    public FixedAccountColumnTypeTextBundle() {
        super(FixedAccountColumnType.values(),
                FixedAccountColumnType.ACCOUNT, TitleLookup.titles(TitleType.COMPACT, "Acct", TitleType.NORMAL, "Account", TitleType.DESCRIPTIVE, "Account")
        );
    }
}
