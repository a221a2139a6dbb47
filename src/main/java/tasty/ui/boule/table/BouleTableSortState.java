/*
 * Holds a table's sort choice as two observable properties, so views can bind to the column and
 * the direction separately through the property accessors. loadAndSaveToPreference ties the state
 * to a BoulePaginatedColumnBasePreferences. It copies the stored values in once and then mirrors
 * every later change back until the returned handle is torn down.
 */
package tasty.ui.boule.table;

import androidx.annotation.Nullable;

import com.dough.boule.BouleObject;
import com.dough.boule.BouleProperty;
import com.dough.boule.Key;
import com.dough.boule.TearDownable;
import com.dough.model.SortDirection;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

/**
 * The column a table is sorted by and the direction. A table is unsorted while either is null.
 */
public class BouleTableSortState<T> extends BouleObject {

    public enum Property implements Key {
        selectedColumn,
        sortDirection,
    }

    /**
     * Holds any column type of the rows, fixed or selectable, since either can be a sort column.
     */
    private final BouleProperty<BouleColumnType<T>> selectedColumn = new BouleProperty<>(this, Property.selectedColumn);
    private final BouleProperty<SortDirection> sortDirection = new BouleProperty<>(this, Property.sortDirection);

    public BouleTableSortState() {
    }

    /**
     * Restores the column and direction stored in the preferences, then stores each later change
     * there. The returned handle stops storing.
     */
    public TearDownable loadAndSaveToPreference(BoulePaginatedColumnBasePreferences<T, ?, ?> preferences) {
        // A stored name that matches no column restores as null, leaving the table unsorted.
        setSelectedColumn(preferences.getSortColumn());
        setSortDirection(preferences.getSortDirection());
        // Added after loading, so the restored values are not written back.
        final TearDownable columnListener = selectedColumn.addSimpleListener(preferences::setSortColumn);
        // Each listener writes one preference. A column outside the preferences' lists is stored
        // as null by setSortColumn.
        final TearDownable directionListener = sortDirection.addSimpleListener(preferences::setSortDirection);
        // Tearing down removes only the two listeners; the state keeps its current values.
        return () -> {
            columnListener.tearDown();
            directionListener.tearDown();
        };
    }

    @JsProperty
    @Nullable
    public BouleColumnType<T> getSelectedColumn() {
        return selectedColumn.get();
    }

    @JsProperty
    public void setSelectedColumn(@Nullable BouleColumnType<T> selectedColumn) {
        // Once loadAndSaveToPreference has run, a change made here also reaches the preferences
        // through its listener.
        this.selectedColumn.set(selectedColumn);
    }

    @JsMethod
    public BouleProperty<BouleColumnType<T>> selectedColumnProperty() {
        return selectedColumn;
    }

    @JsProperty
    @Nullable
    public SortDirection getSortDirection() {
        return sortDirection.get();
    }

    @JsProperty
    public void setSortDirection(@Nullable SortDirection sortDirection) {
        this.sortDirection.set(sortDirection);
    }

    @JsMethod
    public BouleProperty<SortDirection> sortDirectionProperty() {
        return sortDirection;
    }
}
