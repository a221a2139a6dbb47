// Replacement of outside code (the core library's filters): a filtered view of a list of quotes.
package com.dough.filter;

import com.dough.boule.ArrayEvent;
import com.dough.boule.BouleArray;
import com.dough.boule.Event;
import com.dough.boule.Observer;
import com.dough.boule.TearDownable;
import com.dough.trade.model.Quote;
import com.dough.util.ArrayProxy;

import java.util.ArrayList;
import java.util.List;

import tasty.runloop.Debounce;
import tasty.runloop.RunLoop;

/**
 * Holds the source's quotes that every filter keeps, in source order. It filters again once the
 * delay has passed since the source, the filters or a filter's settings last changed, and at once
 * on {@link #reload()}.
 */
public class DebouncedQuoteFilterCollection<T extends Quote> extends ArrayProxy<T> implements TearDownable {
    private final Debounce debounce;
    private final ArrayProxy<Filter> filters = new ArrayProxy<>();
    private final Observer<ArrayEvent<T>> sourceObserver = event -> schedule();
    private final Observer<Event> filterObserver = event -> schedule();
    private BouleArray<T> source;

    /**
     * The third argument is read by no caller of this replacement.
     */
    public DebouncedQuoteFilterCollection(RunLoop runLoop, long delay, boolean unread) {
        this.debounce = runLoop.debounce(delay, this::reload);
        filters.addArrayObserver(event -> {
            event.getRemoved().forEach(filter -> filter.removeObserver(filterObserver));
            event.getAdded().forEach(filter -> filter.addObserver(filterObserver));
            schedule();
        });
    }

    public void setSource(BouleArray<T> source) {
        if (null != this.source) {
            this.source.removeArrayObserver(sourceObserver);
        }
        this.source = source;
        if (null != source) {
            source.addArrayObserver(sourceObserver);
        }
        schedule();
    }

    public BouleArray<Filter> getFilters() {
        return filters;
    }

    private void schedule() {
        debounce.schedule();
    }

    /**
     * Filters the source now.
     */
    public void reload() {
        debounce.cancel();
        final List<T> kept = new ArrayList<>();
        if (null != source) {
            for (T quote : source) {
                if (filters.stream().allMatch(filter -> filter.test(quote))) {
                    kept.add(quote);
                }
            }
        }
        setAll(kept);
    }

    @Override
    public void tearDown() {
        setSource(null);
        filters.clear();
        debounce.cancel();
    }
}
