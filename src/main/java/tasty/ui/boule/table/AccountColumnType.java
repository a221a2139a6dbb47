/*
 * Defines the sortable columns of an account statistics table. Each constant ties a display field
 * from UiAccount or UiAccountDirection to a comparator over the row type and a width size, and
 * every column is right aligned. The gain, greek, extrinsic and probability columns compare rows
 * through their position statistics using position comparators. The count and buying-power columns
 * compare values read directly from the row, through forInt, forCost or a percent comparator that
 * tolerates nulls.
 */
package tasty.ui.boule.table;

import com.dough.trade.model.Account;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostComparators;
import com.dough.trade.model.PositionComparators;
import com.dough.trade.position.MutableAccountStatistics;
import com.dough.trade.position.MutableBouleableAccountStatistics;

import java.util.Comparator;
import java.util.function.Function;
import java.util.function.ToIntFunction;

import tasty.common.Percent;
import tasty.common.util.ComparatorUtil;
import tasty.ui.boule.UiAccount;
import tasty.ui.boule.UiAccountDirection;
import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.util.TextAlignment;
import tasty.ui.util.WidthSize;

public enum AccountColumnType implements BouleColumnType<MutableBouleableAccountStatistics> {

    GAIN(UiAccountDirection.GAIN, ComparatorUtil.delegated(PositionComparators.GAIN, MutableAccountStatistics::getPositionStatistics), WidthSize.MEDIUM),
    NET_DELTA(UiAccount.NET_DELTA, ComparatorUtil.delegated(PositionComparators.DELTA_NET, MutableAccountStatistics::getPositionStatistics), WidthSize.MEDIUM),
    NET_THETA(UiAccount.NET_THETA, ComparatorUtil.delegated(PositionComparators.THETA_NET, MutableAccountStatistics::getPositionStatistics), WidthSize.MEDIUM),
    NET_VEGA(UiAccount.NET_VEGA, ComparatorUtil.delegated(PositionComparators.VEGA_NET, MutableAccountStatistics::getPositionStatistics), WidthSize.MEDIUM),
    NET_GAMMA(UiAccount.NET_GAMMA, ComparatorUtil.delegated(PositionComparators.GAMMA_NET, MutableAccountStatistics::getPositionStatistics), WidthSize.MEDIUM),
    EXTRINSIC_VALUE(UiAccount.EXTRINSIC_VALUE, ComparatorUtil.delegated(PositionComparators.EXTRINSIC, MutableAccountStatistics::getPositionStatistics), WidthSize.MEDIUM),
    /**
     * A row that is not an Account counts as zero round trips, so it sorts among the accounts that
     * have none.
     */
    ROUND_TRIP_COUNT(UiAccount.ROUND_TRIPS, forInt((acc) -> (acc instanceof Account) ? ((Account) acc).getRoundTrips() : 0), WidthSize.SMALL),
    COMPLETED_TRADES_COUNT(UiAccount.COMPLETED_TRADES, forInt(MutableAccountStatistics::getCompletedTradesCount), WidthSize.SMALL),
    E_POP(UiAccount.POP, ComparatorUtil.delegated(PositionComparators.POP, MutableAccountStatistics::getPositionStatistics), WidthSize.SMALL),
    /**
     * A row that is not an Account yields a null cost, and that null is what the
     * debit-before-credit comparison inside forCost receives.
     */
    BUYING_POWER_USAGE(UiAccount.BUYING_POWER_USAGE, forCost((acc) -> (acc instanceof Account) ? ((Account) acc).getBuyingPowerUsage() : null), WidthSize.MEDIUM),
    /**
     * Comparator.nullsLast places rows with no percent, including every non-Account row, after all
     * rows that have one in ascending order.
     */
    BUYING_POWER_USAGE_PERCENT(UiAccount.BUYING_POWER_USAGE_PERCENT, ComparatorUtil.delegated(Comparator.nullsLast(Percent.COMPARATOR), (acc) -> (acc instanceof Account) ? ((Account) acc).getBuyingPowerUsagePercent() : null), WidthSize.MEDIUM),
    ;
    private final UiBouleBaseField<?, MutableBouleableAccountStatistics> bouleField;
    private final Comparator<? super MutableBouleableAccountStatistics> comparator;
    private final WidthSize widthSize;


    AccountColumnType(UiBouleBaseField<?, MutableBouleableAccountStatistics> bouleField, Comparator<? super MutableBouleableAccountStatistics> comparator, WidthSize widthSize) {
        this.bouleField = bouleField;
        this.comparator = comparator;
        this.widthSize = widthSize;
    }

    @Override
    public UiBouleBaseField<?, MutableBouleableAccountStatistics> getBouleField() {
        return bouleField;
    }

    @Override
    public Comparator<? super MutableBouleableAccountStatistics> getComparator() {
        return comparator;
    }

    @Override
    public WidthSize getWidthSize() {
        return widthSize;
    }

    @Override
    public TextAlignment getTextAlignment() {
        return TextAlignment.RIGHT;
    }


    /**
     * ComparatorUtil.nullsLast wraps the getter-based comparison, and the getter is applied to
     * both sides of every comparison.
     */
    public static <T extends MutableBouleableAccountStatistics> Comparator<T> forCost(Function<T, Cost> getter) {
        return ComparatorUtil.nullsLast((o1, o2) -> CostComparators.DEBIT_BEFORE_CREDIT.compare(getter.apply(o1), getter.apply(o2)));
    }

    /**
     * Compares the getter's int values in ascending order, wrapped by ComparatorUtil.nullsLast.
     */
    private static <T extends MutableBouleableAccountStatistics> Comparator<T> forInt(ToIntFunction<T> getter) {
        return ComparatorUtil.nullsLast(Comparator.comparingInt(getter));
    }
}
