/*
 * Groups the rows of one option expiration under a header row. It keeps position rows and
 * order-leg rows in two separately sorted lists, one summary price cell per price slice, and an
 * observable days-to-expiration string. add and remove pick a list by the runtime type of the
 * security entry, and they hook or unhook an observer on the child's include flag. The include
 * flag syncs both ways: setting the header's flag pushes it to every child, and a child's change
 * moves the header only when all children agree. updateTheoNetLiqChange has the children fill
 * per-slice builders, then writes each result to the summary cell and the caller's underlying
 * summary at the same index.
 */
package tasty.ui.portfolioanalysis;

import androidx.annotation.NonNull;

import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.boule.WeakObserver;
import com.dough.pricing.TheoPricingInput;
import com.dough.text.SecurityFormatter;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostBuilder;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.SecurityComparators;
import com.dough.trade.model.SecurityEntry;
import com.tastyworks.optiontheoretical.OptionPricingMathModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.Optional;
import java.util.stream.Stream;

import tasty.common.util.LambdaUtil;
import tasty.common.util.ListUtil;

public class OptionExpirationHeaderRowEntry extends BasePortfolioRiskAnalysisRowEntry {
    /**
     * Orders child rows by their security using SecurityComparators.DEFAULT. add re-sorts after
     * each insertion, so the first element of either list is the smallest security;
     * getFirstSecurity and OrderEntryLegRowEntry.updateQuantity both treat that first element as
     * the head.
     */
    public static final Comparator<SecurityEntryRowEntry> COMPARATOR =
        (e1, e2) -> SecurityComparators.DEFAULT.compare(e1.getSecurity(), e2.getSecurity());

    /**
     * Invariant: The two lists are always sorted via COMPARATOR.
     */
    private final List<PositionEntryRowEntry> positionEntryRowEntries = new ArrayList<>();
    /**
     * findMatchingOrderLeg searches only this list, so a leg whose security is already present is
     * merged into its existing row instead of getting a second one.
     */
    private final List<OrderEntryLegRowEntry> orderEntryLegRowEntries = new ArrayList<>();
    /**
     * Calculated summary, contains a price cell for each price slice.
     */
    private final List<SummarySliceCell> expirationSummary;
    /**
     * The expiration this header stands for; stored as passed and returned as the same object by
     * getExpirationDate.
     */
    private final Date expirationDate;

    /**
     * Stays "" until a child exists; recomputed after every add and on every change of the
     * manager's evaluate-at date.
     */
    private final BouleReadOnlyWrapperProperty<String> daysToExpirationText =
        new BouleReadOnlyWrapperProperty<>(this, Property.daysToExpirationText, "");

    /**
     * Observes the includeInCalculationsProperty() of the child row entries. Sets the
     * includeInCalculationsProperty() of the header to match its children.
     */
    private final Observer<ChangeEvent> entryIncludeInCalcObserver = event -> {
        // Mixed children leave the header unchanged in both branches. Example: three included
        // children, one is switched off, noneMatch is false, so the header stays included.
        if ((Boolean) event.getNewValue()) {
            //all children included -> we should be included
            if (rowEntryStream().allMatch(BasePortfolioRiskAnalysisRowEntry::isIncludedInCalculations)) {
                // The header's own listener then pushes true to every child, and every child is
                // already included.
                setIncludeInCalculations(true);
            }
        } else {
            //no child included -> we should be excluded
            if (rowEntryStream().noneMatch(BasePortfolioRiskAnalysisRowEntry::isIncludedInCalculations)) {
                // Reached only when the last included child was switched off, so every child is
                // already excluded when the header's listener pushes false down.
                setIncludeInCalculations(false);
            }
        }
    };

    /**
     * It is possible that no child row entry exists in which to calculate days to expiration, but when
     * evaluate at changes we still want to update the cached days to expiration value.
     */
    private final Observer<ChangeEvent> evaluateAtObserver = event -> {
        // The event is not read; updateDaysToExpirationText takes evaluate-at from the manager,
        // which is also why add can pass null.
        updateDaysToExpirationText(event);
    };
    /**
     * The strong lambda is held in a field for the header's lifetime, while the manager's property
     * is handed only the wrapper.
     */
    private final WeakObserver<ChangeEvent> evaluateAtWeakObserver = new WeakObserver<>(evaluateAtObserver);

    public OptionExpirationHeaderRowEntry(PriceSliceGroup priceSliceGroup, Date expirationDate) {
        super(priceSliceGroup, null);
        // One SummarySliceCell per price slice, in slice order, so index i here matches slice i;
        // getPriceCell and updateTheoNetLiqChange depend on that alignment.
        this.expirationSummary = priceSliceGroup.getPriceSlices().stream()
            .map(priceSlice -> new SummarySliceCell(priceSliceGroup, priceSlice))
            .collect(LambdaUtil.toArrayList(priceSliceGroup.getPriceSlices()));
        this.expirationDate = expirationDate;
        // Header-to-children half of the include sync; entryIncludeInCalcObserver covers
        // children-to-header.
        includeInCalculationsProperty().addBooleanListener(include -> {
            rowEntryStream().forEach(it -> it.setIncludeInCalculations(include));
        });
        PortfolioAnalysisManager portfolioAnalysisManager = priceSliceGroup.getPortfolioAnalysisManager();
        portfolioAnalysisManager.evaluateAtProperty().addObserver(evaluateAtWeakObserver);
        // Unregisters from the manager's evaluate-at property when this header is torn down, so
        // later date changes no longer reach it.
        registerForTearDown(() -> {
            portfolioAnalysisManager.evaluateAtProperty().removeObserver(evaluateAtWeakObserver);
        });
    }

    private void updateDaysToExpirationText(ChangeEvent event) {
        // Read from the manager rather than from the event so that calls with a null event, as in
        // add, still get the current date.
        Date evaluateAt = getPriceSliceGroup().getPortfolioAnalysisManager().getEvaluateAt();
        // Only the first child's security is consulted; with no children the text becomes "".
        String daysToExpirationText = getFirstSecurity().map(security -> SecurityFormatter.daysToExpiration(security, evaluateAt.getTime()))
            .orElse("");
        setDaysToExpirationText(daysToExpirationText);
    }

    @NonNull
    private Optional<Security> getFirstSecurity() {
        // Position rows take precedence over order legs; by the sort invariant this is the
        // smallest position by COMPARATOR.
        PositionEntryRowEntry positionEntryRowEntry = ListUtil.getFirst(getPositionEntryRowEntries());
        if (null != positionEntryRowEntry) {
            return Optional.of(positionEntryRowEntry.getSecurity());
        }
        OrderEntryLegRowEntry orderEntryLegRowEntry = ListUtil.getFirst(getOrderEntryLegRowEntries());
        if (null != orderEntryLegRowEntry) {
            return Optional.of(orderEntryLegRowEntry.getSecurity());
        }
        return Optional.empty();
    }

    @Override
    public BasePriceCell getPriceCell(int priceSliceIndex) {
        // The index must lie within [0, number of price slices); List.get throws
        // IndexOutOfBoundsException otherwise.
        return expirationSummary.get(priceSliceIndex);
    }

    @NonNull
    public Optional<SecurityEntryRowEntry> add(Quote quote, SecurityEntry securityEntry,
                                               TheoPricingInput theoPricingInput,
                                               List<BasePortfolioRiskAnalysisRowEntry> rowEntries) {
        // A position always gets a new row; there is no lookup for an existing one, unlike order
        // legs below.
        if (securityEntry instanceof PositionEntry) {
            PositionEntryRowEntry rowEntry = new PositionEntryRowEntry(priceSliceGroup,
                                                                       quote,
                                                                       (PositionEntry) securityEntry,
                                                                       theoPricingInput,
                                                                       this);
            positionEntryRowEntries.add(rowEntry);
            // Re-sorting after each add keeps the sort invariant that the head-of-list lookups
            // rely on.
            positionEntryRowEntries.sort(COMPARATOR);
            // Without this hookup a change to the child's include flag would never reach the
            // header.
            rowEntry.includeInCalculationsProperty().addObserver(entryIncludeInCalcObserver);
            // The caller's flat list gets the row appended at its end; only the header's own lists
            // are sorted.
            rowEntries.add(rowEntry);
            updateDaysToExpirationText(null);
            return Optional.of(rowEntry);
        } else if (securityEntry instanceof OrderEntryLeg) {
            //try update first
            Optional<OrderEntryLegRowEntry> maybeExistingEntry = findMatchingOrderLeg(securityEntry);
            // The existing row takes the new action and quantity; empty is returned because no new
            // row was made, and rowEntries is left untouched.
            if (maybeExistingEntry.isPresent()) {
                maybeExistingEntry.get().updateOrderEntryLeg((OrderEntryLeg) securityEntry);
                return Optional.empty();
            }
            //otherwise, create and add new order entry leg
            OrderEntryLegRowEntry rowEntry = new OrderEntryLegRowEntry(priceSliceGroup,
                                                                       quote,
                                                                       (OrderEntryLeg) securityEntry,
                                                                       theoPricingInput,
                                                                       this);
            orderEntryLegRowEntries.add(rowEntry);
            orderEntryLegRowEntries.sort(COMPARATOR);
            rowEntry.includeInCalculationsProperty().addObserver(entryIncludeInCalcObserver);
            rowEntries.add(rowEntry);
            updateDaysToExpirationText(null);
            return Optional.of(rowEntry);
        }
        // Other entry types are ignored here and yield empty, whereas remove throws for them.
        return Optional.empty();
    }

    @NonNull
    public Optional<SecurityEntryRowEntry> remove(SecurityEntry securityEntry) {
        if (securityEntry instanceof PositionEntry) {
            // SecurityEntryRowEntry.remove yields the removed row, if any; the filter is used only
            // to unhook the observer and always passes, so the Optional comes back unchanged.
            return SecurityEntryRowEntry.remove(positionEntryRowEntries, securityEntry)
                                        .filter(it -> {
                                            it.includeInCalculationsProperty()
                                              .removeObserver(entryIncludeInCalcObserver);
                                            return true;
                                        });

        } else if (securityEntry instanceof OrderEntryLeg) {
            return SecurityEntryRowEntry.remove(orderEntryLegRowEntries, securityEntry)
                                        .filter(it -> {
                                            it.includeInCalculationsProperty()
                                              .removeObserver(entryIncludeInCalcObserver);
                                            return true;
                                        });
        }
        // Unlike add, an entry that is neither a position nor an order leg is rejected with an
        // exception.
        throw new IllegalStateException("Unknown SecurityEntry: " + securityEntry);
    }

    @NonNull
    public List<PositionEntryRowEntry> getPositionEntryRowEntries() {
        // Returns the live list, not a copy; adding to it directly bypasses the sort and observer
        // hookup done by add.
        return positionEntryRowEntries;
    }

    @NonNull
    public List<OrderEntryLegRowEntry> getOrderEntryLegRowEntries() {
        return orderEntryLegRowEntries;
    }

    @NonNull
    public Date getExpirationDate() {
        return expirationDate;
    }

    public void refreshImpliedVolatility() {
        // Runs over order legs first, then positions, the order that rowEntryStream gives.
        rowEntryStream().forEach(SecurityEntryRowEntry::refreshImpliedVolatility);
    }

    public void setEvaluateAt(Date evaluateAt) {
        // Forwards the date to every child only; the days text is refreshed separately by
        // evaluateAtObserver when the manager's property changes.
        rowEntryStream()
            .forEach(it -> it.setEvaluateAt(evaluateAt));
    }

    public boolean isEmpty() {
        // True only when both lists are empty.
        return positionEntryRowEntries.isEmpty() && orderEntryLegRowEntries.isEmpty();
    }

    /**
     * Adds the summary cells and the price slice cells of every child row entry to the given collection.
     *
     * @param acc A collection of mutable price cells
     */
    public void appendPriceSliceCells(Collection<BasePriceCell> acc) {
        //summary cells
        acc.addAll(expirationSummary);
        //child row cells
        rowEntryStream().forEach(it -> acc.addAll(it.getPriceSliceCells()));
    }

    /**
     * underlyingSummaries must have at least one entry per price slice. Example with three slices:
     * three empty builders go to each child in turn; builder 1's cost is then set on summary cell
     * 1 and passed to adjust on underlyingSummaries.get(1).
     */
    public void updateTheoNetLiqChange(List<CostBuilder> underlyingSummaries,
                                       OptionPricingMathModel optionPricingMathModel,
                                       double evaluateAtPrice) {
        //accumulate costs
        List<CostBuilder> expirationBuilders = expirationSummary.stream()
                                                                .map(slice -> new CostBuilder())
                                                                .collect(LambdaUtil.toArrayList(expirationSummary));
        rowEntryStream()
            .forEach(it -> {
                it.updateTheoNetLiqChange(expirationBuilders, optionPricingMathModel);
            });

        //convert each builder to a cost
        ListIterator<CostBuilder> iter = expirationBuilders.listIterator();
        while (iter.hasNext()) {
            // nextIndex must be read before next, so that it gives the index of the builder about
            // to be returned.
            int index = iter.nextIndex();
            CostBuilder costBuilder = iter.next();
            Cost cost = costBuilder.toCost();
            //update the expiration summary
            expirationSummary.get(index).setTheoNetLiqChange(cost);
            //and update the underlying summary
            underlyingSummaries.get(index).adjust(cost);
        }
    }

    public int size() {
        // Counts both kinds of child rows.
        return orderEntryLegRowEntries.size() + positionEntryRowEntries.size();
    }

    @NonNull
    private Stream<SecurityEntryRowEntry> rowEntryStream() {
        // Order legs come first, then positions; every pass over children in this class uses this
        // order.
        return Stream.concat(orderEntryLegRowEntries.stream(),
                             positionEntryRowEntries.stream());
    }

    /**
     * Steps every child's implied volatility up; the header holds no volatility of its own.
     */
    public void incrementImpliedVolatilityPercent() {
        rowEntryStream().forEach(SecurityEntryRowEntry::incrementImpliedVolatilityPercent);
    }

    public void decrementImpliedVolatilityPercent() {
        rowEntryStream().forEach(SecurityEntryRowEntry::decrementImpliedVolatilityPercent);
    }

    Optional<OrderEntryLegRowEntry> findMatchingOrderLeg(SecurityEntry securityEntry) {
        // Matches on security equality alone, and the first match wins; positions are never
        // considered.
        return orderEntryLegRowEntries.stream()
                                      .filter(rowEntry -> rowEntry.getSecurity().equals(securityEntry.getSecurity()))
                                      .findFirst();
    }

    public String getDaysToExpirationText() {
        return daysToExpirationText.get();
    }

    public BouleReadOnlyProperty<String> daysToExpirationTextProperty() {
        // The wrapper is written only through the private setter, so outside code gets a read-only
        // view.
        return daysToExpirationText.getReadOnlyProperty();
    }

    private void setDaysToExpirationText(String daysToExpirationText) {
        this.daysToExpirationText.set(daysToExpirationText);
    }

    /**
     * Key under which change events for daysToExpirationText are reported.
     */
    enum Property implements Key {
        daysToExpirationText
    }
}
