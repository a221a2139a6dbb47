/*
 * Configures the paginated column manager for year-to-date position statistics. It sets a fixed
 * symbol column plus five default user-selected columns for gains, commissions and fees. Binding
 * to stored preferences is rejected.
 */
package tasty.ui.accounthistory;

import com.dough.boule.TearDownable;
import com.dough.trade.position.BouleablePositionStatistics;

import dagger.Reusable;

import javax.inject.Inject;

import tasty.runloop.RunLoop;
import tasty.ui.boule.table.BouleColumnMetaFactory;
import tasty.ui.boule.table.BouleColumnTextBundleFactory;
import tasty.ui.boule.table.BoulePaginatedColumnBasePreferences;
import tasty.ui.boule.table.BoulePaginatedColumnsManager;
import tasty.ui.boule.table.FixedYearToDateColumnType;
import tasty.ui.boule.table.YearToDateColumnType;

/**
 * Dagger may reuse one instance across injections instead of building a new one each time.
 */
@Reusable
public class YearToDatePaginatedColumnsManager extends BoulePaginatedColumnsManager<BouleablePositionStatistics, FixedYearToDateColumnType, YearToDateColumnType> {

    @Inject
    public YearToDatePaginatedColumnsManager(RunLoop runLoop, BouleColumnMetaFactory bouleColumnMetaFactory, BouleColumnTextBundleFactory bouleColumnTextBundleFactory) {
        super(runLoop, bouleColumnMetaFactory, bouleColumnTextBundleFactory);
        setFixedColumnTypes(FixedYearToDateColumnType.SYMBOL);
        setUserSelectedColumnTypes(YearToDateColumnType.REALIZED_GAIN,
                YearToDateColumnType.UNREALIZED_YEAR_GAIN,
                YearToDateColumnType.YEAR_GAIN,
                YearToDateColumnType.COMMISSIONS,
                YearToDateColumnType.FEES);
    }

    /**
     * Any call throws UnsupportedOperationException, so callers must not bind this manager to
     * saved column preferences.
     */
    @Override
    public TearDownable loadAndBindToPreference(BoulePaginatedColumnBasePreferences<BouleablePositionStatistics, FixedYearToDateColumnType, YearToDateColumnType> bouleablePositionStatisticsFixedYearToDateColumnTypeYearToDateColumnTypeBoulePaginatedColumnBasePreferences) {
        throw new UnsupportedOperationException();
    }
}
