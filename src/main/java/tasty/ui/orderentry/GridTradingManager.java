/*
 * Drives a single-underlying grid trading ticket built on a new GridTradingState. A binding on the
 * state's security refreshes the quote, price step config and formatter whenever the security
 * changes, and resets the leg's security, default quantity and price offset multiplier. Two
 * run-loop updaters react to changes on the leg and order entry: one recomputes pricing, and one
 * schedules cancel. JS-facing methods step the quantity and stop trigger and parse user text.
 * startClosing loads a closing leg for a position, and the order type list never offers
 * NOTIONAL_MARKET.
 */
package tasty.ui.orderentry;

import androidx.annotation.NonNull;

import com.dough.boule.ChangeEvent;
import com.dough.boule.Observer;
import com.dough.boule.util.BouleUtil;
import com.dough.net.AppSession;
import com.dough.orderEntry.model.OrderEntryPricing;
import com.dough.orderEntry.util.QuantityMutationUtil;
import com.dough.preference.PreferenceUtil;
import com.dough.runloop.RunLoopUpdater;
import com.dough.service.QuoteService;
import com.dough.trade.model.AssetType;
import com.dough.trade.model.FuturesContractHelper;
import com.dough.trade.model.NumericDirection;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.TimeInForce;
import com.dough.trade.model.TradeSession;
import com.dough.trade.service.OrderEntryService;
import com.dough.trade.service.OrderTypesCalculator;
import com.dough.trade.util.PositionClosingUtil;
import com.dough.trade.util.pricestep.PriceStepConfig;
import com.dough.trade.util.pricestep.PriceStepConfigUtil;
import com.dough.ui.orderEntry.activetrader.ActiveTraderPricingState;
import com.dough.ui.orderEntry.manager.OrderEntryLegHelper;
import com.dough.util.QuotePriceFormatter;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.Quantity;
import tasty.common.util.NumberUtil;
import tasty.common.util.Tuple;
import tasty.runloop.RunLoop;
import tasty.runloop.ScheduleOnce;
import tasty.ui.position.UnderlyingPositionOrderViewHelper;

public class GridTradingManager extends SingleUnderlyingTradingManager<GridTradingState> {
  /**
   * Arrays.asList gives a fixed-size list. Elements can be replaced, but none can be added or
   * removed.
   */
  @JsProperty
  public static final List<TimeInForce> TIME_IN_FORCE_OPTIONS = Arrays.asList(
      TimeInForce.GTC, TimeInForce.GTD, TimeInForce.DAY, TimeInForce.EXT
  );

  private final Observer<ChangeEvent> securityListener;
  /**
   * Runs cancel through the run loop when the watched leg or order entry properties change.
   */
  private final RunLoopUpdater cancelConfirmationUpdater;

  @Inject
  public GridTradingManager(RunLoop runLoop, AppSession appSession, TradeSession tradeSession,
                            QuoteService quoteService, FuturesContractHelper.Wrapped futuresContractHelper,
                            UnderlyingPositionOrderViewHelper positionOrderHelper, OrderEntryLegHelper orderEntryLegHelper,
                            OrderEntryService orderEntryService, OrderTypesCalculator orderTypesCalculator) {
    super(runLoop, appSession, tradeSession, quoteService, futuresContractHelper,
        new GridTradingState(), positionOrderHelper, orderEntryLegHelper, orderEntryService, orderTypesCalculator);
    // The preferred default order type is applied before either updater is registered below, so
    // this assignment schedules neither a pricing update nor a cancel.
    entryState.getOrderEntry().setOrderType(appSession.getTradingPreferences().getDefaultOrderType());

    securityListener = BouleUtil.bind(entryState, SingleUnderlyingTradingState.Property.security,
        SingleUnderlyingTradingState::getSecurity, security -> {
      // Unlocks the price and loads the quote, price step config and formatter for the new
      // security, then points the leg and the position helper at it.
      entryState.setPriceLocked(false);
      entryState.setQuote(quoteService.getQuote(security));
      entryState.setPriceStepConfig(PriceStepConfigUtil.getPriceStepConfig(security, false));
      entryState.setPriceFormatter(QuotePriceFormatter.getPriceFormatter(security));

      OrderEntryLeg orderLeg = entryState.getOrderLeg();
      orderLeg.setSecurity(security);
      positionOrderHelper.setUnderlyingSecurity(security);

      // A null security falls back to the STOCK asset type when the default quantity is chosen for
      // the current account.
      Quantity qty = orderEntryLegHelper.getDefaultLegQuantity(tradeSession.getCurrentAccount(), null == security ? AssetType.STOCK : security.getAssetType());
      orderLeg.setQuantity(qty);

      // The offset resets to 0. Futures securities get the futures multiplier choices, and any
      // other security, including null, gets the stock choices.
      entryState.setPriceOffsetMultiplier(0);
      entryState.setPriceOffsetMultiplierChoices(null != security && security.getAssetType().isFutures() ? PreferenceUtil.FUTURE_PRICE_OFFSET_MULTIPLIERS : PreferenceUtil.STOCK_PRICE_OFFSET_MULTIPLIERS);
    });
    // Pricing is recomputed on changes to leg action, quantity, order type or offset multiplier.
    // Stop trigger changes are not watched here.
    orderPricingUpdater
        .on(entryState.getOrderLeg(), OrderEntryLeg.Property.action, OrderEntryLeg.Property.quantity)
        .on(entryState.getOrderEntry(), OrderEntry.Property.orderType)
        .on(entryState, GridTradingState.Property.priceOffsetMultiplier);

    // cancel is invoked through ScheduleOnce on the run loop, not directly inside the change
    // handler.
    cancelConfirmationUpdater = RunLoopUpdater.wrap(new ScheduleOnce(runLoop, this::cancel));
    // Unlike the pricing updater, this one watches the stop trigger price but not the offset
    // multiplier.
    cancelConfirmationUpdater
        .on(entryState.getOrderLeg(), OrderEntryLeg.Property.action, OrderEntryLeg.Property.quantity)
        .on(entryState.getOrderEntry(), OrderEntry.Property.orderType, OrderEntry.Property.stopTriggerPrice);

    // Seeds the good-til date with the current time.
    entryState.getOrderEntry().setGoodTilCanceledAt(new Date());
  }

  @NonNull
  @Override
  protected List<OrderType> lookupOrderTypes(GridTradingState entryState, OrderTypesCalculator orderTypesCalculator) {
    List<OrderType> orderTypes = super.lookupOrderTypes(entryState, orderTypesCalculator);
    // NOTIONAL_MARKET is removed from the inherited list, so it is never offered here. The removal
    // does nothing if the type was absent.
    orderTypes.remove(OrderType.NOTIONAL_MARKET);
    return orderTypes;
  }

  @Override
  protected void resetPriceToUnlockedValue() {
    OrderEntryPricing orderEntryPricing = entryState.getOrderEntryPricing();
    // Returns without change when there is no pricing. Otherwise the price is recomputed from the
    // quote, the step config and the offset multiplier, and the pricing object itself is not
    // passed on.
    if (null == orderEntryPricing)
      return;
    ActiveTraderPricingState.updatePrice(entryState.getOrderEntry(), entryState.getQuote(), entryState.getPriceStepConfig(), entryState.getPriceOffsetMultiplier());
  }

  @Override protected boolean isValidOriginalOrderStatus(OrderStatus originalOrderStatus) {
    // Only statuses reporting stock-only are accepted as an original order.
    return originalOrderStatus.isStockOnly();
  }

  @Override protected boolean isValidOriginalOrderEntry(OrderEntry originalOrderEntry) {
    // Only entries reporting stock-only are accepted as an original order.
    return originalOrderEntry.isStockOnly();
  }

  @Override
  public void tearDown() {
    super.tearDown();
  }

  @Override
  public GridTradingState getEntryState() {
    return entryState;
  }

  @JsMethod
  public void adjustQuantityDown() {
    // Moves the leg quantity one step down through the helper, using the current account.
    QuantityMutationUtil.adjustSingle(tradeSession.getCurrentAccount(), entryState.getOrderLeg(), NumericDirection.DOWN,
        orderEntryLegHelper);
  }

  @JsMethod
  public void adjustQuantityUp() {
    QuantityMutationUtil.adjustSingle(tradeSession.getCurrentAccount(), entryState.getOrderLeg(), NumericDirection.UP,
        orderEntryLegHelper);
  }

  @JsMethod
  public void setLimitPriceByUser(double value) {
    updateLimitPrice(value);
  }

  @JsMethod
  public void incrementStopTrigger() {
    OrderEntry orderEntry = entryState.getOrderEntry();
    double price = orderEntry.getStopTriggerPrice();
    // Moves one price step up from the current stop trigger, then applies the result through
    // setStopPrice.
    double nextPrice = entryState.getPriceStepConfig().increment(price, false);
    setStopPrice(nextPrice);
  }

  @JsMethod
  public void decrementStopTrigger() {
    OrderEntry orderEntry = entryState.getOrderEntry();
    double price = orderEntry.getStopTriggerPrice();
    // Moves one price step down from the current stop trigger, then applies the result through
    // setStopPrice.
    double nextPrice = entryState.getPriceStepConfig().decrement(price, false);
    setStopPrice(nextPrice);
  }

  @JsMethod
  public String updateStopTriggerText(String text) {
    // The tuple holds the formatted text first and the parsed price second. The formatted text is
    // returned whether or not the price was applied.
    Tuple<String, Double> formattedPriceDetails = formatPriceText(text);
    String formattedText = formattedPriceDetails.getFirst();
    Double price = formattedPriceDetails.getSecond();

    setStopPrice(price);
    return formattedText;
  }

  private void setStopPrice(double nextPrice) {
    // Values that NumberUtil.isReal rejects are ignored, leaving the stop price as it was.
    if (!NumberUtil.isReal(nextPrice))
      return;
    entryState.getOrderEntry().setStopTriggerPrice(nextPrice);

    // Editing the stop locks the price only when the limit price field is enabled. For market-like
    // types the lock is left untouched.
    if (!entryState.isLimitPriceInputDisabled())
      entryState.setPriceLocked(true);
  }

  @Override
  public void startClosing(PositionEntry positionEntry) {
    OrderEntryLeg closingAllLeg = PositionClosingUtil.createClosingAllLeg(positionEntry);
    OrderEntryLeg orderLeg = entryState.getOrderLeg();
    // The account is switched before the security. Because the security listener assigns a default
    // quantity, the closing action and quantity are applied after setSecurity.
    tradeSession.setCurrentAccount(positionEntry.getAccount());
    entryState.setSecurity(closingAllLeg.getSecurity());
    orderLeg.setAction(closingAllLeg.getAction());
    orderLeg.setQuantity(closingAllLeg.getQuantity());
  }


  @JsMethod
  public String formatPriceOffsetMultiplier(Integer multiplier) {
    // Returns null when the multiplier or the step config is missing.
    if (null == multiplier)
      return null;
    PriceStepConfig priceStepConfig = entryState.getPriceStepConfig();
    if (null == priceStepConfig)
      return null;
    // The tick is the multiplier times the step size at price 0. For example, multiplier 5 with a
    // 0.01 step gives 0.05, which is then formatted.
    double tickSize = multiplier * priceStepConfig.stepUpSize(0, false);
    return formatPrice(tickSize);
  }
}
