/*
 * Option-leg slider that the user drags across strikes to change the leg's security. onDragStart
 * collects the strikes of the leg's expiration that no other option slider holds. onDragging maps
 * the pointer's x position to a price and moves the leg to the closest of those strikes. onDragEnd
 * drops the list and restores the styling. A non-null list is what lets onDragging act, so the
 * three calls must come in that order. The slider shows only in LEGS mode and exposes a natural
 * price helper bound to its leg.
 */
package tasty.ui.orderentry.curve;

import com.dough.boule.BouleReadOnlyProperty;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OptionStrike;
import com.dough.trade.model.OptionStrikes;
import com.dough.trade.model.OptionType;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.Security;
import com.dough.ui.orderEntry.manager.OrderEntryManager;
import com.dough.ui.orderEntry.manager.OrderEntryOptionChainState;
import com.dough.util.NumericFindingMode;

import dagger.assisted.Assisted;
import dagger.assisted.AssistedInject;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.util.LambdaUtil;
import tasty.common.util.NumberUtil;
import tasty.runloop.RunLoop;
import tasty.ui.orderentry.util.NaturalPriceHelper;
import tasty.ui.orderentry.util.OrderLegNaturalPriceHelper;

public class CurveOptionSlider extends BaseCurveOptionSlider implements CurveDraggableSlider {

    private final OrderEntryManager orderEntryManager;
    private final CurveTicksState curveTicksState;
    private final OrderEntryOptionChainState optionChainState;
    private OrderLegNaturalPriceHelper orderLegNaturalPriceHelper;
    private final CurveLegSlidersState curveLegSlidersState;
    /**
     * Strikes the leg may move to. Set only between a successful onDragStart and onDragEnd; null
     * at all other times.
     */
    private List<OptionStrike> availableOptionStrikes;

    @AssistedInject
    CurveOptionSlider(
            OrderEntryManager orderEntryManager,
            RunLoop runLoop,
            CurveVisibleState curveVisibleState,
            CurveTicksState curveTicksState,
            OrderEntryOptionChainState optionChainState,
            OrderLegNaturalPriceHelper orderLegNaturalPriceHelper,
            @Assisted OrderEntryLeg optionLeg,
            @Assisted CurveLegSlidersState curveLegSlidersState
    ) {
        super(runLoop, curveVisibleState, curveTicksState, optionLeg);
        this.orderEntryManager = orderEntryManager;
        this.curveTicksState = curveTicksState;
        this.optionChainState = optionChainState;
        this.orderLegNaturalPriceHelper = orderLegNaturalPriceHelper;
        this.curveLegSlidersState = curveLegSlidersState;

        // Binds the helper to this slider's leg and ties the helper's lifetime to the slider's
        // tear-down.
        orderLegNaturalPriceHelper.setOrderEntryLeg(optionLeg);
        registerForTearDown(orderLegNaturalPriceHelper);
    }

    @Override
    public boolean isDraggable() {
        // Dragging is refused while an existing order is being edited. onDragging checks this too,
        // so entering edit mode stops updates even in the middle of a drag.
        return !orderEntryManager.isEditOrder();
    }

    @Override
    public boolean onDragStart() {
        if (!isDraggable()) {
            return false;
        }
        // remove all other securities already used by the structure
        final Set<Security> securitiesToIgnore = curveLegSlidersState.getOptionSliders().stream().map(BaseCurveOptionSlider::getSecurity).collect(Collectors.toSet());
        // but we still want to include the security this slider is currently on
        Security initialSecurity = getSecurity();
        // The set collapses duplicates, and removing the current security keeps its own strike
        // selectable. Example: with sliders on the 100 and 105 calls, dragging the 100 slider
        // excludes only 105.
        securitiesToIgnore.remove(initialSecurity);
        // Without an expiration there are no strikes to offer, so the drag is refused and the list
        // stays null.
        OptionExpiration optionExpiration = optionChainState.findOptionExpirationBySecurity(initialSecurity);
        if (null == optionExpiration) {
            // woops, we'd expect to be able to load one
            return false;
        }
        OptionStrikes strikes = optionExpiration.getStrikes();
        // Strikes are compared on the same side, call or put, as the current security.
        OptionType callOrPut = initialSecurity.getCallOrPut();

        availableOptionStrikes = strikes.stream()
                .filter(optionStrike -> !securitiesToIgnore.contains(optionStrike.getSecurity(callOrPut)))
                .collect(LambdaUtil.toArrayList(strikes));

        // style adjustment while actively dragging
        curveVisibleState.setOrderLegDragging(true);
        return true;
    }

    @Override
    public void onDragEnd() {
        availableOptionStrikes = null;
        // reverse style adjustment while actively dragging
        curveVisibleState.setOrderLegDragging(false);
    }

    @Override
    public boolean onDragging(double layoutX) {
        double strikeColumnWidth = curveVisibleState.getColumnWidth();
        // Proceeds only when dragging is allowed, the column is at least one pixel wide, a drag
        // has started and x is a valid number.
        if (isDraggable() && !(strikeColumnWidth < 1) && null != availableOptionStrikes && NumberUtil.isValid(layoutX)) {
            StrikeRulerRange rulerRange = curveTicksState.getRulerRange();
            double price = rulerRange.pixelOffsetToPriceByCell(layoutX, strikeColumnWidth);
            // Snaps to the available strike nearest the pointer price; when no strike is found,
            // the step ends with false.
            OptionStrike optionStrike = NumericFindingMode.CLOSEST.findObject(availableOptionStrikes, price, OptionStrike::getStrikePrice);
            if (null == optionStrike) {
                return false;
            }
            // Keeps the call or put side and changes only the strike. It returns true even when
            // the closest strike is the current one.
            Security nextSecurity = optionStrike.getSecurity(getSecurity().getCallOrPut());
            optionLeg.setSecurity(nextSecurity);
            return true;
        }
        return false;
    }

    @Override
    protected boolean determineIsVisible(ExpirationVisibilityMode currentMode) {
        return ExpirationVisibilityMode.LEGS == currentMode;
    }

    @Override
    protected int determineExpirationIndex(Security security) {
        // The row index comes from the shared visible state's lookup by security.
        return curveVisibleState.findOptionExpirationIndexBy(security);
    }

    @JsProperty
    public NaturalPriceHelper getNaturalPriceHelper() {
        return orderLegNaturalPriceHelper.getNaturalPriceHelper();
    }
    @JsMethod
    public BouleReadOnlyProperty<String> naturalPriceTextProperty() {
        return orderLegNaturalPriceHelper.naturalPriceTextProperty();
    }
}
