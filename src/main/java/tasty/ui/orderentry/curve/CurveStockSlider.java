/*
 * Drives the stock-leg marker on the curve view. It tracks the current stock leg and listens to
 * that leg's order entry (limit price, order type) and to the underlying quote's last price. From
 * these it recomputes a price position and an "@"-prefixed label through a run-loop updater.
 * Changing the leg moves those listeners and the action observer from the old leg to the new one
 * and swaps the quote subscription. Dragging turns a pixel offset into a price, snaps it to the
 * price step and writes it as the limit price. Dragging is allowed only when the entry is
 * single-leg and is not editing an existing order.
 */
package tasty.ui.orderentry.curve;

import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.boule.WeakObserver;
import com.dough.runloop.RunLoopUpdater;
import com.dough.service.QuoteService;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.util.pricestep.PriceStepConfig;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryPricingState;
import com.dough.util.QuotePriceFormatter;

import dagger.Reusable;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.util.NumberUtil;
import tasty.runloop.RunLoop;
import tasty.ui.orderentry.util.StockLegHelper;

@Reusable
public class CurveStockSlider extends CurveLegSlider implements CurveDraggableSlider {

    private final OrderEntryManager orderEntryManager;
    private final OrderEntryPricingState orderEntryPricingState;
    private final CurveTicksState curveTicksState;
    private final QuoteService quoteService;

    /**
     * Exists only to back the deprecated property key; getValue is overridden to return false,
     * matching isMiniSliderVisible.
     */
    @Deprecated
    private final BouleBooleanReadOnlyProperty miniSliderVisible = new BouleBooleanReadOnlyProperty(this, Property.miniSliderVisible) {
        @Override
        public boolean getValue() {
            return false;
        }
    };
    private final BouleReadOnlyWrapperProperty<String> priceText = new BouleReadOnlyWrapperProperty<>(this, Property.priceText);
    private final BouleReadOnlyWrapperProperty<OrderEntryLeg> stockLeg = new BouleReadOnlyWrapperProperty<>(this, Property.stockLeg);

    /**
     * Runs updatePrice on the run loop when the watched order-entry or quote properties change;
     * the constructor registers it for tear-down with the slider.
     */
    private final RunLoopUpdater priceUpdater;

    /**
     * Copies the current leg's position type into the slider, or null when there is no leg; it
     * ignores its event, so handleStockLegChange also calls it directly with null.
     */
    private final Observer<ChangeEvent> actionObserver = e -> {
        OrderEntryLeg stock = getStockLeg();
        setPositionType(null != stock ? stock.getPositionType() : null);
    };
    /**
     * Legs receive only this wrapper; actionObserver is kept as a field so the slider itself holds
     * a reference to the wrapped lambda.
     */
    private final WeakObserver<ChangeEvent> weakActionObserver = new WeakObserver<>(actionObserver);

    /**
     * Quote for the current leg's underlying, fetched in handleStockLegChange; null when no leg is
     * set, and unsubscribed before it is replaced.
     */
    private UnderlyingQuote underlyingQuote;

    @Inject
    public CurveStockSlider(OrderEntryManager orderEntryManager, CurveVisibleState curveVisibleState, CurveTicksState curveTicksState,
                            OrderEntryPricingState orderEntryPricingState, QuoteService quoteService, RunLoop runLoop) {

        super(runLoop, curveVisibleState, curveTicksState);

        this.orderEntryManager = orderEntryManager;
        this.orderEntryPricingState = orderEntryPricingState;
        this.curveTicksState = curveTicksState;
        this.quoteService = quoteService;

        this.priceUpdater = RunLoopUpdater.wrap(runLoop.scheduleOnce(this::updatePrice));
        registerForTearDown(priceUpdater);

        // Every leg change, including setting or clearing it, goes through handleStockLegChange to
        // rewire subscriptions.
        stockLeg.addListener((oldValue, newValue) -> handleStockLegChange(oldValue, newValue));

        // Sets the initial visibility from the current mode, before any leg change has been
        // handled.
        updateVisible(curveVisibleState.getCurrentMode());
    }

    /**
     * The old quote and old-leg listeners are removed before the new ones are added, so the
     * updater never watches two legs at once. Afterwards visibility and price are refreshed, and
     * actionObserver is run directly so the position type follows the new leg, or clears when
     * newValue is null.
     */
    private void handleStockLegChange(OrderEntryLeg oldValue, OrderEntryLeg newValue) {
        if (null != underlyingQuote) {
            priceUpdater.off(underlyingQuote, Quote.Property.last);
            quoteService.unsubscribeQuote(underlyingQuote);
            underlyingQuote = null;
        }
        if (null != oldValue) {
            priceUpdater.off(oldValue.getOrderEntry(), OrderEntry.Property.limitPrice, OrderEntry.Property.orderType);
            oldValue.removeObserver(OrderEntryLeg.Property.action, weakActionObserver);
        }
        if (null != newValue) {
            priceUpdater.on(newValue.getOrderEntry(), OrderEntry.Property.limitPrice, OrderEntry.Property.orderType);
            // The result is cast to UnderlyingQuote, so getQuote must return that type for the
            // underlying security or a ClassCastException is thrown.
            underlyingQuote = (UnderlyingQuote) quoteService.getQuote(newValue.getUnderlyingSecurity());
            priceUpdater.on(underlyingQuote, Quote.Property.last);
            newValue.addObserver(OrderEntryLeg.Property.action, weakActionObserver);
        }
        this.updateVisible(curveVisibleState.getCurrentMode());
        priceUpdater.schedule();

        actionObserver.observe(null);
    }

    @Override
    protected boolean determineIsVisible(ExpirationVisibilityMode currentMode) {
        // Visible only when a stock leg exists and the mode is LEGS; a leg in any other mode is
        // hidden.
        return null != this.getStockLeg() && currentMode == ExpirationVisibilityMode.LEGS;
    }

    /**
     * When determinePriceOfStockLeg yields NaN, the NaN position is still passed on, but the label
     * becomes an empty string.
     */
    private void updatePrice() {
        double pricePosition = StockLegHelper.determinePriceOfStockLeg(orderEntryManager.getOrderEntry(), orderEntryPricingState, underlyingQuote);
        setPricePosition(pricePosition);
        setPriceText(Double.isNaN(pricePosition) ? "" : formatPriceText(pricePosition, orderEntryManager.getUnderlyingSecurity()));
    }

    public static String formatPriceText(double price, Security security) {
        String formatted = QuotePriceFormatter.format(price, security);
        return "@" + formatted;
    }

    @Override
    public boolean isDraggable() {
        // Each drag callback rechecks this, so a drag started while allowed stops having effect
        // once the entry gains legs or enters edit mode.
        return orderEntryManager.getOrderEntry().isSingleLeg() && !orderEntryManager.isEditOrder();
    }

    @Override
    public boolean onDragStart() {
        // A false return rejects the drag; otherwise the limit price is locked in the pricing
        // state and the curve is flagged as dragging.
        if (!isDraggable()) return false;
        orderEntryPricingState.setLimitPriceLocked(true);
        curveVisibleState.setOrderLegDragging(true);
        return true;
    }

    @Override
    public void onDragEnd() {
        // Clears only the dragging flag; the limit-price lock set in onDragStart is left on.
        curveVisibleState.setOrderLegDragging(false);
    }

    @Override
    public boolean onDragging(double layoutX) {
        // An offset that NumberUtil.isValid rejects returns false without touching the order.
        if (!isDraggable() || !NumberUtil.isValid(layoutX)) {
            return false;
        }

        StrikeRulerRange rulerRange = curveTicksState.getRulerRange();
        double strikeColumnWidth = curveVisibleState.getColumnWidth();
        // Converts the pixel offset to a price using the ruler range and the current column width.
        double price = rulerRange.pixelOffsetToPriceByCell(layoutX, strikeColumnWidth);

        PriceStepConfig priceStepConfig = orderEntryPricingState.getPriceStepConfig();
        OrderEntry orderEntry = orderEntryManager.getOrderEntry();
        // Snaps the raw price to the price step, passing whether the first leg is a credit. The
        // snapped value becomes the limit price, which the priceUpdater watches, so the label
        // follows the drag.
        double normalizedPrice = priceStepConfig.normalizeStep(price, orderEntry.getFirstLeg().isCredit());
        orderEntry.setLimitPrice(normalizedPrice);

        return true;
    }

    public @JsProperty OrderEntryLeg getStockLeg() {
        return stockLeg.get();
    }

    public @JsMethod
    BouleReadOnlyProperty<OrderEntryLeg> stockLegProperty() {
        return stockLeg.getReadOnlyProperty();
    }

    /**
     * Package-private; setting a leg fires handleStockLegChange through the listener added in the
     * constructor.
     */
    void setStockLeg(OrderEntryLeg stockLeg) {
        this.stockLeg.set(stockLeg);
    }

    public @JsProperty
    String getPriceText() {
        return priceText.get();
    }

    public @JsMethod BouleReadOnlyProperty<String> priceTextProperty() {
        return priceText.getReadOnlyProperty();
    }

    private void setPriceText(String priceText) {
        this.priceText.set(priceText);
    }

    /**
     * Always false, the same value as miniSliderVisible.
     */
    public @Deprecated boolean isMiniSliderVisible() {
        return false;
    }

    public @Deprecated BouleBooleanReadOnlyProperty miniSliderVisibleProperty() {
        return miniSliderVisible;
    }

    /**
     * Keys naming this slider's observable properties for the boule property wrappers.
     */
    public enum Property implements Key {
        priceText,
        stockLeg,
        @Deprecated
        miniSliderVisible
    }

}
