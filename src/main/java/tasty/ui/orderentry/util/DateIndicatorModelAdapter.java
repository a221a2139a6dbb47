/*
 * Tracks one dated event of whatever underlying quote the loading state holds and exposes it as
 * formatted text. Each new quote passes through follow, which moves the date observer from the old
 * quote to the new one and recomputes. Subclasses only say where the date lives.
 * findClosestExpiration reuses the last computed date to pick a row.
 */
package tasty.ui.orderentry.util;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.boule.util.BouleUtil;
import com.dough.trade.model.StockQuote;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.util.TradeUtil;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.util.DateFormatter;

import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

import jsinterop.annotations.JsMethod;

/**
 * A marker of an event of the loaded stock in the option tables: the day it happens at, as text
 * (null when no stock is loaded or it has no such event), and the first of a list of rows that is
 * dated on or after that day. {@link Earnings} marks the next earnings report, {@link Dividends}
 * the next dividend.
 */
public abstract class DateIndicatorModelAdapter extends BouleObject {

    public enum Property implements Key {
        indicatorHappensAtFormatted
    }

    private final BouleReadOnlyWrapperProperty<String> indicatorHappensAtFormatted =
        new BouleReadOnlyWrapperProperty<>(this, Property.indicatorHappensAtFormatted);
    /**
     * The quote property whose changes refresh the date; Earnings and Dividends each pass their
     * own.
     */
    private final Key dateKey;
    /**
     * The cast holds because this observer is only ever registered on the followed quote.
     */
    private final Observer<ChangeEvent> dateObserver = event -> update((UnderlyingQuote) event.getSource());
    private UnderlyingQuote followed;
    /**
     * The raw date behind the text, kept for findClosestExpiration; null when there is no event.
     */
    private Date indicatorHappensAt;

    /**
     * Follows the loading state's quote, and its date under the key.
     */
    protected DateIndicatorModelAdapter(OrderEntryLoadingState loadingState, Key dateKey) {
        this.dateKey = dateKey;
        // The returned observer is kept only so that it can be removed on tear down.
        Observer<ChangeEvent> quoteObserver = BouleUtil.bind(loadingState, OrderEntryLoadingState.Property.underlyingQuote,
            OrderEntryLoadingState::getUnderlyingQuote, this::follow);
        // Tear down unhooks from the loading state first; follow(null) then drops the quote
        // observer and resets the date.
        registerForTearDown(() -> {
            loadingState.removeObserver(OrderEntryLoadingState.Property.underlyingQuote, quoteObserver);
            follow(null);
        });
    }

    /**
     * The event's date in the quote; null when it has none.
     */
    protected abstract Date getDate(StockQuote quote);

    private void follow(UnderlyingQuote quote) {
        // Detach before attaching, so a quote change never leaves two quotes feeding this adapter.
        if (null != followed) {
            followed.removeObserver(dateKey, dateObserver);
        }
        followed = quote;
        if (null != quote) {
            quote.addObserver(dateKey, dateObserver);
        }
        update(quote);
    }

    private void update(UnderlyingQuote quote) {
        // A quote that is not a StockQuote has no such event, so the date becomes null.
        indicatorHappensAt = quote instanceof StockQuote ? getDate((StockQuote) quote) : null;
        indicatorHappensAtFormatted.set(DateFormatter.SHORT_MONTH_DAY_YEAR.format(indicatorHappensAt));
    }

    public String getIndicatorHappensAtFormatted() {
        return indicatorHappensAtFormatted.get();
    }

    @JsMethod
    public BouleReadOnlyProperty<String> indicatorHappensAtFormattedProperty() {
        return indicatorHappensAtFormatted.getReadOnlyProperty();
    }

    /**
     * The index of the first item dated on or after the event's day (New York time); notFound
     * when there is no event or no such item.
     */
    public <T> int findClosestExpiration(List<T> items, int notFound, Function<T, Date> dateOf) {
        if (null == indicatorHappensAt) {
            return notFound;
        }
        // Compares calendar days in New York time, so the time of day on either date does not
        // matter.
        final LocalDate day = toDay(indicatorHappensAt);
        for (int i = 0; i < items.size(); i++) {
            // The first item not before the event day wins, so the items should be in ascending
            // date order. With rows on days 3, 10 and 17 and the event on day 12, the result is
            // index 2. dateOf must not return null.
            if (!toDay(dateOf.apply(items.get(i))).isBefore(day)) {
                return i;
            }
        }
        return notFound;
    }

    private static LocalDate toDay(Date date) {
        return date.toInstant().atZone(TradeUtil.NEW_YORK).toLocalDate();
    }

    /**
     * The stock's next earnings report.
     */
    public static class Earnings extends DateIndicatorModelAdapter {
        public Earnings(OrderEntryLoadingState loadingState) {
            super(loadingState, com.dough.trade.model.stock.Earnings.Property.expectedReportDate);
        }

        @Override
        protected Date getDate(StockQuote quote) {
            // No earnings data means no report date.
            return null == quote.getEarnings() ? null : quote.getEarnings().getExpectedReportDate();
        }
    }

    /**
     * The stock's next dividend.
     */
    public static class Dividends extends DateIndicatorModelAdapter {
        public Dividends(OrderEntryLoadingState loadingState) {
            super(loadingState, StockQuote.Property.dividendNextDate);
        }

        @Override
        protected Date getDate(StockQuote quote) {
            return quote.getDividendNextDate();
        }
    }
}
