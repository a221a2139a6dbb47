/*
 * Models one underlying's block in a portfolio risk table: a fixed row of ten price slices spread
 * between a minimum and a maximum percent move, plus rows for the underlying's own order leg and
 * position, and option rows grouped by expiration date. Rows come in and go out through
 * addSecurityEntry, removeSecurityEntry and related methods, and each of these schedules a
 * throttled recalculation. That recalculation sets each slice's target percent and lets every row
 * add its theoretical net-liquidation change into one CostBuilder per slice. It then writes the
 * sums to the summary cells and refreshes max loss, the account's risk ranks and the manager's
 * total row. appendRows flattens the block into the display list, and detail rows are shown only
 * while the block is expanded.
 */
package tasty.ui.portfolioanalysis;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleDoubleReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.Key;
import com.dough.pricing.TheoPricingInput;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.Account;
import com.dough.trade.model.CostBuilder;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.SecurityEntry;
import com.dough.trade.model.UnderlyingQuote;
import com.dough.trade.util.TwSymbolUtil;
import com.dough.trade.util.pricestep.PriceStepConfig;
import com.dough.util.ArrayProxyMap;
import com.dough.util.KeyAccessor;
import com.dough.util.NumberFormatUtil;
import com.dough.util.PercentUtil;
import com.dough.util.QuotePriceFormatter;
import com.tastyworks.optiontheoretical.OptionPricingMathModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import tasty.common.Percent;
import tasty.common.util.LambdaUtil;
import tasty.common.util.ListUtil;
import tasty.runloop.RunLoop;

public class PriceSliceGroup extends BouleObject {

    /**
     * The default slices run from -20% to +20% in 4% steps and hold no 0% slice. The constructor
     * rebuilds these same values from the minimum and maximum alone.
     */
    public static final Percent DEFAULT_MIN_SLICE = Percent.fromPercent(-20.0);
    public static final Percent DEFAULT_MAX_SLICE = Percent.fromPercent(20.0);
    public static final List<Percent> DEFAULT_SLICES = Arrays.asList(DEFAULT_MIN_SLICE,
            Percent.fromPercent(-16.0), Percent.fromPercent(-12.0), Percent.fromPercent(-8.0),
            Percent.fromPercent(-4.0), Percent.fromPercent(4.0), Percent.fromPercent(8.0), Percent.fromPercent(12.0),
            Percent.fromPercent(16.0), DEFAULT_MAX_SLICE);
    /**
     * SLICES_COUNT is 10 and SLICES_COUNT_MIDPOINT is 5. The midpoint is the number of steps from
     * zero to either end, so each half holds 4 inner slices plus its end slice.
     */
    public static final int SLICES_COUNT = DEFAULT_SLICES.size();
    public static final int SLICES_COUNT_MIDPOINT = SLICES_COUNT / 2;


    /**
     * Starts expanded. The constructor hooks this property to the manager's sort-and-filter
     * updater, so toggling it re-sorts the table rows.
     */
    protected final BouleBooleanProperty expanded = new BouleBooleanProperty(this, PriceSliceGroup.Property.expanded, true);

    public static final OptionPricingMathModel DEFAULT_PRICING_MODEL = OptionPricingMathModel.BLACK_SCHOLES;

    /**
     * Ordered from minimum to maximum. A slice's index is both its column index in
     * getHeaderCellText and getPriceCellText and its CostBuilder index in updateTheoNetLiqChange.
     */
    private final List<PriceSlice> priceSlices;


    /**
     * Holds at most one underlying position row and is null when there is none. isEmpty, size and
     * the update loops all check it for null.
     */
    private PositionEntryRowEntry underlyingPositionEntry;

    /**
     * Holds at most one underlying order-leg row and is null when there is none. addSecurityEntry
     * updates an existing row instead of replacing it.
     */
    private OrderEntryLegRowEntry underlyingOrderLegEntry;

    /**
     * Option rows grouped by expiration date, one header per date. createExpiration builds a
     * header when findByKeyElseCreate misses.
     */
    private final ArrayProxyMap<Date, OptionExpirationHeaderRowEntry> groupByExpiration;

    /**
     * One summary cell per slice, in the same order as priceSlices, taken from the slices at
     * construction.
     */
    private final List<SummarySliceCell> summarySliceCells;

    final RunLoopUpdater theoNetLiqChangeUpdater;

    private final UnderlyingHeaderRowEntry headerRow;

    private final UnderlyingStatsTotalRowEntry statsRow;

    private final UnderlyingEvaluationPriceRowEntry evalPriceRow;

    /**
     * Only the four inner slices below zero. updateMinPriceSlicePercent respaces them after moving
     * the minimum slice, and the end slice is held separately in minimumPriceSlice.
     */
    private final List<tasty.ui.portfolioanalysis.PriceSlice> decreasingPriceSlicesToUpdate; // <4.0, ..., 2.0, 1.0>

    /**
     * Only the four inner slices above zero. updateMaxPriceSlicePercent respaces them after moving
     * the maximum slice.
     */
    private final List<tasty.ui.portfolioanalysis.PriceSlice> increasingPriceSlicesToUpdate; // <1.0, 2.0, ..., 4.0>

    /**
     * Uses the -20% and +20% defaults for the end slices.
     */
    public PriceSliceGroup(PortfolioAnalysisManager portfolioAnalysisManager, RunLoop runLoop, Account account, Security security, UnderlyingQuote quote) {
        this(portfolioAnalysisManager, runLoop, account, security, quote, DEFAULT_MIN_SLICE, DEFAULT_MAX_SLICE);
    }

    /**
     * Order matters here. The security must be set before the symbol is translated through its
     * getter, and the last price is seeded from the quote before any slice or row is built.
     */
    public PriceSliceGroup(PortfolioAnalysisManager portfolioAnalysisManager, RunLoop runLoop, Account account, Security security, UnderlyingQuote quote, Percent minSlicePercent, Percent maxSlicePercent) {

        this.account = account;

        this.underlyingSecurity = security;
        this.underlyingSymbol = TwSymbolUtil.INSTANCE.translate(this.getUnderlyingSecurity());

        this.portfolioAnalysisManager = portfolioAnalysisManager;

        // The helper is given this group and two property keys, so its quote and last price appear
        // as this group's underlyingQuote and underlyingLastPrice properties.
        // theoNetLiqChangeUpdater below observes the latter.
        this.underlyingPriceStepHelper = new QuotePriceStepHelper(this, PriceSliceGroup.Property.underlyingQuote, PriceSliceGroup.Property.underlyingLastPrice);
        this.underlyingPriceStepHelper.setQuote(quote);

        this.updateUnderlyingLastPriceFromQuote();

        final List<tasty.ui.portfolioanalysis.PriceSlice> mut = new ArrayList<>(SLICES_COUNT);
        // The requested minimum goes through toValidMinimumPercent, and end slices get a factor of
        // 1.0.
        final tasty.ui.portfolioanalysis.PriceSlice minimumPriceSlice = new tasty.ui.portfolioanalysis.PriceSlice(this, PriceChangePercentUtil.toValidMinimumPercent(minSlicePercent), true, 1.0);
        this.minimumPriceSlice = minimumPriceSlice;

        // slices between the minimum and zero, evenly stepped
        List<tasty.ui.portfolioanalysis.PriceSlice> extra = this.decreasingPriceSlicesToUpdate = new ArrayList<>(SLICES_COUNT_MIDPOINT - 1);
        {
            // The step comes from the adjusted, validated percent and not from the raw argument.
            final double minPercentDecimal = minimumPriceSlice.getAdjustedPriceChangePercent().getDecimal();
            // With the -20% default, -0.20 / 5 gives a step of 0.04.
            final double stepSize = Math.abs(minPercentDecimal / SLICES_COUNT_MIDPOINT);
            mut.add(0, minimumPriceSlice);

            double prevSlicePercent = minPercentDecimal;
            // The numerator counts down from 4, so the factors are 0.8, 0.6, 0.4 and 0.2. The
            // inner slice nearest the minimum gets the largest factor.
            double factorNumerator = 4.0;
            // Runs four times, and i only counts. With the default, the slices land at -0.16,
            // -0.12, -0.08 and -0.04.
            for (int i = 1; i < SLICES_COUNT_MIDPOINT; i++) {
                prevSlicePercent += stepSize;
                final double factor = factorNumerator / SLICES_COUNT_MIDPOINT;


                extra.add(
                        new tasty.ui.portfolioanalysis.PriceSlice(this, Percent.fromDecimal(prevSlicePercent), false, factor));
                factorNumerator -= 1.0;
            }
        }

        mut.addAll(extra);

        // The requested maximum goes through toValidMaximumPercent and gets an end-slice factor of
        // 1.0.
        final tasty.ui.portfolioanalysis.PriceSlice maximumPriceSlice = new tasty.ui.portfolioanalysis.PriceSlice(this, PriceChangePercentUtil.toValidMaximumPercent(maxSlicePercent), true, 1.0);
        this.maximumPriceSlice = maximumPriceSlice;

        // slices between zero and the maximum, evenly stepped
        extra = this.increasingPriceSlicesToUpdate = new ArrayList<>(SLICES_COUNT_MIDPOINT - 1);
        final int upperHalfSize = SLICES_COUNT_MIDPOINT;
        {
            final double maxPercentDecimal = maximumPriceSlice.getAdjustedPriceChangePercent().getDecimal();
            final double stepSize = Math.abs(maxPercentDecimal / SLICES_COUNT_MIDPOINT);
            // Starts from zero, so the first upper slice sits one step above zero and no 0% slice
            // exists.
            double prevSlicePercent = 0;
            {
                double factorNumerator = 1.0;
                // i runs from 5 to 8, which gives four slices. With +20% the step is 0.04, the
                // slices are 0.04, 0.08, 0.12 and 0.16, and the factors rise as 0.2, 0.4, 0.6 and
                // 0.8.
                for (int i = upperHalfSize; i < SLICES_COUNT - 1; i++) {
                    prevSlicePercent += stepSize;
                    final double factor = factorNumerator / SLICES_COUNT_MIDPOINT;

                    extra.add(
                            new tasty.ui.portfolioanalysis.PriceSlice(this, Percent.fromDecimal(prevSlicePercent), false, factor));
                    factorNumerator += 1.0;
                }
            }
        }

        mut.addAll(extra);
        // By this point mut holds 9 slices, so adding at index 9 appends the maximum as the last
        // column.
        mut.add(SLICES_COUNT - 1, maximumPriceSlice);

        this.priceSlices = mut;


        // The map keys each header by its own expiration date. set throws because a header's key
        // cannot be rewritten through the map.
        this.groupByExpiration = new ArrayProxyMap<>(OptionExpirationHeaderRowEntry.class, new KeyAccessor<Date, OptionExpirationHeaderRowEntry>() {
            @Override
            public Date get(OptionExpirationHeaderRowEntry object) {
                return object.getExpirationDate();
            }

            @Override
            public void set(OptionExpirationHeaderRowEntry object, Date value) {
                throw new UnsupportedOperationException();
            }
        }, this::createExpiration);



        // A 500 ms throttle folds bursts of changes into one recalculation. Only the underlying
        // price and the two end slices are observed, because inner slices move only together with
        // an end slice. Row changes and evaluation-date changes call schedule themselves.
        this.theoNetLiqChangeUpdater = RunLoopUpdater.wrap(runLoop.throttle(500L, this::updateTheoNetLiqChange))
                .on(this, PriceSliceGroup.Property.underlyingLastPrice)
                .on(minimumPriceSlice, PriceSlice.Property.adjustedPrice)
                .on(minimumPriceSlice, PriceSlice.Property.adjustedPriceChangePercent)
                .on(maximumPriceSlice, PriceSlice.Property.adjustedPrice)
                .on(maximumPriceSlice, PriceSlice.Property.adjustedPriceChangePercent)
        ;
        // Ties the updater's lifetime to this group's tear-down.
        this.registerForTearDown(this.theoNetLiqChangeUpdater);

        this.headerRow = new UnderlyingHeaderRowEntry(this, quote);
        this.statsRow = new UnderlyingStatsTotalRowEntry(this, quote);
        this.evalPriceRow = new UnderlyingEvaluationPriceRowEntry(this, quote);

        // The list is built once here, so its order stays the same as priceSlices.
        this.summarySliceCells = this.priceSlices.stream().map(tasty.ui.portfolioanalysis.PriceSlice::getSummarySliceCell).collect(Collectors.toList());
        {
            // we populate the max loss on every initial construction or on every refresh
            // so this is just the first time initialization
            BasePriceCell.calculateAndSetMaxLoss(this.summarySliceCells);
        }

        // A raw cast passes the boolean property to the updater.
        portfolioAnalysisManager.sortAndFilterRowsUpdater.on((BouleReadOnlyProperty) this.expanded);
        // On tear-down, unhooks the expanded property from the manager and tears down every slice.
        this.registerForTearDown(() -> {
            portfolioAnalysisManager.sortAndFilterRowsUpdater.off((BouleReadOnlyProperty) this.expanded);

            for (PriceSlice priceSlice : this.priceSlices) {
                priceSlice.tearDown();
            }
        });
    }

    /**
     * The factory ArrayProxyMap calls on a key miss. The new header is tied to this group.
     */
    private OptionExpirationHeaderRowEntry createExpiration(Date key) {
        OptionExpirationHeaderRowEntry expirationEntry = new OptionExpirationHeaderRowEntry(this, key);
        return expirationEntry;
    }

    /**
     * Package-visible so rows can ask for a throttled recalculation.
     */
    void scheduleTheoNetLiqChange() {
        this.theoNetLiqChangeUpdater.schedule();
    }

    /**
     * Runs on the throttled updater and should not be called directly.
     */
    private void updateTheoNetLiqChange() {
        // With no rows at all, the summary cells keep their last values and the totals are left
        // untouched.
        if (this.isEmpty()) {
            return;
        }

        PortfolioAnalysisTableState tableState = this.portfolioAnalysisManager.getTableState();
        // Each slice's target percent comes from the table-wide override mode and is set before
        // any row is priced.
        PriceSliceOverrideMode priceSliceOverrideMode = tableState.getPriceSliceOverrideMode();
        for (PriceSlice priceSlice : this.priceSlices) {
            priceSlice.setTargetPercent(priceSliceOverrideMode.computeTargetPercent(tableState, priceSlice));
        }

        // One fresh builder per slice, with index i matching slice i. Every row below adds its
        // per-slice change into these same builders.
        final List<CostBuilder> summaries = this.priceSlices.stream()
                .map(priceSlice -> new CostBuilder())
                .collect(LambdaUtil.toArrayList(this.priceSlices));
        final double underlyingLastPrice = this.getUnderlyingLastPrice();

        if (null != this.underlyingOrderLegEntry) {
            this.underlyingOrderLegEntry.updateTheoNetLiqChange(summaries, DEFAULT_PRICING_MODEL);
        }

        if (null != this.underlyingPositionEntry) {
            this.underlyingPositionEntry.updateTheoNetLiqChange(summaries, DEFAULT_PRICING_MODEL);
        }

        // Expirations also receive the underlying last price, which the underlying rows above do
        // not.
        for (OptionExpirationHeaderRowEntry expirationEntry : this.groupByExpiration) {
            expirationEntry.updateTheoNetLiqChange(summaries, DEFAULT_PRICING_MODEL, underlyingLastPrice);
        }

        // A ListIterator is used so each slice can be paired with the builder at the same index.
        for (ListIterator<PriceSlice> iter = this.priceSlices.listIterator(); iter.hasNext(); ) {
            int index = iter.nextIndex();
            PriceSlice slice = iter.next();
            slice.getSummarySliceCell().setTheoNetLiqChange(summaries.get(index).toCost());
        }

        // Max loss is recomputed only after every summary cell holds its new cost.
        BasePriceCell.calculateAndSetMaxLoss(this.summarySliceCells);

        // Risk ranks compare all groups of the same account, so they are redone across that whole
        // map. If the account has no map, this step is skipped.
        final Map<Security, PriceSliceGroup> securityToGroupMap = this.portfolioAnalysisManager.getAccountPriceSliceGroupMap().get(this.account);
        if (null != securityToGroupMap) {
            RiskRankUtil.updateRiskRanks(securityToGroupMap.values());
        }

        // The manager's total row is updated last so it reads the fresh summary cells.
        this.portfolioAnalysisManager.getCurrentTotalRow().updateTotals();
    }

    public List<tasty.ui.portfolioanalysis.PriceSlice> getPriceSlices() {
        return this.priceSlices;
    }

    /**
     * Adds the summary cells first, then the underlying order-leg and position cells when present,
     * then each expiration's cells.
     */
    protected void appendPriceSliceCells(Collection<BasePriceCell> acc) {
        acc.addAll(this.summarySliceCells);
        if (null != this.underlyingOrderLegEntry) {
            acc.addAll(this.underlyingOrderLegEntry.getPriceSliceCells());
        }
        if (null != this.underlyingPositionEntry) {
            acc.addAll(this.underlyingPositionEntry.getPriceSliceCells());
        }

        for (OptionExpirationHeaderRowEntry expirationEntry : this.groupByExpiration) {
            expirationEntry.appendPriceSliceCells(acc);
        }
    }

    @Deprecated
    protected Collection<List<PriceSliceCell>> getPositionEntryPriceSliceCellMapValues() {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    protected Collection<List<PriceSliceCell>> getOrderEntryLegPriceSliceCellMapValues() {
        throw new UnsupportedOperationException();
    }

    /**
     * Parses the text, applies it and returns the resulting minimum as formatted text, which is
     * the unchanged current value when the input is rejected.
     */
    public String updateMinPriceSlicePercent(final String rawTargetPercent) {
        final Percent targetPercent = PercentUtil.parse(rawTargetPercent);
        final Percent valid = this.updateMinPriceSlicePercent(targetPercent);
        return PriceChangePercentUtil.formatPriceSlicePercent(valid);
    }

    /**
     * Returns the current minimum unchanged when validation yields null or the same value.
     * Otherwise it moves the minimum slice and respaces the inner slices in percent units. For
     * -30%, the step is 6 and the slices become -24, -18, -12 and -6.
     */
    public Percent updateMinPriceSlicePercent(final Percent targetPercent) {
        final Percent currMinPercent = this.minimumPriceSlice.getAdjustedPriceChangePercent();
        final Percent validMinPercent = PriceChangePercentUtil.toValidMinimumPercent(targetPercent);
        if (null == validMinPercent || currMinPercent.equals(validMinPercent)) {
            return currMinPercent;
        }
        this.minimumPriceSlice.setAdjustedPriceChangePercent(validMinPercent);

        {
            // This uses getPercent and fromPercent where the constructor uses decimals. The ratios
            // are the same, so the spacing matches.
            final double minPercentDecimal = validMinPercent.getPercent();
            final double stepSize = Math.abs(minPercentDecimal / SLICES_COUNT_MIDPOINT);
            double prevSlicePercent = minPercentDecimal;
            for (PriceSlice slice : this.decreasingPriceSlicesToUpdate) {
                prevSlicePercent += stepSize;
                slice.setAdjustedPriceChangePercent(Percent.fromPercent(prevSlicePercent));
            }
        }

        return validMinPercent;
    }

    /**
     * Adds the utility's default step to the current minimum, and the result still passes through
     * validation in updateMinPriceSlicePercent.
     */
    public String incrementMinPriceSlicePercent() {
        final Percent currMinPercent = this.minimumPriceSlice.getAdjustedPriceChangePercent();
        final Percent nextMinPercent = Percent.add(currMinPercent, PriceChangePercentUtil.DEFAULT_PERCENT_STEP_SIZE_PERCENT);
        return PriceChangePercentUtil.formatPriceSlicePercent(
                this.updateMinPriceSlicePercent(nextMinPercent));
    }

    /**
     * Subtracts the utility's default step from the current minimum, with validation applied as
     * above.
     */
    public String decrementMinPriceSlicePercent() {
        final Percent currMinPercent = this.minimumPriceSlice.getAdjustedPriceChangePercent();
        final Percent nextMinPercent = Percent.subtract(currMinPercent, PriceChangePercentUtil.DEFAULT_PERCENT_STEP_SIZE_PERCENT);
        return PriceChangePercentUtil.formatPriceSlicePercent(
                this.updateMinPriceSlicePercent(nextMinPercent));
    }

    public String getMinPriceSlicePercentText() {
        return this.minimumPriceSlice.getAdjustedPriceChangePercentText();
    }

    /**
     * Parses the text, applies it to the maximum and returns formatted text of the value that took
     * effect.
     */
    public String updateMaxPriceSlicePercent(final String rawTargetPercent) {
        final Percent targetPercent = PercentUtil.parse(rawTargetPercent);
        final Percent valid = this.updateMaxPriceSlicePercent(targetPercent);
        return PriceChangePercentUtil.formatPriceSlicePercent(valid);
    }

    /**
     * Mirrors the minimum update but respaces upward from zero. For +25%, the step is 5 and the
     * inner slices become 5, 10, 15 and 20.
     */
    public Percent updateMaxPriceSlicePercent(final Percent targetPercent) {
        final Percent currMaxPercent = this.maximumPriceSlice.getAdjustedPriceChangePercent();
        final Percent validMaxPercent = PriceChangePercentUtil.toValidMaximumPercent(targetPercent);
        if (null == validMaxPercent || currMaxPercent.equals(validMaxPercent)) {
            return currMaxPercent;
        }

        this.maximumPriceSlice.setAdjustedPriceChangePercent(validMaxPercent);

        {
            final double maxPercentDecimal = validMaxPercent.getPercent();
            final double stepSize = Math.abs(maxPercentDecimal / SLICES_COUNT_MIDPOINT);
            double prevSlicePercent = 0.0;
            {
                for (PriceSlice slice : this.increasingPriceSlicesToUpdate) {
                    prevSlicePercent += stepSize;
                    slice.setAdjustedPriceChangePercent(Percent.fromPercent(prevSlicePercent));
                }
            }
        }
        return validMaxPercent;
    }

    public String incrementMaxPriceSlicePercent() {
        final Percent currMaxPercent = this.maximumPriceSlice.getAdjustedPriceChangePercent();
        final Percent nextMaxPercent = Percent.add(currMaxPercent, PriceChangePercentUtil.DEFAULT_PERCENT_STEP_SIZE_PERCENT);
        return PriceChangePercentUtil.formatPriceSlicePercent(this.updateMaxPriceSlicePercent(nextMaxPercent));
    }

    public String decrementMaxPriceSlicePercent() {
        final Percent currMaxPercent = this.maximumPriceSlice.getAdjustedPriceChangePercent();
        final Percent nextMaxPercent = Percent.subtract(currMaxPercent, PriceChangePercentUtil.DEFAULT_PERCENT_STEP_SIZE_PERCENT);
        return PriceChangePercentUtil.formatPriceSlicePercent(this.updateMaxPriceSlicePercent(nextMaxPercent));
    }

    public String getMaxPriceSlicePercentText() {
        return this.maximumPriceSlice.getAdjustedPriceChangePercentText();
    }

    /**
     * Takes the quote's last price or mid and pushes it through the helper. The returned value is
     * the helper's text result.
     */
    String updateUnderlyingLastPriceFromQuote() {
        final double lastOrMid = this.underlyingPriceStepHelper.getQuote().getLastOrMid();
        return this.updateUnderlyingLastPrice(lastOrMid);
    }

    /**
     * The raw text is parsed and applied by the helper, which returns the resulting text.
     */
    public String updateUnderlyingLastPrice(final String rawPrice) {
        return this.underlyingPriceStepHelper.updateLastPrice(rawPrice);
    }

    String updateUnderlyingLastPrice(final double underlyingLastPrice) {
        return this.underlyingPriceStepHelper.updateLastPrice(underlyingLastPrice);
    }

    public String incrementUnderlyingLastPrice() {
        return this.underlyingPriceStepHelper.incrementLastPrice();
    }

    public String decrementUnderlyingLastPrice() {
        return this.underlyingPriceStepHelper.decrementLastPrice();
    }

    /**
     * The price step config the helper uses for increment and decrement.
     */
    public PriceStepConfig getUnderlyingPriceStepConfig() {
        return this.underlyingPriceStepHelper.priceStepConfig;
    }

    public double getUnderlyingLastPrice() {
        return this.underlyingPriceStepHelper.getLastPrice();
    }

    public BouleDoubleReadOnlyProperty underlyingLastPriceProperty() {
        return this.underlyingPriceStepHelper.lastPrice.getReadOnlyProperty();
    }

    public String getUnderlyingLastPriceText() {
        return this.underlyingPriceStepHelper.getLastPriceText();
    }

    /**
     * columnIndex selects a slice from 0 to 9, and any other value throws
     * IndexOutOfBoundsException from the list.
     */
    public String getHeaderCellText(int columnIndex) {
        return NumberFormatUtil.percent(this.priceSlices.get(columnIndex).getAdjustedPriceChangePercent());
    }

    /**
     * Formats the slice's adjusted price using the given security's price formatting.
     */
    public String getPriceCellText(int columnIndex, final Security security) {
        return QuotePriceFormatter.format(this.priceSlices.get(columnIndex).getAdjustedPrice(), security);
    }

    /**
     * Returns false for null. Otherwise it compares the entry's underlying security with this
     * group's security using Objects.equals.
     */
    public boolean matchesUnderlying(final SecurityEntry securityEntry) {
        if (null == securityEntry) {
            return false;
        }

        return Objects.equals(this.underlyingSecurity, securityEntry.getUnderlyingSecurity());
    }

    @Deprecated
    public PriceSliceCell lookupPriceSliceCell(final SecurityEntryRowEntry securityEntryRowEntry, final int columnIndex) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    public PriceSliceCell lookupPriceSliceCell(final SecurityEntry securityEntry, final int columnIndex) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    public List<PositionEntryRowEntry> getPositionEntryRowEntries() {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    public List<OrderEntryLegRowEntry> getOrderEntryLegRowEntries() {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    public List<SecurityEntryRowEntry> getSortedRowEntries() {
        throw new UnsupportedOperationException();
    }

    public UnderlyingHeaderRowEntry getHeaderRow() {
        return this.headerRow;
    }

    public UnderlyingStatsTotalRowEntry getStatsRow() {
        return this.statsRow;
    }


    public Account getAccount() {
        return this.account;
    }

    public Security getUnderlyingSecurity() {
        return this.underlyingSecurity;
    }

    public UnderlyingQuote getUnderlyingQuote() {
        return this.underlyingPriceStepHelper.getQuote();
    }

    public String getUnderlyingSymbol() {
        return this.underlyingSymbol;
    }

    public PriceSlice getMinimumPriceSlice() {
        return this.minimumPriceSlice;
    }

    public PriceSlice getMaximumPriceSlice() {
        return this.maximumPriceSlice;
    }

    final PortfolioAnalysisManager getPortfolioAnalysisManager() {
        return this.portfolioAnalysisManager;
    }

    public List<SummarySliceCell> getSummarySliceCells() {
        return this.summarySliceCells;
    }

    /**
     * Stops the updater first so no recalculation runs mid-teardown. It then tears down the
     * slices, summary cells and expiration headers and unhooks the expanded property.
     */
    @Override
    public void tearDown() {
        this.theoNetLiqChangeUpdater.tearDown();
        this.priceSlices.forEach(BouleObject::tearDown);
        this.summarySliceCells.forEach(BouleObject::tearDown);
        this.groupByExpiration.forEach(BouleObject::tearDown);

        this.portfolioAnalysisManager.sortAndFilterRowsUpdater.off((BouleReadOnlyProperty) this.expandedProperty());
    }

    /**
     * The header, evaluation-price and stats rows are always added. The underlying rows and
     * expirations follow only while expanded.
     */
    public void appendRows(final List<BasePortfolioRiskAnalysisRowEntry> sorted) {
        // Separators are reset because an earlier pass may have set true on whichever row was last
        // at that time.
        this.headerRow.setBelowSeparatorNeeded(false);
        this.statsRow.setBelowSeparatorNeeded(false);
        sorted.add(this.headerRow);
        sorted.add(this.evalPriceRow);
        sorted.add(this.statsRow);

        if (this.isExpanded()) {
            if (null != this.underlyingOrderLegEntry) {
                this.appendRow(sorted, this.underlyingOrderLegEntry);
            }

            if (null != this.underlyingPositionEntry) {
                this.appendRow(sorted, this.underlyingPositionEntry);
            }

            // Each expiration header is followed by its order-leg rows and then its position rows.
            for (OptionExpirationHeaderRowEntry expiration : this.groupByExpiration) {
                sorted.add(expiration);
                this.appendRows(sorted, expiration.getOrderEntryLegRowEntries());
                this.appendRows(sorted, expiration.getPositionEntryRowEntries());
            }
        }

        // The group's final row, which is the stats row when collapsed, gets the separator. sorted
        // always has at least the three rows added above.
        ListUtil.getLast(sorted).setBelowSeparatorNeeded(true);
    }

    private void appendRows(final List<BasePortfolioRiskAnalysisRowEntry> sorted, final List<? extends SecurityEntryRowEntry> entries) {
        for (SecurityEntryRowEntry entry : entries) {
            this.appendRow(sorted, entry);
        }
    }

    /**
     * Clears the separator flag so only the row marked at the end of appendRows draws one.
     */
    private void appendRow(final List<BasePortfolioRiskAnalysisRowEntry> sorted, final SecurityEntryRowEntry entry) {
        entry.setBelowSeparatorNeeded(false);
        sorted.add(entry);
    }



    /**
     * The date goes to every expiration. Date changes are not observed by the updater, so this
     * schedules the recalculation explicitly.
     */
    public void setEvaluateAt(Date date) {
        for (OptionExpirationHeaderRowEntry expiration : this.groupByExpiration) {
            expiration.setEvaluateAt(date);
        }
        this.scheduleTheoNetLiqChange();
    }

    /**
     * Re-reads the underlying price from the quote, which the updater observes, and then refreshes
     * implied volatility on every row holder.
     */
    void refreshMarket() {
        this.updateUnderlyingLastPriceFromQuote();

        if (null != this.underlyingOrderLegEntry) {
            this.underlyingOrderLegEntry.refreshImpliedVolatility();
        }
        if (null != this.underlyingPositionEntry) {
            this.underlyingPositionEntry.refreshImpliedVolatility();
        }

        for (OptionExpirationHeaderRowEntry expiration : this.groupByExpiration) {
            expiration.refreshImpliedVolatility();
        }
    }

    /**
     * Schedules a recalculation first. An underlying-like entry clears the matching slot, and
     * other entries are looked up under their expiration date. The removed row, if any, is
     * returned.
     */
    Optional<SecurityEntryRowEntry> removeSecurityEntry(SecurityEntry entry) {
        this.theoNetLiqChangeUpdater.schedule();

        if (entry.isUnderlyingLike()) {
            // Only the slot matching the entry's type is cleared. An underlying-like entry of
            // another type, or one whose slot is already empty, yields empty.
            if (entry instanceof OrderEntryLeg && null != this.underlyingOrderLegEntry) {
                Optional<SecurityEntryRowEntry> opt = Optional.of(this.underlyingOrderLegEntry);
                this.underlyingOrderLegEntry = null;
                return opt;

            } else if (entry instanceof PositionEntry && null != this.underlyingPositionEntry) {
                Optional<SecurityEntryRowEntry> opt = Optional.of(this.underlyingPositionEntry);
                this.underlyingPositionEntry = null;
                return opt;
            }
            return Optional.empty();
        }

        Date expirationDate = entry.getExpirationDate();
        OptionExpirationHeaderRowEntry expiration = this.groupByExpiration.findByKey(expirationDate);
        if (null == expiration) {
            return Optional.empty();
        }

        Optional<SecurityEntryRowEntry> rowOpt = expiration.remove(entry);
        // When no row was removed and the header holds nothing, the header is dropped from the
        // map.
        if (!rowOpt.isPresent() && expiration.isEmpty()) {
            this.removeExpirationEntry(expiration);
        }

        return rowOpt;
    }

    /**
     * The header must already be empty, and a non-empty one throws IllegalStateException. It is
     * torn down only if it was still in the map, so a second call does not tear it down twice.
     */
    void removeExpirationEntry(OptionExpirationHeaderRowEntry expirationEntry) {
        if (!expirationEntry.isEmpty()) {
            throw new IllegalStateException();
        }

        if (this.groupByExpiration.removeByKey(expirationEntry.getExpirationDate())) {
            expirationEntry.tearDown();
        }
    }

    /**
     * Schedules a recalculation, then places the entry. The Optional holds a row only when a new
     * one was created, and new rows are also added to sourceRows.
     */
    Optional<SecurityEntryRowEntry> addSecurityEntry(Quote quote, SecurityEntry entry, TheoPricingInput input, List<BasePortfolioRiskAnalysisRowEntry> sourceRows) {
        this.theoNetLiqChangeUpdater.schedule();

        if (entry.isUnderlyingLike()) {
            if (entry instanceof OrderEntryLeg) {
                final OrderEntryLeg entryLeg = (OrderEntryLeg) entry;

                if (null == this.underlyingOrderLegEntry) {
                    this.underlyingOrderLegEntry = new OrderEntryLegRowEntry(this, quote, entryLeg, input, null);
                    sourceRows.add(this.underlyingOrderLegEntry);
                    return Optional.of(this.underlyingOrderLegEntry);

                } else {
                    // A second underlying order leg updates the existing row's leg and creates no
                    // new row.
                    this.underlyingOrderLegEntry.updateOrderEntryLeg(entryLeg);
                    return Optional.empty();
                }

            } else if (entry instanceof PositionEntry) {
                if (null == this.underlyingPositionEntry) {
                    this.underlyingPositionEntry = new PositionEntryRowEntry(this, quote, (PositionEntry) entry, input, null);
                    sourceRows.add(this.underlyingPositionEntry);
                    return Optional.of(this.underlyingPositionEntry);

                } else {
                    // A second underlying position is ignored.
                    return Optional.empty();
                }

            } else {
                return Optional.empty();
            }
        }

        final Date expirationDate = entry.getExpirationDate();
        final boolean expirationExists = this.groupByExpiration.containsKey(expirationDate);
        // Entry types other than positions and order legs may still join an existing expiration
        // but never create a new header.
        final boolean isValidSecurityEntry = entry instanceof PositionEntry || entry instanceof OrderEntryLeg;
        if (!expirationExists && !isValidSecurityEntry) {
            return Optional.empty();
        }

        final OptionExpirationHeaderRowEntry expiration = this.groupByExpiration.findByKeyElseCreate(expirationDate);
        // A newly created header goes into sourceRows before expiration.add appends its rows.
        if (!expirationExists) {
            sourceRows.add(expiration);
        }

        return expiration.add(quote, entry, input, sourceRows);
    }



    public void toggle() {
        this.setExpanded(!this.isExpanded());
    }

    public BouleBooleanProperty expandedProperty() {
        return this.expanded;
    }

    public boolean isExpanded() {
        return this.expanded.getValue();
    }

    public void setExpanded(boolean expanded) {
        this.expanded.setValue(expanded);
    }


    /**
     * True only when both underlying slots are null and no expiration header remains.
     */
    public boolean isEmpty() {
        return null == this.underlyingOrderLegEntry
                && null == this.underlyingPositionEntry
                && this.groupByExpiration.isEmpty();
    }

    public Collection<OptionExpirationHeaderRowEntry> getExpirationEntries() {
        return this.groupByExpiration;
    }

    /**
     * Detaches the underlying order leg and every expiration's order-leg rows and returns them.
     * The rows are copied into the result before each list is cleared.
     */
    public List<OrderEntryLegRowEntry> removeAllOrderEntryLegs() {
        this.theoNetLiqChangeUpdater.schedule();

        final List<OrderEntryLegRowEntry> removed = new ArrayList<>();
        if (null != this.underlyingOrderLegEntry) {
            removed.add(this.underlyingOrderLegEntry);
            this.underlyingOrderLegEntry = null;
        }

        for (OptionExpirationHeaderRowEntry expirationEntry : this.groupByExpiration) {
            removed.addAll(expirationEntry.getOrderEntryLegRowEntries());
            expirationEntry.getOrderEntryLegRowEntries().clear();
        }

        return removed;
    }

    /**
     * Schedules a recalculation. An underlying-like leg clears the order-leg slot, and other legs
     * are removed from the header for their expiration date.
     */
    public Optional<SecurityEntryRowEntry> removeOrderEntryLeg(OrderEntryLeg leg) {
        this.theoNetLiqChangeUpdater.schedule();

        if (leg.isUnderlyingLike()) {
            if (null != this.underlyingOrderLegEntry) {
                Optional<SecurityEntryRowEntry> opt = Optional.of(this.underlyingOrderLegEntry);
                this.underlyingOrderLegEntry = null;
                return opt;
            }

            return Optional.empty();
        }

        OptionExpirationHeaderRowEntry expirationEntry = this.groupByExpiration.findByKey(leg.getExpirationDate());
        if (null == expirationEntry) {
            return Optional.empty();
        }

        return expirationEntry.remove(leg);
    }

    /**
     * Lists the underlying order leg first, then the position, and skips absent ones.
     */
    List<SecurityEntryRowEntry> getUnderlyingEntries() {
        final List<SecurityEntryRowEntry> acc = new ArrayList<>(2);

        if (null != this.underlyingOrderLegEntry) {
            acc.add(this.underlyingOrderLegEntry);
        }

        if (null != this.underlyingPositionEntry) {
            acc.add(this.underlyingPositionEntry);
        }

        return acc;
    }

    PositionEntryRowEntry getUnderlyingPositionEntry() {
        return this.underlyingPositionEntry;
    }

    OrderEntryLegRowEntry getUnderlyingOrderLegEntry() {
        return this.underlyingOrderLegEntry;
    }

    /**
     * Counts the filled underlying slots plus what each expiration header reports.
     */
    int size() {
        int size = 0;

        if (null != this.underlyingOrderLegEntry) {
            size++;
        }
        if (null != this.underlyingPositionEntry) {
            size++;
        }

        for (OptionExpirationHeaderRowEntry expirationEntry : this.groupByExpiration) {
            size += expirationEntry.size();
        }

        return size;
    }

    /**
     * An underlying-like entry returns the position slot, which may be null. Otherwise it searches
     * the expiration's position rows by equals and returns null when nothing matches.
     */
    PositionEntryRowEntry find(PositionEntry entry) {
        if (entry.isUnderlyingLike()) {
            return this.underlyingPositionEntry;
        }

        OptionExpirationHeaderRowEntry expirationEntry = this.groupByExpiration.findByKey(entry.getExpirationDate());
        if (null == expirationEntry) {
            return null;
        }

        return expirationEntry.getPositionEntryRowEntries()
                .stream()
                .filter(rowEntry -> rowEntry.getSecurityEntry().equals(entry))
                .findFirst()
                .orElse(null);
    }

    /**
     * The same lookup as for positions, but over order-leg rows and the order-leg slot.
     */
    OrderEntryLegRowEntry find(OrderEntryLeg entry) {
        if (entry.isUnderlyingLike()) {
            return this.underlyingOrderLegEntry;
        }

        final OptionExpirationHeaderRowEntry expirationEntry = this.groupByExpiration.findByKey(entry.getExpirationDate());
        if (null == expirationEntry) {
            return null;
        }

        return expirationEntry.getOrderEntryLegRowEntries()
                .stream()
                .filter(rowEntry -> rowEntry.getSecurityEntry().equals(entry))
                .findFirst()
                .orElse(null);
    }

    /**
     * An underlying-like entry returns the order-leg slot. Otherwise the match is left to the
     * expiration header, and empty is returned when no header exists for the date.
     */
    Optional<OrderEntryLegRowEntry> findMatchingOrderLeg(final SecurityEntry securityEntry) {
        if (securityEntry.isUnderlyingLike()) {
            return Optional.ofNullable(this.underlyingOrderLegEntry);
        }

        final OptionExpirationHeaderRowEntry expirationEntry = this.groupByExpiration.findByKey(securityEntry.getExpirationDate());
        if (null == expirationEntry) {
            return Optional.empty();
        }

        return expirationEntry.findMatchingOrderLeg(securityEntry);
    }

    /**
     * The implied-volatility shift and the risk basis below are read from the manager's table
     * state, not stored here.
     */
    public Percent getGlobalImpliedVolatilityShiftValue() {
        return this.portfolioAnalysisManager.getTableState().getGlobalImpliedVolatilityShiftValue();
    }

    BouleReadOnlyProperty<Percent> globalImpliedVolatilityShiftValueProperty() {
        return this.portfolioAnalysisManager.getTableState().globalImpliedVolatilityShiftValueProperty();
    }

    RiskCalcBasisMode getRiskCalcBasisMode() {
        return this.portfolioAnalysisManager.getTableState().getRiskCalcBasisMode();
    }

    BouleReadOnlyProperty<RiskCalcBasisMode> riskCalcBasisModeProperty() {
        return this.portfolioAnalysisManager.getTableState().riskCalcBasisModeProperty();
    }

    /**
     * Property keys for this group. The helper fires underlyingQuote and underlyingLastPrice, and
     * expanded names the expanded flag.
     */
    public static enum Property implements Key {
        underlyingQuote,
        underlyingLastPrice,
        expanded,
        daysToExpirationText
    }

    /**
     * Holds the underlying quote and the editable last price used as the base for every slice.
     */
    private final QuotePriceStepHelper underlyingPriceStepHelper;
    /**
     * The end slices are kept separately because the min and max updates rewrite them directly and
     * the updater observes them.
     */
    private final tasty.ui.portfolioanalysis.PriceSlice minimumPriceSlice;
    private final tasty.ui.portfolioanalysis.PriceSlice maximumPriceSlice;
    private final Account account;
    private final Security underlyingSecurity;
    /**
     * Computed once in the constructor from the underlying security.
     */
    private final String underlyingSymbol;
    private final PortfolioAnalysisManager portfolioAnalysisManager;



}
