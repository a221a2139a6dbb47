/*
 * Holds the position table's filter flags (asset types, closed positions, working orders), a flag
 * for summarizing working orders and a grouping mode, all on top of the table's sort state. Most
 * setters wrap the write in willTrigger/trigger so that listeners on this object get a change
 * event keyed by the Property enum. loadAndSaveToPositionPreferences first copies stored
 * preference values into the state, then adds listeners that write each later change back, and
 * returns one handle that removes them all. isGroup and groupMode are kept in step: setGroupMode
 * recomputes isGroup, and setGroup picks UNDERLYING or NONE when the mode disagrees with the flag.
 */
package tasty.ui.position;

import androidx.annotation.NonNull;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleProperty;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.TearDownable;
import com.dough.boule.util.BouleUtil;
import com.dough.ui.SecurityEntryAssetTypeFilter;

import dagger.Reusable;

import javax.inject.Inject;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.ui.boule.table.BouleTableSortState;
import tasty.ui.position.model.BasePositionRowEntry;

@Reusable
public class PositionTableState extends BouleTableSortState<BasePositionRowEntry> implements SecurityEntryAssetTypeFilter {
    /**
     * Keys that identify which value changed in the events fired through willTrigger/trigger, and
     * that are handed to the property constructors below.
     */
    public enum Property implements Key {
        includesStocks,
        includesOptions,
        includesFutures,
        includesClosedPositions,
        includesWorking,
        includesCrypto,
        includesBonds,
        isGroup,
        summarizeWorkingOrders,
        groupMode
    }

    /**
     * Starts at NONE, which agrees with isGroup starting false.
     */
    private final BouleProperty<PositionGroupMode> groupMode = new BouleProperty<>(this, Property.groupMode, PositionGroupMode.NONE);
    private final BouleBooleanProperty includesStocks = new BouleBooleanProperty(this, Property.includesStocks);
    private final BouleBooleanProperty includesOptions = new BouleBooleanProperty(this, Property.includesOptions);
    private final BouleBooleanProperty includesFutures = new BouleBooleanProperty(this, Property.includesFutures);
    private final BouleBooleanProperty includesCrypto = new BouleBooleanProperty(this, Property.includesCrypto);
    private final BouleBooleanProperty includesBonds = new BouleBooleanProperty(this, Property.includesBonds);
    private final BouleBooleanProperty includesClosedPositions = new BouleBooleanProperty(this, Property.includesClosedPositions);
    private final BouleBooleanProperty includesWorking = new BouleBooleanProperty(this, Property.includesWorking);
    private final BouleBooleanProperty summarizeWorkingOrders = new BouleBooleanProperty(this, Property.summarizeWorkingOrders);
    /**
     * A plain field rather than a property, so its change events come only from setGroup.
     */
    private boolean isGroup;

    @Inject
    public PositionTableState() {
    }

    /**
     * Values are loaded before any listener is added, so loading does not write the same values
     * straight back to the preferences. summarizeWorkingOrders is neither loaded nor saved here.
     */
    public TearDownable loadAndSaveToPositionPreferences(PositionTablePreferences preferences) {
        // setGroupMode also updates isGroup, so the grouping flag follows the stored mode.
        setGroupMode(preferences.groupMode.getValue());
        setIncludesStocks(preferences.includeStocks.getValue());
        setIncludesOptions(preferences.includeOptions.getValue());
        setIncludesFutures(preferences.includeFutures.getValue());
        setIncludesCrypto(preferences.includeCrypto.getValue());
        setIncludesBonds(preferences.includesBonds.getValue());
        setIncludesClosedPositions(preferences.includeClosedPositions.getValue());
        setIncludesWorking(preferences.includeWorking.getValue());

        // Combines the eight listener handles into one; the caller must keep it and tear it down
        // to stop writing changes back to these preferences.
        return BouleUtil.multiTearDown(
            groupMode.addSimpleListener(preferences.groupMode::setValue),
            includesStocks.addSimpleListener(preferences.includeStocks::setValue),
            includesOptions.addSimpleListener(preferences.includeOptions::setValue),
            includesFutures.addSimpleListener(preferences.includeFutures::setValue),
            includesCrypto.addSimpleListener(preferences.includeCrypto::setValue),
            includesBonds.addSimpleListener(preferences.includesBonds::setValue),
            includesClosedPositions.addSimpleListener(preferences.includeClosedPositions::setValue),
            includesWorking.addSimpleListener(preferences.includeWorking::setValue)
        );
    }

    public boolean includesStocks() {
        return includesStocks.getValue();
    }

    @JsProperty(name = "includesStocks")
    public void setIncludesStocks(boolean includesStocks) {
        // The event is built before setValue so it holds the old value; for example, going from
        // false to true records false as the old value and true as the new one, and trigger fires
        // it only after the property holds true.
        ChangeEvent changeEvent = willTrigger(Property.includesStocks, this.includesStocks, includesStocks);
        this.includesStocks.setValue(includesStocks);
        trigger(changeEvent);
    }

    public boolean includesOptions() {
        return includesOptions.getValue();
    }

    @JsProperty(name = "includesOptions")
    public void setIncludesOptions(boolean includesOptions) {
        ChangeEvent changeEvent = willTrigger(Property.includesOptions, this.includesOptions, includesOptions);
        this.includesOptions.setValue(includesOptions);
        trigger(changeEvent);
    }

    public boolean includesFutures() {
        return includesFutures.getValue();
    }

    @JsProperty(name = "includesFutures")
    public void setIncludesFutures(boolean includesFutures) {
        ChangeEvent changeEvent = willTrigger(Property.includesFutures, this.includesFutures, includesFutures);
        this.includesFutures.setValue(includesFutures);
        trigger(changeEvent);
    }

    /**
     * The getter is exported under the same JS name as the setter, which makes a readable and
     * writable JS property.
     */
    @JsProperty(name = "includesClosedPositions")
    public boolean includesClosedPositions() {
        return includesClosedPositions.getValue();
    }

    @JsProperty(name = "includesClosedPositions")
    public void setIncludesClosedPositions(boolean includesClosedPositions) {
        ChangeEvent changeEvent = willTrigger(Property.includesClosedPositions, this.includesClosedPositions, includesClosedPositions);
        this.includesClosedPositions.setValue(includesClosedPositions);
        trigger(changeEvent);
    }

    @JsProperty(name = "includesWorking")
    public boolean includesWorking() {
        return includesWorking.getValue();
    }

    @JsProperty(name = "includesWorking")
    public void setIncludesWorking(boolean includesWorking) {
        ChangeEvent changeEvent = willTrigger(Property.includesWorking, this.includesWorking, includesWorking);
        this.includesWorking.setValue(includesWorking);
        trigger(changeEvent);
    }

    public boolean summarizeWorkingOrders() {
        return summarizeWorkingOrders.getValue();
    }

    /**
     * No willTrigger/trigger here, so the change reaches only listeners on the property itself,
     * not listeners on this object.
     */
    public void setSummarizeWorkingOrders(boolean summarizeWorkingOrders) {
        this.summarizeWorkingOrders.setValue(summarizeWorkingOrders);
    }

    /**
     * Returns the summarize-working-orders property itself, so callers can listen to it or bind to
     * it directly.
     */
    public BouleBooleanProperty summaryTextProperty() {
        return summarizeWorkingOrders;
    }

    public boolean includesCrypto() {
        return includesCrypto.getValue();
    }

    @JsProperty(name = "includesCrypto")
    public void setIncludesCrypto(boolean includesCrypto) {
        ChangeEvent changeEvent = willTrigger(Property.includesCrypto, this.includesCrypto, includesCrypto);
        this.includesCrypto.setValue(includesCrypto);
        trigger(changeEvent);
    }

    public boolean includesBonds() {
        return includesBonds.getValue();
    }

    @JsProperty(name = "includesBonds")
    public void setIncludesBonds(boolean includesBonds) {
        ChangeEvent changeEvent = willTrigger(Property.includesBonds, this.includesBonds, includesBonds);
        this.includesBonds.setValue(includesBonds);
        trigger(changeEvent);
    }
    @JsProperty(name = "isGroup")
    public boolean isGroup() {
        return isGroup;
    }

    @JsProperty(name = "isGroup")
    public void setGroup(boolean group) {
        // The event for isGroup is fired before the mode is adjusted, so listeners can see isGroup
        // and groupMode disagree for a moment.
        ChangeEvent changeEvent = willTrigger(Property.isGroup, isGroup, group);
        isGroup = group;
        trigger(changeEvent);
        // Example: setGroup(true) while the mode is NONE calls setGroupMode(UNDERLYING), which
        // calls setGroup(true) again; the mode is now UNDERLYING, so neither branch runs and the
        // recursion stops. setGroup(false) with a non-NONE mode ends the same way through NONE.
        if (getGroupMode() == PositionGroupMode.NONE && group) {
            setGroupMode(PositionGroupMode.UNDERLYING);
        } else if (getGroupMode() != PositionGroupMode.NONE && !group) {
            setGroupMode(PositionGroupMode.NONE);
        }
    }

    @JsMethod
    public BouleProperty<PositionGroupMode> groupModeProperty() {
        return groupMode;
    }

    @JsProperty
    @NonNull
    public PositionGroupMode getGroupMode() {
        // The setter maps null to NONE, which keeps this @NonNull result from ever being null.
        return groupMode.get();
    }

    @JsProperty
    public void setGroupMode(PositionGroupMode groupMode) {
        // A null argument is stored as NONE, meaning no grouping.
        PositionGroupMode safe = groupMode == null ? PositionGroupMode.NONE : groupMode;
        this.groupMode.set(safe);
        // Runs after the mode is stored, so setGroup finds the mode and the flag already agree and
        // does not change the mode again.
        setGroup(PositionGroupMode.NONE != safe);
    }
}
