/*
 * Chooses the option expiration and the distribution helper that drive the curve, based on
 * order-entry state. A throttled updater reruns update when the selected option chain, the order
 * structure, the market, the hover expiration or the current position entries change. update picks
 * a target date from the order legs or the positions, finds the chain's nearest expiration with
 * FLOOR mode, lets a hover expiration override it, and builds a distribution helper from the
 * underlying quote. A change of the loading-ready property clears the state, schedules a pass and
 * swaps the position list being watched.
 */
package tasty.ui.orderentry.curve;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.math.util.DistributionHelper;
import com.dough.orderEntry.util.OrderEntryUtil;
import com.dough.pop.PopService;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.OptionChain;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;
import com.dough.trade.util.SecurityEntriesUtil;
import com.dough.ui.orderEntry.MarketChangedTracker;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;
import com.dough.ui.orderEntry.manager.OrderEntryOptionChainState;
import com.dough.util.NumericFindingMode;

import dagger.Reusable;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import tasty.common.util.CollectionUtil;
import tasty.runloop.RunLoop;
import tasty.ui.position.UnderlyingPositionEntriesMapManager;

/**
 * Dagger's Reusable scope allows instances to be cached and shared, without a strict singleton
 * guarantee.
 */
@Reusable
public class CurveDistributionState extends BouleObject {
    public enum Property implements Key {
        closestOptionExpiration,
        distributionHelper,
        hoverOptionExpiration,
        targetOptionExpiration,
        quoteExpiration,
        positionEntries
    }

    private final OrderEntryLoadingState loadingState;
    private final OrderEntryOptionChainState optionChainState;

    private final StructureChangedTracker structureChangedTracker;
    private final RunLoopUpdater scheduler;

    /**
     * These three expirations are plain fields whose setters raise change events by hand through
     * willTrigger and trigger.
     */
    private OptionExpiration closestOptionExpiration;

    private OptionExpiration hoverOptionExpiration;

    private OptionExpiration targetOptionExpiration;
    private final BouleReadOnlyWrapperProperty<DistributionHelper> distributionHelper = new BouleReadOnlyWrapperProperty<>(
        this,
        Property.distributionHelper
    );
    private BouleArray<PositionEntry> positionEntries;

    @Inject
    public CurveDistributionState(
        final OrderEntryLoadingState loadingState,
        final OrderEntryOptionChainState optionChainState,
        final RunLoop runLoop,
        final StructureChangedTracker structureChangedTracker,
        final MarketChangedTracker marketChangedTracker,
        final UnderlyingPositionEntriesMapManager positionEntriesMapManager
    ) {
        this.loadingState = loadingState;
        this.optionChainState = optionChainState;
        this.structureChangedTracker = structureChangedTracker;

        scheduler = RunLoopUpdater.wrap(
            runLoop.throttle(33, this::update)
        );

        // Runs whenever the ready property changes. If there is no underlying security, the
        // previous position entries are kept as they are.
        loadingState.addObserver(OrderEntryLoadingState.Property.ready, event -> {
            clear();
            scheduler.schedule();

            final Security underlyingSecurity = loadingState.getUnderlyingSecurity();

            if (null == underlyingSecurity) {
                return ;
            }

            final BouleArray<PositionEntry> positionEntries = positionEntriesMapManager.get(underlyingSecurity);

            setPositionEntries(positionEntries);
        });

        // Watching its own hoverOptionExpiration means that hovering an expiration recomputes the
        // helper.
        scheduler
            .on(optionChainState, OrderEntryOptionChainState.Property.selectedOptionChain)
            .on(structureChangedTracker)
            .on(marketChangedTracker)
            .on(this, Property.hoverOptionExpiration);

        // The before-observer runs while the field still holds the old array, so the old list is
        // unsubscribed before the new one replaces it. Without it, the old list would keep
        // scheduling updates.
        addBeforeObserver(Property.positionEntries, event -> {
            scheduler.off(positionEntries);
        });

        // After the swap, the new list is watched and a pass is scheduled. A null list leaves no
        // list watched.
        addObserver(Property.positionEntries, event -> {
            if (null == positionEntries) {
                return ;
            }

            scheduler.on(positionEntries);
            scheduler.schedule();
        });
    }

    /**
     * Order of preference: opening option legs, then all legs, then positions when the order is
     * empty or stock-only, then a default date. For example, an opening leg expiring in 30 days
     * beats a closing leg expiring in 10 days.
     */
    public Date determineExpirationDate() {
        final long now = System.currentTimeMillis();
        final OrderEntry orderEntry = structureChangedTracker.getOrderEntry();

        if (OrderEntryUtil.isEmpty(orderEntry) || orderEntry.isStockOnly()) {
            return determineExpirationDateFromPositions(now);
        }

        final BouleArray<OrderEntryLeg> legs = orderEntry.getLegs();
        final List<OrderEntryLeg> openLegs = SecurityEntriesUtil.getOpeningOptionLegs(legs);

        if (!openLegs.isEmpty()) {
            final OrderEntryLeg leg = SecurityEntriesUtil.getEntryLowestExpirationDate(openLegs, now);

            if (null != leg) {
                return leg.getExpirationDate();
            }
        }

        // Reached when there is no opening option leg or none of them yields an expiration date.
        final OrderEntryLeg leg = SecurityEntriesUtil.getEntryLowestExpirationDate(legs, now);

        if (null != leg) {
            return leg.getExpirationDate();
        }

        return PopService.createDefaultExpirationDate();
    }

    private Date determineExpirationDateFromPositions(long now) {
        final BouleArray<PositionEntry> positionEntries = getPositionEntries();

        // No position entries means no date to derive, so the default expiration is used.
        if (!CollectionUtil.isPresent(positionEntries)) {
            return PopService.createDefaultExpirationDate();
        }

        final PositionEntry entry = SecurityEntriesUtil.getEntryLowestExpirationDate(positionEntries, now);

        if (null == entry) {
            return PopService.createDefaultExpirationDate();
        }

        return entry.getExpirationDate();
    }

    public void update() {
        // Without readiness or a selected chain, the closest expiration and the helper are both
        // cleared.
        if (!loadingState.isReady() || null == optionChainState.getSelectedOptionChain()) {
            clear();
            return;
        }

        final Date targetExpiration = determineExpirationDate();

        OptionChain optionChain = optionChainState.getSelectedOptionChain();

        final OptionExpiration nearestExpiration = optionChain.findNearestExpiration(targetExpiration, NumericFindingMode.FLOOR);

        // closestOptionExpiration always records the date-based match, even when a hover
        // expiration overrides the target.
        setClosestOptionExpiration(nearestExpiration);

        final OptionExpiration targetOptionExpiration = null == hoverOptionExpiration ? nearestExpiration : hoverOptionExpiration;

        setTargetOptionExpiration(targetOptionExpiration);

        // A null target returns without clearing, so the previous distribution helper stays in
        // place.
        if (null == targetOptionExpiration) {
            return ;
        }

        determineNextDistributionHelper();
    }

    private void determineNextDistributionHelper() {
        // Reads the targetOptionExpiration field, so this must run after setTargetOptionExpiration
        // has stored the new target.
        final DistributionHelper previousHelper = getDistributionHelper();
        final DistributionHelper nextHelper = DistributionHelper.withStockQuoteAndOptionExpiration(
            loadingState.getUnderlyingQuote(),
            targetOptionExpiration
        );

        // Keeping the old helper when the new one is similar avoids a change event, so property
        // watchers such as the canvas helper do not recompute.
        if (null != previousHelper && DistributionHelper.isSimilar(previousHelper, nextHelper)) {
            return ;
        }

        setDistributionHelper(nextHelper);
    }

    private void clear() {
        setClosestOptionExpiration(null);
        setDistributionHelper(null);
    }

    public OptionExpiration getClosestOptionExpiration() {
        return closestOptionExpiration;
    }

    /**
     * Unlike the other setters here, this one raises no event when the value is equal.
     */
    public void setClosestOptionExpiration(OptionExpiration closestOptionExpiration) {
        if (Objects.equals(closestOptionExpiration, this.closestOptionExpiration)) {
            return;
        }
        final ChangeEvent event = willTrigger(Property.closestOptionExpiration, this.closestOptionExpiration, closestOptionExpiration);
        this.closestOptionExpiration = closestOptionExpiration;

        trigger(event);
    }

    public DistributionHelper getDistributionHelper() {
        return distributionHelper.get();
    }

    public BouleReadOnlyProperty<DistributionHelper> distributionHelperProperty() {
        return distributionHelper.getReadOnlyProperty();
    }

    /**
     * The public setter delegates to the private one. clear also goes through this public path.
     */
    @Deprecated
    public void setDistributionHelper(DistributionHelper distributionHelper) {
        setDistributionHelperPrivate(distributionHelper);
    }

    private void setDistributionHelperPrivate(DistributionHelper distributionHelper) {
        this.distributionHelper.set(distributionHelper);
    }

    public OptionExpiration getHoverOptionExpiration() {
        return hoverOptionExpiration;
    }

    /**
     * There is no equality check here, so willTrigger and trigger are called even when the value
     * is unchanged.
     */
    public void setHoverOptionExpiration(OptionExpiration hoverOptionExpiration) {
        final ChangeEvent event = willTrigger(Property.hoverOptionExpiration, this.hoverOptionExpiration, hoverOptionExpiration);
        this.hoverOptionExpiration = hoverOptionExpiration;

        trigger(event);
    }

    public OptionExpiration getTargetOptionExpiration() {
        return targetOptionExpiration;
    }

    public void setTargetOptionExpiration(OptionExpiration targetOptionExpiration) {
        final ChangeEvent event = willTrigger(Property.targetOptionExpiration, this.targetOptionExpiration, targetOptionExpiration);
        this.targetOptionExpiration = targetOptionExpiration;
        trigger(event);
    }

    public BouleArray<PositionEntry> getPositionEntries() {
        return positionEntries;
    }

    /**
     * The change event drives the before- and after-observers registered in the constructor, which
     * move the updater's subscription to the new list.
     */
    public void setPositionEntries(BouleArray<PositionEntry> positionEntries) {
        final ChangeEvent event = willTrigger(Property.positionEntries, this.positionEntries, positionEntries);
        this.positionEntries = positionEntries;
        trigger(event);
    }
}
