/*
 * Supplies the header titles for the PositionRowColumnType columns, passing the enum's constants
 * and one title set per constant to BouleColumnTextBundle. Each title set holds three forms keyed
 * by TitleType: COMPACT, NORMAL and DESCRIPTIVE. A set is either built inline with
 * TitleLookup.titles or taken ready-made from SharedColumnTypeTextBundle. All work happens in the
 * no-argument constructor, and the class keeps no state of its own.
 */
package tasty.ui.boule.table;

import static tasty.ui.util.TitleType.COMPACT;
import static tasty.ui.util.TitleType.DESCRIPTIVE;
import static tasty.ui.util.TitleType.NORMAL;

import tasty.ui.util.TitleLookup;

/**
 * Titles are where some constants with identical field and comparator become distinguishable.
 * GAIN_WITH_PERCENT and DAY_GAIN_WITH_PERCENT get "w/ Percent Bar" titles, while GAIN and DAY_GAIN
 * use shared sets from SharedColumnTypeTextBundle.
 */
public class PositionRowColumnTypeTextBundle extends BouleColumnTextBundle<PositionRowColumnType> {
    /**
     * Takes no arguments, so each instance rebuilds the same mapping; values() returns a fresh
     * array on every call.
     */
    public PositionRowColumnTypeTextBundle() {
        // After the constants array, arguments alternate between a constant and its title set.
        // Every constant declared in PositionRowColumnType appears exactly once, though not in
        // declaration order: YTD_GAIN is listed before CLOSE_PRICE although declared after it.
        // Compact titles use Greek letters (Δ, θ, Γ, ν, β) and a leading "/" for per-quantity
        // columns. Some descriptive titles differ from constant names, such as MARGIN_REQUIREMENT
        // shown as "Capital Requirement" and REALIZED_DAY_GAIN as "Realized Today".
        super(PositionRowColumnType.values(),
                PositionRowColumnType.POP, TitleLookup.titles(COMPACT, "PoP", NORMAL, "PoP", DESCRIPTIVE, "Probability of Profit"),
                PositionRowColumnType.EXTRINSIC, TitleLookup.titles(COMPACT, "Ext", NORMAL, "Ext", DESCRIPTIVE, "Extrinsic"),
                PositionRowColumnType.DELTA_NET, TitleLookup.titles(COMPACT, "Δ", NORMAL, "Delta", DESCRIPTIVE, "Net Delta"),
                PositionRowColumnType.DELTA_PER_QTY, TitleLookup.titles(COMPACT, "/Δ", NORMAL, "/ Delta", DESCRIPTIVE, "Delta Per Quantity"),
                PositionRowColumnType.THETA_NET, TitleLookup.titles(COMPACT, "θ", NORMAL, "Theta", DESCRIPTIVE, "Net Theta"),
                PositionRowColumnType.THETA_PER_QTY, TitleLookup.titles(COMPACT, "/θ", NORMAL, "/ Theta", DESCRIPTIVE, "Theta Per Quantity"),
                PositionRowColumnType.GAMMA_NET, TitleLookup.titles(COMPACT, "Γ", NORMAL, "Gamma", DESCRIPTIVE, "Net Gamma"),
                PositionRowColumnType.GAMMA_PER_QTY, TitleLookup.titles(COMPACT, "/Γ", NORMAL, "/ Gamma", DESCRIPTIVE, "Gamma Per Quantity"),
                PositionRowColumnType.VEGA_NET, TitleLookup.titles(COMPACT, "ν", NORMAL, "Vega", DESCRIPTIVE, "Net Vega"),
                PositionRowColumnType.VEGA_PER_QTY, TitleLookup.titles(COMPACT, "/ν", NORMAL, "/ Vega", DESCRIPTIVE, "Vega Per Quantity"),
                PositionRowColumnType.COST, TitleLookup.titles(COMPACT, "Cst", NORMAL, "Cost", DESCRIPTIVE, "Cost"),
                PositionRowColumnType.COST_PER_QTY, TitleLookup.titles(COMPACT, "Trd Prc", NORMAL, "Trade Price", DESCRIPTIVE, "Trade Price"),
                PositionRowColumnType.CURRENT_VALUE, SharedColumnTypeTextBundle.CURRENT_VALUE,
                PositionRowColumnType.CURRENT_VALUE_PER_QTY, TitleLookup.titles(COMPACT, "Mrk", NORMAL, "Mark", DESCRIPTIVE, "Mark"),
                PositionRowColumnType.GAIN, SharedColumnTypeTextBundle.GAIN,
                PositionRowColumnType.GAIN_WITH_PERCENT, TitleLookup.titles(COMPACT, "P/L Open", NORMAL, "P/L Open w/ Percent Bar", DESCRIPTIVE, "P/L Open w/ Percent Bar"),
                PositionRowColumnType.GAIN_CHANGE, TitleLookup.titles(COMPACT, "P/L Opn%", NORMAL, "P/L Open %", DESCRIPTIVE, "P/L Open Change"),
                PositionRowColumnType.GAIN_PER_QTY, TitleLookup.titles(COMPACT, "/P/L", NORMAL, "/ P/L", DESCRIPTIVE, "P/L Open Per Qty"),
                PositionRowColumnType.DAY_GAIN, SharedColumnTypeTextBundle.DAY_GAIN,
                PositionRowColumnType.DAY_GAIN_WITH_PERCENT, TitleLookup.titles(COMPACT, "P/L Day", NORMAL, "P/L Day w/ Percent Bar", DESCRIPTIVE, "P/L Day w/ Percent Bar"),
                PositionRowColumnType.DAY_GAIN_CHANGE, TitleLookup.titles(COMPACT, "P/L Day%", NORMAL, "P/L Day %", DESCRIPTIVE, "P/L Day Change"),
                PositionRowColumnType.DAY_GAIN_PER_QTY, TitleLookup.titles(COMPACT, "/P/L Day", NORMAL, "/ P/L Day", DESCRIPTIVE, "P/L Day Gain Per Qty"),
                PositionRowColumnType.YTD_GAIN, SharedColumnTypeTextBundle.YTD_GAIN,

                PositionRowColumnType.CLOSE_PRICE, TitleLookup.titles(COMPACT, "Close Prc", NORMAL, "Close Price", DESCRIPTIVE, "Close Price"),

                PositionRowColumnType.BETA, SharedColumnTypeTextBundle.BETA,
                PositionRowColumnType.BETA_WEIGHTED_DELTA_NET, TitleLookup.titles(COMPACT, "βΔ", NORMAL, "β Delta", DESCRIPTIVE, "Beta Weighted Net Delta"),

                PositionRowColumnType.REALIZED_DAY_GAIN_CLOSED, TitleLookup.titles(COMPACT, "Rlzd Day", NORMAL, "Realized Day", DESCRIPTIVE, "Realized Day Gain"),
                PositionRowColumnType.UNREALIZED_DAY_GAIN, TitleLookup.titles(COMPACT, "Unrlzd Day", NORMAL, "Unrealized Day", DESCRIPTIVE, "Unrealized Day Gain"),
                PositionRowColumnType.REALIZED_DAY_GAIN, TitleLookup.titles(COMPACT, "Rlzd Tday", NORMAL, "Realized Today", DESCRIPTIVE, "Realized Today"),

                PositionRowColumnType.DAYS_TO_EXPIRATION, TitleLookup.titles(COMPACT, "DTE", NORMAL, "Days To Expiration", DESCRIPTIVE, "Days to Expiration"),
                PositionRowColumnType.MARGIN_REQUIREMENT, TitleLookup.titles(COMPACT, "CapReq", NORMAL, "Cap Req", DESCRIPTIVE, "Capital Requirement"),

                PositionRowColumnType.DAYS_SINCE_CREATED, TitleLookup.titles(COMPACT, "D'sOpn", NORMAL, "D's Opn", DESCRIPTIVE, "Days Since Open"),

                PositionRowColumnType.EXTRINSIC_RATE_OF_RETURN, TitleLookup.titles(COMPACT, "Ext RoR%", NORMAL, "Ext RoR %", DESCRIPTIVE, "Extrinsic Rate of Return"),

                PositionRowColumnType.QUOTE_LAST, TitleLookup.titles(COMPACT, "Last", NORMAL, "Last", DESCRIPTIVE, "Quote Last"),
                PositionRowColumnType.QUOTE_BID, TitleLookup.titles(COMPACT, "Bid", NORMAL, "Bid", DESCRIPTIVE, "Quote Bid"),
                PositionRowColumnType.QUOTE_ASK, TitleLookup.titles(COMPACT, "Ask", NORMAL, "Ask", DESCRIPTIVE, "Quote Ask"),
                PositionRowColumnType.QUOTE_MID, TitleLookup.titles(COMPACT, "Mid", NORMAL, "Mid", DESCRIPTIVE, "Quote Mid"),
                PositionRowColumnType.QUOTE_NET_CHANGE, TitleLookup.titles(COMPACT, "Chg", NORMAL, "Chg", DESCRIPTIVE, "Quote Net Change"),
                PositionRowColumnType.QUOTE_NET_CHANGE_PERCENT, TitleLookup.titles(COMPACT, "Chg%", NORMAL, "Chg %", DESCRIPTIVE, "Quote Net Change %"),

                PositionRowColumnType.DIVIDEND_DATE, SharedColumnTypeTextBundle.DIVIDEND_DATE,
                PositionRowColumnType.EARNINGS_DATE, SharedColumnTypeTextBundle.EARNINGS_DATE,

                PositionRowColumnType.IV_RANK, SharedColumnTypeTextBundle.IV_RANK,
                PositionRowColumnType.IV_PER_EXPIRATION, TitleLookup.titles(COMPACT, "IV/Exp", NORMAL, "IV/Expiration", DESCRIPTIVE, "IV Per Expiration"),

                PositionRowColumnType.IV_INDEX_5_DAY_CHANGE, SharedColumnTypeTextBundle.IV_INDEX_5_DAY_CHANGE_TITLES,
                PositionRowColumnType.IV_30_DAY, SharedColumnTypeTextBundle.IV_30_DAY,
                PositionRowColumnType.HV_30_DAY, SharedColumnTypeTextBundle.HV_30_DAY,
                PositionRowColumnType.HV_60_DAY, SharedColumnTypeTextBundle.HV_60_DAY,
                PositionRowColumnType.HV_90_DAY, SharedColumnTypeTextBundle.HV_90_DAY,
                PositionRowColumnType.IV_HV_30_DAY_DIFF, SharedColumnTypeTextBundle.IV_HV_30_DAY_DIFF,

                PositionRowColumnType.UNDERLYING_INDICATORS, SharedColumnTypeTextBundle.UNDERLYING_INDICATORS);
    }
}
