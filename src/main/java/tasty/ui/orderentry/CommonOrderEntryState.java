/*
 * Holds the observable state shared by order-entry screens, built on BouleObject change events.
 * Each setter calls willTrigger before assigning and trigger after, so observers registered by
 * Property key see the change. The constructor wires derived values: confirmDisabled from the
 * timer and in-flight flags, isEdit and the symbol/quantity lock from originalOrderStatus,
 * cancel-button visibility from originalOrderStatus and visualState, and the confirmation notes
 * and estimated total cost from completion of the current preflight result. Subclasses supply
 * getTotalTradeCost, while the manager in this package drives the package-private setters.
 */
package tasty.ui.orderentry;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.orderEntry.model.FeeCalculation;
import com.dough.orderEntry.model.PreflightResult;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostBuilder;
import com.dough.trade.model.confirmation.ConfirmationNote;
import com.dough.trade.util.ConfirmationNoteUtil;
import com.dough.trade.util.pricestep.PriceStepConfig;
import com.dough.trade.util.pricestep.PriceStepConfigUtil;
import com.dough.util.NumberPriceFormatter;
import com.dough.util.PriceFormatter;

import java.util.Collections;
import java.util.List;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

public abstract class CommonOrderEntryState<O> extends BouleObject {

  // ---------------------------------------------------------------------------
  // Properties
  // ---------------------------------------------------------------------------

  public enum Property implements Key {
    /**
     * One key per observable value, passed to willTrigger when a value changes and to addObserver
     * by listeners such as the manager.
     */
    originalOrderStatus,
    priceStepConfig,
    priceFormatter,
    preflightResult,
    confirmationNotes,
    visualState,
    confirmDisabled,
    confirmDisabledByTime,
    priceLocked,
    orderInFlight,
    errorMessage,

    /**
     * Keys from here on name view flags that are derived from other state or set from within the
     * package, rather than typed in by the user.
     */
    isEdit,
    symbolAndQuantityFieldsDisabled,
    cancelButtonVisible,
    stopTriggerInputVisible,
    limitPriceInputDisabled,

    /**
     * Updated only when a preflight result completes.
     */
    estimatedTotalOrderCost
  }

  // ---------------------------------------------------------------------------
  // Fields
  // ---------------------------------------------------------------------------

  private O originalOrderStatus;

  /** The priceStepConfig describes where prices must line up */
  private PriceStepConfig priceStepConfig = PriceStepConfigUtil.EQUITY;

  /** The priceFormatter provides an algorithm for converting price strings to numbers and the
   * reverse */
  private PriceFormatter priceFormatter = NumberPriceFormatter.dollar();

  /** The preflight result of the order under review */
  private PreflightResult preflightResult;

  /**
   * Entry starts as a new order, and clear in the manager returns it here.
   */
  private OrderEntryVisualState visualState = OrderEntryVisualState.NEW;

  /** Whether confirming this order is disabled, either by the timer or by an order in flight */
  private boolean confirmDisabled;

  /**
   * Tracks whether confirm is disabled according to a timer. This prevents someone
   * from accidentally clicking confirm immediately after the review begins.
   */
  private boolean confirmDisabledByTime;

  /** Tracks whether the price on an order is locked. */
  private final BouleBooleanProperty priceLocked = new BouleBooleanProperty(this, Property.priceLocked);

  /**
   * Combined with confirmDisabledByTime to compute confirmDisabled.
   */
  private boolean orderInFlight;

  private String errorMessage;

  /** Whether the user is kept from setting the limit price. */
  private final BouleBooleanProperty limitPriceInputDisabled = new BouleBooleanProperty(this, Property.limitPriceInputDisabled);

  /** The total trade cost plus the fees. */
  private final BouleReadOnlyWrapperProperty<Cost> estimatedTotalOrderCost = new BouleReadOnlyWrapperProperty<>(this, Property.estimatedTotalOrderCost, Cost.ZERO);

  /**
   * Mirrors originalOrderStatus != null through the constructor's observer, and has no public
   * setter.
   */
  private boolean isEdit;

  private boolean symbolAndQuantityFieldsDisabled;

  private boolean cancelButtonVisible;

  public CommonOrderEntryState() {
    // The observer fields used here are declared further down, but field initializers run before
    // the constructor body, so they are already non-null at this point.
    addObserver(Property.confirmDisabledByTime, updateConfirmDisabledObserver);
    addObserver(Property.orderInFlight, updateConfirmDisabledObserver);

    // For example, edit sets a status, which turns both isEdit and the symbol/quantity lock on;
    // clear sets it to null, which turns both off.
    addObserver(Property.originalOrderStatus, (changeEvent) -> {
      boolean isEdit = originalOrderStatus != null;
      setEdit(isEdit);
      setSymbolAndQuantityFieldsDisabled(isEdit);
    });

    addObserver(Property.originalOrderStatus, cancelButtonVisibleObserver);
    addObserver(Property.visualState, cancelButtonVisibleObserver);

    // Notes are emptied as soon as the preflight result changes, so notes from an earlier review
    // never show beside a new result.
    addObserver(Property.preflightResult, (event) -> {
      setConfirmationNotes(Collections.emptyList());

      if (null == preflightResult) {
        // We've already cleared the notes, so we're good.
        return;
      }

      // The field may be null or a newer result by the time this one completes: then it is no
      // longer current and is ignored.
      preflightResult.addCompleteListener((rs) -> {
        if (rs != preflightResult) return;
        setConfirmationNotes(ConfirmationNoteUtil.createNotes(preflightResult));

        // Starts from the subclass's trade cost and adjusts it by the total fees only when the
        // preflight reports a fee calculation. The estimated cost is written nowhere else, so it
        // keeps its last value when the preflight result is cleared.
        CostBuilder totalOrderCost = new CostBuilder(getTotalTradeCost());
        if (null != preflightResult) {
          FeeCalculation feeCalculation = preflightResult.getFeeCalculation();
          if (null != feeCalculation) {
            totalOrderCost.adjust(feeCalculation.getTotalFees());
          }
        }
        setEstimatedTotalOrderCost(totalOrderCost.toCost());
      });
    });
  }

  @JsMethod
  public abstract Cost getTotalTradeCost();

  /**
   * Disabled if either source is set. For example, if the timer has expired but an order is in
   * flight, confirm is still disabled.
   */
  protected void updateConfirmDisabled() {
    setConfirmDisabled(isConfirmDisabledByTime() || isOrderInFlight());
  }

  protected void updateCancelButtonVisible() {
    setCancelButtonVisible(!getVisualState().showReviewButton());
  }

  // ---------------------------------------------------------------------------
  // Public methods
  // ---------------------------------------------------------------------------

  public boolean isEdit() {
    return isEdit;
  }

  /**
   * Private, because only the originalOrderStatus observer may change it. Equal values are
   * skipped, so observers see only real changes.
   */
  private void setEdit(boolean edit) {
    if (isEdit == edit) {
      return;
    }

    ChangeEvent change = willTrigger(Property.isEdit, isEdit, edit);
    isEdit = edit;
    trigger(change);
  }

  public O getOriginalOrderStatus() {
    return originalOrderStatus;
  }

  /**
   * Unlike the boolean setters, this has no equality check before building the change event.
   */
  protected void setOriginalOrderStatus(O originalOrderStatus) {
    ChangeEvent change = willTrigger(Property.originalOrderStatus, this.originalOrderStatus, originalOrderStatus);
    this.originalOrderStatus = originalOrderStatus;
    trigger(change);
  }

  public PriceStepConfig getPriceStepConfig() {
    return priceStepConfig;
  }

  protected void setPriceStepConfig(PriceStepConfig priceStepConfig) {
    ChangeEvent change = willTrigger(Property.priceStepConfig, this.priceStepConfig, priceStepConfig);
    this.priceStepConfig = priceStepConfig;
    trigger(change);
  }

  public PriceFormatter getPriceFormatter() {
    return priceFormatter;
  }

  protected void setPriceFormatter(PriceFormatter priceFormatter) {
    ChangeEvent change = willTrigger(Property.priceFormatter, this.priceFormatter, priceFormatter);
    this.priceFormatter = priceFormatter;
    trigger(change);
  }

  public boolean isConfirmDisabled() {
    return confirmDisabled;
  }

  public OrderEntryVisualState getVisualState() {
    return visualState;
  }

  // TODO: Rename for consistency
  @JsMethod
  public BouleBooleanProperty priceLockedProperty() {
    return priceLocked;
  }

  // TODO: Rename for consistency
  @JsProperty
  public boolean isPriceLocked() {
    // Backed by a BouleBooleanProperty registered under Property.priceLocked, which is the key the
    // manager observes to cancel review on unlock.
    return priceLocked.getValue();
  }

  // TODO: Rename for consistency
  @JsProperty
  public void setPriceLocked(boolean priceLocked) {
    // Public and exposed to JS, so the UI can unlock directly, and the manager's observer then
    // cancels any review in progress.
    this.priceLocked.setValue(priceLocked);
  }

  // TODO: Rename for consistency
  @JsMethod
  public void togglePriceLocked() {
    setPriceLocked(!isPriceLocked());
  }

  @JsProperty
  public PreflightResult getPreflightResult() {
    return preflightResult;
  }

  /**
   * Triggers the constructor's observer, which clears the notes and subscribes to the new result's
   * completion.
   */
  protected void setPreflightResult(PreflightResult preflightResult) {
    ChangeEvent change = willTrigger(Property.preflightResult, this.preflightResult, preflightResult);
    this.preflightResult = preflightResult;
    trigger(change);
  }

  @JsProperty
  public void setVisualState(OrderEntryVisualState visualState) {
    // Same-value calls return early, so cancel-button visibility is recomputed only on real
    // changes.
    if (this.visualState == visualState) {
      return;
    }

    ChangeEvent change = willTrigger(Property.visualState, this.visualState, visualState);
    this.visualState = visualState;
    trigger(change);
  }

  /**
   * In the shown code, this is called only from updateConfirmDisabled, so it stays consistent with
   * the two source flags.
   */
  void setConfirmDisabled(boolean confirmDisabled) {
    if (this.confirmDisabled == confirmDisabled) {
      return;
    }

    ChangeEvent change = willTrigger(Property.confirmDisabled, this.confirmDisabled, confirmDisabled);
    this.confirmDisabled = confirmDisabled;
    trigger(change);
  }

  public boolean isConfirmDisabledByTime() {
    return confirmDisabledByTime;
  }

  /**
   * Set by the manager's review timer, and its change events feed updateConfirmDisabled.
   */
  void setConfirmDisabledByTime(boolean confirmDisabledByTime) {
    if (this.confirmDisabledByTime == confirmDisabledByTime) {
      return;
    }

    ChangeEvent change = willTrigger(Property.confirmDisabledByTime, this.confirmDisabledByTime, confirmDisabledByTime);
    this.confirmDisabledByTime = confirmDisabledByTime;
    trigger(change);
  }

  public boolean isOrderInFlight() {
    return orderInFlight;
  }

  /**
   * Set by the manager around sending an order, and its change events feed updateConfirmDisabled.
   */
  void setOrderInFlight(boolean orderInFlight) {
    if (this.orderInFlight == orderInFlight) {
      return;
    }

    ChangeEvent change = willTrigger(Property.orderInFlight, this.orderInFlight, orderInFlight);
    this.orderInFlight = orderInFlight;
    trigger(change);
  }

  @Override
  public String getErrorMessage() {
    return errorMessage;
  }

  void setErrorMessage(String errorMessage) {
    ChangeEvent change = willTrigger(Property.errorMessage, this.errorMessage, errorMessage);
    this.errorMessage = errorMessage;
    trigger(change);
  }

  // ---------------------------------------------------------------------------
  //  Views
  // ---------------------------------------------------------------------------

  // TODO: Rename for consistency.
  public boolean isSymbolAndQuantityFieldsDisabled() {
    return symbolAndQuantityFieldsDisabled;
  }

  private void setSymbolAndQuantityFieldsDisabled(boolean symbolAndQuantityFieldsDisabled) {
    if (this.symbolAndQuantityFieldsDisabled == symbolAndQuantityFieldsDisabled) {
      return;
    }

    ChangeEvent change = willTrigger(Property.symbolAndQuantityFieldsDisabled, this.symbolAndQuantityFieldsDisabled, symbolAndQuantityFieldsDisabled);
    this.symbolAndQuantityFieldsDisabled = symbolAndQuantityFieldsDisabled;
    trigger(change);
  }

  /**
   * Shared by two keys, so a change to either confirm source recomputes the same combined flag.
   */
  private final Observer<ChangeEvent> updateConfirmDisabledObserver = (event) -> updateConfirmDisabled();

  /**
   * Shared by the originalOrderStatus and visualState keys.
   */
  private final Observer<ChangeEvent> cancelButtonVisibleObserver = (event) -> updateCancelButtonVisible();

  @JsMethod
  public boolean isCancelButtonVisible() {
    return cancelButtonVisible;
  }

  // TODO: Rename for consistency.
  void setCancelButtonVisible(boolean cancelButtonVisible) {
    if (this.cancelButtonVisible == cancelButtonVisible) {
      return;
    }

    ChangeEvent change = willTrigger(Property.cancelButtonVisible, this.cancelButtonVisible, cancelButtonVisible);
    this.cancelButtonVisible = cancelButtonVisible;
    trigger(change);
  }

  @JsMethod
  public boolean isClearButtonVisible() {
    // Computed on each call and not backed by a property, so no change event announces it. It is
    // true only while editing an existing order outside review.
    return isEdit() && (getVisualState() == OrderEntryVisualState.EDIT);
  }

  private boolean stopTriggerInputVisible;

  // TODO: Rename for consistency.
  public boolean isStopTriggerInputVisible() {
    return stopTriggerInputVisible;
  }

  // TODO: Rename for consistency.
  void setStopTriggerInputVisible(boolean stopTriggerInputVisible) {
    if (this.stopTriggerInputVisible == stopTriggerInputVisible) {
      return;
    }

    ChangeEvent change = willTrigger(Property.stopTriggerInputVisible, this.stopTriggerInputVisible, stopTriggerInputVisible);
    this.stopTriggerInputVisible = stopTriggerInputVisible;
    trigger(change);
  }

  // TODO: Use consistent getter name
  @JsProperty
  public boolean isLimitPriceInputDisabled() {
    return limitPriceInputDisabled.getValue();
  }

  @JsMethod
  public BouleBooleanReadOnlyProperty limitPriceInputDisabledProperty() {
    // Hands out a read-only view, so callers outside the package can observe the flag but not
    // change it.
    return limitPriceInputDisabled.getReadOnlyProperty();
  }

  void setLimitPriceInputDisabled(boolean limitPriceInputDisabled) {
    this.limitPriceInputDisabled.setValue(limitPriceInputDisabled);
  }

  /**
   * Starts empty and is reset to an empty list whenever a new preflight result is set.
   */
  private List<ConfirmationNote> confirmationNotes = Collections.emptyList();

  public List<ConfirmationNote> getConfirmationNotes() {
    return confirmationNotes;
  }

  void setConfirmationNotes(List<ConfirmationNote> confirmationNotes) {
    ChangeEvent change = willTrigger(Property.confirmationNotes, this.confirmationNotes, confirmationNotes);
    this.confirmationNotes = confirmationNotes;
    trigger(change);
  }

  public Cost getEstimatedTotalOrderCost() {
    return estimatedTotalOrderCost.get();
  }

  public BouleReadOnlyProperty<Cost> estimatedTotalOrderCostProperty() {
    // Read-only view for observers, since the cost is written only by the private setter after
    // preflight completes.
    return estimatedTotalOrderCost.getReadOnlyProperty();
  }

  private void setEstimatedTotalOrderCost(Cost estimatedTotalOrderCost) {
    this.estimatedTotalOrderCost.set(estimatedTotalOrderCost);
  }

}
