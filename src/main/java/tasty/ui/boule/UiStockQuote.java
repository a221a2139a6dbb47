/*
 * Formats fields that accept any Quote but produce text only for StockQuote instances: wrap
 * returns null for other quotes. The fields cover price-like numbers, dividend and earnings dates,
 * earnings timing, lendability and market cap. Each constructor wraps its StockQuote formatter, so
 * the instance check happens before any field is read. Earnings fields hide their value unless the
 * earnings are visible and relevant at the moment of formatting.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.trade.model.Lendability;
import com.dough.trade.model.Quote;
import com.dough.trade.model.StockQuote;
import com.dough.trade.model.stock.Earnings;
import com.dough.trade.model.stock.MarketTiming;
import com.dough.trade.util.DataFormatUtil;
import com.dough.util.DateFormatter;
import com.dough.util.NumberFormatUtil;
import com.dough.util.QuotePriceFormatter;

import java.util.Date;
import java.util.function.ToDoubleFunction;

import jsinterop.annotations.JsType;

import tasty.common.Percent;

@JsType
public enum UiStockQuote implements UiBouleField<Quote> {

    PE_RATIO(StockQuote::getPeRatio, StockQuote.Property.peRatio),
    DIVIDEND_AMOUNT(StockQuote::getDividendAmount, StockQuote.Property.dividendAmount),
    /**
     * Shows nothing when there is no dividend date, and otherwise shows a short month-day format.
     */
    DIVIDEND_DATE(StockQuote.Property.dividendDate, target -> {
        Date divDate = target.getDividendDate();
        if (divDate == null) return null;
        return DateFormatter.SHORT_MONTH_DAY.format(divDate);
    }),
    CORR_SPY_3_MONTH(StockQuote.Property.corrSpy3Month, quote -> DataFormatUtil.correlation(quote.getCorrSpy3Month())),
    /**
     * Both earnings-date fields use the same visibility check and differ only in the date format
     * used.
     */
    EARNINGS_DATE(Earnings.Property.expectedReportDate, formatEarningsDate(DateFormatter.ABBREV_MONTH_DAY::format)),
    EARNINGS_DATE_NUMERIC(Earnings.Property.expectedReportDate, formatEarningsDate(DateFormatter.SHORT_MONTH_DAY::format)),
    /**
     * Maps BEFORE, AFTER and DURING to fixed labels; a missing earnings record, a missing timing,
     * or any other timing yields null.
     */
    EARNINGS_TIME_OF_DAY(Earnings.Property.timeOfDay, target -> {
        Earnings earnings = target.getEarnings();
        if (null == earnings) return null;
        final MarketTiming timeOfDay = earnings.getTimeOfDay();
        if (null == timeOfDay) return null;
        switch (timeOfDay) {
            case BEFORE:
                return "Before opening";
            case AFTER:
                return "After close";
            case DURING:
                return "During market hours";
            default:
                return null;
        }
    }),
    /**
     * Returns null for an unknown or easy-to-borrow stock, and also for locate-required stock with
     * a borrow rate that is present but invalid. Every other case, including locate-required stock
     * with no borrow rate at all, returns the hard-to-borrow label.
     */
    LENDABILITY(StockQuote.Property.lendability, target ->{
        if (target == null) return null;
        final Lendability lendability = target.getLendability();
        if (null == lendability || lendability == Lendability.EASY_TO_BORROW) return null;
        final Percent borrowRate = target.getBorrowRate();
        if (lendability == Lendability.LOCATE_REQUIRED) {
            if (borrowRate != null && !borrowRate.isValid()) {
                return null; // locate required but no valid borrow rate yet
            }
        }
        return UiStockQuote.HARD_TO_BORROW;
    }),
    /**
     * A market cap below 1, such as 0, shows "--" instead of a magnitude.
     */
    MARKET_CAP(StockQuote.Property.marketCap, stockQuote -> {
        long marketCap = stockQuote.getMarketCap();
        if (marketCap < 1) return "--";
        return NumberFormatUtil.magnitude(marketCap);
    }),
    /**
     * Days to dividends is keyed on dividendDate, and days to earnings on the earnings property.
     */
    DAYS_TO_DIVIDENDS(StockQuote.Property.dividendDate, DataFormatUtil::daysToDividends),
    DAYS_TO_EARNINGS(StockQuote.Property.earnings, DataFormatUtil::daysToEarnings),
    @Deprecated
    DIVIDEND_NEXT_DATE(StockQuote.Property.dividendNextDate, stockQuote -> {
        Date dividendNextDate = stockQuote.getDividendNextDate();
        return null == dividendNextDate ? null : DateFormatter.SHORT_MONTH_DAY.format(dividendNextDate);
    }),
    @Deprecated
    DIVIDEND_NEXT_DATE_DESCRIPTION(StockQuote.Property.dividendNextDate, stockQuote -> {
        Date dividendNextDate = stockQuote.getDividendNextDate();
        return null == dividendNextDate ? "No Next Dividend Date"
                : "Next Expected Dividend Date: " + DateFormatter.SHORT_MONTH_DAY.format(dividendNextDate);
    }),

    ;
    /**
     * Label returned by LENDABILITY for stock that is not easy to borrow.
     */
    public static final String HARD_TO_BORROW = "Hard to Borrow";
    private final Key key;
    private final UiFormatter<Quote> formatter;

    UiStockQuote(ToDoubleFunction<StockQuote> toDoubleFunction, Key key) {
        this.key = key;
        formatter = wrap(quote -> QuotePriceFormatter.format(toDoubleFunction.applyAsDouble(quote), quote.getSecurity()));
    }

    UiStockQuote(Key key, UiFormatter<StockQuote> formatter) {
        this.key = key;
        this.formatter = wrap(formatter);
    }

    /**
     * Adapts a StockQuote formatter to any Quote: a quote that is not a StockQuote, including
     * null, formats as null.
     */
    static UiFormatter<Quote> wrap(UiFormatter<StockQuote> formatter) {
        return quote -> {
            if (quote instanceof StockQuote) {
                return formatter.format((StockQuote)quote);
            }
            return null;
        };
    }

    /**
     * Checks visibility against a new Date created on each call, so the same quote can show a date
     * at one time and hide it later.
     */
    private static final UiFormatter<StockQuote> formatEarningsDate(UiFormatter<Date> formatter) {
        return quote -> {
            Earnings earnings = quote.getEarnings();
            if (earnings == null) return null;
            if (!earnings.areVisibleAndRelevant(new Date())) return null;
            return formatter.format(earnings.getExpectedReportDate());
        };
    }

    @Override
    public Key getKey() {
        return key;
    }

    @Override
    public UiFormatter<Quote> getFormatter() {
        return formatter;
    }

}
