/*
 * Supplies the header titles for account table columns by passing the parent every
 * AccountColumnType constant, followed by alternating column and TitleLookup pairs. The gain,
 * greek and extrinsic columns reuse shared title lookups; the rest define compact, normal and
 * descriptive titles here.
 */
package tasty.ui.boule.table;

import tasty.ui.util.TitleLookup;
import tasty.ui.util.TitleType;

public class AccountColumnTypeTextBundle extends BouleColumnTextBundle<AccountColumnType> {
    public AccountColumnTypeTextBundle() {
        // In the compact and normal titles a newline splits the header over two lines, while the
        // descriptive form stays on one line. ROUND_TRIP_COUNT is titled as a day trade counter.
        super(AccountColumnType.values(),
                AccountColumnType.GAIN, SharedColumnTypeTextBundle.GAIN,
                AccountColumnType.NET_DELTA, SharedColumnTypeTextBundle.DELTA,
                AccountColumnType.NET_THETA, SharedColumnTypeTextBundle.THETA,
                AccountColumnType.NET_VEGA, SharedColumnTypeTextBundle.VEGA,
                AccountColumnType.NET_GAMMA, SharedColumnTypeTextBundle.GAMMA,
                AccountColumnType.EXTRINSIC_VALUE, SharedColumnTypeTextBundle.EXTRINSIC,
                AccountColumnType.ROUND_TRIP_COUNT, TitleLookup.titles(TitleType.COMPACT, "Day Trade\nCounter", TitleType.NORMAL, "Day Trade\nCounter", TitleType.DESCRIPTIVE, "Day Trade Counter"),
                AccountColumnType.COMPLETED_TRADES_COUNT, TitleLookup.titles(TitleType.COMPACT, "Today's\nTrades", TitleType.NORMAL, "Today's\nTrades", TitleType.DESCRIPTIVE, "Today's Trades"),
                AccountColumnType.E_POP, TitleLookup.titles(TitleType.COMPACT, "ePoP", TitleType.NORMAL, "ePoP", TitleType.DESCRIPTIVE, "Equity Prob of Profit"),
                AccountColumnType.BUYING_POWER_USAGE, TitleLookup.titles(TitleType.COMPACT, "BP Usage", TitleType.NORMAL, "BP Usage", TitleType.DESCRIPTIVE, "Buying Power Usage"),
                AccountColumnType.BUYING_POWER_USAGE_PERCENT, TitleLookup.titles(TitleType.COMPACT, "BP Usage %", TitleType.NORMAL, "BP Usage %", TitleType.DESCRIPTIVE, "Buying Power Usage Percent")

        );
    }
}
