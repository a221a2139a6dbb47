package tasty.ui.orderentry;

import androidx.annotation.NonNull;

import com.dough.boule.ChangeEvent;
import com.dough.boule.Observer;
import com.dough.boule.WeakObserver;
import com.dough.boule.util.BouleUtil;
import com.dough.net.AppSession;
import com.dough.orderEntry.model.OrderEntryPricing;
import com.dough.orderEntry.model.PreflightResult;
import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.runloop.RunLoopUpdater;
import com.dough.service.OrderEntryPricingService;
import com.dough.service.QuoteService;
import com.dough.trade.model.Account;
import com.dough.trade.model.Action;
import com.dough.trade.model.ActionSecurityEntry;
import com.dough.trade.model.FuturesContractHelper;
import com.dough.trade.model.Order;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.model.TimeInForce;
import com.dough.trade.model.TradeSession;
import com.dough.trade.service.OrderEntryService;
import com.dough.trade.service.OrderTypesCalculator;
import com.dough.trade.util.PriceUtil;
import com.dough.ui.orderEntry.manager.OrderEntryLegHelper;
import com.dough.util.FractionalQuantityUtil;
import com.dough.util.RequestState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.Quantity;
import tasty.common.util.NumberUtil;
import tasty.common.util.StringUtil;
import tasty.common.util.Tuple;
import tasty.runloop.RunLoop;
import tasty.runloop.Throttle;
import tasty.ui.position.UnderlyingPositionOrderViewHelper;

/**
 * Manager for an order on one security with a single leg. The constructor wires throttled updaters
 * for pricing, leg action and order types, and watches the original order being edited so editing
 * ends once that order stops being editable.
 */
public abstract class
SingleUnderlyingTradingManager<S extends SingleUnderlyingTradingState>
    extends AbstractOrderEntryManager<OrderStatus,OrderEntry,S>
{

  protected final UnderlyingPositionOrderViewHelper positionOrderHelper;
  protected final OrderEntryLegHelper orderEntryLegHelper;
  protected final Observer<ChangeEvent> accountListener;
  protected final OrderEntryService orderEntryService;

  /*
  ------------------------------------------------------------------------------------------------
  Initialization
  ------------------------------------------------------------------------------------------------
  */

  public
  SingleUnderlyingTradingManager(
      @NonNull RunLoop runLoop,
      @NonNull AppSession appSession,
      @NonNull TradeSession tradeSession,
      @NonNull QuoteService quoteService,
      @NonNull FuturesContractHelper.Wrapped futuresContractHelper,
      @NonNull S entryState,
      @NonNull UnderlyingPositionOrderViewHelper positionOrderHelper,
      @NonNull OrderEntryLegHelper orderEntryLegHelper,
      @NonNull OrderEntryService orderEntryService,
      @NonNull OrderTypesCalculator orderTypesCalculator)
  {
    super(runLoop, appSession, tradeSession, quoteService, futuresContractHelper, 
        entryState);
    // Assigned before the account binding below, because setTradingAccount calls
    // positionOrderHelper.
    this.positionOrderHelper = positionOrderHelper;
    this.orderEntryLegHelper = orderEntryLegHelper;
    this.orderEntryService = orderEntryService;
    accountListener = bindTradingAccount();

    // Update order-pricing whenever the quote or quote prices change.
    //
    orderPricingUpdater = RunLoopUpdater.wrap(
        new Throttle(runLoop, 33,
            this::updateOrderPricing));

    BouleUtil.addListener(
        entryState,
        SingleUnderlyingTradingState.Property.quote, SingleUnderlyingTradingState::getQuote,
        (oldValue, newValue) -> {
          // Detach the bid/ask watch from the old quote before attaching to the new one, so a
          // replaced quote no longer triggers repricing.
          if (null != oldValue) {
            quoteService.unsubscribeQuote(oldValue);
            orderPricingUpdater.off(oldValue, Quote.Property.bid, Quote.Property.ask);
          }
          if (null != newValue) {
            orderPricingUpdater.on(newValue, Quote.Property.bid, Quote.Property.ask);
            // Reprice right away for the new quote, even if its bid and ask never change
            // afterwards.
            orderPricingUpdater.schedule();
          }
        });

    // Update the order-leg action whenever the position quantity changes.
    //
    legActionUpdater = RunLoopUpdater.wrap(
        new Throttle(runLoop, 33, () -> {
          // Re-applies the leg's current action so the helper can adjust it to the new position
          // quantity.
          cancel();
          OrderEntryLeg orderLeg = entryState.getOrderLeg();
          positionOrderHelper.updateLegAction(orderLeg, orderLeg.getAction());
        }));

    BouleUtil.addListener(
        positionOrderHelper,
        UnderlyingPositionOrderViewHelper.Property.positionEntry,
        UnderlyingPositionOrderViewHelper::getPositionEntry,
        (oldValue, newValue) -> {
          if (null != oldValue) {
            legActionUpdater.off(oldValue, PositionEntry.Property.quantity);
          }
          if (null != newValue) {
            legActionUpdater.on(newValue, PositionEntry.Property.quantity);
          }
          // Scheduled even when the position becomes null, so the leg action is recomputed after a
          // position is cleared.
          legActionUpdater.schedule();
        });

    // Update order types whenever the security or time-in-force changes.
    //
    orderTypesUpdater = RunLoopUpdater.wrap(
        new Throttle(runLoop, 33, () -> {
          // Loookup and select order types.
          //
          List<OrderType> list = lookupOrderTypes(entryState, orderTypesCalculator);
          // The list copies a Set, so which type comes first follows that set's iteration order.
          // The calculator must return at least one type, or get(0) throws.
          entryState.setOrderTypes(list);
          // The current order type is kept if it is still offered; otherwise the first offered
          // type replaces it.
          if (!list.contains(entryState.getOrderType())) {
            entryState.setOrderType(list.get(0));
          }
        }))
        .on(entryState, SingleUnderlyingTradingState.Property.security)
        .on(entryState.orderEntry, OrderEntry.Property.timeInForce)
    ;

    // Update any parts of the system that care about the order being
    // filled.
    //
    entryState.addObserver(
        CommonOrderEntryState.Property.originalOrderStatus,
            event -> {
          // Move the editable watch from the old status to the new one, so only the status
          // currently being edited can end the edit.
          if (null != event.getOldValue()) {
            ((OrderStatus) event.getOldValue()).removeObserver(OrderStatus.Property.editable, weakEditOrderFilledObserver);
          }
          if (null != event.getNewValue()) {
            ((OrderStatus) event.getNewValue()).addObserver(OrderStatus.Property.editable, weakEditOrderFilledObserver);
          }
          // Checked at once, so a status that is already not editable when assigned clears the
          // editor immediately.
          handleEditOrderNoLongerEditable();
            });
  }

  protected Observer<ChangeEvent>
  bindTradingAccount()
  {
    return BouleUtil.bind(tradeSession
        ,TradeSession.Property.currentAccount
        ,TradeSession::getCurrentAccount
        ,this::setTradingAccount);
  }

  protected void
  setTradingAccount(Account account)
  {
    positionOrderHelper.setAccount(account);

    // The system may be in the middle of a confirmation so attempt to
    // re-preflight whenever an account is loaded.
    //
    if (entryState.getVisualState().isConfirmation()) {
      // Only a confirmation in progress is re-preflighted, so its result matches the newly loaded
      // account.
      entryState.setPreflightResult(preflight());
    }
  }

  /*
  --------------------------------------------------------------------------------------------------
  Early Order Filled 
  --------------------------------------------------------------------------------------------------
  */

  private final Observer<ChangeEvent> editOrderFilledObserver =
          e -> handleEditOrderNoLongerEditable();

  /**
   * The same wrapper instance is used for both add and remove so removal matches. The strong field
   * above keeps the wrapped observer reachable for as long as the manager exists.
   */
  private final WeakObserver<ChangeEvent> weakEditOrderFilledObserver =
      new WeakObserver<>(editOrderFilledObserver);

  /**
   * Does nothing without an original order or while it is still editable; otherwise it clears the
   * editor.
   */
  protected void 
  handleEditOrderNoLongerEditable()
  {
    OrderStatus originalOrderStatus = entryState.getOriginalOrderStatus();
    if (null == originalOrderStatus) {
      return;
    }
    if (originalOrderStatus.isEditable()) {
      // Order isn't yet filled. Don't worry about it.
      return;
    }
    // The order has entered a filled state. Finish up the editing 
    // and clear the state.
    //
    clear();
  }

  /*
  ------------------------------------------------------------------------------------------------
  Order Types
  ------------------------------------------------------------------------------------------------
  */

  protected final RunLoopUpdater orderTypesUpdater;

  @NonNull
  protected List<OrderType>
  lookupOrderTypes(
      @NonNull S entryState,
      @NonNull OrderTypesCalculator orderTypesCalculator)
  {
    Set<OrderType> orderTypes = orderTypesCalculator.forEntry(entryState.orderEntry);
    ArrayList<OrderType> list = new ArrayList<>(orderTypes);
    return list;
  }

  /*
  ------------------------------------------------------------------------------------------------
  Order Pricing
  ------------------------------------------------------------------------------------------------
  */

  protected final RunLoopUpdater orderPricingUpdater;

  protected void
  updateOrderPricing()
  {
    OrderEntry orderEntry = entryState.getOrderEntry();

    OrderEntryPricing pricing =
        OrderEntryPricingService.calculate(
            orderEntry,
            Collections.singletonMap(entryState.getSecurity(), entryState.getQuote()),
            entryState.getPriceStepConfig(),
            futuresContractHelper);

    entryState.setOrderEntryPricing(pricing);

    // Always update the price unless it's manually changed.
    if (!entryState.isPriceLocked()) {
      // A manually set or cloned price stays put; otherwise each new pricing result resets the
      // limit price.
      resetPriceToUnlockedValue();
    }
  }

  /*
  ------------------------------------------------------------------------------------------------
  Preflight
  ------------------------------------------------------------------------------------------------
  */

  @Override
  protected PreflightResult
  preflight()
  {
    OrderEntry orderEntry = entryState.getOrderEntry();
    Account account = getTradingAccount();

    // Edit preflight checks against the original order status and needs no quote. A new order
    // needs a quote first.
    if (entryState.isEdit()) {
      // Edit order mode.
      //
      PreflightResult result =
        orderEntryService.editOrderPreflight(
            account,
            orderEntry,
            entryState.getOriginalOrderStatus());

      return result;
    }
    // Non-edit order mode
    {
      Quote quote = entryState.getQuote();
      if (null == quote) {
        return PreflightResult.simpleError("Quote missing");
      }

      PreflightResult result =
        orderEntryService.preflight(
            account,
            orderEntry,
            Collections.singletonMap(quote.getSecurity(), quote));
      return result;
    }
  }

  /*
  ------------------------------------------------------------------------------------------------
  Send
  ------------------------------------------------------------------------------------------------
  */

  @Override
  protected RequestState
  sendOrder()
  {
    // Returns an error without sending when there is no account or order entry.
    Account account = getTradingAccount();
    if (null == account) {
      return RequestState.error("No Account present", 9999);
    }

    OrderEntry orderEntry = entryState.getOrderEntry();
    if (null == orderEntry) {
      return RequestState.error("No Order Entry present", 9999);
    }

    if (entryState.isEdit()) {
      orderEntryService.edit(
          account,
          entryState.getOriginalOrderStatus(),
          orderEntry);
    } else {
      orderEntryService.place(account, orderEntry);
    }
    // The entry itself is returned as the request state, so callers follow the send through it.
    return orderEntry;
  }

  protected Account
  getTradingAccount()
  {
    return tradeSession.getCurrentAccount();
  }

  /*
  ------------------------------------------------------------------------------------------------
  Action
  ------------------------------------------------------------------------------------------------
  */

  /**
   * Sets the action for the order leg.
   *
   * Sets the corresponding position-order-view state.
   * @param action
   */
  @JsProperty
  public void
  setAction(Action action)
  {
    // A null action is ignored and leaves the price lock unchanged.
    if (null == action) {
      return;
    }

    OrderEntryLeg orderLeg = entryState.getOrderLeg();
    positionOrderHelper.updateLegAction(orderLeg, action);

    // Let the price be updated again since the leg action has changed.
    entryState.setPriceLocked(false);
  }

  @JsMethod
  public void
  toggleAction()
  {
    setAction(entryState.getOrderLeg().getAction().getOpposite());
  }

  /*
  ------------------------------------------------------------------------------------------------
  Limit Price
  ------------------------------------------------------------------------------------------------
  */
  /**
   * Explictly update the Limit-Price value.
   * @param value
   */
  @JsMethod
  public void updateLimitPrice(double value) {
    // This new value is locked and can't auto-change.
    entryState.setPriceLocked(true);

    OrderEntry orderEntry = entryState.getOrderEntry();
    orderEntry.setLimitPrice(value);
  }

  /**
   * Increment the limit price
   */
  @JsMethod
  public void
  incrementLimitPrice()
  {
    OrderEntry orderEntry = entryState.getOrderEntry();
    double price = orderEntry.getLimitPrice();
    double nextPrice =
        entryState.getPriceStepConfig()
            .increment(price, false);

    // This new value is locked and can't auto-change.
    entryState.setPriceLocked(true);

    orderEntry.setLimitPrice(nextPrice);
  }

  /**
   * Decrement the limit price
   */
  @JsMethod
  public void
  decrementLimitPrice()
  {
    OrderEntry orderEntry = entryState.getOrderEntry();
    double price = orderEntry.getLimitPrice();
    double nextPrice =
        entryState.getPriceStepConfig()
            .decrement(price, false);

    // This new value is locked and can't auto-change.
    entryState.setPriceLocked(true);

    orderEntry.setLimitPrice(nextPrice);
  }

  /**
   * Parse the input text and, if the result is a number, update the
   * order entry with the new price; then return the formatted string
   * to place in the text-box.
   * @param text
   * @return the formatted string to be placed in the text-box
   */
  @JsMethod
  public String
  updateLimitPriceText(
      @NonNull String text)
  {
    Tuple<String,Double> formattedPriceDetails = formatPriceText(text);
    String formattedText = formattedPriceDetails.getFirst();
    Double price = formattedPriceDetails.getSecond();
    // Only a real number is stored. Otherwise the current price is kept, but the formatted text is
    // still returned.
    if (NumberUtil.isReal(price)) {
      // This new value is locked and can't auto-change.
      entryState.setPriceLocked(true);
      entryState.getOrderEntry().setLimitPrice(price);
    }
    return formattedText;
  }

  /*
  --------------------------------------------------------------------------------------------------
  Limit Price 
  --------------------------------------------------------------------------------------------------
  */

  @JsMethod
  public String
  formatLimitPrice(double value)
  {
    return formatLimitPrice(value, entryState.getOrderEntry().getOrderType());
  }

  /*
  ------------------------------------------------------------------------------------------------
  Opposing Trade / Closing Trade
  ------------------------------------------------------------------------------------------------
  */

  @JsMethod
  public void 
  startOpeningOrder(
      @NonNull Quote quote,
      @NonNull Action action) 
  {
    // setAction unlocks the price, so it must run before the natural price is set and locked
    // below.
    setAction(action);

    OrderEntry orderEntry = entryState.getOrderEntry();
    orderEntry.setOrderType(OrderType.LIMIT);
    orderEntry.setLimitPrice(PriceUtil.getNaturalPrice(action, quote));

    // This new value is locked and can't auto-change.
    entryState.setPriceLocked(true);
  }

  /**
   * Sets the quantity on the first order leg.
   * This is basically a setter for the active quantity.
   * 
   * @param quantityText
   */
  @JsMethod
  public void
  updateQuantity(String quantityText)
  {
    // Empty or blank text leaves the quantity unchanged.
    if (!StringUtil.isPresent(quantityText)) {
      return;
    }
    FractionalQuantityUtil.parseAndSet(entryState.getOrderLeg(), quantityText);
  }

  /**
   * Start the order-entry process by setting up to close a specific
   * position.
   * 
   * @param positionEntry
   * The position to be closed.
   */
  @JsMethod
  public void
  startClosing(PositionEntry positionEntry)
  {
    // A null position changes nothing.
    if (positionEntry == null) {
      return;
    }

    OrderEntryLeg orderLeg = entryState.getOrderLeg();

    // Update the order with the security and quantity details of the
    // position.
    //
    tradeSession.setCurrentAccount(positionEntry.getAccount());
    entryState.setSecurity(positionEntry.getSecurity());
    orderLeg.setAction(Action.SELL_TO_CLOSE);
    orderLeg.setQuantity(positionEntry.getQuantity());
  }

  @Override
  public void
  tearDown()
  {
    orderPricingUpdater.tearDown();
    legActionUpdater.tearDown();
  }

  /*
  ------------------------------------------------------------------------------------------------
  Position Order Helper
  ------------------------------------------------------------------------------------------------
  */

  protected final RunLoopUpdater legActionUpdater;

  @JsProperty
  public UnderlyingPositionOrderViewHelper
  getPositionOrderHelper()
  {
      return positionOrderHelper;
  }

  /*
  ------------------------------------------------------------------------------------------------
  Duplicate / Opposite
  ------------------------------------------------------------------------------------------------
  */

  public void
  duplicate(OrderStatus orderStatus)
  {
    setupOrderEntry(orderStatus, false);
  }

  public void
  opposite(OrderStatus orderStatus)
  {
    setupOrderEntry(orderStatus, true);
  }

  /**
   * Set up the OrderEntry editor to respond to the requested
   * operation on the given OrderStatus.
   *
   * This just sets up all the OrderEntry state.
   *
   * The caller should then set up the UI as required.
   *
   * @param orderStatus
   * Order to use to determine initial settings of the order editor.
   *
   * @param opposite
   * Whether the resulting order will be for the opposite side of the
   * given order.
   */
  private void
  setupOrderEntry(
      @NonNull OrderStatus orderStatus,
      boolean opposite)
  {
    // Invalid statuses are rejected before clear(), so existing state survives a bad call.
    if (!isValidOriginalOrderStatus(orderStatus))
    {
      throw new IllegalArgumentException();
    }

    // Get rid of any older state.
    clear();

    // With opposite set, the clone is built for the other side of the given order.
    OrderEntry clone = OrderEntryUtil.createFromOrderStatus(orderStatus, opposite);

    updateEntryStateWithOriginalOrderEntry(clone); 

    // New initial state so it pre-pricing doesn't auto-set.
    getEntryState().setPriceLocked(true);

    // Shift in to setup mode.
    //
    setupForEditOrDuplicate = true;
  }

  /**
   * Recording the original status first also moves the editable watch set in the constructor onto
   * this status.
   */
  @Override
  protected void
  updateEntryStateWithOriginalOrderStatus(OrderStatus originalOrderStatus)
  {
    // Initialize the entry state's OrderEntry with the data from the
    // input OrderStatus
    //
    entryState.setOriginalOrderStatus(originalOrderStatus);
    entryState.setSecurity(originalOrderStatus.getSecurity());
    tradeSession.setCurrentAccount(originalOrderStatus.getAccount());
    updateEntryStateFor(originalOrderStatus);
  }

  private void
  updateEntryStateFor(Order originalOrder)
  {
    entryState.setLimitPrice(originalOrder.getLimitPrice());
    OrderEntry orderEntry = entryState.getOrderEntry();

    // Signed notional-value (not an Absolute value.)
    orderEntry.setNotionalValue(originalOrder.getNotionalValue());

    // Only the first leg is copied, because the entry state holds a single leg.
    ActionSecurityEntry firstLeg = originalOrder.getFirstLeg();
    Quantity quantity = firstLeg.getQuantity();
    entryState.setQuantity(quantity);

    Action legAction = firstLeg.getAction();
    orderEntry.getFirstLeg().setAction(legAction);
    entryState.setOrderType(originalOrder.getOrderType());
    orderEntry.setTimeInForce(originalOrder.getTimeInForce());
  }

  @Override
  protected void
  updateEntryStateWithOriginalOrderEntry(OrderEntry originalOrderEntry)
  {
    entryState.setSecurity(originalOrderEntry.getUnderlyingSecurity());
    updateEntryStateFor(originalOrderEntry);
  }

  @JsMethod
  public void
  changeOrderType(OrderType orderType)
  {
    // Ensure a valid order type.
    //
    if (! entryState.getOrderTypes().contains(orderType)) {
      return;
    }

    entryState.setOrderType(orderType);
  }

  @JsMethod
  public void flattenPosition(PositionEntry positionEntry) {
    // Closes the position at market, then goes straight to confirmation.
    startClosing(positionEntry);

    entryState.setOrderType(OrderType.MARKET);
    beginConfirmation();
  }

  @JsMethod
  public void
  updateTimeInForce(TimeInForce timeInForce)
  {
    // A null time-in-force is ignored. A real change retriggers the order-types lookup.
    if (null == timeInForce) {
      return;
    }
    entryState.orderEntry.setTimeInForce(timeInForce);
  }
}
