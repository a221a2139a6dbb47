/*
 * One row of a compact order status table, with its role set by the leg index. -1 is a header, 0
 * is the row that may show the fill price, and 1 is the trade price row, which includes the filler
 * row for single-leg orders. The constructor derives a fill price flag and a visual state from the
 * order. For orders not yet in an end state, an observer on the order state keeps both values
 * current, and tear-down removes that observer.
 */
package tasty.ui.orderstatus;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.TimeInForce;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

public class MiniOrderStatusRow extends OrderStatusRow {

    public static enum Property implements Key {
        showFillPrice,
        visualState
    }

    private final BouleBooleanProperty showFillPrice =
        new BouleBooleanProperty(this, Property.showFillPrice);
    private final BouleReadOnlyWrapperProperty<VisualOrderStatusState> visualState =
        new BouleReadOnlyWrapperProperty<>(this, Property.visualState);

    @JsMethod
    public static MiniOrderStatusRow create(
        OrderStatus orderStatus, OrderStatusLeg orderStatusLeg, int legIndex
    ) {
        return new MiniOrderStatusRow(orderStatus, orderStatusLeg, legIndex);
    }

    @JsMethod
    public static MiniOrderStatusRow createHeaderRow(OrderStatus orderStatus) {
        // A null leg with index -1 makes isHeader true and every other index-based flag false.
        return new MiniOrderStatusRow(orderStatus, null, -1);
    }

    @JsMethod
    public static MiniOrderStatusRow createSingleLegOrderFillerRow(OrderStatus orderStatus) {
        // Index 1 with a null leg makes this a trade price row, and also the last row of its
        // group.
        return new MiniOrderStatusRow(orderStatus, null, 1);
    }

    private MiniOrderStatusRow(OrderStatus orderStatus, OrderStatusLeg orderStatusLeg, int legIndex) {
        super(orderStatus, orderStatusLeg, legIndex);

        // The fill price shows only on the index 0 row, and only once the order is filled.
        setShowFillPrice(isFillPriceRow() && orderStatus.isFilled());
        setVisualState(VisualOrderStatusState.getFrom(orderStatus.getState()));

        // Orders already in an end state get no observer, so their rows never recompute these two
        // values.
        if (!orderStatus.getState().isEndState()) {
            Observer<ChangeEvent> stateObserver = orderStatus.addObserver(OrderStatus.Property.state, event -> {
                setShowFillPrice(isFillPriceRow() && orderStatus.isFilled());
                setVisualState(VisualOrderStatusState.getFrom(orderStatus.getState()));
            });
            // The observer is removed when the row is torn down, so a discarded row stops reacting
            // to the order.
            registerForTearDown(() -> orderStatus.removeObserver(OrderStatus.Property.state, stateObserver));
        }
    }

    @Override
    public boolean isHeader() {
        return getLegIndex() == -1;
    }

    public boolean isFillPriceRow() {
        return getLegIndex() == 0;
    }

    public boolean isShowFillPrice() {
        return showFillPrice.getValue();
    }

    @JsMethod
    public BouleBooleanReadOnlyProperty showFillPriceProperty() {
        return showFillPrice.getReadOnlyProperty();
    }

    private void setShowFillPrice(boolean showFillPrice) {
        this.showFillPrice.setValue(showFillPrice);
    }

    @JsProperty
    public boolean getShowTif() {
        final TimeInForce tif = getOrderStatus().getTimeInForce();
        return tif != null && tif != TimeInForce.DAY;
    }

    @JsProperty
    public boolean isTradePriceRow() {
        return getLegIndex() == 1;
    }

    @JsProperty
    public boolean isLastRowInGroup() {
        // Header and index 0 rows never end a group. For a single-leg order, the filler row (index
        // 1, null leg) is the one that does.
        return getLegIndex() >= 1 && (isLastLeg() || getOrderStatusLeg() == null);
    }

    public VisualOrderStatusState getVisualState() {
        return visualState.get();
    }

    @JsMethod
    public BouleReadOnlyProperty<VisualOrderStatusState> visualStateProperty() {
        return visualState.getReadOnlyProperty();
    }

    private void setVisualState(VisualOrderStatusState visualState) {
        this.visualState.set(visualState);
    }

    @JsProperty
    public boolean getShowStrategy() {
        return getLegCount() > 1;
    }

    @JsProperty
    public int getLegCount() {
        // Counts the legs of the whole order, not of this row, so every row of an order reports
        // the same value.
        return getOrderStatus().getOrderStatusLegs().size();
    }
}
