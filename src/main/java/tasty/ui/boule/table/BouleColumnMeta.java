/*
 * Holds per-column table state: a fixed title lookup, the initial width worked out for the
 * platform, and the column type. Field, comparator and alignment are read from the column type on
 * each call. Two observable double properties, view width and layout x, let the view record the
 * column's current size and position. Identity rests on the column type alone.
 */
package tasty.ui.boule.table;

import androidx.annotation.Nullable;

import com.dough.boule.BouleDoubleProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.Bouleable;
import com.dough.boule.Key;

import java.util.Comparator;
import java.util.Objects;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.TitleLookup;

public class BouleColumnMeta<T extends Bouleable> extends BouleObject {
    private final TitleLookup titleLookup;
    private final double platformWidth;
    private final BouleColumnType<T> columnType;
    /**
     * Keys naming the two double properties below, one key per property.
     */
    public enum Property implements Key {

        viewWidth,
        viewLayoutX,
    }

    /**
     * Each property is created with this object as owner and its Property key, and the getters and
     * setters below read and write through it.
     */
    private final BouleDoubleProperty viewWidth = new BouleDoubleProperty(this, Property.viewWidth);
    private final BouleDoubleProperty viewLayoutX = new BouleDoubleProperty(this, Property.viewLayoutX);
    public BouleColumnMeta(TitleLookup titleLookup, double platformWidth, BouleColumnType<T> columnType) {
        this.titleLookup = titleLookup;
        this.platformWidth = platformWidth;
        this.columnType = columnType;
    }

    @JsProperty
    public TitleLookup getTitleLookup() {
        return titleLookup;
    }

    @JsProperty
    public double getPlatformWidth() {
        return platformWidth;
    }

    @JsProperty
    public UiBouleBaseField<?, T> getBouleField() {
        return columnType.getBouleField();
    }

    @JsProperty
    @Nullable
    public Comparator<? super T> getComparator() {
        return columnType.getComparator();
    }

    /**
     * A column whose type supplies no comparator, so that getComparator returns null, is reported
     * as not sortable.
     */
    @JsProperty
    public boolean isSortable() {
        return null != getComparator();
    }

    @JsProperty
    public TextAlignment getTextAlignment() {
        return columnType.getTextAlignment();
    }

    @JsProperty
    public BouleColumnType<T> getColumnType() {
        return columnType;
    }

    @JsProperty
    public double getViewWidth() {
        return this.viewWidth.getValue();
    }
    @JsMethod
    public BouleDoubleProperty viewWidthProperty() {
        return this.viewWidth;
    }
    @JsProperty
    public void setViewWidth(double viewWidth) {
        this.viewWidth.setValue(viewWidth);
    }

    @JsProperty
    public double getViewLayoutX() {
        return this.viewLayoutX.getValue();
    }
    @JsMethod
    public BouleDoubleProperty viewLayoutXProperty() {
        return this.viewLayoutX;
    }
    @JsProperty
    public void setViewLayoutX(double viewLayoutX) {
        this.viewLayoutX.setValue(viewLayoutX);
    }

    /**
     * Equality ignores titles, widths and view state: two metas with the same column type are
     * equal. hashCode matches this by hashing only the column type.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BouleColumnMeta<?>)) return false;
        BouleColumnMeta<?> column = (BouleColumnMeta<?>) o;
        return Objects.equals(column.getColumnType(), this.columnType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.columnType);
    }
}
