/*
 * Models an expiration header in the option table and owns the strike rows it inserts into the
 * manager's shared row list. Expand and collapse edit that list around this header's current
 * index, so the strike rows must stay directly below it. The at-the-money price stays NaN until
 * the package-private setter runs.
 */
package tasty.ui.orderentry.table;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleDoubleReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.Key;
import com.dough.trade.model.OptionStrike;
import com.dough.trade.model.QuoteExpiration;
import com.dough.trade.model.UnderlyingQuote;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

/**
 * The header row of an expiration. Expanding it puts a row per shown strike right below it, in
 * the table's strike order; collapsing takes them out again. It carries the expiration's detail
 * data and overlay, which are torn down with it.
 */
public class ProTableExpirationEntry extends ProTableRowEntry {

    public enum Property implements Key {
        expanded,
        atTheMoneyStrikePrice
    }

    private final BouleBooleanProperty expanded = new BouleBooleanProperty(this, Property.expanded, false);
    private final BouleDoubleProperty atTheMoneyStrikePrice = new BouleDoubleProperty(this, Property.atTheMoneyStrikePrice, Double.NaN);
    /**
     * The rows this header inserted; collapse uses their count to cut exactly that many rows below
     * the header.
     */
    private final List<ProTableStrikeEntry> strikeEntries = new ArrayList<>();

    private final ProTableManager manager;
    private final UnderlyingQuote underlyingQuote;
    private final boolean futuresMonthHeader;
    private final OptionExpirationDetailData expirationDetailData;
    private final ProTableExpirationOverlay expirationOverlay;

    /**
     * The month header flag marks the first expiration of a futures contract.
     */
    public ProTableExpirationEntry(ProTableManager manager, OptionExpirationRange expirationRange, UnderlyingQuote underlyingQuote, boolean futuresMonthHeader) {
        super(expirationRange);
        this.manager = manager;
        this.underlyingQuote = underlyingQuote;
        this.futuresMonthHeader = futuresMonthHeader;
        // Both are built from this entry during construction, once the manager and quote are set.
        // They are registered so that tearing down the header tears them down too.
        this.expirationDetailData = manager.createOptionExpirationDetailData(this);
        this.expirationOverlay = manager.createExpirationOverlay(this);
        registerForTearDown(expirationDetailData, expirationOverlay);
    }

    @JsProperty
    public UnderlyingQuote getUnderlyingQuote() {
        return underlyingQuote;
    }

    @JsProperty
    public boolean isFuturesMonthHeader() {
        return futuresMonthHeader;
    }

    @JsProperty
    public boolean isExpanded() {
        return expanded.getValue();
    }

    @JsMethod
    public BouleBooleanReadOnlyProperty expandedProperty() {
        return expanded.getReadOnlyProperty();
    }

    /**
     * Does nothing when already expanded. Otherwise inserts the strike rows after this header,
     * then tells the manager, which focuses this expiration.
     */
    @JsMethod
    public void expand() {
        if (isExpanded()) {
            return;
        }
        for (OptionStrike strike : getExpirationRange().getStrikes()) {
            // Rows are made in the range's strike order, lowest first.
            strikeEntries.add(new ProTableStrikeEntry(getExpirationRange(), strike, this));
        }
        if (!manager.isStrikePricesAscending()) {
            // Reversed so that a descending table lists the highest strike right below the header.
            Collections.reverse(strikeEntries);
        }
        // Inserting at getIndex() + 1 assumes the header is in the row list; getIndex() is a
        // linear indexOf.
        manager.getRowEntries().addAll(getIndex() + 1, strikeEntries);
        // The flag flips only after the rows are in, so its observers already see them.
        expanded.setValue(true);
        manager.expand(this);
    }

    /**
     * Does nothing when collapsed. Otherwise removes and tears down the strike rows.
     */
    @JsMethod
    public void collapse() {
        if (!isExpanded()) {
            return;
        }
        final int index = getIndex();
        // Cuts the span from index + 1 to index + 1 + the strike count, for example 5 to 15 for a
        // header at 4 with 10 strikes.
        manager.getRowEntries().remove(index + 1, index + 1 + strikeEntries.size());
        // Rows are torn down only after they leave the table, and the list is cleared so that a
        // later expand starts fresh.
        strikeEntries.forEach(BouleObject::tearDown);
        strikeEntries.clear();
        // Unlike expand, which hands off to manager.expand, collapse updates the manager's
        // expanded list itself.
        manager.getExpandedExpirations().remove(this);
        expanded.setValue(false);
    }

    /**
     * The strike rows, in table order; empty while collapsed.
     */
    public List<ProTableStrikeEntry> getStrikeEntries() {
        return strikeEntries;
    }

    /**
     * This header's row in the table; -1 when it is not in it.
     */
    @JsProperty
    public int getIndex() {
        // Searched on every call, so the value follows rows inserted or removed above this header.
        return manager.getRowEntries().indexOf(this);
    }

    @JsProperty
    public double getAtTheMoneyStrikePrice() {
        return atTheMoneyStrikePrice.getValue();
    }

    @JsMethod
    public BouleDoubleReadOnlyProperty atTheMoneyStrikePriceProperty() {
        return atTheMoneyStrikePrice.getReadOnlyProperty();
    }

    void setAtTheMoneyStrikePrice(double atTheMoneyStrikePrice) {
        this.atTheMoneyStrikePrice.setValue(atTheMoneyStrikePrice);
    }

    /**
     * The underlying quote's data for this expiration's day; null when the quote has none.
     */
    public QuoteExpiration getQuoteExpiration() {
        // Looked up each call by the key of this expiration's date, so it reflects the quote's
        // current expirations.
        return null == underlyingQuote ? null
            : underlyingQuote.getExpirations().findByKey(QuoteExpiration.toKey(getExpirationDate()));
    }

    @JsProperty
    public OptionExpirationDetailData getExpirationDetailData() {
        return expirationDetailData;
    }

    @JsProperty
    public ProTableExpirationOverlay getExpirationOverlay() {
        return expirationOverlay;
    }
}
