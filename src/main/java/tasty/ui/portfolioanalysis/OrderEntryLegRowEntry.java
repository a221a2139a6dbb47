/*
 * Row for one order leg in the portfolio analysis. It holds the value returned by
 * OrderEntryUtil.clone for the leg passed in, and a price snapshot taken from the quote once, at
 * construction. Total cost is priced from that snapshot. Quantity edits are parsed and validated,
 * spread over the whole expiration group when made on its head row, and followed by a scheduled
 * theo net-liq recalculation.
 */
package tasty.ui.portfolioanalysis;

import androidx.annotation.Nullable;

import com.dough.orderEntry.util.OrderEntryMutationUtil;
import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.pricing.TheoPricingInput;
import com.dough.trade.model.Cost;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.Quote;
import com.dough.util.FractionalQuantityUtil;

import java.util.List;
import java.util.Optional;

import tasty.common.Quantity;
import tasty.common.util.ListUtil;

public class OrderEntryLegRowEntry extends SecurityEntryRowEntry {
    /**
     * Fixed at construction, so later quote changes do not move this row's cost; NaN is allowed
     * and handled in getTotalCost.
     */
    private final double snapshotPrice;

    public OrderEntryLegRowEntry(PriceSliceGroup priceSliceGroup,
                                 Quote quote,
                                 OrderEntryLeg orderEntryLeg,
                                 TheoPricingInput theoPricingInput,
                                 OptionExpirationHeaderRowEntry optionExpirationHeaderRowEntry) {
        super(priceSliceGroup, quote, theoPricingInput, OrderEntryUtil.clone(orderEntryLeg),
                optionExpirationHeaderRowEntry);
        this.snapshotPrice = quote.getMidOrLast();
    }

    @Override
    @Nullable
    public OrderEntryLeg getSecurityEntry() {
        return (OrderEntryLeg) securityEntry;
    }

    @Override
    Cost getTotalCost() {
        // A missing price gives a zero cost rather than letting NaN spread into the summaries.
        if (Double.isNaN(snapshotPrice)) {
            return Cost.ZERO;
        }
        OrderEntryLeg orderEntryLeg = getSecurityEntry();
        // Unit cost at the snapshot price with the leg's cost effect, times the deliverable
        // quantity.
        return Cost.create(snapshotPrice, orderEntryLeg.getCostEffect())
                   .multiply(orderEntryLeg.getDeliverableQuantity());
    }

    /**
     * Called by the header's add when a leg with the same security arrives; only action and
     * quantity are copied, and no recalculation is scheduled.
     */
    void updateOrderEntryLeg(OrderEntryLeg orderEntryLeg) {
        OrderEntryLeg securityEntry = getSecurityEntry();
        securityEntry.setAction(orderEntryLeg.getAction());
        securityEntry.setQuantity(orderEntryLeg.getQuantity());
    }

    /**
     * Updates the leg quantity. Editing the first leg of the expiration group updates every leg in that group.
     *
     * @param quantity the quantity to be updated. if it is the same as the original, this is no-op.
     */
    public void updateQuantity(Quantity quantity) {
        // An unchanged quantity returns before any recalculation is scheduled.
        if (getSecurityEntry().getQuantity().equals(quantity)) {
            return;
        }
        OptionExpirationHeaderRowEntry expirationEntry = getExpirationEntry();
        // A row with no header is left as it is.
        if (null == expirationEntry) {
            return;
        }
        List<OrderEntryLegRowEntry> orderEntryLegRowEntries = expirationEntry.getOrderEntryLegRowEntries();
        OrderEntryLegRowEntry headOrderEntryLegRowEntry = ListUtil.getFirst(orderEntryLegRowEntries);
        // Identity check against the first, lowest-sorted leg. Example: legs A, B, C; setting A to
        // 3 sets all three to 3, while setting B to 3 changes only B.
        if (this == headOrderEntryLegRowEntry) {
            //traverse all entries in expiration group, and update quantity
            for (OrderEntryLegRowEntry orderEntryLegRowEntry : orderEntryLegRowEntries) {
                orderEntryLegRowEntry.getSecurityEntry().setQuantity(quantity);
            }
        } else {
            //if user edit non-head row value, then we update edited row value and ignore other rows
            getSecurityEntry().setQuantity(quantity);
        }
        // Scheduled once, after every quantity in the group has been set.
        priceSliceGroup.scheduleTheoNetLiqChange();
    }

    public String handleQuantityInput(String input) {
        // With no header nothing is parsed and null is returned instead of a quantity string.
        if (null == getExpirationEntry()) {
            return null;
        }

        // Invalid input leaves the quantity unchanged; the returned string then shows the current
        // quantity.
        Optional<Quantity> quantityOptional = OrderEntryMutationUtil.parseAndValidateQuantity(input);
        //only update quantity if it's valid
        if (quantityOptional.isPresent()) {
            updateQuantity(quantityOptional.get());
        }
        //always return a valid quantity string
        return FractionalQuantityUtil.stringify(getSecurity(), getSecurityEntry().getQuantity());
    }

    public void incrementQuantity() {
        // Goes through updateQuantity, so a step on the head row applies to every leg in the
        // group.
        updateQuantity(getSecurityEntry().getQuantity().add(Quantity.ONE));
    }

    public void decrementQuantity() {
        Quantity decrementedQuantity = getSecurityEntry().getQuantity().subtract(Quantity.ONE);
        // Steps that would reach zero or below are dropped: 1 would become 0, which is not greater
        // than zero, so it stays 1.
        if (!decrementedQuantity.isGreaterThan(Quantity.ZERO)) {
            return;
        }
        updateQuantity(decrementedQuantity);
    }

    double getSnapshotPrice() {
        return snapshotPrice;
    }
}
