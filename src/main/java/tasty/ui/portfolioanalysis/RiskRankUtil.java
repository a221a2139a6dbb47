/*
 * Makes two passes over every price cell of all the given groups. The first pass finds the largest
 * gain and the largest loss; the second stores each cell's rank from its ratio to that largest
 * value. Because the largest values span all the groups, the ranks can be compared across groups.
 */
package tasty.ui.portfolioanalysis;

import com.dough.trade.model.Cost;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Ranks the price cells of an account's groups by how large their change is next to the largest
 * of its kind.
 */
final class RiskRankUtil {
    private RiskRankUtil() {
    }

    /**
     * Each cell's gain is ranked by its share of the largest gain among all the groups' cells, a
     * loss by its share of the largest loss; a cell without change has no rank.
     */
    static void updateRiskRanks(Collection<PriceSliceGroup> priceSliceGroups) {
        // The cells are gathered once, because both passes walk the same list.
        final List<BasePriceCell> cells = new ArrayList<>();
        for (PriceSliceGroup group : priceSliceGroups) {
            group.appendPriceSliceCells(cells);
        }
        double largestGain = 0;
        double largestLoss = 0;
        for (BasePriceCell cell : cells) {
            final Cost change = cell.getTheoNetLiqChange();
            if (change.isGain()) {
                largestGain = Math.max(largestGain, change.getValue());
            } else if (change.isLoss()) {
                largestLoss = Math.max(largestLoss, change.getValue());
            }
        }
        for (BasePriceCell cell : cells) {
            final Cost change = cell.getTheoNetLiqChange();
            if (change.isGain()) {
                // For example, a change of 300 against a largest gain of 1200 passes 0.25. The
                // last argument is true for gains and false for losses.
                cell.setRiskRank(RiskRank.findRiskRank(change.getValue() / largestGain, RiskRank.NO_RANK, true));
            } else if (change.isLoss()) {
                cell.setRiskRank(RiskRank.findRiskRank(change.getValue() / largestLoss, RiskRank.NO_RANK, false));
            } else {
                cell.setRiskRank(RiskRank.NO_RANK);
            }
        }
    }
}
