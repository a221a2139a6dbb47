/*
 * Holds the observable state of a grid-trading order entry, adding price-offset settings to
 * SingleUnderlyingTradingState. The order entry starts as a limit order, and an observer on its
 * order type keeps the stop-trigger, limit-price and price-offset flags in step with later type
 * changes. Each setter returns early on an unchanged value. Otherwise it calls willTrigger with
 * the old and new values before assigning and trigger afterwards, so listeners get a ChangeEvent
 * keyed by Property.
 */
package tasty.ui.orderentry;

import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.preference.PreferenceUtil;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderType;

import java.util.List;

public class GridTradingState extends SingleUnderlyingTradingState {
    private int priceOffsetMultiplier = 1;
    private List<Integer> priceOffsetMultiplierChoices = PreferenceUtil.STOCK_PRICE_OFFSET_MULTIPLIERS;
    private boolean priceOffsetDisabled = false;

    public GridTradingState() {
        super();
        // Set before the observer is registered, so this initial LIMIT does not run it, and the
        // flags keep their field defaults until the type next changes.
        orderEntry.setOrderType(OrderType.LIMIT);
        orderEntry.addObserver(OrderEntry.Property.orderType, event -> {
            OrderType orderType = orderEntry.getOrderType();
            setStopTriggerInputVisible(OrderType.isStopLike(orderType));
            setLimitPriceInputDisabled(OrderType.MARKET_LIKE.contains(orderType));
            // Only plain MARKET disables the offset, while the limit price is disabled for every
            // type in MARKET_LIKE.
            setPriceOffsetDisabled(OrderType.MARKET == orderType);
        });
    }

    public int getPriceOffsetMultiplier() {
        return priceOffsetMultiplier;
    }

    public void setPriceOffsetMultiplier(int priceOffsetMultiplier) {
        if (this.priceOffsetMultiplier == priceOffsetMultiplier) {
            return;
        }
        ChangeEvent event = willTrigger(Property.priceOffsetMultiplier, this.priceOffsetMultiplier, priceOffsetMultiplier);
        this.priceOffsetMultiplier = priceOffsetMultiplier;
        trigger(event);
    }

    public List<Integer> getPriceOffsetMultiplierChoices() {
        return priceOffsetMultiplierChoices;
    }

    void setPriceOffsetMultiplierChoices(List<Integer> priceOffsetMultiplierChoices) {
        // Compares by reference, so an equal but distinct list still fires an event.
        if (this.priceOffsetMultiplierChoices == priceOffsetMultiplierChoices) {
            return;
        }
        ChangeEvent event = willTrigger(Property.priceOffsetMultiplierChoices, this.priceOffsetMultiplierChoices, priceOffsetMultiplierChoices);
        this.priceOffsetMultiplierChoices = priceOffsetMultiplierChoices;
        trigger(event);
    }

    public boolean isPriceOffsetDisabled() {
        return priceOffsetDisabled;
    }

    void setPriceOffsetDisabled(boolean priceOffsetDisabled) {
        if (this.priceOffsetDisabled == priceOffsetDisabled) {
            return;
        }
        ChangeEvent event = willTrigger(Property.priceOffsetDisabled, this.priceOffsetDisabled, priceOffsetDisabled);
        this.priceOffsetDisabled = priceOffsetDisabled;
        trigger(event);
    }

    /**
     * Keys passed to willTrigger so listeners can tell which field changed.
     */
    public enum Property implements Key {
        priceOffsetMultiplierChoices, priceOffsetMultiplier, priceOffsetDisabled
    }
}
