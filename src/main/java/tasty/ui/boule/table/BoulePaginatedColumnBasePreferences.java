/*
 * Persists a paginated table's column choice and sort under a nested preference node. Fixed (F)
 * and selectable (C) columns are separate enums over the same row type. The selection is stored as
 * names of C only, and the sort column as a name of either. Reading turns names back into
 * constants and drops unknown ones, so a renamed or removed constant is skipped rather than
 * failing. The sort direction is stored as a nullable boolean and converted through
 * BouleTableUtil.
 */
package tasty.ui.boule.table;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dough.boule.Key;
import com.dough.model.SortDirection;
import com.dough.preference.model.BaseNestedPreference;
import com.dough.preference.model.BooleanField;
import com.dough.preference.model.NestedField;
import com.dough.preference.model.StringField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Column preferences of a paginated table: the fixed columns, every selectable column and the
 * default selection, plus the user's selection and sort. Columns are stored by their constant
 * names, the selection as a comma-separated list in display order.
 */
public class BoulePaginatedColumnBasePreferences<T,
        F extends Enum<F> & BouleColumnType<T>,
        C extends Enum<C> & BouleColumnType<T>
> extends BaseNestedPreference {

    public enum Property implements Key {
        userSelectedColumns,
        sortColumn,
        sortAscending,
    }

    /**
     * Stored names are enum constant names, which cannot contain a comma, so splitting never
     * breaks a name apart.
     */
    private static final String SEPARATOR = ",";

    /**
     * The user cannot choose fixed columns; they matter here only as possible sort columns.
     */
    private final List<F> fixedColumns;
    private final List<C> allColumns;
    private final List<C> defaultColumns;

    /**
     * Null until the user changes the selection; the default columns apply until then.
     */
    public final StringField userSelectedColumns = new StringField(this, Property.userSelectedColumns, null);
    /**
     * The name of the sort column, a fixed or a selectable one; null for no sort.
     */
    public final StringField sortColumn = new StringField(this, Property.sortColumn, null);
    /**
     * Null for no sort direction.
     */
    public final BooleanField sortAscending = new BooleanField(this, Property.sortAscending, null);

    public BoulePaginatedColumnBasePreferences(
            NestedField parent,
            String name,
            F[] fixedColumns,
            C[] allColumns,
            C[] defaultColumns
    ) {
        super(parent, name);
        // The arrays are cloned and wrapped, so neither later changes to the caller's arrays nor
        // callers of the getters can alter these lists.
        this.fixedColumns = Collections.unmodifiableList(Arrays.asList(fixedColumns.clone()));
        this.allColumns = Collections.unmodifiableList(Arrays.asList(allColumns.clone()));
        this.defaultColumns = Collections.unmodifiableList(Arrays.asList(defaultColumns.clone()));
    }

    @NonNull
    public List<F> getFixedColumns() {
        return fixedColumns;
    }

    @NonNull
    public List<C> getAllColumns() {
        return allColumns;
    }

    @NonNull
    public List<C> getDefaultColumns() {
        return defaultColumns;
    }

    /**
     * The stored selection in order, or the default columns when nothing is stored. Names that no
     * longer match a selectable column, and repeated names, are skipped.
     */
    @NonNull
    public List<C> getUserSelectedColumns() {
        final String stored = userSelectedColumns.getValue();
        if (null == stored) {
            // Returns a fresh copy, so callers may change the result without touching
            // defaultColumns.
            return new ArrayList<>(defaultColumns);
        }
        // The LinkedHashSet keeps the stored order and drops repeats: "A, B,A,X" with X unknown
        // gives [A, B].
        final Set<C> selected = new LinkedHashSet<>();
        // An empty stored string splits into one empty name that matches nothing, giving an empty
        // selection, unlike null, which gives the defaults.
        for (String columnName : stored.split(SEPARATOR)) {
            final C column = findByName(allColumns, columnName.trim());
            if (null != column) {
                selected.add(column);
            }
        }
        return new ArrayList<>(selected);
    }

    /**
     * Stores the selectable columns among the given ones, in order; an empty selection is stored
     * as such.
     */
    public void setUserSelectedColumns(@NonNull Collection<? extends BouleColumnType<T>> columns) {
        final List<String> names = new ArrayList<>(columns.size());
        for (BouleColumnType<T> column : columns) {
            // Fixed columns and columns of other types fail contains and are dropped. Duplicates
            // pass here and are removed when read back.
            if (allColumns.contains(column)) {
                names.add(column.name());
            }
        }
        // An empty collection stores the empty string, not null, so reading gives no columns
        // rather than the defaults.
        userSelectedColumns.setValue(String.join(SEPARATOR, names));
    }

    /**
     * The stored sort column, looked up among the fixed columns first; null when none is stored
     * or the name matches no column.
     */
    @Nullable
    public BouleColumnType<T> getSortColumn() {
        final String stored = sortColumn.getValue();
        if (null == stored) {
            return null;
        }
        // A selectable column with the same name as a fixed one can therefore never be restored as
        // the sort column.
        final F fixedColumn = findByName(fixedColumns, stored);
        // The sort column need not be in the current selection; a selectable column the user has
        // since hidden is still returned.
        return null != fixedColumn ? fixedColumn : findByName(allColumns, stored);
    }

    /**
     * Stores the column's name; a column of neither list, or null, clears the sort column.
     */
    public void setSortColumn(@Nullable BouleColumnType<T> column) {
        // contains accepts null and returns false, so null clears the sort without a separate
        // check, and column.name() is only reached for a known, non-null column.
        final boolean known = fixedColumns.contains(column) || allColumns.contains(column);
        sortColumn.setValue(known ? column.name() : null);
    }

    @Nullable
    public SortDirection getSortDirection() {
        // A missing stored value means no direction; the boolean-to-direction mapping is left to
        // BouleTableUtil.
        return BouleTableUtil.toSortDirection(sortAscending.getValue());
    }

    public void setSortDirection(@Nullable SortDirection sortDirection) {
        sortAscending.setValue(BouleTableUtil.toSortAscending(sortDirection));
    }

    @Nullable
    private static <E extends Enum<E>> E findByName(List<E> columns, String name) {
        for (E column : columns) {
            if (column.name().equals(name)) {
                return column;
            }
        }
        return null;
    }
}
