// Replacement of outside code (the core library's managers): stand-in of the host's statistics
// passes over the accounts' positions.
package com.dough.ui.manager;

import com.dough.boule.BouleObject;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.model.PositionGroup;
import com.dough.trade.model.PositionGroups;
import com.dough.trade.model.Security;
import com.dough.trade.position.SummaryAccountStatistics;
import com.dough.trade.position.SimplePositionStatisticsAcc;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import tasty.common.Percent;
import tasty.common.util.Tuple;

/**
 * The host starts a statistics pass with {@link #update()}; when it is done, the observers hear
 * of it and refresh the figures they derive.
 */
public class AccountStatisticsUpdateManager extends BouleObject {
    private final SummaryAccountStatistics includedAccountsSummary;

    /**
     * Statistics passes of the host's own: the summary sums no accounts.
     */
    public AccountStatisticsUpdateManager() {
        this(new SelectedAccountsManager());
    }

    public AccountStatisticsUpdateManager(SelectedAccountsManager selectedAccountsManager) {
        this.includedAccountsSummary = new SummaryAccountStatistics(selectedAccountsManager.getIncludedAccounts());
    }

    /**
     * The included accounts' figures summed, kept current.
     */
    public SummaryAccountStatistics getIncludedAccountsSummary() {
        return includedAccountsSummary;
    }

    public void update() {
        trigger();
    }

    /**
     * Sums each group's entries into the group's figures. The cache holds, per underlying, the
     * summed current value of its groups' entries at the last update; an underlying whose value
     * has not moved since is left as it is, so dropping its value from the cache forces the
     * update.
     */
    public void updatePositionGroupsStats(PositionGroups positionGroups, Map<Security, Double> calcCache) {
        double value = 0;
        for (PositionGroup positionGroup : positionGroups) {
            for (PositionEntry entry : positionGroup.getEntries()) {
                value += entry.getCurrentValue().getSignedValue();
            }
        }
        final Double lastValue = calcCache.put(positionGroups.getUnderlyingSecurity(), value);
        if (null != lastValue && lastValue == value) {
            return;
        }
        for (PositionGroup positionGroup : positionGroups) {
            final SimplePositionStatisticsAcc sums = new SimplePositionStatisticsAcc();
            for (PositionEntry entry : positionGroup.getEntries()) {
                sums.add(entry);
            }
            sums.apply(positionGroup);
        }
    }

    /**
     * The underlying's price (the mark of a position in the underlying itself, else the last
     * price given) and the sums of the entries' figures. The probability of profit needs the
     * pricing engine, which the stand-in does not have: it reports none to the setter.
     */
    public Tuple<Double, SimplePositionStatisticsAcc> calcSummaryStats(List<PositionEntry> entries, Consumer<Percent> popSetter, double lastPrice) {
        final SimplePositionStatisticsAcc sums = new SimplePositionStatisticsAcc();
        double price = lastPrice;
        for (PositionEntry entry : entries) {
            sums.add(entry);
            if (entry.getSecurity().equals(entry.getUnderlyingSecurity()) && !Double.isNaN(entry.getMark())) {
                price = entry.getMark();
            }
        }
        return Tuple.of(price, sums);
    }
}
