/*
 * Maps every watchlist column to compact, normal and descriptive titles. Columns defined only here
 * get inline TitleLookup titles, while the volatility, beta, indicator and date columns take
 * ready-made title sets from SharedColumnTypeTextBundle, so their wording stays the same wherever
 * those sets are used. The quote columns come in groups of three: a price, the price with
 * exchange, and a size. Compact titles mark the exchange variant with an X suffix, as in Bid X,
 * and the size variant with Sz.
 */
package tasty.ui.boule.table;

import tasty.ui.util.TitleLookup;
import tasty.ui.util.TitleType;

/**
 * Titles for the watchlist columns. The underlying and date columns reuse the shared titles.
 */
public class WatchlistColumnTypeTextBundle extends BouleColumnTextBundle<WatchlistColumnType> {

    public WatchlistColumnTypeTextBundle() {
        // The shared constant names are not uniform: IV_INDEX_5_DAY_CHANGE_TITLES ends in _TITLES
        // where the others do not, so check the exact name when reusing one. CORR_SPY_3_MONTH's
        // compact title is only Corr, and only the descriptive title states the SPY comparison and
        // the three-month window. IV_PERCENTILE and IV_INDEX are written inline here even though
        // IV_RANK comes from the shared bundle, so their wording is not shared with other tables.
        super(WatchlistColumnType.values(),
                WatchlistColumnType.DESCRIPTION, TitleLookup.titles(TitleType.COMPACT, "Desc", TitleType.NORMAL, "Description", TitleType.DESCRIPTIVE, "Description"),
                WatchlistColumnType.EXCHANGE, TitleLookup.titles(TitleType.COMPACT, "Exch", TitleType.NORMAL, "Exchange", TitleType.DESCRIPTIVE, "Exchange"),
                WatchlistColumnType.LAST, TitleLookup.titles(TitleType.COMPACT, "Last", TitleType.NORMAL, "Last", TitleType.DESCRIPTIVE, "Last Price"),
                WatchlistColumnType.LAST_EXCHANGE, TitleLookup.titles(TitleType.COMPACT, "Last X", TitleType.NORMAL, "Last Exch", TitleType.DESCRIPTIVE, "Last Price with Exchange"),
                WatchlistColumnType.LAST_SIZE, TitleLookup.titles(TitleType.COMPACT, "Lst Sz", TitleType.NORMAL, "Last Size", TitleType.DESCRIPTIVE, "Last Size"),
                WatchlistColumnType.BID, TitleLookup.titles(TitleType.COMPACT, "Bid", TitleType.NORMAL, "Bid", TitleType.DESCRIPTIVE, "Bid"),
                WatchlistColumnType.BID_EXCHANGE, TitleLookup.titles(TitleType.COMPACT, "Bid X", TitleType.NORMAL, "Bid Exch", TitleType.DESCRIPTIVE, "Bid with Exchange"),
                WatchlistColumnType.BID_SIZE, TitleLookup.titles(TitleType.COMPACT, "Bid Sz", TitleType.NORMAL, "Bid Size", TitleType.DESCRIPTIVE, "Bid Size"),
                WatchlistColumnType.ASK, TitleLookup.titles(TitleType.COMPACT, "Ask", TitleType.NORMAL, "Ask", TitleType.DESCRIPTIVE, "Ask"),
                WatchlistColumnType.ASK_EXCHANGE, TitleLookup.titles(TitleType.COMPACT, "Ask X", TitleType.NORMAL, "Ask Exch", TitleType.DESCRIPTIVE, "Ask with Exchange"),
                WatchlistColumnType.ASK_SIZE, TitleLookup.titles(TitleType.COMPACT, "Ask Sz", TitleType.NORMAL, "Ask Size", TitleType.DESCRIPTIVE, "Ask Size"),
                WatchlistColumnType.MID, TitleLookup.titles(TitleType.COMPACT, "Mid", TitleType.NORMAL, "Mid", TitleType.DESCRIPTIVE, "Mid Price"),
                WatchlistColumnType.IV_RANK, SharedColumnTypeTextBundle.IV_RANK,
                WatchlistColumnType.IV_PERCENTILE, TitleLookup.titles(TitleType.COMPACT, "IV%ile", TitleType.NORMAL, "IV Percentile", TitleType.DESCRIPTIVE, "IV Percentile"),
                WatchlistColumnType.IV_INDEX, TitleLookup.titles(TitleType.COMPACT, "IVx", TitleType.NORMAL, "IV Idx", TitleType.DESCRIPTIVE, "IV Index"),
                WatchlistColumnType.IV_INDEX_5_DAY_CHANGE, SharedColumnTypeTextBundle.IV_INDEX_5_DAY_CHANGE_TITLES,
                WatchlistColumnType.IV_30_DAY, SharedColumnTypeTextBundle.IV_30_DAY,
                WatchlistColumnType.HV_30_DAY, SharedColumnTypeTextBundle.HV_30_DAY,
                WatchlistColumnType.HV_60_DAY, SharedColumnTypeTextBundle.HV_60_DAY,
                WatchlistColumnType.HV_90_DAY, SharedColumnTypeTextBundle.HV_90_DAY,
                WatchlistColumnType.IV_HV_30_DAY_DIFF, SharedColumnTypeTextBundle.IV_HV_30_DAY_DIFF,
                WatchlistColumnType.VOLUME, TitleLookup.titles(TitleType.COMPACT, "Volm", TitleType.NORMAL, "Volume", TitleType.DESCRIPTIVE, "Volume"),
                WatchlistColumnType.NET_CHANGE, TitleLookup.titles(TitleType.COMPACT, "Chg", TitleType.NORMAL, "Net Chg", TitleType.DESCRIPTIVE, "Net Change"),
                WatchlistColumnType.NET_CHANGE_PERCENT, TitleLookup.titles(TitleType.COMPACT, "Chg%", TitleType.NORMAL, "Net Chg %", TitleType.DESCRIPTIVE, "Net Change %"),
                WatchlistColumnType.BETA, SharedColumnTypeTextBundle.BETA,
                WatchlistColumnType.DIVIDEND_YIELD, TitleLookup.titles(TitleType.COMPACT, "Div Yld", TitleType.NORMAL, "Div Yield", TitleType.DESCRIPTIVE, "Dividend Yield"),
                WatchlistColumnType.LIQUIDITY_RATING, TitleLookup.titles(TitleType.COMPACT, "Liq", TitleType.NORMAL, "Liquidity", TitleType.DESCRIPTIVE, "Liquidity Rating"),
                WatchlistColumnType.CORR_SPY_3_MONTH, TitleLookup.titles(TitleType.COMPACT, "Corr", TitleType.NORMAL, "Corr SPY", TitleType.DESCRIPTIVE, "Correlation with SPY (3 months)"),
                WatchlistColumnType.DAY_HIGH, TitleLookup.titles(TitleType.COMPACT, "Hi", TitleType.NORMAL, "High", TitleType.DESCRIPTIVE, "Day High"),
                WatchlistColumnType.DAY_LOW, TitleLookup.titles(TitleType.COMPACT, "Lo", TitleType.NORMAL, "Low", TitleType.DESCRIPTIVE, "Day Low"),
                WatchlistColumnType.OPEN, TitleLookup.titles(TitleType.COMPACT, "Opn", TitleType.NORMAL, "Open", TitleType.DESCRIPTIVE, "Open"),
                WatchlistColumnType.UNDERLYING_INDICATORS, SharedColumnTypeTextBundle.UNDERLYING_INDICATORS,
                WatchlistColumnType.EARNINGS_DATE, SharedColumnTypeTextBundle.EARNINGS_DATE,
                WatchlistColumnType.DIVIDEND_DATE, SharedColumnTypeTextBundle.DIVIDEND_DATE,
                WatchlistColumnType.MARKET_CAP, TitleLookup.titles(TitleType.COMPACT, "Mkt Cap", TitleType.NORMAL, "Market Cap", TitleType.DESCRIPTIVE, "Market Capitalization")
        );
    }
}
