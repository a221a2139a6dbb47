/*
 * Collects what a column needs: the field that renders and observes its cells, an optional
 * comparator, a width class and an alignment.
 */
package tasty.ui.boule.table;

import androidx.annotation.Nullable;

import java.util.Comparator;

import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

/**
 * A column of a table of T rows: the field it shows, how it sorts, its width class and alignment.
 * The implementations are enums, so name() identifies a column within its type.
 */
public interface BouleColumnType<T> {

    /**
     * Matches Enum.name, so enum implementations satisfy it without code. The column preferences
     * store columns by this name.
     */
    String name();

    /**
     * Null for a column that draws its cells without a field.
     */
    @Nullable
    UiBouleBaseField<?, T> getBouleField();

    /**
     * Null for a column that cannot be sorted.
     */
    @Nullable
    Comparator<? super T> getComparator();

    /**
     * A width class rather than a number; the platform turns it into a width.
     */
    WidthSize getWidthSize();

    TextAlignment getTextAlignment();
}
