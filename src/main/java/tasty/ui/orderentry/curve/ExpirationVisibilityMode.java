/*
 * Chooses which option expirations the order-entry curve shows, as a list of tuples that each pair
 * an expiration, an option type and the quote's matching expiration data. LEGS builds the list
 * from the order's legs. ALL_PUT and ALL_CALL take every expiration selected in the chain state
 * and stamp it with their fixed type through the shared getTuples helper. The constructor argument
 * is that fixed type, null for LEGS, and callers read it through getOptionType.
 */
package tasty.ui.orderentry.curve;

import com.dough.boule.BouleArray;
import com.dough.trade.model.OptionChain;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionExpirations;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.QuoteExpiration;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.ui.orderEntry.manager.OrderEntryOptionChainState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import jsinterop.annotations.JsType;

@JsType
public enum ExpirationVisibilityMode {

    /**
     * LEGS carries no single option type because each tuple takes the type of the leg it came
     * from.
     */
    LEGS(null) {
        @Override
        public List<OptionExpirationTuple> determineVisibleExpirations(OrderEntry orderEntry, OrderEntryOptionChainState optionChainState, UnderlyingQuote quote) {
            final BouleArray<OrderEntryLeg> legs = orderEntry.getLegs();
            final List<OptionExpirationTuple> visibleExpirations = new ArrayList<>(legs.size());

            final OptionChain selectedOptionChain = optionChainState.getSelectedOptionChain();
            // With no selected chain there is nothing to match leg dates against, so this mode
            // returns null rather than an empty list; callers must handle both.
            if (null == selectedOptionChain) {
                return null;
            }

            final OptionExpirations optionExpirations = selectedOptionChain
                    .getExpirations();

            for (OrderEntryLeg leg : legs) {
                final Date expirationDate = leg.getExpirationDate();
                // Legs without an expiration date, and dates that are not in the selected chain,
                // add nothing to the result.
                if (null == expirationDate) {
                    continue;
                }

                final OptionExpiration expiration = optionExpirations
                        .findByKey(expirationDate);

                if (null == expiration) {
                    continue;
                }

                final QuoteExpiration quoteExpiration = quote
                        .getExpirations()
                        .findOrCreate(expiration);

                final OptionExpirationTuple tuple = new OptionExpirationTuple(expiration, leg
                        .getCallOrPut(), quoteExpiration);

                // Duplicates are found by tuple equality, which compares expiration and type only.
                // Two call legs in the same expiration give one tuple, while a call and a put in
                // that expiration give two.
                if (!visibleExpirations.contains(tuple)) {
                    visibleExpirations.add(tuple);
                }
            }

            // Sorting happens after collection, so the result is ordered by expiration date
            // whatever the leg order.
            Collections.sort(visibleExpirations, OptionExpirationTuple.BY_DATE);

            return visibleExpirations;
        }
    },

    ALL_PUT(OptionType.PUT) {
        @Override
        public List<OptionExpirationTuple> determineVisibleExpirations(OrderEntry orderEntry, OrderEntryOptionChainState optionChainState, UnderlyingQuote quote) {
            return getTuples(optionChainState
                    .getSelectedExpirations(), OptionType.PUT, quote);
        }
    },

    ALL_CALL(OptionType.CALL) {
        @Override
        public List<OptionExpirationTuple> determineVisibleExpirations(OrderEntry orderEntry, OrderEntryOptionChainState optionChainState, UnderlyingQuote quote) {
            return getTuples(optionChainState
                    .getSelectedExpirations(), OptionType.CALL, quote);
        }
    };

    private final OptionType optionType;

    ExpirationVisibilityMode(OptionType optionType) {
        this.optionType = optionType;
    }

    public abstract List<OptionExpirationTuple> determineVisibleExpirations(OrderEntry orderEntry,
                                                                            OrderEntryOptionChainState optionChainState,
                                                                            UnderlyingQuote quote);

    public OptionType getOptionType() {
        return optionType;
    }

    private static List<OptionExpirationTuple> getTuples(List<OptionExpiration> expirations,
                                                         OptionType optionType,
                                                         UnderlyingQuote quote) {
        final List<OptionExpirationTuple> tuples = new ArrayList<>(expirations.size());
        for (OptionExpiration expiration : expirations) {
            // Each tuple gets its quote expiration from findOrCreate on the quote's expirations;
            // the output keeps the input order and is neither sorted nor deduplicated.
            final QuoteExpiration quoteExpiration = quote.getExpirations()
                    .findOrCreate(expiration);

            tuples.add(new OptionExpirationTuple(expiration, optionType, quoteExpiration));
        }
        return tuples;
    }
}
