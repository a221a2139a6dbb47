/*
 * Defines the columns a position table can show. Each enum constant bundles four things: how a
 * row's cell value is read, how rows compare for sorting, a column width and a text alignment. A
 * row is a BasePositionRowEntry. Most constants name a field and a comparator for one part of that
 * row: its quote, underlying quote, position statistics or position entry. The constructor
 * overload matching the field's static type then lifts both onto the whole row. All overloads end
 * in one four-argument constructor, whose stored values the getters return unchanged.
 */
package tasty.ui.boule.table;

import com.dough.trade.model.PositionComparators;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.model.QuoteComparators;
import com.dough.trade.model.StockQuoteComparators;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.model.UnderlyingQuoteComparators;
import com.dough.trade.position.BouleablePositionStatistics;

import java.util.Comparator;

import jsinterop.annotations.JsType;

import tasty.common.util.ComparatorUtil;
import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.boule.UiBouleDelegateField;
import tasty.ui.boule.UiPositionEntry;
import tasty.ui.boule.UiPositionStatistics;
import tasty.ui.boule.UiPositionStatisticsDirection;
import tasty.ui.boule.UiQuote;
import tasty.ui.boule.UiQuoteDirection;
import tasty.ui.boule.UiQuoteExpiration;
import tasty.ui.boule.UiStockQuote;
import tasty.ui.boule.UiStockQuoteMulti;
import tasty.ui.boule.UiUnderlyingQuote;
import tasty.ui.boule.UiUnderlyingQuoteDirection;
import tasty.ui.position.model.BasePositionRowEntry;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

@JsType
public enum PositionRowColumnType implements BouleColumnType<BasePositionRowEntry> {
    /**
     * The static type of the first argument picks the constructor. UiPositionStatistics and
     * UiPositionStatisticsDirection fields both read through GET_POSITION_STATISTICS, so, apart
     * from CLOSE_PRICE, this block displays and sorts from the row's position statistics.
     */
    POP(UiPositionStatistics.POP, PositionComparators.POP),
    EXTRINSIC(UiPositionStatistics.EXT, PositionComparators.EXTRINSIC),
    DELTA_NET(UiPositionStatistics.DELTA_NET, PositionComparators.DELTA_NET),
    DELTA_PER_QTY(UiPositionStatistics.DELTA_PER_QTY, PositionComparators.DELTA_PER_QTY),
    THETA_NET(UiPositionStatistics.THETA_NET, PositionComparators.THETA_NET),
    THETA_PER_QTY(UiPositionStatistics.THETA_PER_QTY, PositionComparators.THETA_PER_QTY),
    GAMMA_NET(UiPositionStatistics.GAMMA_NET, PositionComparators.GAMMA_NET),
    GAMMA_PER_QTY(UiPositionStatistics.GAMMA_PER_QTY, PositionComparators.GAMMA_PER_QTY),
    VEGA_NET(UiPositionStatistics.VEGA_NET, PositionComparators.VEGA_NET),
    VEGA_PER_QTY(UiPositionStatistics.VEGA_PER_QTY, PositionComparators.VEGA_PER_QTY),
    COST(UiPositionStatisticsDirection.COST, PositionComparators.COST),
    COST_PER_QTY(UiPositionStatisticsDirection.COST_PER_QTY, PositionComparators.COST_PER_QTY),
    CURRENT_VALUE(UiPositionStatisticsDirection.NET_LIQ, PositionComparators.NET_LIQ),
    CURRENT_VALUE_PER_QTY(UiPositionStatisticsDirection.NET_LIQ_PER_QTY, PositionComparators.CURRENT_VALUE_PER_QTY),
    GAIN(UiPositionStatisticsDirection.GAIN, PositionComparators.GAIN),
    /**
     * Same field and comparator as GAIN, and likewise DAY_GAIN_WITH_PERCENT with DAY_GAIN; such
     * pairs differ only as constants and by their titles in PositionRowColumnTypeTextBundle.
     */
    GAIN_WITH_PERCENT(UiPositionStatisticsDirection.GAIN, PositionComparators.GAIN),
    GAIN_CHANGE(UiPositionStatisticsDirection.GAIN_CHANGE, PositionComparators.GAIN_CHANGE),
    GAIN_PER_QTY(UiPositionStatisticsDirection.GAIN_PER_QTY, PositionComparators.GAIN_PER_QTY),
    DAY_GAIN(UiPositionStatisticsDirection.DAY_GAIN, PositionComparators.DAY_GAIN),
    DAY_GAIN_WITH_PERCENT(UiPositionStatisticsDirection.DAY_GAIN, PositionComparators.DAY_GAIN),
    DAY_GAIN_CHANGE(UiPositionStatisticsDirection.DAY_GAIN_CHANGE, PositionComparators.DAY_GAIN_CHANGE),
    DAY_GAIN_PER_QTY(UiPositionStatisticsDirection.DAY_GAIN_PER_QTY, PositionComparators.DAY_GAIN_PER_QTY),
    /**
     * Unlike its neighbours, the comparator is built inline: comparingDouble over the entry's
     * close price, wrapped by ComparatorUtil.nullsLast. The UiPositionEntry overload then lifts it
     * onto rows through getPositionEntry.
     */
    CLOSE_PRICE(UiPositionEntry.CLOSE_PRICE, ComparatorUtil.nullsLast(Comparator.comparingDouble(PositionEntry::getClosePrice))),
    BETA(UiPositionStatistics.BETA, PositionComparators.BETA),
    BETA_WEIGHTED_DELTA_NET(UiPositionStatistics.BETA_WEIGHTED_DELTA_NET, PositionComparators.BETA_WEIGHTED_DELTA),
    /**
     * Constant and field names do not line up here: REALIZED_DAY_GAIN_CLOSED reads the
     * REALIZED_DAY_GAIN field, while REALIZED_DAY_GAIN reads REALIZED_TODAY. Go by the arguments
     * when changing either.
     */
    REALIZED_DAY_GAIN_CLOSED(UiPositionStatisticsDirection.REALIZED_DAY_GAIN, PositionComparators.REALIZED_DAY_GAIN),
    UNREALIZED_DAY_GAIN(UiPositionStatisticsDirection.UNREALIZED_DAY_GAIN, PositionComparators.UNREALIZED_DAY_GAIN),
    REALIZED_DAY_GAIN(UiPositionStatisticsDirection.REALIZED_TODAY, PositionComparators.REALIZED_TODAY),
    YTD_GAIN(UiPositionStatisticsDirection.YTD_SUMMARY_GAIN, PositionComparators.YEAR_GAIN),
    DAYS_TO_EXPIRATION(UiPositionStatistics.DAYS_TO_EXPIRATION, PositionComparators.DAYS_TO_EXPIRATION),
    MARGIN_REQUIREMENT(UiPositionStatistics.MARGIN_REQUIREMENT, PositionComparators.MARGIN_REQUIREMENT),
    DAYS_SINCE_CREATED(UiPositionStatistics.DAYS_SINCE_CREATED, PositionComparators.DAYS_SINCE_CREATED),
    EXTRINSIC_RATE_OF_RETURN(UiPositionStatisticsDirection.EXTRINSIC_RATE_OF_RETURN, PositionComparators.EXTRINSIC_RATE_OF_RETURN),

    /**
     * QUOTE_MID takes the UiQuote overload and the others the UiQuoteDirection one, but both wrap
     * field and comparator over GET_QUOTE the same way.
     */
    QUOTE_LAST(UiQuoteDirection.LAST_PRICE, QuoteComparators.LAST),
    QUOTE_BID(UiQuoteDirection.BID, QuoteComparators.BID),
    QUOTE_ASK(UiQuoteDirection.ASK, QuoteComparators.ASK),
    QUOTE_MID(UiQuote.MID_PRICE, QuoteComparators.MID),
    QUOTE_NET_CHANGE(UiQuoteDirection.NET_CHANGE, QuoteComparators.CHANGE),
    QUOTE_NET_CHANGE_PERCENT(UiQuoteDirection.NET_CHANGE_PERCENT, QuoteComparators.CHANGE_PERCENT_DECIMAL),

    /**
     * No overload accepts a UiStockQuote field, so field and comparator are delegated inline over
     * GET_QUOTE. This and EARNINGS_DATE are the only constants using the three-argument form,
     * giving MEDIUM width instead of SMALL.
     */
    DIVIDEND_DATE(UiBouleBaseField.delegated(
            UiStockQuote.DIVIDEND_DATE, BasePositionRowEntry.GET_QUOTE),
            ComparatorUtil.delegated(StockQuoteComparators.DIVIDEND_DATE, BasePositionRowEntry.GET_QUOTE), WidthSize.MEDIUM),
    EARNINGS_DATE(UiBouleBaseField.delegated(
            UiStockQuote.EARNINGS_DATE, BasePositionRowEntry.GET_QUOTE),
            ComparatorUtil.delegated(StockQuoteComparators.EARNINGS_DATE, BasePositionRowEntry.GET_QUOTE), WidthSize.MEDIUM),

    /**
     * A UiUnderlyingQuote field takes the overload reading getUnderlyingQuote. The comparator
     * comes from QuoteComparators.forUnderlyingComparable over the named UnderlyingQuote getter,
     * the same shape the IV and HV constants below use.
     */
    IV_RANK(UiUnderlyingQuote.IV_RANK, QuoteComparators.forUnderlyingComparable(UnderlyingQuote::getImpliedVolatilityRank)),
    /**
     * UiQuoteExpiration has no matching overload, so the field is delegated inline through
     * getQuoteExpiration, and ComparatorUtil.noop() is passed as the comparator.
     */
    IV_PER_EXPIRATION(UiBouleBaseField.delegated(UiQuoteExpiration.IMPLIED_VOLATILITY, BasePositionRowEntry::getQuoteExpiration), ComparatorUtil.noop()),

    /**
     * A UiUnderlyingQuoteDirection field likewise has no overload, so both field and comparator
     * are delegated inline through getUnderlyingQuote.
     */
    IV_INDEX_5_DAY_CHANGE(UiBouleBaseField.delegated(UiUnderlyingQuoteDirection.IV_INDEX_5_DAY_CHANGE, BasePositionRowEntry::getUnderlyingQuote),
            ComparatorUtil.delegated(UnderlyingQuoteComparators.IV_INDEX_5_DAY_CHANGE, BasePositionRowEntry::getUnderlyingQuote)),
    IV_30_DAY(UiUnderlyingQuote.IV_30_DAY, QuoteComparators.forUnderlyingComparable(UnderlyingQuote::getImpliedVolatility30Day)),
    HV_30_DAY(UiUnderlyingQuote.HV_30_DAY, QuoteComparators.forUnderlyingComparable(UnderlyingQuote::getHistoricalVolatility30Day)),
    HV_60_DAY(UiUnderlyingQuote.HV_60_DAY, QuoteComparators.forUnderlyingComparable(UnderlyingQuote::getHistoricalVolatility60Day)),
    HV_90_DAY(UiUnderlyingQuote.HV_90_DAY, QuoteComparators.forUnderlyingComparable(UnderlyingQuote::getHistoricalVolatility90Day)),
    IV_HV_30_DAY_DIFF(UiUnderlyingQuote.IV_HV_30_DAY_DIFF, QuoteComparators.forUnderlyingComparable(UnderlyingQuote::getIvHv30DayDifference)),

    /**
     * UiStockQuoteMulti has no overload either; the field is delegated over GET_QUOTE with
     * ComparatorUtil.noop() as comparator, as for IV_PER_EXPIRATION.
     */
    UNDERLYING_INDICATORS(UiBouleBaseField.delegated(
            UiStockQuoteMulti.INDICATORS, BasePositionRowEntry.GET_QUOTE), ComparatorUtil.noop()),
    ;

    /**
     * Reads a cell value from a whole row; for overload-built constants this is a
     * UiBouleDelegateField that first extracts the relevant part of the row.
     */
    private final UiBouleBaseField<?, BasePositionRowEntry> bouleField;
    /**
     * Declared over a supertype of BasePositionRowEntry so a comparator for any wider type can be
     * stored as is.
     */
    private final Comparator<? super BasePositionRowEntry> comparator;
    /**
     * SMALL for every constant except DIVIDEND_DATE and EARNINGS_DATE, which are MEDIUM.
     */
    private final WidthSize widthSize;
    /**
     * RIGHT for every constant, as none passes an alignment explicitly.
     */
    private final TextAlignment textAlignment;

    /**
     * Defaults width to SMALL; the next overload then defaults alignment to RIGHT.
     */
    PositionRowColumnType(final UiBouleBaseField<?, BasePositionRowEntry> bouleField, final Comparator<? super BasePositionRowEntry> comparator) {
        this(bouleField, comparator, WidthSize.SMALL);
    }

    PositionRowColumnType(final UiBouleBaseField<?, BasePositionRowEntry> bouleField, final Comparator<? super BasePositionRowEntry> comparator, final WidthSize widthSize) {
        this(bouleField, comparator, widthSize, TextAlignment.RIGHT);
    }

    /**
     * Every other constructor ends here; arguments are stored as given, with no null checks.
     */
    PositionRowColumnType(final UiBouleBaseField<?, BasePositionRowEntry> bouleField, final Comparator<? super BasePositionRowEntry> comparator, final WidthSize widthSize, final TextAlignment textAlignment) {
        this.bouleField = bouleField;
        this.comparator = comparator;
        this.widthSize = widthSize;
        this.textAlignment = textAlignment;
    }

    /**
     * Each typed overload from here on pairs the field with a row accessor and hands the same
     * accessor to ComparatorUtil.delegated. This keeps display and sorting on the same part of the
     * row. For example, QUOTE_MID's UiQuote.MID_PRICE and QuoteComparators.MID both receive the
     * GET_QUOTE result.
     */
    PositionRowColumnType(final UiQuote quoteField, final Comparator<Quote> quoteComparator) {
        this(new UiBouleDelegateField<>(quoteField, BasePositionRowEntry.GET_QUOTE), ComparatorUtil.delegated(quoteComparator, BasePositionRowEntry.GET_QUOTE));
    }

    PositionRowColumnType(final UiQuoteDirection directionField, final Comparator<Quote> quoteComparator) {
        this(new UiBouleDelegateField<>(directionField, BasePositionRowEntry.GET_QUOTE), ComparatorUtil.delegated(quoteComparator, BasePositionRowEntry.GET_QUOTE));
    }

    PositionRowColumnType(final UiPositionStatistics statsField, final Comparator<BouleablePositionStatistics> statsComparator) {
        this(new UiBouleDelegateField<>(statsField, BasePositionRowEntry.GET_POSITION_STATISTICS), ComparatorUtil.delegated(statsComparator, BasePositionRowEntry.GET_POSITION_STATISTICS));
    }

    PositionRowColumnType(final UiPositionStatisticsDirection statsDirField, final Comparator<BouleablePositionStatistics> statsComparator) {
        this(new UiBouleDelegateField<>(statsDirField, BasePositionRowEntry.GET_POSITION_STATISTICS), ComparatorUtil.delegated(statsComparator, BasePositionRowEntry.GET_POSITION_STATISTICS));
    }

    PositionRowColumnType(final UiPositionEntry entryField, final Comparator<PositionEntry> entryComparator) {
        this(new UiBouleDelegateField<>(entryField, BasePositionRowEntry::getPositionEntry), ComparatorUtil.delegated(entryComparator, BasePositionRowEntry::getPositionEntry));
    }

    PositionRowColumnType(final UiUnderlyingQuote quoteField, final Comparator<Quote> quoteComparator) {
        this(new UiBouleDelegateField<>(quoteField, BasePositionRowEntry::getUnderlyingQuote), ComparatorUtil.delegated(quoteComparator, BasePositionRowEntry::getUnderlyingQuote));
    }

    /**
     * The getters return values fixed at construction; enum constants exist once, so every caller
     * shares the same field and comparator instances.
     */
    @Override
    public UiBouleBaseField<?, BasePositionRowEntry> getBouleField() {
        return bouleField;
    }

    @Override
    public Comparator<? super BasePositionRowEntry> getComparator() {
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
