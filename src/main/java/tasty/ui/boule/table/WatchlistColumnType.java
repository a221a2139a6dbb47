/*
 * Defines the columns a watchlist of quotes can show, each pairing a display field with the
 * comparator that orders rows by that column, plus a width and an alignment. Three chained
 * constructors fill in defaults, so a constant names only what differs from SMALL width and RIGHT
 * alignment. Comparators come from the quote, underlying-quote and stock-quote comparator classes,
 * either ready-made or built from a getter. The enum is exported to JavaScript through @JsType, so
 * renaming or removing a constant changes the names script callers see.
 */
package tasty.ui.boule.table;

import com.dough.trade.model.Quote;
import com.dough.trade.model.QuoteComparators;
import com.dough.trade.model.StockQuoteComparators;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.model.UnderlyingQuoteComparators;

import java.util.Comparator;

import jsinterop.annotations.JsType;

import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.boule.UiQuote;
import tasty.ui.boule.UiQuoteDirection;
import tasty.ui.boule.UiStockQuote;
import tasty.ui.boule.UiUnderlyingQuote;
import tasty.ui.boule.UiUnderlyingQuoteDirection;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

@JsType
public enum WatchlistColumnType implements BouleColumnType<Quote> {
    /**
     * DESCRIPTION and EXCHANGE are the only left-aligned columns, and both order rows through
     * forComparable on their getter; DESCRIPTION is the only LARGE one.
     */
    DESCRIPTION(
            UiQuote.DESCRIPTION,
            QuoteComparators.forComparable(Quote::getDescription),
            WidthSize.LARGE,
            TextAlignment.LEFT),
    EXCHANGE(
            UiQuote.EXCHANGE,
            QuoteComparators.forComparable(Quote::getExchange),
            WidthSize.MEDIUM,
            TextAlignment.LEFT),
    LAST(
            UiQuoteDirection.LAST_PRICE,
            QuoteComparators.LAST),
    /**
     * Shares QuoteComparators.LAST with LAST, so both columns sort rows identically and differ
     * only in the field shown and the width: the three-argument constructor gives this one MEDIUM,
     * with RIGHT by default.
     */
    LAST_EXCHANGE(
            UiQuoteDirection.LAST_PRICE_WITH_EXCHANGE,
            QuoteComparators.LAST,
            WidthSize.MEDIUM),
    /**
     * Size columns build their comparator with forLong from the matching getter.
     */
    LAST_SIZE(
            UiQuote.LAST_SIZE,
            QuoteComparators.forLong(Quote::getLastSize)),
    BID(
            UiQuoteDirection.BID,
            QuoteComparators.BID),
    BID_EXCHANGE(
            UiQuoteDirection.BID_WITH_EXCHANGE,
            QuoteComparators.BID,
            WidthSize.MEDIUM),
    BID_SIZE(
            UiQuote.BID_SIZE,
            QuoteComparators.forLong(Quote::getBidSize)),
    ASK(
            UiQuoteDirection.ASK,
            QuoteComparators.ASK),
    ASK_EXCHANGE(
            UiQuoteDirection.ASK_WITH_EXCHANGE,
            QuoteComparators.ASK,
            WidthSize.MEDIUM),
    ASK_SIZE(
            UiQuote.ASK_SIZE,
            QuoteComparators.forLong(Quote::getAskSize)),
    MID(
            UiQuote.MID_PRICE,
            QuoteComparators.MID),
    /**
     * Metrics read from an UnderlyingQuote build their comparators through forUnderlyingComparable
     * from its getter.
     */
    IV_RANK(
            UiUnderlyingQuote.IV_RANK,
            QuoteComparators.forUnderlyingComparable(UnderlyingQuote::getImpliedVolatilityRank)),
    IV_PERCENTILE(
            UiUnderlyingQuote.IV_PERCENTILE,
            QuoteComparators.forUnderlyingComparable(UnderlyingQuote::getImpliedVolatilityPercentile)),
    IV_INDEX(
            UiUnderlyingQuote.IV_INDEX,
            QuoteComparators.forUnderlyingComparable(UnderlyingQuote::getImpliedVolatilityIndex)),
    /**
     * Uses a ready-made comparator from UnderlyingQuoteComparators instead of one built from a
     * getter.
     */
    IV_INDEX_5_DAY_CHANGE(
            UiUnderlyingQuoteDirection.IV_INDEX_5_DAY_CHANGE,
            UnderlyingQuoteComparators.IV_INDEX_5_DAY_CHANGE),
    IV_30_DAY(
            UiUnderlyingQuote.IV_30_DAY,
            QuoteComparators.forUnderlyingComparable(UnderlyingQuote::getImpliedVolatility30Day)),
    HV_30_DAY(
            UiUnderlyingQuote.HV_30_DAY,
            QuoteComparators.forUnderlyingComparable(UnderlyingQuote::getHistoricalVolatility30Day)),
    HV_60_DAY(
            UiUnderlyingQuote.HV_60_DAY,
            QuoteComparators.forUnderlyingComparable(UnderlyingQuote::getHistoricalVolatility60Day)),
    HV_90_DAY(
            UiUnderlyingQuote.HV_90_DAY,
            QuoteComparators.forUnderlyingComparable(UnderlyingQuote::getHistoricalVolatility90Day)),
    IV_HV_30_DAY_DIFF(
            UiUnderlyingQuote.IV_HV_30_DAY_DIFF,
            QuoteComparators.forUnderlyingComparable(UnderlyingQuote::getIvHv30DayDifference)),
    VOLUME(
            UiQuote.VOLUME,
            QuoteComparators.forLong(Quote::getVolume)),
    /**
     * NET_CHANGE compares getChange through forDouble, while NET_CHANGE_PERCENT compares
     * getChangePercent through forComparable.
     */
    NET_CHANGE(
            UiQuoteDirection.NET_CHANGE,
            QuoteComparators.forDouble(Quote::getChange)),
    NET_CHANGE_PERCENT(
            UiQuoteDirection.NET_CHANGE_PERCENT,
            QuoteComparators.forComparable(Quote::getChangePercent)),
    BETA(
            UiUnderlyingQuote.BETA,
            QuoteComparators.forUnderlyingComparable(UnderlyingQuote::getBeta)),
    DIVIDEND_YIELD(
            UiUnderlyingQuote.DIVIDEND_YIELD,
            QuoteComparators.forUnderlyingComparable(UnderlyingQuote::getDividendYield)),
    LIQUIDITY_RATING(
            UiUnderlyingQuote.LIQUIDITY_RATING,
            QuoteComparators.forUnderlyingComparable(UnderlyingQuote::getLiquidityRating)),
    /**
     * Stock-specific columns, here and the date and market-cap ones below, take their comparators
     * from StockQuoteComparators.
     */
    CORR_SPY_3_MONTH(
            UiStockQuote.CORR_SPY_3_MONTH,
            StockQuoteComparators.CORR_SPY_3_MONTH),
    DAY_HIGH(
            UiQuote.DAY_HIGH,
            QuoteComparators.DAY_HIGH),
    DAY_LOW(
            UiQuote.DAY_LOW,
            QuoteComparators.DAY_LOW),
    OPEN(
            UiQuote.OPEN,
            QuoteComparators.OPEN),
    /**
     * Has neither a field nor a comparator, so getBouleField and getComparator return null for
     * this column and callers must check before reading a cell or sorting.
     */
    UNDERLYING_INDICATORS(null, null),
    /**
     * Date columns widen to MEDIUM but keep right alignment.
     */
    EARNINGS_DATE(
            UiStockQuote.EARNINGS_DATE,
            StockQuoteComparators.EARNINGS_DATE,
            WidthSize.MEDIUM),
    DIVIDEND_DATE(
            UiStockQuote.DIVIDEND_DATE,
            StockQuoteComparators.DIVIDEND_DATE,
            WidthSize.MEDIUM),
    MARKET_CAP(
            UiStockQuote.MARKET_CAP,
            StockQuoteComparators.MARKET_CAP),
    ;

    private final UiBouleBaseField<?, Quote> bouleField;
    /**
     * Null only for UNDERLYING_INDICATORS; every other constant passes a comparator.
     */
    private final Comparator<? super Quote> comparator;
    private final WidthSize widthSize;
    private final TextAlignment textAlignment;

    /**
     * Two-argument form that sets the width to SMALL and hands on to the three-argument form.
     */
    WatchlistColumnType(UiBouleBaseField<?, Quote> bouleField, Comparator<? super Quote> comparator) {
        this(bouleField, comparator, WidthSize.SMALL);
    }

    WatchlistColumnType(
            UiBouleBaseField<?, Quote> bouleField,
            Comparator<? super Quote> comparator,
            WidthSize widthSize) {
        // Alignment defaults to RIGHT, so every constant that does not name one aligns right.
        this(bouleField, comparator, widthSize, TextAlignment.RIGHT);
    }

    WatchlistColumnType(
                UiBouleBaseField<?, Quote> bouleField,
                Comparator<? super Quote> comparator,
                WidthSize widthSize,
                TextAlignment textAlignment) {
        this.bouleField = bouleField;
        this.comparator = comparator;
        this.widthSize = widthSize;
        this.textAlignment = textAlignment;
    }

    @Override
    public UiBouleBaseField<?, Quote> getBouleField() {
        return bouleField;
    }

    @Override
    public Comparator<? super Quote> getComparator() {
        return comparator;
    }

    @Override
    public WidthSize getWidthSize() {
        return widthSize;
    }

    @Override
    public TextAlignment getTextAlignment() {
        return textAlignment;
    }
}
