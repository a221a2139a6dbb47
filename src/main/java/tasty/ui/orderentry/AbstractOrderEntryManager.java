/*
 * Drives the review-and-place flow of an order entry screen by moving a shared
 * CommonOrderEntryState between the NEW, EDIT and CONFIRMATION visual states and managing the
 * price lock around them. beginConfirmation locks the price, runs the subclass's preflight and may
 * disable confirm for a configured pause. placeOrder then sends the order: on success it clears
 * the entry, and on failure it returns to confirmation with an error. cancel backs out of review,
 * and edit or duplicate preload the state from an existing order status (O) or order entry (T).
 * The observer added in the constructor ties any unlock of the price to leaving review.
 */
package tasty.ui.orderentry;

import com.dough.boule.TearDownable;
import com.dough.net.AppSession;
import com.dough.orderEntry.model.PreflightResult;
import com.dough.service.QuoteService;
import com.dough.trade.model.FuturesContractHelper;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.TradeSession;
import com.dough.util.OrderEntryFormatUtil;
import com.dough.util.PriceFormatter;
import com.dough.util.RequestState;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.util.Tuple;
import tasty.runloop.RunLoop;

/**
 * O is the type of an existing order status used for edits, and T the type of an order entry used
 * for duplicates. S is bound to O so the state can store the edited order's status.
 */
public abstract class AbstractOrderEntryManager<O, T, S extends CommonOrderEntryState<O>>
    implements TearDownable {

  /* Order entry state */

  protected final S entryState;

  /* External dependencies */

  protected final RunLoop runLoop;
  protected final AppSession appSession;
  protected final TradeSession tradeSession;
  protected final QuoteService quoteService;
  protected final FuturesContractHelper.Wrapped futuresContractHelper;

  /* State */

  /** Tracks whether the price was locked prior to entering {@link OrderEntryVisualState#CONFIRMATION} */
  protected boolean priceLockedBeforeReview = false;

  /** True between the time {@link #edit(Object)} or {@link #duplicate(Object)} are called and the
   * time {@link #clear()} is called. */
  protected boolean setupForEditOrDuplicate = false;

  public AbstractOrderEntryManager(RunLoop runLoop, AppSession appSession, TradeSession tradeSession, QuoteService quoteService, FuturesContractHelper.Wrapped futuresContractHelper, S entryState) {
    this.runLoop = runLoop;
    this.appSession = appSession;
    this.tradeSession = tradeSession;
    this.quoteService = quoteService;
    this.futuresContractHelper = futuresContractHelper;
    this.entryState = entryState;

    // Whenever the priceLocked property changes to false, from this class or from the UI through
    // the state's public setter or toggle, review is cancelled and the subclass restores its own
    // price. A change to true does nothing here.
    entryState.addObserver(CommonOrderEntryState.Property.priceLocked, (event) -> {
      if (!entryState.isPriceLocked()) {
        // cancel since price got unlocked
        cancel();
        // ensure price becomes ours again
        resetPriceToUnlockedValue();
      }
    });
  }

  /**
   * Sets the value of the price to our own value (if valid).
   */
  protected abstract void resetPriceToUnlockedValue();

  protected abstract PreflightResult preflight();

  /** Generates and sends an order without any UI state management. */
  protected abstract RequestState sendOrder();

  @JsMethod
  public void beginConfirmation() {
    // Ignores repeat calls during review. Without this guard, a second call would see the lock set
    // by the first one, record priceLockedBeforeReview as true, and then keep the price locked
    // after cancel.
    if (entryState.getVisualState() == OrderEntryVisualState.CONFIRMATION) {
      return;
    }

    // review locks the price until we cancel or place the order, but if it was locked before, then
    // we shouldn't unlock
    if (entryState.isPriceLocked()) {
      priceLockedBeforeReview = true;
    } else {
      priceLockedBeforeReview = false;
      entryState.setPriceLocked(true);
    }

    // The visual state is switched before preflight runs, so observers of the preflight result
    // already see CONFIRMATION.
    entryState.setVisualState(OrderEntryVisualState.CONFIRMATION);
    final PreflightResult preflightResult = preflight();
    entryState.setPreflightResult(preflightResult);
    // Resets any leftover timer flag first. With a pause of 0, confirm is enabled immediately.
    // With a positive pause, confirm is disabled and the run loop re-enables it once the pause has
    // passed.
    entryState.setConfirmDisabledByTime(false);

    // prevent erroneous confirm clicks
    final int delay = appSession.getOrderEntryViewPreferences().getConfirmationPauseLength();
    if (delay > 0) {
      entryState.setConfirmDisabledByTime(true);
      runLoop.later(delay, () -> entryState.setConfirmDisabledByTime(false));
    }
  }

  @JsMethod
  public RequestState placeOrder() {
    // Raising orderInFlight makes the state's observer set confirmDisabled, which blocks further
    // confirms until the completion listener lowers it.
    entryState.setOrderInFlight(true);
    RequestState orderEntry = sendOrder();
    orderEntry.addCompleteListener((rs) -> {
      entryState.setOrderInFlight(false);
      // On success, the lock is released only if review created it, and clear then returns the
      // entry to NEW.
      if (rs.isLoaded()) {
        if (!priceLockedBeforeReview) {
          entryState.setPriceLocked(false);
        }
        clear();
      } else {
        // allows the user to edit and/or try again
        entryState.setVisualState(OrderEntryVisualState.CONFIRMATION);
        entryState.setErrorMessage(rs.getDetailedStatus());
      }
    });
    return orderEntry;
  }

  /**
   * Clears all the fields
   */
  @JsMethod
  public void clear() {
    // Resets both manager flags and unconditionally unlocks the price. Setting originalOrderStatus
    // to null makes the state's observer turn isEdit and the symbol/quantity lock off.
    setupForEditOrDuplicate = false;
    priceLockedBeforeReview = false;
    entryState.setVisualState(OrderEntryVisualState.NEW);
    entryState.setPreflightResult(null);
    entryState.setErrorMessage(null);
    entryState.setPriceLocked(false);
    entryState.setOriginalOrderStatus(null);
  }

  @JsMethod
  public void cancel() {
    // Acts only during review. It returns to EDIT when an original order status is set, and to NEW
    // otherwise.
    if (entryState.getVisualState() != OrderEntryVisualState.CONFIRMATION) {
      return;
    }
    if (!priceLockedBeforeReview) {
      entryState.setPriceLocked(false);
    }
    entryState.setPreflightResult(null);
    entryState.setErrorMessage(null);
    entryState.setVisualState(entryState.isEdit() ? OrderEntryVisualState.EDIT : OrderEntryVisualState.NEW);
  }

  @JsMethod
  public void edit(O originalOrderStatus) {
    // Rejects input the subclass does not accept with an IllegalArgumentException that carries no
    // message. The clear that follows wipes any earlier review or edit before the subclass fills
    // in fields.
    if (!isValidOriginalOrderStatus(originalOrderStatus)) {
      throw new IllegalArgumentException();
    }

    clear();
    updateEntryStateWithOriginalOrderStatus(originalOrderStatus);

    /* originalOrderStatus, visualState and priceLocked should be set last in order to ensure that any
     * synchronous observers receive fully-setup fields. */

    entryState.setOriginalOrderStatus(originalOrderStatus);
    entryState.setVisualState(OrderEntryVisualState.EDIT);
    entryState.setPriceLocked(true);

    setupForEditOrDuplicate = true;
  }

  @JsMethod
  public void duplicate(T originalOrderEntry) {
    // Unlike edit, this never sets originalOrderStatus, so isEdit stays false and the visual state
    // stays NEW after clear, with only the price locked.
    if (!isValidOriginalOrderEntry(originalOrderEntry)) {
      throw new IllegalArgumentException();
    }

    clear();
    updateEntryStateWithOriginalOrderEntry(originalOrderEntry);
    entryState.setPriceLocked(true);

    setupForEditOrDuplicate = true;
  }

  protected abstract boolean isValidOriginalOrderStatus(O originalOrderStatus);

  protected abstract boolean isValidOriginalOrderEntry(T originalOrderEntry);

  protected abstract void updateEntryStateWithOriginalOrderStatus(O originalOrderStatus);

  protected abstract void updateEntryStateWithOriginalOrderEntry(T originalOrderEntry);

  @JsMethod
  public String formatPrice(double price) {
    // Each formatting helper delegates to OrderEntryFormatUtil with the state's current price
    // formatter, so output follows whatever formatter the subclass last set.
    return OrderEntryFormatUtil.formatPrice(entryState.getPriceFormatter(), price);
  }

  public String formatLimitPrice(OrderEntry orderEntry) {
    return OrderEntryFormatUtil.formatLimitPrice(entryState.getPriceFormatter(), orderEntry);
  }

  public String formatLimitPrice(double price, OrderType orderType) {
    return OrderEntryFormatUtil.formatLimitPrice(entryState.getPriceFormatter(), price, orderType);
  }

  @JsMethod
  public String formatStopPrice(OrderEntry orderEntry) {
    return OrderEntryFormatUtil.formatStopPrice(entryState.getPriceFormatter(), orderEntry);
  }

  /**
   * @return Tuple of formatted text and actual price
   */
  protected Tuple<String, Double> formatPriceText(String priceText) {
    // With no formatter, the text is returned untouched and the price is NaN. Otherwise the text
    // is parsed and re-rendered, so the returned text is the formatter's normalized form of the
    // parsed price.
    PriceFormatter priceFormatter = entryState.getPriceFormatter();
    if (null == priceFormatter) {
      return Tuple.of(priceText, Double.NaN);
    } else {
      double price = priceFormatter.toDouble(priceText, null);
      String formattedText = priceFormatter.toString(price, null);
      return Tuple.of(formattedText, price);
    }
  }

  @JsProperty
  public S getEntryState() {
    return entryState;
  }
}
