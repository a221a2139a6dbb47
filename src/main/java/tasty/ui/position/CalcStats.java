/*
 * Summarises a list of position entries into a mutable statistics object and returns a double
 * taken from the account statistics manager's summary calculation. update first totals margin
 * requirement over the distinct accounts, then asks AccountStatisticsUpdateManager for summary
 * figures, copies them in, may replace cost per quantity from position groups, and finally fills
 * realized and year gains from the first entry's underlying. Year gain comes straight from one
 * account's underlying entries or is summed over every distinct account.
 */
package tasty.ui.position;

import com.dough.trade.model.Account;
import com.dough.trade.model.Cost;
import com.dough.trade.model.CostBuilder;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionGroup;
import com.dough.trade.model.Security;
import com.dough.trade.model.UnderlyingPositionEntries;
import com.dough.trade.position.MutableBouleablePositionStatistics;
import com.dough.trade.position.SimplePositionStatisticsAcc;
import com.dough.trade.position.SummaryPositionStatistics;
import com.dough.ui.manager.AccountStatisticsUpdateManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import tasty.common.util.CollectionUtil;
import tasty.common.util.Tuple;

public enum CalcStats {
    $;

    /**
     * Overload with no position groups, so cost per quantity stays as the summary calculation
     * applied it.
     */
    public static double update(final double previousLastPrice,
                                final List<PositionEntry> positionEntries,
                                final MutableBouleablePositionStatistics summaryPositionStatistics,
                                final AccountStatisticsUpdateManager accountStatisticsUpdateManager) {
        return update(previousLastPrice,
                positionEntries,
                summaryPositionStatistics,
                accountStatisticsUpdateManager,
                null);
    }

    public static double update(final double previousLastPrice,
                                final List<PositionEntry> positionEntries,
                                final MutableBouleablePositionStatistics summaryPositionStatistics,
                                final AccountStatisticsUpdateManager accountStatisticsUpdateManager,
                                final List<PositionGroup> positionGroups) {
        // With no entries the returned NaN acts as a marker: a caller that passes it back in as
        // previousLastPrice makes the next empty call return at once without clearing the
        // statistics again.
        if (!CollectionUtil.isPresent(positionEntries)) {
            if (Double.isNaN(previousLastPrice)) {
                return Double.NaN;
            }
            if (summaryPositionStatistics instanceof SummaryPositionStatistics) {
                ((SummaryPositionStatistics)summaryPositionStatistics).clear();
            }
            return Double.NaN;
        }

        // Margin is written before the summary calculation, so it is updated even when that
        // calculation yields null below.
        updateMarginRequirement(positionEntries, summaryPositionStatistics);

        Tuple<Double, SimplePositionStatisticsAcc> summaryStats
                = accountStatisticsUpdateManager.calcSummaryStats(positionEntries,
                percent -> summaryPositionStatistics.setPop(percent),
                previousLastPrice);
        // A null result hands back the caller's previous value; apart from margin, the statistics
        // are left untouched.
        if (null == summaryStats) {
            return previousLastPrice;
        }

        final SimplePositionStatisticsAcc statistics = summaryStats.getSecond();
        statistics.apply(summaryPositionStatistics);
        // Runs after apply so that a single group's cost per quantity wins over what apply set.
        overrideCostPerQuantity(summaryPositionStatistics, positionGroups);
        summaryPositionStatistics.setBeta(statistics.getBeta());

        // The underlying comes from the first entry only, and the code uses it as the lookup key
        // for every account below.
        final Security underlyingSecurity = positionEntries.get(0).getUnderlyingSecurity();
        final UnderlyingPositionEntries underlyingPositionEntries
                = positionEntries.get(0).getAccount().getUnderlyingPositionsMap().findByKey(underlyingSecurity);
        if (underlyingPositionEntries != null) {
            final Cost realizedGain = underlyingPositionEntries.getRealizedGain();
            summaryPositionStatistics.setRealizedGain(realizedGain);

            if (summaryPositionStatistics instanceof SummaryPositionStatistics) {
                // Distinct accounts in entry order; with exactly one, the underlying entries
                // already looked up above supply the year gain directly.
                final List<Account> accounts = getAccountListFromPositionEntries(positionEntries);
                ((SummaryPositionStatistics)summaryPositionStatistics).setYearGain(
                        accounts.size() == 1
                                ? underlyingPositionEntries.getYearGain()
                                : accumulateYearGainAcrossAccounts(accounts, underlyingSecurity));
            }
        }

        return summaryStats.getFirst();
    }

    /**
     * Acts only when groups are present: exactly one group supplies its cost per quantity, two or
     * more set null, and absent groups leave the current value alone.
     */
    public static void overrideCostPerQuantity(MutableBouleablePositionStatistics summaryPositionStatistics, List<PositionGroup> positionGroups) {
        if (CollectionUtil.isPresent(positionGroups)) {
            summaryPositionStatistics.setCostPerQuantity(positionGroups.size() == 1 ? CollectionUtil.getFirst(positionGroups).getCostPerQuantity() : null);
        }
    }

    /**
     * Sums year gain for the underlying over the given accounts, skipping accounts that hold no
     * entries for it; a null underlying gives zero without looking at any account.
     */
    static Cost accumulateYearGainAcrossAccounts(final List<Account> accounts, final Security underlying) {
        if(underlying == null) {
            return Cost.ZERO;
        }

        final CostBuilder ytdGain = new CostBuilder();
        for (final Account account : accounts) {
            final UnderlyingPositionEntries entries = account.getUnderlyingPositionsMap().findByKey(underlying);
            if (entries != null) {
                ytdGain.adjust(entries.getYearGain());
            }
        }

        return ytdGain.toCost();
    }

    /**
     * distinct relies on Account equality and keeps first-seen order.
     */
    private static List<Account> getAccountListFromPositionEntries(List<PositionEntry> positionEntries) {
        return positionEntries.stream()
                .map(PositionEntry::getAccount)
                .distinct()
                .collect(Collectors.toList());
    }

    /**
     * Each account counts once: the underlying of its first entry selects the
     * UnderlyingPositionEntries whose margin requirement is added. For entries from accounts A, A,
     * B, the requirements of A and B are each added once; a later entry of A with another
     * underlying adds nothing.
     */
    private static void updateMarginRequirement(final List<PositionEntry> positionEntries,
                                                final MutableBouleablePositionStatistics summaryPositionStatistics) {
        final Set<Account> accounts = new HashSet<>();
        final CostBuilder marginReq = new CostBuilder();
        boolean adjusted = false;

        for (final PositionEntry entry : positionEntries) {
            final Account account = entry.getAccount();
            if (!accounts.contains(account)) {
                accounts.add(account);
                final UnderlyingPositionEntries entries = account.getUnderlyingPositionsMap().findByKey(entry.getUnderlyingSecurity());
                if (null == entries) {
                    continue;
                }
                final Cost underlyingRequirement = entries.getMarginRequirement();
                if (null != underlyingRequirement) {
                    adjusted = true;
                    marginReq.adjust(underlyingRequirement);
                }
            }
        }

        // Null rather than zero when no account supplied a requirement, so no data stays distinct
        // from a zero total.
        summaryPositionStatistics.setMarginRequirement(adjusted ? marginReq.toCost() : null);
    }
}
