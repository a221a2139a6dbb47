/*
 * Builds and sends a futures roll: a two-leg calendar spread between a futures contract and one of
 * its roll targets. A roll starts in one of two ways: startRoll fills the legs from a position and
 * the first roll target of its contract, or an existing order is opened for editing and its legs
 * are copied back. Both paths store the contracts, the calendar spread quote and the price step
 * config on the shared FuturesRollEntryState. Each change to the quote's last price schedules a
 * throttled repricing, which stores OrderEntryPricing and moves the limit to the mid cost unless
 * the user has locked the price. User price and quantity changes lock or bound the legs, and
 * sendOrder and preflight build an OrderEntry from the state to place or edit.
 */
package tasty.ui.orderentry.futuresroll;

import com.dough.boule.util.BouleUtil;
import com.dough.net.AppSession;
import com.dough.orderEntry.model.OrderEntryPricing;
import com.dough.orderEntry.model.PreflightResult;
import com.dough.runloop.RunLoopUpdater;
import com.dough.service.QuoteService;
import com.dough.trade.model.Account;
import com.dough.trade.model.Action;
import com.dough.trade.model.ActionSecurityEntry;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostEffect;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.FuturesContractHelper;
import com.dough.trade.model.FuturesSecurity;
import com.dough.trade.model.Order;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Quote;
import com.dough.trade.model.Security;
import com.dough.trade.model.TradeSession;
import com.dough.trade.service.OrderEntryService;
import com.dough.trade.util.PairsTradingUtil;
import com.dough.trade.util.PositionClosingUtil;
import com.dough.trade.util.SecurityEntriesUtil;
import com.dough.trade.util.pricestep.PriceStepConfig;
import com.dough.trade.util.pricestep.PriceStepConfigUtil;
import com.dough.util.PriceFormatter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import javax.inject.Inject;

import tasty.common.Quantity;
import tasty.common.util.CollectionUtil;
import tasty.common.util.ListUtil;
import tasty.common.util.NumberUtil;
import tasty.common.util.Tuple;
import tasty.runloop.RunLoop;
import tasty.runloop.Throttle;
import tasty.ui.orderentry.AbstractOrderEntryManager;

public class FuturesRollEntryManager
        extends AbstractOrderEntryManager<OrderStatus, OrderEntry, FuturesRollEntryState> {
    private final OrderEntryService orderEntryService;
    /**
     * Listens to the current quote's last property and runs updateEntryPricing through a Throttle
     * on the run loop, so bursts of quote ticks collapse into fewer repricings.
     */
    private final RunLoopUpdater entryPricingUpdater;

    @Inject
    public FuturesRollEntryManager(RunLoop runLoop, AppSession appSession, TradeSession tradeSession,
                                   QuoteService quoteService,
                                   FuturesContractHelper.Wrapped futuresContractHelper,
                                   OrderEntryService orderEntryService) {
        super(runLoop, appSession, tradeSession, quoteService, futuresContractHelper,
                new FuturesRollEntryState());

        this.orderEntryService = orderEntryService;

        // Fires whenever setPositionEntry changes the value, so startRoll and clear both reach
        // handlePositionEntryChanged through this listener.
        BouleUtil.addListener(entryState, FuturesRollEntryState.Property.positionEntry,
                FuturesRollEntryState::getPositionEntry, (Consumer<PositionEntry>) this::handlePositionEntryChanged);

        // Assigned before the quote listener is registered, because that listener calls
        // entryPricingUpdater as soon as any quote is set.
        entryPricingUpdater = RunLoopUpdater.wrap(new Throttle(runLoop, 33L, this::updateEntryPricing));

        BouleUtil.addListener(entryState, FuturesRollEntryState.Property.quote, FuturesRollEntryState::getQuote,
                (oldValue, newValue) -> {
                    // Unhooks the previous quote so its ticks stop repricing an entry that has
                    // moved on to another spread.
                    if (null != oldValue) {
                        entryPricingUpdater.off(oldValue, Quote.Property.last);
                    }

                    if (null != newValue) {
                        entryPricingUpdater.on(newValue, Quote.Property.last);
                        // Reprices at once for the new quote instead of waiting for its next
                        // last-price tick.
                        entryPricingUpdater.schedule();
                    }
                });
    }

    @Override
    protected void resetPriceToUnlockedValue() {
        // Uses setLimitCost directly rather than setLimitCostByUser, so the price stays unlocked
        // and later repricings keep moving it; nothing happens until the first pricing has been
        // computed.
        OrderEntryPricing orderEntryPricing = entryState.getOrderEntryPricing();

        if (null == orderEntryPricing) {
            return;
        }

        entryState.setLimitCost(orderEntryPricing.getMidCost());
    }

    @Override
    public void tearDown() {
        // Releases the throttle and the quote listeners registered through the updater.
        entryPricingUpdater.tearDown();
    }

    @Override
    protected OrderEntry sendOrder() {
        // toOrderEntry reads the limit cost's effect, so a limit must be set first, and
        // getAssociatedAccount throws IllegalStateException when neither a position nor an
        // original order is present.
        OrderEntry orderEntry = entryState.toOrderEntry();
        Account associatedAccount = entryState.getAssociatedAccount();

        if (entryState.isEdit()) {
            orderEntryService.edit(associatedAccount, entryState.getOriginalOrderStatus(), orderEntry);
        } else {
            orderEntryService.place(associatedAccount, orderEntry);
        }

        return orderEntry;
    }

    @Override
    protected PreflightResult preflight() {
        OrderEntry orderEntry = entryState.toOrderEntry();
        Account associatedAccount = entryState.getAssociatedAccount();
        PreflightResult preflightResult;
        if (entryState.isEdit()) {
            preflightResult = orderEntryService.editOrderPreflight(associatedAccount,
                    orderEntry, entryState.getOriginalOrderStatus());
        } else {
            // A new order is preflighted with an empty map as the third argument; edits are
            // checked against the original order status instead.
            preflightResult = orderEntryService.preflight(associatedAccount, orderEntry, Collections.emptyMap());
        }
        return preflightResult;
    }

    public void startRoll(PositionEntry positionEntry) {
        // Clearing first nulls any earlier position, so the next line is a change from null and
        // reaches handlePositionEntryChanged, even when the same position is rolled again.
        clear();
        entryState.setPositionEntry(positionEntry);
    }

    @Override
    public void clear() {
        super.clear();

        // Setting null fires the position listener, whose handlePositionEntryChanged(null) calls
        // clear once more and stops here because the position is now null.
        if (entryState.getPositionEntry() != null) {
            entryState.setPositionEntry(null);
        }
    }

    @Override
    protected boolean isValidOriginalOrderStatus(OrderStatus originalOrderStatus) {
        // An original order is accepted only if its legs form a futures calendar spread in which
        // one leg's contract lists the other leg's security as a roll target.
        return  isValidRoll(originalOrderStatus.getEntryLegs());
    }

    @Override
    protected boolean isValidOriginalOrderEntry(OrderEntry originalOrderEntry) {
        return  isValidRoll(originalOrderEntry.getEntryLegs());
    }

    @Override
    protected void updateEntryStateWithOriginalOrderStatus(OrderStatus originalOrderStatus) {
        // Order statuses and order entries share one path through the common Order type.
        updateEntryStateWithOriginalOrder(originalOrderStatus);
    }

    @Override
    protected void updateEntryStateWithOriginalOrderEntry(OrderEntry originalOrderEntry) {
        updateEntryStateWithOriginalOrder(originalOrderEntry);
    }

    /**
     * Takes as the source whichever of the first and last legs rolls to the other, and the other
     * leg as the destination. For a two-leg spread the last leg is the second leg.
     */
    private void updateEntryStateWithOriginalOrder(Order originalOrder) {
        ActionSecurityEntry origFirstLeg = originalOrder.getFirstLeg();
        ActionSecurityEntry origLastLeg = ListUtil.getLast(originalOrder.getEntryLegs());
        // Only the first-to-last direction is tested: if the first leg does not roll to the last,
        // the last leg becomes the source.
        boolean firstLegIsSource = rollsTo(origFirstLeg, origLastLeg);
        ActionSecurityEntry origSourceLeg = firstLegIsSource ? origFirstLeg : origLastLeg;
        ActionSecurityEntry origDestinationLeg = firstLegIsSource ? origLastLeg : origFirstLeg;
        Security origSourceSecurity = origSourceLeg.getSecurity();
        FuturesContract sourceContract = futuresContractHelper.getContract(origSourceSecurity);
        entryState.setSourceContract(sourceContract);
        OrderEntryLeg sourceLeg = entryState.getSourceLeg();
        sourceLeg.setSecurity(origSourceSecurity);
        sourceLeg.setAction(origSourceLeg.getAction());
        sourceLeg.setQuantity(origSourceLeg.getQuantity());

        Security origDestinationSecurity = origDestinationLeg.getSecurity();
        FuturesContract destinationContract = futuresContractHelper.getContract(origDestinationSecurity);
        entryState.setDestinationContract(destinationContract);
        OrderEntryLeg destinationLeg = entryState.getDestinationLeg();
        destinationLeg.setSecurity(origDestinationSecurity);
        destinationLeg.setAction(origDestinationLeg.getAction());
        destinationLeg.setQuantity(origDestinationLeg.getQuantity());

        // The spread quote needs both contracts, so it is set only after both have been stored.
        setQuote(sourceContract, destinationContract);

        setPriceStepConfig(entryState.getSourceLeg(), entryState.getDestinationLeg(), sourceContract);

        // Goes through setLimitCostByUser, so the edited order keeps its own price locked against
        // repricing; a null limit cost throws IllegalArgumentException.
        setLimitCostByUser(originalOrder.getLimitCost());
    }

    private void handlePositionEntryChanged(PositionEntry positionEntry) {
        if (null == positionEntry) {
            // A cleared position resets the whole entry rather than leaving the old legs in place.
            clear();
            return;
        }

        Tuple<FuturesSecurity, FuturesSecurity> securities = getSecurities(positionEntry);
        if (null == securities) {
            // For a non-futures position or one with no usable roll target, the state is left as
            // clear() left it.
            return;
        }

        FuturesSecurity sourceSecurity = securities.getFirst();
        FuturesSecurity destinationSecurity = securities.getSecond();
        FuturesContract sourceContract = futuresContractHelper.getContract(sourceSecurity);
        FuturesContract destinationContract = futuresContractHelper.getContract(destinationSecurity);

        entryState.setSourceContract(sourceContract);
        entryState.setDestinationContract(destinationContract);

        // The contracts are stored before the legs are filled, and the quote and price step config
        // are derived from them afterwards.
        updateOrderEntryLegs(positionEntry, sourceSecurity, destinationSecurity);

        setQuote(sourceContract, destinationContract);

        setPriceStepConfig(entryState.getSourceLeg(), entryState.getDestinationLeg(), sourceContract);
    }

    private Tuple<FuturesSecurity, FuturesSecurity> getSecurities(PositionEntry positionEntry) {
        if (!(positionEntry.getSecurity() instanceof FuturesSecurity)) {
            return null;
        }

        FuturesSecurity sourceSecurity = (FuturesSecurity) positionEntry.getSecurity();
        FuturesContract sourceContract = futuresContractHelper.getContract(sourceSecurity);

        // Only the contract's roll targets are considered; an empty or missing list ends the roll.
        List<FuturesSecurity> rollTargets = sourceContract.getRollTargets();
        if (!CollectionUtil.isPresent(rollTargets)) {
            return null;
        }

        // Only the first roll target is used, and a null first entry ends the roll even if later
        // entries exist.
        FuturesSecurity targetSecurity = rollTargets.get(0);
        if (null == targetSecurity) {
            return null;
        }

        return Tuple.of(sourceSecurity, targetSecurity);
    }

    private void updateOrderEntryLegs(PositionEntry positionEntry, FuturesSecurity sourceSecurity,
                                      FuturesSecurity targetSecurity) {
        // The destination leg takes the action PositionClosingUtil returns for the position, the
        // source leg its opposite position effect, and both legs take the full position quantity,
        // for example 3 and 3 for a 3-lot position.
        Action positionEntryAction = PositionClosingUtil.getAction(positionEntry);
        Quantity quantity = positionEntry.getQuantity();

        OrderEntryLeg sourceLeg = entryState.getSourceLeg();
        sourceLeg.setSecurity(sourceSecurity);
        sourceLeg.setAction(positionEntryAction.getOppositePositionEffect());
        sourceLeg.setQuantity(quantity);

        OrderEntryLeg targetLeg = entryState.getDestinationLeg();
        targetLeg.setSecurity(targetSecurity);
        targetLeg.setAction(positionEntryAction);
        targetLeg.setQuantity(quantity);
    }

    private void setQuote(FuturesContract sourceContract, FuturesContract targetContract) {
        // Releases the old quote subscription before another spread quote is fetched.
        if (null != entryState.getQuote()) {
            quoteService.unsubscribeQuote(entryState.getQuote());
        }

        // A single calendar spread quote covers both contracts. Setting a new one triggers the
        // listener; the same one again fires nothing, so repricing is scheduled here either way.
        Quote quote = quoteService.getFuturesCalendarSpreadQuote(sourceContract, targetContract);
        entryState.setQuote(quote);
        entryPricingUpdater.schedule();
    }

    private void setPriceStepConfig(OrderEntryLeg sourceLeg, OrderEntryLeg targetLeg, FuturesContract sourceContract) {
        List<OrderEntryLeg> orderEntryLegs = Arrays.asList(sourceLeg, targetLeg);
        // The step config comes from both legs and the source contract, and the formatter from
        // that config, so stepping and price text share the same increments.
        PriceStepConfig priceStepConfig = PriceStepConfigUtil.determineConfig(orderEntryLegs, sourceContract);
        PriceFormatter priceFormatter = PairsTradingUtil.determinePriceFormatter(priceStepConfig);
        entryState.setPriceStepConfig(priceStepConfig);
        entryState.setPriceFormatter(priceFormatter);
    }

    private void updateEntryPricing() {
        OrderEntryPricing orderEntryPricing;
        // Reads the state when the throttle fires, so it uses the latest quote and config. An edit
        // is priced against the original order status, a new roll against the position.
        if (entryState.isEdit()) {
            orderEntryPricing = FuturesRollEntryPricingUtil.calculateOrderEntryPricing(entryState.getQuote(),
                    entryState.getSourceContract(), entryState.getPriceStepConfig(), entryState.getOriginalOrderStatus());
        } else {
            orderEntryPricing = FuturesRollEntryPricingUtil.calculateOrderEntryPricing(entryState.getQuote(),
                    entryState.getSourceContract(), entryState.getPriceStepConfig(), entryState.getPositionEntry());
        }
        entryState.setOrderEntryPricing(orderEntryPricing);

        // A locked price keeps the user's limit; only the pricing itself is refreshed.
        if (!entryState.isPriceLocked()) {
            resetPriceToUnlockedValue();
        }
    }

    @Override
    public FuturesRollEntryState getEntryState() {
        return entryState;
    }

    /**
     * Every user-set price goes through here and locks the limit, so quote updates no longer move
     * it until the price is unlocked.
     */
    public void setLimitCostByUser(Cost value) {
        if (null == value) {
            throw new IllegalArgumentException("value is null");
        }

        entryState.setLimitCost(value);
        entryState.setPriceLocked(true);
    }

    /**
     * NO_COST always yields Cost.ZERO. A zero value is replaced by the step config's lowest price,
     * or by 0.01 without a config, and then retried with the same effect: for example, 0 with a
     * lowest price of 0.25 gives Cost.create(0.25, costEffect).
     */
    public void setLimitCostByUser(double value, CostEffect costEffect) {
        if (CostEffect.NO_COST == costEffect) {
            setLimitCostByUser(Cost.ZERO);
        } else if (NumberUtil.isZero(value)) {
            PriceStepConfig priceStepConfig = getEntryState().getPriceStepConfig();
            setLimitCostByUser(null == priceStepConfig ? 0.01 : priceStepConfig.getLowestPrice(), costEffect);
        } else {
            setLimitCostByUser(Cost.create(value, costEffect));
        }
    }

    public void incrementLimitPrice() {
        // The current pricing is passed in along with the step config and limit. A null result
        // leaves the limit and the lock unchanged.
        Cost limitPrice = FuturesRollEntryPricingUtil.incrementLimitPrice(
                entryState.getPriceStepConfig(),
                entryState.getLimitCost(),
                entryState.getOrderEntryPricing()
        );
        if (limitPrice != null) {
            setLimitCostByUser(limitPrice);
        }
    }

    public void decrementLimitPrice() {
        // Unlike incrementing, stepping down needs only the step config and the current limit. A
        // null result leaves the limit unchanged.
        Cost limitPrice = FuturesRollEntryPricingUtil.decrementLimitPrice(
                entryState.getPriceStepConfig(),
                entryState.getLimitCost()
        );
        if (limitPrice != null) {
            setLimitCostByUser(limitPrice);
        }
    }

    /**
     * The formatted text is always returned. The limit changes only when the text parses to a real
     * number, and a typed price locks the limit like any price the user sets.
     */
    public String updateLimitPriceText(String text) {
        Tuple<String, Double> formattedPriceDetails = formatPriceText(text);
        String formattedText = formattedPriceDetails.getFirst();
        Double price = formattedPriceDetails.getSecond();

        // update limitCost
        if (NumberUtil.isReal(price)) {
            Cost newCost;
            Cost limitCost = entryState.getLimitCost();
            CostEffect effect = limitCost.getEffect();
            // A NO_COST limit carries no direction, so one is taken from the destination leg:
            // typing 1.5 with a long destination gives a 1.5 debit, and otherwise a 1.5 credit.
            if (effect == CostEffect.NO_COST) {
                newCost = entryState.getDestinationLeg().isLong() ? Cost.debit(price) : Cost.credit(price);
            } else {
                newCost = Cost.create(price, effect);
            }
            setLimitCostByUser(newCost);
        }
        return formattedText;
    }

    public void adjustQuantityUp() {
        // Goes through setQuantity, so a step above the position quantity is ignored. For example,
        // at 5 of 5, adjustQuantityUp leaves both legs at 5.
        setQuantity(entryState.getSourceLeg().getQuantity().add(Quantity.ONE));
    }

    public void adjustQuantityDown() {
        Quantity sourceQuantity = entryState.getSourceLeg().getQuantity();
        // A zero quantity is not stepped below zero; setQuantity would also reject a result of 0.
        if (sourceQuantity.isZero()) {
            return;
        }

        setQuantity(sourceQuantity.subtract(Quantity.ONE));
    }

    /**
     * Keeps both legs equal and within 1 to the position quantity. Without a position entry only
     * the lower bound applies.
     * Out-of-range values are ignored silently.
     */
    private void setQuantity(Quantity newQuantity) {
        if (newQuantity.isZero()) {
            return;
        }

        PositionEntry positionEntry = entryState.getPositionEntry();
        // For example, with a 4-lot position a request for 5 is dropped and both legs keep their
        // current quantity.
        if (null != positionEntry && newQuantity.isGreaterThan(positionEntry.getQuantity())) {
            return;
        }

        // Both legs are always given the same quantity, so the spread stays one-for-one.
        entryState.getSourceLeg().setQuantity(newQuantity);
        entryState.getDestinationLeg().setQuantity(newQuantity);
    }

    /**
     * Returns true only for a valid futures position whose contract is known and has at least one
     * roll target; handlePositionEntryChanged also needs the first target to be non-null.
     */
    public boolean canRoll(PositionEntry positionEntry) {
        if (null == positionEntry) {
            return false;
        }

        if (!positionEntry.isValid()) {
            return false;
        }

        if (!positionEntry.getAssetType().isFutures()) {
            return false;
        }

        FuturesContract contract = futuresContractHelper.getContract(positionEntry.getSecurity());
        if (null == contract) {
            return false;
        }

        if (!CollectionUtil.isPresent(contract.getRollTargets())) {
            return false;
        }

        return true;
    }

    private boolean isValidRoll(List<? extends ActionSecurityEntry> entryLegs) {
        if (!SecurityEntriesUtil.isFuturesCalendarSpread(entryLegs)) {
            return false;
        }

        // Either leg order is accepted, since an order may list the destination before the source.
        return rollsTo(entryLegs.get(0), entryLegs.get(1)) || rollsTo(entryLegs.get(1), entryLegs.get(0));
    }

    /**
     * Directional check: true when the target entry's security equals a non-null roll target of
     * the source entry's contract; an unknown contract or missing targets give false.
     */
    private boolean rollsTo(ActionSecurityEntry sourceEntry, ActionSecurityEntry targetEntry) {
        FuturesContract sourceContract = futuresContractHelper.getContract(sourceEntry.getSecurity());
        if (null == sourceContract) {
            return false;
        }

        List<FuturesSecurity> rollTargets = sourceContract.getRollTargets();
        if (!CollectionUtil.isPresent(rollTargets)) {
            return false;
        }

        for (FuturesSecurity rollTarget : rollTargets) {
            if (null != rollTarget && rollTarget.equals(targetEntry.getSecurity())) {
                return true;
            }
        }

        return false;
    }
}
