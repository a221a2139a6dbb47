/*
 * Defines the year-to-date table's selectable columns. Each constant pairs a
 * UiPositionStatisticsDirection field with a getter that pulls the matching Cost from a statistics
 * row. The constructor turns that getter into the column's comparator once, through forCost. Width
 * and alignment are the same for every column, so the getters return constants instead of stored
 * values.
 */
package tasty.ui.boule.table;

import com.dough.trade.model.Cost;
import com.dough.trade.model.CostComparators;
import com.dough.trade.position.BouleablePositionStatistics;

import java.util.Comparator;
import java.util.function.Function;

import tasty.common.util.ComparatorUtil;
import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.boule.UiPositionStatisticsDirection;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

/**
 * The selectable columns of the year-to-date table: gains and costs of the year per underlying.
 * Each sorts by the cost it shows, debits before credits.
 */
public enum YearToDateColumnType implements BouleColumnType<BouleablePositionStatistics> {
    /**
     * The getter must read the same cost that the field displays; otherwise the column would sort
     * by a value other than the one it shows.
     */
    REALIZED_GAIN(UiPositionStatisticsDirection.REALIZED_GAIN, BouleablePositionStatistics::getRealizedGain),
    UNREALIZED_YEAR_GAIN(UiPositionStatisticsDirection.UNREALIZED_YEAR_GAIN, BouleablePositionStatistics::getUnrealizedYearGain),
    YEAR_GAIN(UiPositionStatisticsDirection.YEAR_GAIN, BouleablePositionStatistics::getYearGain),
    COMMISSIONS(UiPositionStatisticsDirection.COMMISSIONS, BouleablePositionStatistics::getCommissions),
    FEES(UiPositionStatisticsDirection.FEES, BouleablePositionStatistics::getFees),
    ;

    private final UiBouleBaseField<?, BouleablePositionStatistics> bouleField;
    private final Comparator<? super BouleablePositionStatistics> comparator;

    YearToDateColumnType(
            UiBouleBaseField<?, BouleablePositionStatistics> bouleField,
            Function<BouleablePositionStatistics, Cost> costGetter) {
        this.bouleField = bouleField;
        // Built once per constant when the enum initializes, then reused by every sort of that
        // column.
        this.comparator = forCost(costGetter);
    }

    private static Comparator<BouleablePositionStatistics> forCost(Function<BouleablePositionStatistics, Cost> getter) {
        // ComparatorUtil.nullsLast places null rows last. Null costs returned by the getter go
        // straight to CostComparators.DEBIT_BEFORE_CREDIT, so their order is up to that
        // comparator.
        return ComparatorUtil.nullsLast((o1, o2) -> CostComparators.DEBIT_BEFORE_CREDIT.compare(getter.apply(o1), getter.apply(o2)));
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
        return WidthSize.MEDIUM;
    }

    @Override
    public TextAlignment getTextAlignment() {
        return TextAlignment.RIGHT;
    }
}
