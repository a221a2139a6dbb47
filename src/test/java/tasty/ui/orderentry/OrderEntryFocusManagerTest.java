/*
 * Checks that focus requests become events carrying a type, the focused entry and a target price.
 * The focus manager is built over a stock-leg helper whose suppliers hand back this test's own
 * order entry manager, pricing state and loading state. The test can therefore change the order,
 * quote and lock between requests and see the price change. Each event is stored as a triple of
 * type, entry and target price, and the assertions compare the whole list of triples.
 */
package tasty.ui.orderentry;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dough.trade.model.Account;
import com.dough.trade.model.Action;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionType;
import com.dough.trade.model.Security;
import com.dough.trade.model.StockQuote;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryPricingState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import tasty.common.Quantity;
import tasty.ui.orderentry.util.StockLegHelper_Factory;

class OrderEntryFocusManagerTest {
    private final Security aapl = new Security("AAPL", "Apple Inc.", AssetType.STOCK);
    private final OrderEntryManager orderEntryManager = new OrderEntryManager();
    private final OrderEntryPricingState pricingState = new OrderEntryPricingState();
    private final OrderEntryLoadingState loadingState = new OrderEntryLoadingState();
    /**
     * Every supplier returns the same field instance, so later changes to the legs, the quote or
     * the lock reach the helper the manager consults.
     */
    private final OrderEntryFocusManager focus = OrderEntryFocusManager_Factory.create(
            StockLegHelper_Factory.create(() -> orderEntryManager, () -> pricingState, () -> loadingState)).get();
    /**
     * Each inner list is built with Arrays.asList because a price event has a null entry, which
     * List.of would reject.
     */
    private final List<List<Object>> events = new ArrayList<>();

    OrderEntryFocusManagerTest() {
        // Registered in the constructor; JUnit makes a fresh instance per test, so each test
        // starts with an empty event list.
        focus.addObserver((OrderEntryFocusEvent event) ->
                events.add(Arrays.asList(event.getType(), event.getSecurityEntry(), event.getTargetPrice())));
    }

    @Test
    void requestsFocusOnAPriceOrOnAnEntryAtItsPrice() {
        focus.requestPriceFocus(150.25);
        // The expected event gives this option leg a target price of 160.0, while the position
        // below is expected at its average price of 142.30.
        OrderEntryLeg call = new OrderEntryLeg(new Security("AAPL  260116C00160000", null, AssetType.OPTION, aapl), Action.BUY_TO_OPEN, Quantity.ONE);
        focus.requestSecurityEntryFocus(call);
        PositionEntry position = new PositionEntry(new Account("A"), aapl, Quantity.from(100), PositionType.LONG, 1);
        position.setAveragePrice(142.30);
        focus.requestSecurityEntryFocus(position);
        // A null entry raises no event: the expected list holds only three triples.
        focus.requestSecurityEntryFocus(null);

        // The first triple also uses Arrays.asList because its entry is null.
        assertEquals(List.of(Arrays.asList(OrderEntryFocusEvent.Type.price, null, 150.25),
                List.of(OrderEntryFocusEvent.Type.securityEntry, call, 160.0),
                List.of(OrderEntryFocusEvent.Type.securityEntry, position, 142.30)), events);
    }

    @Test
    void aStockLegStandsAtTheLockedLimitOfASingleLegOrderElseAtTheLast() {
        // The stock is the order's only leg, which is the single-leg case where a locked limit
        // price applies.
        OrderEntryLeg stock = new OrderEntryLeg(aapl, Action.BUY_TO_OPEN, Quantity.from(100));
        orderEntryManager.getOrderEntry().getLegs().add(stock);
        orderEntryManager.getOrderEntry().setLimitPrice(151);
        StockQuote quote = new StockQuote(aapl);
        quote.setLast(150.10);
        // No quote is loaded and the limit is not locked yet, so the first target price is NaN.
        focus.requestSecurityEntryFocus(stock);
        loadingState.setUnderlyingQuote(quote);
        pricingState.setLimitPriceLocked(true);
        // With the quote loaded and the limit locked, the target is the order's limit price of
        // 151.
        focus.requestSecurityEntryFocus(stock);
        pricingState.setLimitPriceLocked(false);
        // Once the lock is released, the target falls back to the quote's last price, 150.10, not
        // to the limit.
        focus.requestSecurityEntryFocus(stock);

        // Only the third element of each triple, the target price, is compared. NaN can be
        // compared this way because Double.equals treats NaN as equal to NaN.
        assertEquals(List.of(Double.NaN, 151.0, 150.10), events.stream().map(event -> event.get(2)).collect(java.util.stream.Collectors.toList()));
    }
}
