/*
 * Holds the observable view state of the curve grid: the visible option expirations, the
 * visibility and price modes, drag status, the stock leg button label and layout sizes. update()
 * derives the visible expirations from loading readiness, the option chain's selected expirations
 * and the tracked order entry. The constructor wires update() to a run loop task that is scheduled
 * when any of those sources, the current mode or the row count changes. The button label follows
 * the underlying security through an observer, and the remaining properties are plain values set
 * by callers.
 */
package tasty.ui.orderentry.curve;

import androidx.annotation.NonNull;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleIntegerProperty;
import com.dough.boule.BouleNonNullProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.Security;
import com.dough.ui.manager.BaseChangedEventer;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.ui.orderEntry.manager.OrderEntryOptionChainState;
import com.dough.ui.orderEntry.manager.OrderEntryStateUpdater;

import dagger.Reusable;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;

@Reusable
public class CurveVisibleState extends BouleObject implements OrderEntryStateUpdater {

  /**
   * Keys naming each Boule property in change events; every property field below is registered
   * under one of them.
   */
  public enum Property implements Key {
    visibleExpirations,
    currentMode,
    priceMode,
    orderLegDragging,
    stockLegButtonText,
    visibleExpirationRowCount,
    rowHeight,
    viewHeight,
    columnWidth
  }

  private final OrderEntryLoadingState loadingState;
  private final OrderEntryOptionChainState optionChainState;
  private final StructureChangedTracker structureChangedTracker;
  private final RunLoopUpdater scheduleOnce;

  /**
   * Read-only from outside. The validate override throws NullPointerException for a null list, so
   * every path that sets it passes an empty list when nothing can be shown.
   */
  private final BouleReadOnlyWrapperProperty<List<OptionExpirationTuple>> visibleExpirations =
      new BouleReadOnlyWrapperProperty<List<OptionExpirationTuple>>(this, Property.visibleExpirations, Collections.emptyList()) {
        @Override
        protected List<OptionExpirationTuple> validate(List<OptionExpirationTuple> list) {
          return Objects.requireNonNull(list);
        }
      };
  private final BouleProperty<ExpirationVisibilityMode> currentMode =
      new BouleNonNullProperty<>(this, Property.currentMode, ExpirationVisibilityMode.LEGS);
  private final BouleProperty<CurveCellPriceMode> priceMode =
      new BouleNonNullProperty<>(this, Property.priceMode, CurveCellPriceMode.BID_ASK);
  private final BouleBooleanProperty orderLegDragging =
      new BouleBooleanProperty(this, Property.orderLegDragging);
  private final BouleReadOnlyWrapperProperty<String> stockLegButtonText =
      new BouleReadOnlyWrapperProperty<>(this, Property.stockLegButtonText, "STOCK");

  /**
   * Integer.MAX_VALUE as the default means update() does not truncate the list until a caller sets
   * a real row count.
   */
  private final BouleIntegerProperty visibleExpirationRowCount =
      new BouleIntegerProperty(this, Property.visibleExpirationRowCount, Integer.MAX_VALUE);
  private final BouleDoubleProperty rowHeight =
      new BouleDoubleProperty(this, Property.rowHeight, -1);
  private final BouleDoubleProperty viewHeight =
      new BouleDoubleProperty(this, Property.viewHeight, -1);
  private final BouleDoubleProperty columnWidth =
      new BouleDoubleProperty(this, Property.columnWidth, -1);

  @Inject
  public CurveVisibleState(OrderEntryLoadingState loadingState,
                           OrderEntryOptionChainState optionChainState,
                           RunLoop runLoop,
                           StructureChangedTracker structureChangedTracker,
                           CurveDistributionState distributionState) {
    this.loadingState = loadingState;
    this.optionChainState = optionChainState;
    this.structureChangedTracker = structureChangedTracker;
    // priceMode, drag state and the layout sizes are not in this list, so changing them does not
    // recompute the visible expirations. The casts pick the intended overloads of on().
    this.scheduleOnce = RunLoopUpdater.wrap(runLoop.scheduleOnce(this::update))
        .on(loadingState, OrderEntryLoadingState.Property.ready)
        .on(optionChainState, OrderEntryOptionChainState.Property.selectedExpirations)
        .on((BaseChangedEventer) structureChangedTracker)
        .on(currentMode)
        .on((BouleReadOnlyProperty) visibleExpirationRowCount);

    // Switching to legs mode clears the hovered expiration of the distribution.
    this.currentMode.addSimpleListener(mode -> {
      if (mode == ExpirationVisibilityMode.LEGS) {
        distributionState.setHoverOptionExpiration(null);
      }
    });

    // Follow the underlying security so the stock leg button shows stock or futures.
    loadingState.addObserver(OrderEntryLoadingState.Property.underlyingSecurity,
        event -> updateStockLegButtonText((ChangeEvent) event));
    // Called once with null so the label matches the current underlying before any change event
    // arrives; the event argument is not read.
    updateStockLegButtonText(null);
  }

  private void updateStockLegButtonText(ChangeEvent changeEvent) {
    Security underlyingSecurity = loadingState.getUnderlyingSecurity();
    // FUTURES only when an underlying is loaded and its asset type is futures; a missing
    // underlying falls back to STOCK.
    setStockLegButtonText(null != underlyingSecurity && underlyingSecurity.getAssetType().isFutures() ? "FUTURES" : "STOCK");
  }

  /**
   * Lets callers request a recomputation through the same run loop task as the wired change
   * sources, instead of calling update() directly.
   */
  public void schedule() {
    scheduleOnce.schedule();
  }

  public void update() {
    // While loading is not ready, the list is emptied so no expirations from earlier state stay
    // visible.
    if (!this.loadingState.isReady()) {
      setVisibleExpirationsPrivate(Collections.emptyList());
      return;
    }

    // If the option chain doesn't have any selected expirations, we simply cannot display any.
    final List<OptionExpiration> expirations = optionChainState.getSelectedExpirations();
    if (null == expirations || expirations.isEmpty()) {
      setVisibleExpirationsPrivate(Collections.emptyList());
      return;
    }

    OrderEntry orderEntry = structureChangedTracker.getOrderEntry();
    // Without an order entry the method returns without touching the list, so the previous visible
    // expirations remain in place.
    if (null == orderEntry) {
      return;
    }

    // The mode decides which expirations and option types appear, given the order entry, the chain
    // state and the underlying quote.
    List<OptionExpirationTuple> visibleExpirations = getCurrentMode()
        .determineVisibleExpirations(orderEntry, optionChainState, loadingState.getUnderlyingQuote());

    // Cap the list at the visible row count.
    int visibleExpirationRowCount = getVisibleExpirationRowCount();
    // Example: with 12 tuples and a row count of 8, subList keeps indices 0 to 7. The row count
    // must not be negative, since subList(0, n) throws for n below zero.
    if (visibleExpirations.size() > visibleExpirationRowCount) {
      visibleExpirations = visibleExpirations.subList(0, visibleExpirationRowCount);
    }

    // subList is a view onto the mode's list; wrapping it unmodifiable stops observers from
    // changing it through the property.
    setVisibleExpirationsPrivate(Collections.unmodifiableList(visibleExpirations));
  }

  @JsProperty
  public List<OptionExpirationTuple> getVisibleExpirations() {
    return visibleExpirations.get();
  }

  @JsMethod
  public BouleReadOnlyProperty<List<OptionExpirationTuple>> visibleExpirationsProperty() {
    return visibleExpirations.getReadOnlyProperty();
  }

  /**
   *
   * @deprecated The visible expirations are computed by {@link #update()}.
   * @param visibleExpirations - the new visible expirations
   */
  @Deprecated
  public void setVisibleExpirations(List<OptionExpirationTuple> visibleExpirations) {
    // Bypasses update(), so the next scheduled update overwrites whatever is set here.
    setVisibleExpirationsPrivate(visibleExpirations);
  }

  private void setVisibleExpirationsPrivate(List<OptionExpirationTuple> visibleExpirations) {
    this.visibleExpirations.set(visibleExpirations);
  }

  /**
   * Get the index of the tuple in the current model with the given date.
   *
   * @param date - The date to find
   * @return The index or -1
   */
  public int findOptionExpirationIndexBy(Date date) {
    // Linear scan over the visible list that matches on date only. If a call tuple and a put tuple
    // share the date, the earlier one in the list is returned.
    int i = 0;
    for (OptionExpirationTuple tuple: getVisibleExpirations()) {
      if (tuple.getOptionExpiration().getDate().equals(date)) {
        return i;
      }
      i++;
    }
    return -1;
  }

  /**
   * Get the index of the tuple in the current model that matches this date and option type.
   *
   * @param id - The security to use to pull the date and option type from
   * @return The index or -1
   */
  public int findOptionExpirationIndexBy(Security id) {
    int i = 0;
    for (OptionExpirationTuple tuple: getVisibleExpirations()) {
      // Both the option type and the expiration date must match, so a call and a put of the same
      // date resolve to different rows.
      if (tuple.getOptionType() == id.getCallOrPut() && tuple.getOptionExpiration().getDate().equals(id.getExpirationDate())) {
        return i;
      }
      i++;
    }
    return -1;
  }

  @JsProperty
  @NonNull
  public ExpirationVisibilityMode getCurrentMode() {
    return currentMode.get();
  }

  @JsMethod
  @NonNull
  public BouleProperty<ExpirationVisibilityMode> currentModeProperty() {
    return currentMode;
  }

  @JsProperty
  public void setCurrentMode(@NonNull ExpirationVisibilityMode mode) {
    currentMode.set(mode);
  }

  @NonNull
  public OptionType getShowCallOrPut() {
    // Derived from the current mode rather than stored, so it follows every currentMode change.
    return getCurrentMode().getOptionType();
  }

  @JsProperty
  @NonNull
  public CurveCellPriceMode getPriceMode() {
    return priceMode.get();
  }

  @JsMethod
  @NonNull
  public BouleProperty<CurveCellPriceMode> priceModeProperty() {
    return priceMode;
  }

  @JsProperty
  public void setPriceMode(@NonNull CurveCellPriceMode mode) {
    priceMode.set(mode);
  }

  @JsProperty
  public boolean isOrderLegDragging() {
    return orderLegDragging.getValue();
  }

  @JsMethod
  public BouleBooleanReadOnlyProperty orderLegDraggingProperty() {
    // Exposed read-only; only code in this package can change dragging, through the
    // package-private setter.
    return orderLegDragging.getReadOnlyProperty();
  }

  /**
   * Changes the state to know if an order leg is currently being dragged.
   * @param dragging Whether a drag is occurring
   */
  void setOrderLegDragging(boolean dragging) {
    orderLegDragging.setValue(dragging);
  }

  @JsProperty
  public String getStockLegButtonText() {
    return stockLegButtonText.get();
  }

  @JsMethod
  public BouleReadOnlyProperty<String> stockLegButtonTextProperty() {
    return stockLegButtonText.getReadOnlyProperty();
  }

  private void setStockLegButtonText(String text) {
    // updateStockLegButtonText is the only writer, so outside code sees the label as read-only.
    stockLegButtonText.set(text);
  }

  @JsProperty
  public int getVisibleExpirationRowCount() {
    return visibleExpirationRowCount.getValue();
  }

  @JsMethod
  public BouleIntegerProperty visibleExpirationRowCountProperty() {
    // Returns the writable property, so writes through it schedule update() just as the setter
    // does.
    return visibleExpirationRowCount;
  }

  @JsProperty
  public void setVisibleExpirationRowCount(int visibleExpirationRowCount) {
    this.visibleExpirationRowCount.setValue(visibleExpirationRowCount);
  }

  @JsProperty
  public double getRowHeight() {
    return rowHeight.getValue();
  }

  /**
   * Unlike the other property accessors, this one and the viewHeight and columnWidth accessors
   * carry no JsMethod annotation; JavaScript reaches these sizes through the JsProperty getters
   * and setters.
   */
  public BouleDoubleProperty rowHeightProperty() {
    return rowHeight;
  }

  @JsProperty
  public void setRowHeight(double rowHeight) {
    this.rowHeight.setValue(rowHeight);
  }

  @JsProperty
  public double getViewHeight() {
    return viewHeight.getValue();
  }

  public BouleDoubleProperty viewHeightProperty() {
    return viewHeight;
  }

  @JsProperty
  public void setViewHeight(double viewHeight) {
    this.viewHeight.setValue(viewHeight);
  }

  @JsProperty
  public double getColumnWidth() {
    return columnWidth.getValue();
  }

  public BouleDoubleProperty columnWidthProperty() {
    return columnWidth;
  }

  @JsProperty
  public void setColumnWidth(double columnWidth) {
    this.columnWidth.setValue(columnWidth);
  }

}
