/*
 * Holds the editable state of a two-leg pairs order: a buy-to-open left leg and a sell-to-open
 * right leg, their quotes and notional multipliers, and the ratio-price condition (threshold,
 * comparator and notional flag). Same-package code pushes values in through package-private
 * setters. Each setter calls willTrigger with the old and new value before storing, then trigger
 * afterwards, so listeners are told which Property key changed. toComplexOrderEntry packs the
 * current condition and both legs into a PAIRS ComplexOrderEntry. getTotalTradeCost prices the
 * same two legs at market against their latest quotes.
 */
package tasty.ui.orderentry.complex;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.ReadOnlyProperty;
import com.dough.orderEntry.model.PreflightResult;
import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.service.OrderEntryPricingService;
import com.dough.trade.model.Action;
import com.dough.trade.model.ComplexOrderEntry;
import com.dough.trade.model.ComplexOrderStatus;
import com.dough.trade.model.ComplexOrderType;
import com.dough.trade.model.ConditionalOrderComparator;
import com.dough.trade.model.Cost;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.PairsEquation;
import com.dough.trade.model.Quote;
import com.dough.trade.model.TimeInForce;
import com.dough.trade.util.pricestep.PriceStepConfig;
import com.dough.util.PriceFormatter;

import java.util.Arrays;
import java.util.Objects;

import tasty.common.Quantity;
import tasty.common.util.Tuple;
import tasty.ui.orderentry.CommonOrderEntryState;

public class PairsTradingEntryState extends CommonOrderEntryState<ComplexOrderStatus> {
  /**
   * Keys for the observable fields, passed to willTrigger so a listener can tell what changed;
   * ratioPriceIncludeNotional is the key for the ratioPriceIsThresholdBasedOnNotional field.
   */
  public enum Property implements Key {
    chartEquationDxSymbol,
    chartEquationDescription,
    leftQuote,
    leftNotionalMultiplier,
    rightQuote,
    rightNotionalMultiplier,
    computedRatioPriceThreshold,
    ratioPriceThreshold,
    ratioPriceComparator,
    ratioPriceIncludeNotional,
    pairsEquation,
    showCryptoWarning,
    disableMutators,
  }

  /**
   * The legs are final and returned by reference, so callers edit them in place; this class raises
   * no change event for such edits.
   */
  private final OrderEntryLeg leftLeg = new OrderEntryLeg();
  private final OrderEntryLeg rightLeg = new OrderEntryLeg();
  private String chartEquationDxSymbol;
  private String chartEquationDescription;
  private Quote leftQuote;
  /**
   * Starts at Quantity.ZERO rather than null because the setter calls equals on the current value,
   * which would throw NullPointerException on a null field.
   */
  private Quantity leftNotionalMultiplier = Quantity.ZERO;
  private Quote rightQuote;
  private Quantity rightNotionalMultiplier = Quantity.ZERO;
  private Cost computedRatioPriceThreshold;
  private double ratioPriceThreshold;
  /**
   * Defaults are a notional-based threshold compared with lte.
   */
  private boolean ratioPriceIsThresholdBasedOnNotional = true;
  private ConditionalOrderComparator ratioPriceComparator = ConditionalOrderComparator.lte;
  private PairsEquation pairsEquation;
  private boolean showCryptoWarning = false;
  /**
   * Kept as a BouleBooleanProperty rather than a plain field, so outside code only ever gets the
   * read-only view from disableMutatorsProperty.
   */
  private final BouleBooleanProperty disableMutators = new BouleBooleanProperty(this, Property.disableMutators, false);

  /**
   * Fixes the direction of the pair: open long on the left leg, open short on the right.
   */
  public PairsTradingEntryState() {
    leftLeg.setAction(Action.BUY_TO_OPEN);
    rightLeg.setAction(Action.SELL_TO_OPEN);
  }

  /**
   * Builds a new entry on each call and adds the left leg's order before the right leg's, so index
   * 0 is left and index 1 is right.
   */
  public ComplexOrderEntry toComplexOrderEntry() {
    ComplexOrderEntry pairsEntry = new ComplexOrderEntry();
    pairsEntry.setRatioPriceThreshold(ratioPriceThreshold);
    pairsEntry.setRatioPriceComparator(ratioPriceComparator);
    pairsEntry.setType(ComplexOrderType.PAIRS);
    pairsEntry.setRatioPriceIsThresholdBasedOnNotional(ratioPriceIsThresholdBasedOnNotional);
    BouleArray<OrderEntry> orders = pairsEntry.getOrders();
    orders.add(createOrderEntry(leftLeg));
    orders.add(createOrderEntry(rightLeg));

    return pairsEntry;
  }

  /**
   * Wraps one leg in a DAY market order, adding the result of OrderEntryUtil.clone rather than the
   * live leg object.
   */
  static OrderEntry createOrderEntry(OrderEntryLeg leg) {
    OrderEntry entry = new OrderEntry();
    entry.setOrderType(OrderType.MARKET);
    entry.getLegs().add(OrderEntryUtil.clone(leg));
    entry.setTimeInForce(TimeInForce.DAY);
    return entry;
  }


  public OrderEntryLeg getLeftLeg() {
    return leftLeg;
  }

  public OrderEntryLeg getRightLeg() {
    return rightLeg;
  }

  public Quote getLeftQuote() {
    return leftQuote;
  }

  void setLeftQuote(Quote leftQuote) {
    // Unlike the multiplier setters there is no early return, so willTrigger runs even when the
    // same quote is set again.
    ChangeEvent event = willTrigger(Property.leftQuote, this.leftQuote, leftQuote);
    this.leftQuote = leftQuote;
    trigger(event);
  }

  public Quantity getLeftNotionalMultiplier() {
    return leftNotionalMultiplier;
  }

  void setLeftNotionalMultiplier(Quantity leftNotionalMultiplier) {
    // Returns before any event when the value is unchanged; setting null here would make the next
    // call throw, since equals is invoked on the stored field.
    if(this.leftNotionalMultiplier.equals(leftNotionalMultiplier)) { return; }
    ChangeEvent event = willTrigger(Property.leftNotionalMultiplier, this.leftNotionalMultiplier, leftNotionalMultiplier);
    this.leftNotionalMultiplier = leftNotionalMultiplier;
    trigger(event);
  }

  public Quote getRightQuote() {
    return rightQuote;
  }

  void setRightQuote(Quote rightQuote) {
    ChangeEvent event = willTrigger(Property.rightQuote, this.rightQuote, rightQuote);
    this.rightQuote = rightQuote;
    trigger(event);
  }

  public Quantity getRightNotionalMultiplier() {
    return rightNotionalMultiplier;
  }

  void setRightNotionalMultiplier(Quantity rightNotionalMultiplier) {
    if(this.rightNotionalMultiplier.equals(rightNotionalMultiplier)) { return; }
    ChangeEvent event = willTrigger(Property.rightNotionalMultiplier, this.rightNotionalMultiplier, rightNotionalMultiplier);
    this.rightNotionalMultiplier = rightNotionalMultiplier;
    trigger(event);
  }

  public String getChartEquationDxSymbol() {
    return chartEquationDxSymbol;
  }

  void setChartEquationDxSymbol(String chartEquationDxSymbol) {
    ChangeEvent event = willTrigger(Property.chartEquationDxSymbol, this.chartEquationDxSymbol, chartEquationDxSymbol);
    this.chartEquationDxSymbol = chartEquationDxSymbol;
    trigger(event);
  }

  public String getChartEquationDescription() {
    return chartEquationDescription;
  }

  void setChartEquationDescription(String chartEquationDescription) {
    ChangeEvent event = willTrigger(Property.chartEquationDescription, this.chartEquationDescription, chartEquationDescription);
    this.chartEquationDescription = chartEquationDescription;
    trigger(event);
  }

  /**
   * Shares the inherited price lock, so this flag and isPriceLocked always agree.
   */
  public boolean isRatioPriceThresholdLocked() {
    return isPriceLocked();
  }

  public void setRatioPriceThresholdLocked(boolean ratioPriceThresholdLocked) {
    setPriceLocked(ratioPriceThresholdLocked);
  }

  public Cost getComputedRatioPriceThreshold() {
    return computedRatioPriceThreshold;
  }

  /**
   * Kept apart from ratioPriceThreshold; only ratioPriceThreshold is copied into
   * toComplexOrderEntry.
   */
  void setComputedRatioPriceThreshold(Cost computedRatioPriceThreshold) {
    ChangeEvent event =
        willTrigger(Property.computedRatioPriceThreshold, this.computedRatioPriceThreshold, computedRatioPriceThreshold);
    this.computedRatioPriceThreshold = computedRatioPriceThreshold;
    trigger(event);
  }

  public double getRatioPriceThreshold() {
    return ratioPriceThreshold;
  }

  /**
   * No equality guard, so setting the same double still reaches willTrigger.
   */
  void setRatioPriceThreshold(double ratioPriceThreshold) {
    ChangeEvent event = willTrigger(Property.ratioPriceThreshold, this.ratioPriceThreshold, ratioPriceThreshold);
    this.ratioPriceThreshold = ratioPriceThreshold;
    trigger(event);
  }

  public ConditionalOrderComparator getRatioPriceComparator() {
    return ratioPriceComparator;
  }

  public void setRatioPriceComparator(ConditionalOrderComparator ratioPriceComparator) {
    // Skips the event when the same comparator reference is set again.
    if(this.ratioPriceComparator == ratioPriceComparator) { return; }
    ChangeEvent event = willTrigger(Property.ratioPriceComparator, this.ratioPriceComparator, ratioPriceComparator);
    this.ratioPriceComparator = ratioPriceComparator;
    trigger(event);
  }

  public boolean doesRatioPriceIncludeNotional() {
    return ratioPriceIsThresholdBasedOnNotional;
  }

  public void setRatioPriceIsThresholdBasedOnNotional(boolean ratioPriceIsThresholdBasedOnNotional) {
    if(this.ratioPriceIsThresholdBasedOnNotional == ratioPriceIsThresholdBasedOnNotional) { return; }
    // The event uses the ratioPriceIncludeNotional key, not a key named after the field.
    ChangeEvent event = willTrigger(Property.ratioPriceIncludeNotional, this.ratioPriceIsThresholdBasedOnNotional, ratioPriceIsThresholdBasedOnNotional);
    this.ratioPriceIsThresholdBasedOnNotional = ratioPriceIsThresholdBasedOnNotional;
    trigger(event);
  }


  public PairsEquation getPairsEquation() {
    return pairsEquation;
  }

  void setPairsEquation(PairsEquation pairsEquation) {
    // Objects.equals accepts null on either side, so clearing the equation or setting it from null
    // cannot throw here.
    if(Objects.equals(this.pairsEquation, pairsEquation)) { return; }
    ChangeEvent event = willTrigger(Property.pairsEquation, this.pairsEquation, pairsEquation);
    this.pairsEquation = pairsEquation;
    trigger(event);
  }

  public boolean isShowCryptoWarning() {
    return showCryptoWarning;
  }

  void setShowCryptoWarning(boolean showCryptoWarning) {
    if(this.showCryptoWarning == showCryptoWarning) { return; }
    ChangeEvent event = willTrigger(Property.showCryptoWarning, this.showCryptoWarning, showCryptoWarning);
    this.showCryptoWarning = showCryptoWarning;
    trigger(event);
  }

  public ReadOnlyProperty<Boolean> disableMutatorsProperty() { return disableMutators.getReadOnlyProperty(); }

  public boolean isDisableMutators() {
    return disableMutators.get();
  }

  /**
   * The change goes through the property's setValue instead of willTrigger and trigger.
   */
  void setDisableMutators(boolean disableMutators) {
    this.disableMutators.setValue(disableMutators);
  }

  /**
   * These overrides only delegate to super; declaring them here makes the protected setters
   * reachable from this class's own package, which differs from CommonOrderEntryState's.
   */
  @Override
  protected void setPriceFormatter(PriceFormatter priceFormatter) {
    super.setPriceFormatter(priceFormatter);
  }

  @Override
  protected void setPriceStepConfig(PriceStepConfig priceStepConfig) {
    super.setPriceStepConfig(priceStepConfig);
  }

  @Override
  protected void setOriginalOrderStatus(ComplexOrderStatus originalOrderStatus) {
    super.setOriginalOrderStatus(originalOrderStatus);
  }

  @Override
  protected void setPreflightResult(PreflightResult preflightResult) {
    super.setPreflightResult(preflightResult);
  }

  /**
   * Treats both legs as filled at market, pairing each leg with its own quote; a quote that was
   * never set is passed as null.
   */
  @Override
  public Cost getTotalTradeCost() {
    return OrderEntryPricingService.estimateTotalCostMarket(
        Arrays.asList(
            Tuple.of(getLeftLeg(), getLeftQuote()),
            Tuple.of(getRightLeg(), getRightQuote())
        )
    );
  }
}
