/*
 * Builds the heading table for the options trading columns, giving each ProTableTradingColumnType
 * a compact, normal and descriptive title. The constructor hands the superclass the full constant
 * array followed by alternating column and TitleLookup arguments, in the order the enum declares
 * its constants. Five columns (DELTA, EXTRINSIC, GAMMA, THETA and VEGA) reuse lookups from
 * SharedColumnTypeTextBundle, so their headings match any other bundle that uses the same shared
 * entries; the rest are written inline.
 */
package tasty.ui.boule.table;

import tasty.ui.util.TitleLookup;
import tasty.ui.util.TitleType;

/**
 * Holds no state of its own; everything it knows is fixed at construction and passed up to
 * BouleColumnTextBundle.
 */
public class ProTableTradingColumnTypeTextBundle extends BouleColumnTextBundle<ProTableTradingColumnType> {

    /**
     * Takes no arguments, so every instance carries identical titles, and building another one
     * only rebuilds the same lookups.
     */
    public ProTableTradingColumnTypeTextBundle() {
        // Each pair is a column followed by its lookup, and all 22 constants appear exactly once.
        // The forms shrink by abbreviation as space tightens: ASK_SIZE reads Ask Size in normal
        // and descriptive form but Ask Sz when compact, and DAY_HIGH goes from Day High to High to
        // Hi. Some headings keep one word in every form, such as Bid, while Volume stays whole
        // except for the compact Volm. A new constant in ProTableTradingColumnType has no heading
        // here until a pair for it is added.
        super(
                ProTableTradingColumnType.values(),

                ProTableTradingColumnType.ASK,
                TitleLookup.titles(
                        TitleType.COMPACT, "Ask",
                        TitleType.NORMAL, "Ask",
                        TitleType.DESCRIPTIVE, "Ask"),

                ProTableTradingColumnType.ASK_SIZE,
                TitleLookup.titles(
                        TitleType.COMPACT, "Ask Sz",
                        TitleType.NORMAL, "Ask Size",
                        TitleType.DESCRIPTIVE, "Ask Size"),

                ProTableTradingColumnType.BID,
                TitleLookup.titles(
                        TitleType.COMPACT, "Bid",
                        TitleType.NORMAL, "Bid",
                        TitleType.DESCRIPTIVE, "Bid"),

                ProTableTradingColumnType.BID_SIZE,
                TitleLookup.titles(
                        TitleType.COMPACT, "Bid Sz",
                        TitleType.NORMAL, "Bid Size",
                        TitleType.DESCRIPTIVE, "Bid Size"),

                ProTableTradingColumnType.DELTA, SharedColumnTypeTextBundle.DELTA,
                ProTableTradingColumnType.EXTRINSIC, SharedColumnTypeTextBundle.EXTRINSIC,
                ProTableTradingColumnType.GAMMA, SharedColumnTypeTextBundle.GAMMA,

                ProTableTradingColumnType.DAY_HIGH,

                TitleLookup.titles(
                        TitleType.COMPACT, "Hi",
                        TitleType.NORMAL, "High",
                        TitleType.DESCRIPTIVE, "Day High"),

                ProTableTradingColumnType.IMPLIED_VOLATILITY,
                TitleLookup.titles(
                        TitleType.COMPACT, "Impl Vol",
                        TitleType.NORMAL, "Implied Volatility",
                        TitleType.DESCRIPTIVE, "Implied Volatility"),

                ProTableTradingColumnType.LAST_PRICE,
                TitleLookup.titles(
                        TitleType.COMPACT, "Lst Pr",
                        TitleType.NORMAL, "Last Price",
                        TitleType.DESCRIPTIVE, "Last Price"),

                ProTableTradingColumnType.DAY_LOW,

                TitleLookup.titles(
                        TitleType.COMPACT, "Lo",
                        TitleType.NORMAL, "Low",
                        TitleType.DESCRIPTIVE, "Day Low"),
                ProTableTradingColumnType.MID_PRICE,

                TitleLookup.titles(
                        TitleType.COMPACT, "Mid Pr",
                        TitleType.NORMAL, "Mid Price",
                        TitleType.DESCRIPTIVE, "Mid Price"),

                ProTableTradingColumnType.NET_CHANGE,
                TitleLookup.titles(
                        TitleType.COMPACT, "Chg",
                        TitleType.NORMAL, "Net Chg",
                        TitleType.DESCRIPTIVE, "Net Change"),

                ProTableTradingColumnType.OPEN,
                TitleLookup.titles(
                        TitleType.COMPACT, "Opn",
                        TitleType.NORMAL, "Open",
                        TitleType.DESCRIPTIVE, "Open"),

                ProTableTradingColumnType.OPEN_INTEREST,
                TitleLookup.titles(
                        TitleType.COMPACT, "Opn Int",
                        TitleType.NORMAL, "Open Interest",
                        TitleType.DESCRIPTIVE, "Open Interest"),

                ProTableTradingColumnType.PROB_ITM,
                TitleLookup.titles(
                        TitleType.COMPACT, "ITM %",
                        TitleType.NORMAL, "Prob ITM",
                        TitleType.DESCRIPTIVE, "Probability of ITM"),

                ProTableTradingColumnType.PROB_OTM,
                TitleLookup.titles(
                        TitleType.COMPACT, "OTM %",
                        TitleType.NORMAL, "Prob OTM",
                        TitleType.DESCRIPTIVE, "Probability of OTM"),

                ProTableTradingColumnType.PROB_TOUCH,
                TitleLookup.titles(
                        TitleType.COMPACT, "Touch %",
                        TitleType.NORMAL, "Prob Touch",
                        TitleType.DESCRIPTIVE, "Probability of Touch"),

                ProTableTradingColumnType.THEO_PRICE,
                TitleLookup.titles(
                        TitleType.COMPACT, "Theo",
                        TitleType.NORMAL, "Theo Pr",
                        TitleType.DESCRIPTIVE, "Theo Price"),

                ProTableTradingColumnType.THETA, SharedColumnTypeTextBundle.THETA,
                ProTableTradingColumnType.VEGA, SharedColumnTypeTextBundle.VEGA,

                ProTableTradingColumnType.VOLUME,
                TitleLookup.titles(
                        TitleType.COMPACT, "Volm",
                        TitleType.NORMAL, "Volume",
                        TitleType.DESCRIPTIVE, "Volume")
        );
    }
}
