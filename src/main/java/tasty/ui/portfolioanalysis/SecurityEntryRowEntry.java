/*
 * Models one risk-analysis row for a security entry, priced under implied volatility the user can
 * adjust. The IV applied to theoPricingInput is the market IV plus this row's shift plus the
 * group-wide shift, clamped. basePricingInput is a copy evaluated at the current time, and the
 * group's RiskCalcBasisMode chooses its IV. Listeners on the input IV, the global shift and the
 * basis mode all lead into updateImpliedVolatilityPercent, which schedules a group recalculation.
 * updateTheoNetLiqChange then prices the base once and has each PriceSliceCell, one per slice,
 * compute its change and add it to that slice's summary.
 */
package tasty.ui.portfolioanalysis;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.pricing.TheoPricingInput;
import com.dough.pricing.TheoPricingResult;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostBuilder;
import com.dough.trade.model.OptionQuote;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.SecurityEntry;
import com.dough.util.NumberFormatUtil;
import com.dough.util.PercentUtil;
import com.tastyworks.optiontheoretical.OptionPricingMathModel;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;
import java.util.Optional;

import tasty.common.Percent;
import tasty.common.util.LambdaUtil;
import tasty.ui.pricing.UiTheoPricingInput;
import tasty.ui.util.PercentStepperHelper;

/**
 * Subclasses supply getSecurityEntry and getTotalCost; the latter is passed to every cell as the
 * row's current cost.
 */
public abstract class

SecurityEntryRowEntry extends BasePortfolioRiskAnalysisRowEntry {
    /** @return the first row entry in {@code source} that holds {@code entry}, if present; removes it from {@code source} */
    static Optional<SecurityEntryRowEntry> remove(Collection<? extends SecurityEntryRowEntry> source, SecurityEntry entry) {
        // Matching uses Objects.equals on getSecurityEntry, so a null entry matches a row whose
        // entry is null. The removal runs only when a match exists, and it needs a modifiable
        // source.
        Optional<? extends SecurityEntryRowEntry> first = source.stream() 
                .filter(rowEntry -> Objects.equals(rowEntry.getSecurityEntry(), entry))
                .findFirst();
        return first.map((match) -> {
            source.remove(match);    
            return match;
        });
    }

    public enum Property implements Key {
        impliedVolatilityShiftValue,
        impliedVolatilityString,
        @Deprecated
        marketImpliedVolatility,
    }

    @NonNull
    private final TheoPricingInput basePricingInput;
    /**
     * This same instance is handed to every PriceSliceCell, so IV and date changes written here
     * are seen by all cells.
     */
    @NonNull
    private final TheoPricingInput theoPricingInput;
    @NonNull
    private final List<PriceSliceCell> priceSliceCells;
    @NonNull
    protected final SecurityEntry securityEntry;

    @Nullable
    private final OptionExpirationHeaderRowEntry expirationEntry;

    // this row's own offset from the market implied volatility
    private final BouleReadOnlyWrapperProperty<Percent> impliedVolatilityShiftValue = new BouleReadOnlyWrapperProperty<>(this, Property.impliedVolatilityShiftValue, Percent.ZERO);

    /**
     * Two-decimal text of the applied IV, which the stepper shows as its display string. The
     * constructor seeds it, and a listener on the input IV keeps it current.
     */
    private final BouleReadOnlyWrapperProperty<String> impliedVolatilityString = new BouleReadOnlyWrapperProperty<>(this, Property.impliedVolatilityString, "");

    // stepper for editing the implied volatility of this row only
    private final PercentStepperHelper impliedVolatilityHelper = new PercentStepperHelper.Base(Percent.ZERO, PriceChangePercentUtil.MIN_IMPLIED_VOLATILITY_PERCENT, PriceChangePercentUtil.MAX_IMPLIED_VOLATILITY_PERCENT) {
        @Override
        public void reset() {
            resetImpliedVolatilityShiftValue();
        }

        @Override
        public Percent getMinimumProfitPercent() {
            return PriceChangePercentUtil.MIN_IMPLIED_VOLATILITY_PERCENT;
        }

        @Override
        public Percent getMaximumProfitPercent() {
            return PriceChangePercentUtil.MAX_IMPLIED_VOLATILITY_PERCENT;
        }

        @Override
        public Percent getInputPercent() {
            // The stepper shows the applied IV, not the row shift, so setInputPercent has to turn
            // an absolute value back into a shift.
            return theoPricingInput.getImpliedVolatility();
        }

        @Override
        public BouleReadOnlyProperty<Percent> inputPercentProperty() {
            return theoPricingInput.impliedVolatilityProperty();
        }

        @Override
        public void setInputPercent(Percent percent) {
            // updateImpliedVolatility solves for the row shift that, added to the market IV and
            // the global shift, gives this absolute target.
            updateImpliedVolatility(percent);
        }

        @Override
        public void handleUserInput(String percentString) {
            updateImpliedVolatilityFromText(percentString);
        }

        @Override
        public BouleReadOnlyProperty<String> inputPercentStringProperty() {
            return impliedVolatilityString.getReadOnlyProperty();
        }

        @Override
        public String getInputPercentString() {
            return impliedVolatilityString.get();
        }

        @Override
        public void increment() {
            incrementImpliedVolatilityPercent();
        }

        @Override
        public void decrement() {
            decrementImpliedVolatilityPercent();
        }
    };

    @NonNull
    private Percent marketImpliedVolatility = Percent.ZERO; // market IV that the shifts are applied on

        protected SecurityEntryRowEntry(
            final PriceSliceGroup priceSliceGroup,
            final Quote quote,
            @NonNull final TheoPricingInput theoPricingInput,
            @NonNull final SecurityEntry securityEntry,
            @Nullable final OptionExpirationHeaderRowEntry expirationEntry
    ) {
        super(priceSliceGroup, quote);
        this.theoPricingInput = Objects.requireNonNull(theoPricingInput);
        this.securityEntry = securityEntry;
        this.expirationEntry = expirationEntry;
        // The input's IV at construction becomes the market IV that later shifts are added to.
        this.marketImpliedVolatility = theoPricingInput.getImpliedVolatility();

        registerForTearDown(theoPricingInput.impliedVolatilityProperty().addSimpleListener((ignored) ->
                updateImpliedVolatilityPercent()));

        // The copy must come before refreshBaseInputEvaluateAt, which writes to this field while
        // it would otherwise still be unassigned.
        basePricingInput = TheoPricingInput.copy(theoPricingInput);

        refreshBaseInputEvaluateAt();

        // Cells are built in slice order, so a cell's list index equals its slice index.
        // getPriceCell and the summaries lookup in updateTheoNetLiqChange depend on this.
        priceSliceCells = priceSliceGroup.getPriceSlices().stream()
                .map((priceSlice) -> new PriceSliceCell(priceSliceGroup, securityEntry, priceSlice, theoPricingInput, basePricingInput))
                .collect(LambdaUtil.toArrayList(priceSliceGroup.getPriceSlices())); // one cell per price slice

        registerForTearDown(theoPricingInput.impliedVolatilityProperty().addSimpleListener((newValue) ->
                impliedVolatilityString.set(NumberFormatUtil.percentWithFraction2(newValue))));
        // Seeds the text once, because the listener above fires only on later changes.
        impliedVolatilityString.set(NumberFormatUtil.percentWithFraction2(theoPricingInput.getImpliedVolatility()));

        // recompute when the group-wide implied volatility shift changes
        registerForTearDown(priceSliceGroup.globalImpliedVolatilityShiftValueProperty().addSimpleListener((ignored) ->
                updateImpliedVolatilityPercent()));

        // A basis mode change first moves the base date to now, then recomputes, so the base IV is
        // taken from the new mode.
        registerForTearDown(priceSliceGroup.riskCalcBasisModeProperty().addSimpleListener((ignored) -> {
            refreshBaseInputEvaluateAt();
            updateImpliedVolatilityPercent();
        }));
    }

    @Nullable
    public abstract SecurityEntry getSecurityEntry();

    public Security getSecurity() {
        return getSecurityEntry().getSecurity();
    }

    @NonNull
    public TheoPricingInput getTheoPricingInput() {
        return theoPricingInput;
    }

    /**
     * sliceIndex must be below the slice count, otherwise List.get throws
     * IndexOutOfBoundsException.
     */
    @Override
    public BasePriceCell getPriceCell(final int sliceIndex) {
        return priceSliceCells.get(sliceIndex);
    }

    abstract Cost getTotalCost(); // for net liq

    /**
     * Only option quotes carry an IV; for other quotes nothing changes. A fresh market IV discards
     * the row's shift while the global shift still applies: with market 22% and global +2%, the
     * applied IV becomes 24%.
     */
    void refreshImpliedVolatility() {
        if (!(quote instanceof OptionQuote))
            return;

        Percent impliedVolatility = ((OptionQuote) quote).getImpliedVolatility();
        marketImpliedVolatility = impliedVolatility;
        resetImpliedVolatilityShiftValue();
        updateImpliedVolatilityPercent();
    }

    /**
     * Parses the user's text and applies it as the target implied volatility.
     * @param rawText the user entry, to be parsed and validated
     * @return the formatted implied volatility actually applied
     */

    public String updateImpliedVolatilityFromText(String rawText) {
        // Text that does not parse changes nothing, and the current formatted IV is returned.
        Percent targetPercent = PercentUtil.parse(rawText);      // user's target percent
        if (!Percent.isPresent(targetPercent))
            return formattedImpliedVolatility();
        return updateImpliedVolatility(targetPercent);
    }

    /**
     * Example: target 30%, market 25% and global 3% give localOffset 5% and a row shift of 2%.
     * updateImpliedVolatilityPercent then applies 25% + 2% + 3% = 30%, unless the clamp narrows
     * it. The returned text shows the clamped value.
     */
    public String updateImpliedVolatility(final Percent targetPercent) {

        Percent localOffset = Percent.subtract(targetPercent, marketImpliedVolatility); // offset from the market IV
        Percent globalOffset = Percent.subtract(localOffset, getPriceSliceGroup().getGlobalImpliedVolatilityShiftValue()); // part not covered by the global shift
        setImpliedVolatilityShiftValue(globalOffset);

        return updateImpliedVolatilityPercent();
    }

    /**
     * Steps only the row shift by the default step; the clamp in updateImpliedVolatilityPercent
     * limits just the applied sum, not the stored shift.
     */
    public String incrementImpliedVolatilityPercent() {
        setImpliedVolatilityShiftValue(Percent.add(getImpliedVolatilityShiftValue(), PriceChangePercentUtil.DEFAULT_IMPLIED_VOLATILITY_STEP_SIZE_PERCENT));
        return updateImpliedVolatilityPercent();
    }

    public String decrementImpliedVolatilityPercent() {
        setImpliedVolatilityShiftValue(Percent.subtract(getImpliedVolatilityShiftValue(), PriceChangePercentUtil.DEFAULT_IMPLIED_VOLATILITY_STEP_SIZE_PERCENT));
        return updateImpliedVolatilityPercent();
    }

    /*
        Applies market IV plus the local and global shifts, clamped to the valid range,
        then refreshes the base input and schedules a net liq recalculation.
     */
    private String updateImpliedVolatilityPercent() {
        // With no market IV, nothing is written to either input, no recalculation is scheduled,
        // and empty text is returned.
        if (null == marketImpliedVolatility)
            return "";

        Percent localShift = getBaseWithLocalShift();

        Percent globalShift = Percent.add(priceSliceGroup.getGlobalImpliedVolatilityShiftValue(), localShift);
        Percent validated = PriceChangePercentUtil.toValidImpliedVolatility(globalShift);
        theoPricingInput.setImpliedVolatility(validated);

        // This runs after the scenario IV is written, because the basis mode receives this row and
        // may read its current values. As a result, the base IV is refreshed on every shift
        // change.
        basePricingInput.setImpliedVolatility(getRiskCalcBasisMode().determineBaseImpliedVolatility(this));
        // The group recalculates later through its scheduler rather than inside this call.
        priceSliceGroup.scheduleTheoNetLiqChange();
        return formattedImpliedVolatility();
    }

    /**
     * Leaves out the global shift: market 25% with a row shift of 2% gives 27%, whatever the
     * group-wide shift is.
     */
    @Nullable
    Percent getBaseWithLocalShift() {
        // market IV plus this row's own shift
        return Percent.add(marketImpliedVolatility, getImpliedVolatilityShiftValue());
    }

    private String formattedImpliedVolatility() {
        // Formats from theoPricingInput, so it shows the clamped IV that was applied rather than
        // the one requested.
        return UiTheoPricingInput.IMPLIED_VOLATILITY.getFormatter().format(theoPricingInput);
    }

    public void setEvaluateAt(Date evaluateAt) {
        // The scenario date goes only to theoPricingInput; the base stays at the current time
        // through refreshBaseInputEvaluateAt.
        theoPricingInput.setEvaluateAt(evaluateAt);
        refreshBaseInputEvaluateAt();

        // option-like entries are expired once their expiration lies before the evaluation date
        SecurityEntry securityEntry = getSecurityEntry();
        if (securityEntry != null && securityEntry.isOptionLike()) {
            Date expirationDate = securityEntry.getExpirationDate();
            // An expiration equal to evaluateAt is not expired, because Date.before is strict.
            // Entries that are not option-like keep their expired flag.
            setExpired(expirationDate.before(evaluateAt));
        }
    }

    void refreshBaseInputEvaluateAt() {
        // The base is evaluated at the moment of each call, so every refresh moves it forward with
        // the clock.
        basePricingInput.setEvaluateAt(new Date());
    }

    /**
     * Recalculates the theo net liq change of every {@link PriceSliceCell} of this row against the row's base net liq,
     * and adds the changes to the per-slice summaries when this row is included in calculations.
     *
     * @param summaries the summaries of each slice, by slice index
     * @param pricingModel the pricing model
     */
    void updateTheoNetLiqChange(final List<CostBuilder> summaries, final OptionPricingMathModel pricingModel) {
        // Expired rows show NaN prices and zero changes, and they add nothing to the summaries.
        if (isExpired()) {
            clearCells();
            return;
        }

        // The base is priced once per call with PriceSliceGroup.DEFAULT_PRICING_MODEL at the
        // group's underlying last price. Its total cost is the reference that every cell compares
        // against.
        TheoPricingResult rowBasePricingResult = basePricingInput.generateTheoPricingResult(
                PriceSliceGroup.DEFAULT_PRICING_MODEL,
                priceSliceGroup.getUnderlyingLastPrice(), securityEntry);
        
        Cost rowBaseNetLiq = rowBasePricingResult.getTotalCost();
        ListIterator<PriceSliceCell> iter = priceSliceCells.listIterator();
        while (iter.hasNext()) {
            int index = iter.nextIndex();
            PriceSliceCell cell = iter.next();
            // summaries must hold an entry for every slice index.
            CostBuilder summaryCost = summaries.get(index); // summary for this slice

            // Cells are always updated, so excluded rows still show their own change; only the
            // summing into the slice totals is skipped.
            Cost change = cell.updateTheoNetLiqChange(rowBaseNetLiq, getTotalCost());  // change for this cell
            if (isIncludedInCalculations())
                summaryCost.adjust(change);
        }
    }

    private void clearCells() {
        for (PriceSliceCell cell : priceSliceCells) {
            cell.setTheoPrice(Double.NaN);
            cell.setTheoNetLiqChange(Cost.ZERO);
        }
    }

    @Nullable
    public OptionExpirationHeaderRowEntry getExpirationEntry() {
        return expirationEntry;
    }

    @NonNull
    public List<PriceSliceCell> getPriceSliceCells() {
        return priceSliceCells;
    }

    public void resetImpliedVolatilityShiftValue() {
        // Sets the shift to zero without recomputing the applied IV; refreshImpliedVolatility
        // follows the reset with updateImpliedVolatilityPercent.
        setImpliedVolatilityShiftValue(Percent.ZERO);
    }

    public Percent getImpliedVolatilityShiftValue() {
        return impliedVolatilityShiftValue.get();
    }

    public BouleReadOnlyProperty<Percent> impliedVolatilityShiftValueProperty() {
        return impliedVolatilityShiftValue.getReadOnlyProperty();
    }

    private void setImpliedVolatilityShiftValue(final Percent impliedVolatilityShiftValue) {
        this.impliedVolatilityShiftValue.set(impliedVolatilityShiftValue);
    }

    RiskCalcBasisMode getRiskCalcBasisMode() {
        return priceSliceGroup.getRiskCalcBasisMode();
    }

    TheoPricingInput getBasePricingInput() {
        // Returns the instance shared with every cell, so any change made through it reaches all
        // of this row's cells.
        return basePricingInput;
    }

    public PercentStepperHelper getImpliedVolatilityHelper() {
        return impliedVolatilityHelper;
    }
    Percent getMarketImpliedVolatility() { 
        return marketImpliedVolatility;
    }
}
