/*
 * Holds the editable state for a single-leg order: one OrderEntry with one leg, the current quote,
 * the selected security, the computed pricing, the allowed order types and a mid/nat bar helper
 * derived from that pricing. Each setter publishes a change event, either through
 * willTrigger/trigger or a Boule property, so listeners react to quote, security and pricing
 * changes. The constructor seeds the leg and links pricing changes to the mid/nat helper. Setting
 * a limit cost writes the price and, when the debit/credit side differs, switches the order type
 * to match.
 */
package tasty.ui.orderentry;

import com.dough.boule.BouleProperty;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.orderEntry.model.OrderEntryPricing;
import com.dough.trade.model.Action;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostEffect;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.ui.orderEntry.manager.MidNatBarHelper;
import com.dough.ui.orderEntry.manager.OrderEntryPricingState;

import java.util.Collections;
import java.util.List;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.Quantity;

public class SingleUnderlyingTradingState
    extends CommonOrderEntryState<OrderStatus>
{
  public enum Property implements Key {
    index,
    quote,
    security,
    orderEntryPricing,
    orderTypes,
    midNatHelper
  }

  /**
   * Both objects are created once and never replaced; the constructor adds orderLeg to
   * orderEntry's legs, so quantity and action written through the leg are the ones the entry
   * carries.
   */
  protected final OrderEntry orderEntry = new OrderEntry();
  protected final OrderEntryLeg orderLeg = new OrderEntryLeg();
  /**
   * Starts at -1 until setIndex assigns a value.
   */
  protected int index = -1;
  protected Quote quote;
  protected BouleProperty<Security> security =
      new BouleProperty<>(this, Property.security);
  protected OrderEntryPricing orderEntryPricing;

  /**
   * Starts as an empty list; outside code gets only the read-only view, while setOrderTypes is
   * package-private.
   */
  private final BouleReadOnlyWrapperProperty<List<OrderType>> orderTypes =
      new BouleReadOnlyWrapperProperty<>(this, Property.orderTypes, Collections.emptyList());
  /**
   * Registered under OrderEntryPricingState.Property.midNatHelper rather than this class's own
   * midNatHelper key, so listeners must observe that key; it holds INCALCULABLE until the first
   * pricing event.
   */
  private final BouleReadOnlyWrapperProperty<MidNatBarHelper> midNatBarHelper =
      new BouleReadOnlyWrapperProperty<>(
          this,
          OrderEntryPricingState.Property.midNatHelper,
          MidNatBarHelper.INCALCULABLE);

  public SingleUnderlyingTradingState()
  {
    orderLeg.setQuantity(Quantity.ONE);
    orderLeg.setAction(Action.BUY_TO_OPEN);
    // The limit price starts as NaN rather than 0.
    orderEntry.setLimitPrice(Double.NaN);
    orderEntry.getLegs().add(orderLeg);
    // Each change to orderEntryPricing rebuilds the mid/nat helper from the new pricing.
    addObserver(
        Property.orderEntryPricing,
        e -> setMidNatBarHelper(MidNatBarHelper.fromPricing(orderEntryPricing)));
  }

  @JsProperty
  public OrderEntry
  getOrderEntry()
  {
    return orderEntry;
  }

  @JsProperty
  public OrderType
  getOrderType()
  {
    return orderEntry.getOrderType();
  }

  protected void
  setOrderType(OrderType orderType)
  {
    orderEntry.setOrderType(orderType);
  }

  @JsProperty
  public double
  getLimitPrice()
  {
    return orderEntry.getLimitPrice();
  }

  protected void
  setLimitPrice(double value)
  {
    orderEntry.setLimitPrice(value);
  }

  @JsProperty
  public OrderEntryLeg
  getOrderLeg()
  {
    return orderLeg;
  }

  @JsProperty
  public Quantity
  getQuantity()
  {
    return orderLeg.getQuantity();
  }

  @JsProperty
  public Action
  getLegAction()
  {
    return orderLeg.getAction();
  }

  protected void
  setQuantity(Quantity quantity)
  {
    orderLeg.setQuantity(quantity);
  }

  public int
  getIndex()
  {
    return index;
  }

  public void
  setIndex(int index)
  {
    // Returning early on an equal value keeps listeners from receiving a change event where
    // nothing changed.
    if (this.index == index) {
      return;
    }
    ChangeEvent event = willTrigger(Property.index, this.index, index);
    this.index = index;
    trigger(event);
  }

  @JsProperty
  public Quote
  getQuote()
  {
    return quote;
  }

  void
  setQuote(Quote quote)
  {
    // The event is built before the field is overwritten so that it can still carry the old quote
    // alongside the new one.
    ChangeEvent event = willTrigger(Property.quote, this.quote, quote);
    this.quote = quote;
    trigger(event);
  }

  @JsProperty
  public Security
  getSecurity()
  {
    return security.get();
  }

  public BouleProperty<Security>
  securityProperty()
  {
    return security;
  }

  public void
  setSecurity(Security security)
  {
    this.security.set(security);
  }

  public OrderEntryPricing
  getOrderEntryPricing()
  {
    return orderEntryPricing;
  }

  void
  setOrderEntryPricing(OrderEntryPricing orderEntryPricing)
  {
    ChangeEvent event =
        willTrigger(Property.orderEntryPricing, this.orderEntryPricing, orderEntryPricing);
    this.orderEntryPricing = orderEntryPricing;
    trigger(event);
  }

  @JsMethod
  public BouleReadOnlyProperty<List<OrderType>>
  orderTypesProperty()
  {
    return orderTypes.getReadOnlyProperty();
  }

  @JsProperty
  public List<OrderType>
  getOrderTypes()
  {
    return orderTypes.get();
  }

  void
  setOrderTypes(List<OrderType> orderTypes)
  {
    this.orderTypes.set(orderTypes);
  }

  @Override
  public Cost getTotalTradeCost() {
    // Before any pricing has been calculated, the total cost reads as Cost.ZERO instead of null.
    if (null == orderEntryPricing) {
      return Cost.ZERO;
    }
    return orderEntryPricing.getTotalCost();
  }

  /*
  --------------------------------------------------------------------------------------------------
  Mid/Nat Bar Helper 
  --------------------------------------------------------------------------------------------------
  */

  @JsProperty
  public MidNatBarHelper 
  getMidNatBarHelper() 
  {
    return midNatBarHelper.get();
  }

  @JsMethod
  public BouleReadOnlyProperty<MidNatBarHelper>
  midNatBarHelperProperty()
  {
      return midNatBarHelper.getReadOnlyProperty();
  }

  private void 
  setMidNatBarHelper(MidNatBarHelper midNatBarHelper) 
  {
    this.midNatBarHelper.set(midNatBarHelper);
  }

  /*
  ------------------------------------------------------------------------------------------------
  Limit Cost
  ------------------------------------------------------------------------------------------------
  */

  @JsProperty
  public void
  setLimitCost(Cost limitCost)
  {
    // A null cost is rejected outright because both its value and its effect are read below.
    if (null == limitCost) {
      throw new IllegalArgumentException();
    }

    OrderEntry orderEntry = getOrderEntry();
    // The cost's value becomes the limit price before the order type is considered.
    setLimitPrice(limitCost.getValue());

    CostEffect current = orderEntry.getCostEffect();
    // For example, if the entry's current effect is a credit and limitCost is a debit, the type
    // becomes NET_DEBIT; if the two effects already match, the order type is left unchanged.
    if (current != limitCost.getEffect()) {
      setOrderType(limitCost.isDebit() ? OrderType.NET_DEBIT : OrderType.NET_CREDIT);
    }
  }
}
