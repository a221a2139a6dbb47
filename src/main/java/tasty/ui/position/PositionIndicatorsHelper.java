/*
 * Tracks whether one security has positions and working orders, and exposes both answers as
 * observable boolean properties. Setting the security property runs a listener that swaps which
 * position and working-order arrays are watched, taking them from the two injected managers, and
 * then schedules both recomputations. Each recomputation is a run-loop task that writes its flag
 * from whether CollectionUtil.isPresent accepts the array held at that moment. The flags therefore
 * follow the arrays and are never set directly by callers.
 */
package tasty.ui.position;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.Security;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.util.CollectionUtil;
import tasty.runloop.RunLoop;
import tasty.ui.orderstatus.UnderlyingWorkingOrderStatusesManager;

/**
 * Helper class to monitor UnderlyingPositionEntriesMapManager positions and working orders.
 * To supply a security and return whether the security has any positions or working orders.
 */
public class PositionIndicatorsHelper extends BouleObject {

    public enum Property implements Key {
        security,
        hasPositions,
        hasWorkingOrders
    }

    private final UnderlyingPositionEntriesMapManager underlyingPositionEntriesMapManager;
    private final UnderlyingWorkingOrderStatusesManager underlyingWorkingOrderStatusesManager;

    private final BouleProperty<Security> security =
            new BouleProperty<>(this, Property.security);
    private final BouleBooleanProperty hasPositions =
            new BouleBooleanProperty(this, Property.hasPositions);
    private final BouleBooleanProperty hasWorkingOrders =
            new BouleBooleanProperty(this, Property.hasWorkingOrders);

    /**
     * Each updater wraps a task scheduled once on the run loop. It is attached to the current
     * array with on, detached with off, and registered for tear-down so it is released together
     * with this object.
     */
    private final RunLoopUpdater positionsUpdater;
    private final RunLoopUpdater ordersUpdater;

    /**
     * These are the arrays for the current security, or null when no security is set. The updater
     * tasks read them when they run, not when they are scheduled.
     */
    private BouleArray<PositionEntry> positions;
    private BouleArray<OrderStatus> workingOrders;

    @Inject
    public PositionIndicatorsHelper(RunLoop runLoop,
                                    UnderlyingPositionEntriesMapManager underlyingPositionEntriesMapManager,
                                    UnderlyingWorkingOrderStatusesManager underlyingWorkingOrderStatusesManager) {
        this.underlyingPositionEntriesMapManager = underlyingPositionEntriesMapManager;
        this.underlyingWorkingOrderStatusesManager = underlyingWorkingOrderStatusesManager;

        positionsUpdater = RunLoopUpdater.wrap(runLoop.scheduleOnce(() -> setHasPositions(CollectionUtil.isPresent(positions))));
        registerForTearDown(positionsUpdater);
        ordersUpdater = RunLoopUpdater.wrap(runLoop.scheduleOnce(() -> setHasWorkingOrders(CollectionUtil.isPresent(workingOrders))));
        registerForTearDown(ordersUpdater);

        // Order matters here: the old arrays are detached from the updaters before the fields are
        // overwritten, because off needs the same array that was passed to on.
        this.security.addListener((oldValue, newValue) -> {
            // remove existing
            if (null != positions) {
                positionsUpdater.off(positions);
                positions = null;
            }

            if (null != workingOrders) {
                ordersUpdater.off(workingOrders);
                workingOrders = null;
            }

            // A null security leaves both arrays null, so nothing is attached and the flags are
            // recomputed from the null fields.
            if (null != newValue) {
                positions = underlyingPositionEntriesMapManager.getValidEntries(newValue);
                positionsUpdater.on(positions);

                workingOrders = underlyingWorkingOrderStatusesManager.get(newValue);
                ordersUpdater.on(workingOrders);
            }
            // Scheduling explicitly makes the flags refresh even when no array is attached, or
            // when the new arrays never change afterwards.
            positionsUpdater.schedule();
            ordersUpdater.schedule();
        });
    }

    @JsProperty
    public Security getSecurity() {
        return security.get();
    }

    public BouleProperty<Security> securityProperty() {
        return security;
    }

    @JsProperty
    public void setSecurity(Security security) {
        this.security.set(security);
    }

    /**
     * Returns the flag as last written by the scheduled task, so right after setSecurity it may
     * still reflect the previous security.
     */
    public boolean hasPositions() {
        return hasPositions.getValue();
    }

    @JsMethod
    public BouleBooleanReadOnlyProperty hasPositionsProperty() {
        // Callers get a read-only view; only the private setter, called from the scheduled task,
        // changes the value.
        return hasPositions.getReadOnlyProperty();
    }

    private void setHasPositions(boolean value) {
        hasPositions.setValue(value);
    }

    public boolean hasWorkingOrders() {
        return hasWorkingOrders.getValue();
    }

    @JsMethod
    public BouleBooleanReadOnlyProperty hasWorkingOrdersProperty() {
        return hasWorkingOrders.getReadOnlyProperty();
    }

    private void setHasWorkingOrders(boolean value) {
        hasWorkingOrders.setValue(value);
    }
}
