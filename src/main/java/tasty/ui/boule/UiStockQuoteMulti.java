/*
 * Formats stock quote values that combine several properties into one display string. Each
 * constant pairs a static formatter over StockQuote with the keys it reads. The constructor adapts
 * that formatter through UiStockQuote.wrap so it is stored as a formatter over Quote, and getKeys
 * and getFormatter return both.
 */
package tasty.ui.boule;

import com.dough.boule.Key;
import com.dough.trade.model.Quote;
import com.dough.trade.model.StockQuote;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.model.stock.Earnings;
import com.dough.trade.util.DataFormatUtil;
import com.dough.trade.util.StockUtil;
import com.dough.util.DateFormatter;
import com.dough.util.QuotePriceFormatter;

import java.util.Date;

import jsinterop.annotations.JsType;

import tasty.common.util.NumberUtil;

@JsType
public enum UiStockQuoteMulti  implements UiBouleMultiField<Quote> {

    /**
     * The keys name every property the formatter reads: here the yield, the dividend date and the
     * dividend amount.
     */
    DIVIDEND_DETAILS(UiStockQuoteMulti::formatDividendDetails, UnderlyingQuote.Property.dividendYield, StockQuote.Property.dividendDate, StockQuote.Property.dividendAmount),
    DIVIDEND_AMOUNT_AND_DATE(UiStockQuoteMulti::formatDividendAmountAndDate, StockQuote.Property.dividendDate, StockQuote.Property.dividendAmount),
    INDICATORS(UiStockQuoteMulti::formatIndicators, StockQuote.Property.dividendDate, Earnings.Property.expectedReportDate),
    ;
    private final Key[] keys;
    private final UiFormatter<Quote> formatter;

    /**
     * The checks run in this order so that the combined case wins: with both upcoming dividends
     * and earnings the result is "D E", not "D". A null quote, or a quote with neither event,
     * gives an empty string.
     */
    public static final String formatIndicators(StockQuote quote) {
        if (null == quote) {
            return "";
        } else if (StockUtil.hasUpcomingDividends(quote) && StockUtil.hasUpcomingEarnings(quote)) {
            return "D E";
        } else if (StockUtil.hasUpcomingDividends(quote)) {
            return "D";
        } else if (StockUtil.hasUpcomingEarnings(quote)) {
            return "E";
        } else {
            return "";
        }
    }

    /**
     * Unlike formatDividendDetails, this prints a zero amount too. The date in parentheses shows
     * month and day without the year.
     */
    public static String formatDividendAmountAndDate(StockQuote quote) {
        StringBuilder builder = new StringBuilder(4);
        builder.append(QuotePriceFormatter.format(quote.getDividendAmount(), quote.getSecurity()));
        Date dividendDate = quote.getDividendDate();
        if (null != dividendDate) {
            builder.append(" (").append(DateFormatter.SHORT_MONTH_DAY.format(quote.getDividendDate())).append(")");
        }
        return builder.toString();
    }

    public static String formatDividendDetails(StockQuote quote) {
        double dividendAmount = quote.getDividendAmount();
        // A zero amount suppresses the whole cell, including the date and the yield.
        if (NumberUtil.isZero(dividendAmount)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(QuotePriceFormatter.format(dividendAmount, quote.getSecurity()));
        Date dividendDate = quote.getDividendDate();
        if (null != dividendDate) {
            builder.append(" (").append(DateFormatter.SHORT_MONTH_DAY_YEAR.format(quote.getDividendDate())).append(")");
        }
        // The yield is appended after a space only when it is present and valid, so an invalid
        // yield leaves the amount and date on their own.
        if (null != quote.getDividendYield() && quote.getDividendYield().isValid()) {
            builder.append(" ").append(DataFormatUtil.dividendYield(quote.getDividendYield()));
        }
        return builder.toString();
    }

    UiStockQuoteMulti(UiFormatter<StockQuote> formatter, Key... keys) {
        this.formatter = UiStockQuote.wrap(formatter);
        this.keys = keys;
    }

    @Override
    public Key[] getKeys() {
        return keys;
    }

    @Override
    public UiFormatter<Quote> getFormatter() {
        return formatter;
    }
}
