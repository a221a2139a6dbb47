/*
 * Defines the year-to-date table's single fixed column, the underlying symbol. It stores a
 * UiPositionStatistics field, a comparator and a medium width; alignment is always left and is not
 * stored. The comparator translates each row's underlying security into the symbol that is shown
 * and orders the strings naturally, with null symbols last. ComparatorUtil.nullsLast wraps the
 * comparator for null rows, as the position columns do.
 */
package tasty.ui.boule.table;

import com.dough.trade.position.BouleablePositionStatistics;
import com.dough.trade.util.TwSymbolUtil;

import java.util.Comparator;

import tasty.common.util.ComparatorUtil;
import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.boule.UiPositionStatistics;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

/**
 * The year-to-date table columns that are always shown, before the user's columns.
 */
public enum FixedYearToDateColumnType implements BouleColumnType<BouleablePositionStatistics> {
    /**
     * The underlying symbol; sorts by the symbol as shown.
     */
    SYMBOL(
            UiPositionStatistics.UNDERLYING_SYMBOL,
            ComparatorUtil.nullsLast(Comparator.comparing(
                    (BouleablePositionStatistics statistics) -> TwSymbolUtil.INSTANCE.translate(statistics.getUnderlyingSecurity()),
                    Comparator.nullsLast(Comparator.naturalOrder()))),
            WidthSize.MEDIUM),
    ;

    private final UiBouleBaseField<?, BouleablePositionStatistics> bouleField;
    /**
     * Each comparison translates both rows' underlying securities again; Comparator.comparing
     * caches no keys, so a large sort repeats the translation many times.
     */
    private final Comparator<? super BouleablePositionStatistics> comparator;
    private final WidthSize widthSize;

    FixedYearToDateColumnType(
            UiBouleBaseField<?, BouleablePositionStatistics> bouleField,
            Comparator<? super BouleablePositionStatistics> comparator,
            WidthSize widthSize) {
        this.bouleField = bouleField;
        this.comparator = comparator;
        this.widthSize = widthSize;
    }

    @Override
    public UiBouleBaseField<?, BouleablePositionStatistics> getBouleField() {
        return bouleField;
    }

    @Override
    public Comparator<? super BouleablePositionStatistics> getComparator() {
        return comparator;
    }

    @Override
    public WidthSize getWidthSize() {
        return widthSize;
    }

    @Override
    public TextAlignment getTextAlignment() {
        // The same for the only column, so there is no alignment field.
        return TextAlignment.LEFT;
    }
}
