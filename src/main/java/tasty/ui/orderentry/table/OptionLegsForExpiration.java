/*
 * Tracks which legs of the order ticket belong to one option expiration. It exposes those legs as
 * an array, an empty flag and the first leg's action. A run-once updater listens to the
 * structure-change tracker and rebuilds all three whenever the ticket's structure changes or the
 * expiration is set. The updater is wrapped so that schedule() queues a single update. The
 * subscription to the tracker is made on the next run-loop turn rather than in the constructor.
 */
package tasty.ui.orderentry.table;

import com.dough.boule.BouleArray;
import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.BouleReadOnlyProperty;
import com.dough.boule.BouleReadOnlyWrapperProperty;
import com.dough.boule.Key;
import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.Action;
import com.dough.trade.model.OptionExpiration;
import com.dough.trade.model.OrderEntry;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.util.SecurityEntriesUtil;
import com.dough.ui.manager.BaseChangedEventer;
import com.dough.ui.orderEntry.StructureChangedTracker;
import com.dough.util.ArrayProxy;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.runloop.RunLoop;
import tasty.runloop.ScheduleOnce;

public class OptionLegsForExpiration extends BouleObject {

    public enum Property implements Key {
        empty,
        firstLegAction,
    }

    private final ArrayProxy<OrderEntryLeg> expirationLegs = new ArrayProxy<>(4);
    private final StructureChangedTracker structureChangedTracker;
    private final RunLoopUpdater updater;
    /**
     * This must be set before any update runs while an order entry exists, because update reads
     * its date and option-chain type. setOptionExpiration both sets it and schedules that update.
     */
    private OptionExpiration optionExpiration;

    /**
     * The flag starts true, so the object reports empty until the first update finds matching
     * legs.
     */
    public BouleBooleanProperty empty = new BouleBooleanProperty(this, Property.empty, true);
    public BouleReadOnlyWrapperProperty<Action> firstLegAction = new BouleReadOnlyWrapperProperty<>(this,
            Property.firstLegAction);

    @Inject
    public OptionLegsForExpiration(
            final StructureChangedTracker structureChangedTracker,
            final RunLoop runLoop) {
        this.structureChangedTracker = structureChangedTracker;
        this.updater = RunLoopUpdater.wrap(new ScheduleOnce(runLoop, this::update));
        // The listener is attached one run-loop turn later. The cast lets the updater listen for
        // the tracker's change events.
        runLoop.next(() -> updater.on((BaseChangedEventer) structureChangedTracker)
                .schedule());
        // On tear-down the updater stops listening to the tracker.
        registerForTearDown(updater);
    }

    /**
     * With no order entry, the legs, the flag and the action are all reset. Otherwise the legs are
     * filtered to this expiration's date and chain type, and empty and firstLegAction are derived
     * from that list.
     */
    private void update() {
        final OrderEntry orderEntry = this.structureChangedTracker.getOrderEntry();
        if (null == orderEntry) {
            this.expirationLegs.setAll(Collections.emptyList());
            setEmpty(true);
            setFirstLegAction(null);
            return;
        }

        final List<OrderEntryLeg> optionEntries = SecurityEntriesUtil.getOptionEntries(
                orderEntry.getLegs(),
                optionExpiration.getDate(),
                optionExpiration.getOptionChain().getOptionChainType());
        // setAll replaces the whole contents, so legs from an earlier ticket structure do not
        // linger.
        expirationLegs.setAll(optionEntries);

        this.setEmpty(optionEntries.isEmpty());
        // The first matching leg supplies the action. For example, if the matches are a sell leg
        // then a buy leg, firstLegAction becomes the sell leg's action; with no matches it becomes
        // null.
        if (!optionEntries.isEmpty()) {
            setFirstLegAction(optionEntries.get(0).getAction());
        } else {
            setFirstLegAction(null);
        }
    }

    public OptionExpiration getOptionExpiration() {
        return optionExpiration;
    }

    public void setOptionExpiration(final OptionExpiration optionExpiration) {
        this.optionExpiration = optionExpiration;
        this.updater.schedule();
    }

    @JsProperty
    public BouleArray<OrderEntryLeg> getExpirationLegs() {
        return expirationLegs;
    }

    /**
     * This reads index 0 directly, with no check for an empty array; isEmpty tells whether any leg
     * is present.
     */
    public OrderEntryLeg getFirstLeg() {
        return expirationLegs.get(0);
    }

    @JsMethod
    public BouleReadOnlyProperty<Action> firstLegActionProperty() {
        return firstLegAction.getReadOnlyProperty();
    }

    public Action getFirstLegAction() {
        return firstLegAction.get();
    }

    /**
     * The action changes only through update, which keeps it in step with expirationLegs.
     */
    private void setFirstLegAction(final Action action) {
        this.firstLegAction.set(action);
    }

    public BouleBooleanReadOnlyProperty emptyProperty() {
        return this.empty.getReadOnlyProperty();
    }

    public boolean isEmpty() {
        return this.empty.getValue();
    }

    private void setEmpty(boolean empty) {
        this.empty.setValue(empty);
    }
}
