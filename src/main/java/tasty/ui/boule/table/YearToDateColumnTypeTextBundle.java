/*
 * Maps the five year-to-date columns to titles at three lengths. YEAR_GAIN takes its title set
 * from SharedColumnTypeTextBundle; the rest are written inline.
 */
package tasty.ui.boule.table;

import tasty.ui.util.TitleLookup;
import tasty.ui.util.TitleType;

/**
 * Titles for the year-to-date table columns. YEAR_GAIN reuses the shared year-to-date title.
 */
public class YearToDateColumnTypeTextBundle extends BouleColumnTextBundle<YearToDateColumnType> {

    public YearToDateColumnTypeTextBundle() {
        // Compact titles shorten to Rlzd, Unrlzd and Comm. Fees keeps one word at every length.
        super(YearToDateColumnType.values(),
                YearToDateColumnType.REALIZED_GAIN, TitleLookup.titles(TitleType.COMPACT, "Rlzd", TitleType.NORMAL, "Realized", TitleType.DESCRIPTIVE, "Realized Gain"),
                YearToDateColumnType.UNREALIZED_YEAR_GAIN, TitleLookup.titles(TitleType.COMPACT, "Unrlzd", TitleType.NORMAL, "Unrealized", TitleType.DESCRIPTIVE, "Unrealized Year Gain"),
                YearToDateColumnType.YEAR_GAIN, SharedColumnTypeTextBundle.YTD_GAIN,
                YearToDateColumnType.COMMISSIONS, TitleLookup.titles(TitleType.COMPACT, "Comm", TitleType.NORMAL, "Commissions", TitleType.DESCRIPTIVE, "Commissions"),
                YearToDateColumnType.FEES, TitleLookup.titles(TitleType.COMPACT, "Fees", TitleType.NORMAL, "Fees", TitleType.DESCRIPTIVE, "Fees")
        );
    }
}
