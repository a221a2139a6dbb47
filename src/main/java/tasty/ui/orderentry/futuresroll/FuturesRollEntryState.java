/*
 * Holds the editable state of a futures roll: the position, both contracts, the spread quote, two
 * legs, the limit cost and the computed pricing. Each property setter announces its change through
 * willTrigger and trigger under a Property key, which is how the manager's listeners learn of new
 * positions and quotes. The two legs are final objects that the manager mutates in place, so their
 * changes raise no events here. toOrderEntry turns the current state into a DAY limit order.
 */
package tasty.ui.orderentry.futuresroll;

import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.orderEntry.model.OrderEntryPricing;
import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.trade.model.Account;
import com.dough.trade.model.Cost;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.model.TimeInForce;
import com.dough.trade.util.pricestep.PriceStepConfig;
import com.dough.util.PriceFormatter;

import tasty.ui.orderentry.CommonOrderEntryState;

public class FuturesRollEntryState extends CommonOrderEntryState<OrderStatus> {
    /**
     * Keys naming which field a change event refers to; listeners subscribe by these names.
     */
    public enum Property implements Key {
        positionEntry,
        sourceContract,
        destinationContract,
        quote,
        limitCost,
        orderEntryPricing
    }

    private PositionEntry positionEntry;
    private FuturesContract sourceContract;
    private FuturesContract destinationContract;
    private Quote quote;
    /**
     * Fixed for the life of the state; the manager sets their security, action and quantity
     * directly, and no Property event is raised for that.
     */
    private final OrderEntryLeg sourceLeg = new OrderEntryLeg();
    private final OrderEntryLeg destinationLeg = new OrderEntryLeg();
    private Cost limitCost;
    private OrderEntryPricing orderEntryPricing;

    /**
     * The position's account takes priority, then the original order's; with neither, an
     * IllegalStateException is thrown, as for a fresh state before startRoll.
     */
    public Account getAssociatedAccount() {
        if (null != positionEntry) {
            return positionEntry.getAccount();
        }
        if (null != getOriginalOrderStatus()) {
            return getOriginalOrderStatus().getAccount();
        }
        throw new IllegalStateException("Unable to find associated account");
    }

    public OrderEntry toOrderEntry() {
        OrderEntry entry = new OrderEntry();
        // A debit limit gives NET_DEBIT and any other effect NET_CREDIT, and only the limit's
        // value becomes the limit price; limitCost must be non-null here.
        entry.setOrderType(limitCost.getEffect().isDebit() ? OrderType.NET_DEBIT : OrderType.NET_CREDIT);
        entry.setLimitPrice(limitCost.getValue());

        // Adds the legs through OrderEntryUtil.clone, source first and then destination, rather
        // than adding the state's own leg objects.
        entry.getLegs().add(OrderEntryUtil.clone(sourceLeg));
        entry.getLegs().add(OrderEntryUtil.clone(destinationLeg));

        entry.setTimeInForce(TimeInForce.DAY);
        return entry;
    }

    public PositionEntry getPositionEntry() {
        return positionEntry;
    }

    void setPositionEntry(PositionEntry positionEntry) {
        // The old and new values are captured before the field is written, and the event fires
        // afterwards, so listeners reading getters see the new value.
        ChangeEvent event = willTrigger(Property.positionEntry, this.positionEntry, positionEntry);
        this.positionEntry = positionEntry;
        trigger(event);
    }

    public FuturesContract getSourceContract() {
        return sourceContract;
    }

    void setSourceContract(FuturesContract sourceContract) {
        ChangeEvent event = willTrigger(Property.sourceContract, this.sourceContract, sourceContract);
        this.sourceContract = sourceContract;
        trigger(event);
    }

    public FuturesContract getDestinationContract() {
        return destinationContract;
    }

    void setDestinationContract(FuturesContract destinationContract) {
        ChangeEvent event = willTrigger(Property.destinationContract, this.destinationContract, destinationContract);
        this.destinationContract = destinationContract;
        trigger(event);
    }

    public Quote getQuote() {
        return quote;
    }

    void setQuote(Quote quote) {
        ChangeEvent event = willTrigger(Property.quote, this.quote, quote);
        this.quote = quote;
        trigger(event);
    }

    public OrderEntryLeg getSourceLeg() {
        return sourceLeg;
    }

    public OrderEntryLeg getDestinationLeg() {
        return destinationLeg;
    }

    public Cost getLimitCost() {
        return limitCost;
    }

    /**
     * Public, unlike the other property setters, so it can be called from outside this package.
     */
    public void setLimitCost(Cost limitCost) {
        ChangeEvent event = willTrigger(Property.limitCost, this.limitCost, limitCost);
        this.limitCost = limitCost;
        trigger(event);
    }

    public OrderEntryPricing getOrderEntryPricing() {
        return orderEntryPricing;
    }

    void setOrderEntryPricing(OrderEntryPricing orderEntryPricing) {
        ChangeEvent event = willTrigger(Property.orderEntryPricing, this.orderEntryPricing, orderEntryPricing);
        this.orderEntryPricing = orderEntryPricing;
        trigger(event);
    }

    @Override
    public Cost getTotalTradeCost() {
        // Reports zero until the first repricing has stored a pricing.
        if (null == orderEntryPricing) {
            return Cost.ZERO;
        }
        return orderEntryPricing.getTotalCost();
    }

    @Override
    protected void setPriceFormatter(PriceFormatter priceFormatter) {
        super.setPriceFormatter(priceFormatter);
    }

    @Override
    protected void setPriceStepConfig(PriceStepConfig priceStepConfig) {
        super.setPriceStepConfig(priceStepConfig);
    }
}
