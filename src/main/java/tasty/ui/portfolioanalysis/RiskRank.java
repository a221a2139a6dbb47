/*
 * Classifies a ratio into one of six gain bands or six loss bands, each bounded above by its
 * topOfRangePercent. The constants form two chains through nextRank: gains climb from 20% to 100%,
 * and losses descend from 100% to 20%. findRiskRank walks a chain from a starting rank, testing
 * containsInRange at each step. It stops at the first band that holds the ratio or at the rank
 * with no next rank. NO_RANK, with a NaN top and no cost effect, is not linked into either chain,
 * so the walk never returns it.
 */
package tasty.ui.portfolioanalysis;

import com.dough.trade.model.CostEffect;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import tasty.common.Percent;

public enum RiskRank {
                            /**
                             * Each nextRank argument names a constant declared above it, because
                             * an enum constant may only refer to constants already created; that
                             * is why each chain is written starting from its last rank.
                             */
                            GAINS_NINTH_DECILE(  Percent.fromPercent(100.0),      CostEffect.CREDIT,  null),
                            GAINS_EIGHTH_DECILE( Percent.fromPercent( 90.0),      CostEffect.CREDIT,  GAINS_NINTH_DECILE),
                            GAINS_FOURTH_QUINTILE(Percent.fromPercent( 80.0),     CostEffect.CREDIT,  GAINS_EIGHTH_DECILE),
                            GAINS_THIRD_QUINTILE( Percent.fromPercent( 60.0),     CostEffect.CREDIT,  GAINS_FOURTH_QUINTILE),
                            GAINS_SECOND_QUINTILE(Percent.fromPercent( 40.0),     CostEffect.CREDIT,  GAINS_THIRD_QUINTILE),
                            GAINS_FIRST_QUINTILE(Percent.fromPercent( 20.0),      CostEffect.CREDIT,  GAINS_SECOND_QUINTILE),
                            LOSSES_FIRST_QUINTILE(Percent.fromPercent(20.0),      CostEffect.DEBIT,   null),
                            LOSSES_SECOND_QUINTILE(Percent.fromPercent(40.0),     CostEffect.DEBIT,   LOSSES_FIRST_QUINTILE),
                            LOSSES_THIRD_QUINTILE(Percent.fromPercent(60.0),      CostEffect.DEBIT,   LOSSES_SECOND_QUINTILE),
                            LOSSES_FOURTH_QUINTILE(Percent.fromPercent(80.0),     CostEffect.DEBIT,   LOSSES_THIRD_QUINTILE),
                            LOSSES_EIGHTH_DECILE(Percent.fromPercent(90.0),       CostEffect.DEBIT,   LOSSES_FOURTH_QUINTILE),
                            LOSSES_NINTH_DECILE(Percent.fromPercent(100.0),       CostEffect.DEBIT,   LOSSES_EIGHTH_DECILE),
                            NO_RANK(Percent.NaN,                                  CostEffect.NO_COST, null),
                          ;

    /**
     * Both lists run from the 100% band down to the 20% band, which matches the loss walk order
     * but is the reverse of the gain walk order.
     */
    public static final List<RiskRank> GAIN_RANKS = Collections.unmodifiableList(Arrays.asList(GAINS_NINTH_DECILE, GAINS_EIGHTH_DECILE, GAINS_FOURTH_QUINTILE, GAINS_THIRD_QUINTILE, GAINS_SECOND_QUINTILE, GAINS_FIRST_QUINTILE));
    public static final List<RiskRank> LOSS_RANKS = Collections.unmodifiableList(Arrays.asList(LOSSES_NINTH_DECILE, LOSSES_EIGHTH_DECILE, LOSSES_FOURTH_QUINTILE, LOSSES_THIRD_QUINTILE, LOSSES_SECOND_QUINTILE, LOSSES_FIRST_QUINTILE));

    private final Percent topOfRangePercent;
    private final CostEffect costEffect;
    private final RiskRank nextRank;

    RiskRank(Percent topOfRangePercent, CostEffect costEffect, RiskRank nextRank) {
        this.topOfRangePercent = topOfRangePercent;
        this.costEffect = costEffect;
        this.nextRank = nextRank;
    }

    public Percent getTopOfRangePercent() {
        return topOfRangePercent;
    }

    public CostEffect getCostEffect() {
        return costEffect;
    }

    /** @return true if another rank follows this one in its category */
    public boolean hasNextRank() {
        return nextRank != null;
    }

    /** @return the rank that follows this one in its category, or null if there is none */
    public RiskRank getNextRank() {
        return nextRank;
    }

    /**
     * Callers must check hasNextRank first, since this reads the next rank's top. A gain band
     * holds ratios at or below its top and below the next, higher top; a loss band holds ratios at
     * or below its top and above the next, lower top. For ratio 0.5, GAINS_THIRD_QUINTILE holds it
     * (0.5 ≤ 0.6 and 0.5 < 0.8), and LOSSES_THIRD_QUINTILE holds it (0.5 ≤ 0.6 and 0.5 > 0.4).
     */
    boolean containsInRange(double ratio) {
        if (ratio > getTopOfRangePercent().getDecimal())
            return false;

        final double nextRankTopOfRange = getNextRank().getTopOfRangePercent().getDecimal();
        return costEffect.isLoss() ? ratio > nextRankTopOfRange : ratio < nextRankTopOfRange;
    }

    /**
     * isGainRank matters only when startingRank is NO_RANK, where it picks the first rank of a
     * chain. The walk only moves forward, so it never returns a rank earlier than startingRank.
     * hasNextRank is tested before containsInRange, so the last rank is returned untested. For
     * example, ratio 0.1 from LOSSES_NINTH_DECILE fails every test and ends at
     * LOSSES_FIRST_QUINTILE.
     */
    static RiskRank findRiskRank(final double ratio, final RiskRank startingRank, final boolean isGainRank) {
        RiskRank currentRank = startingRank;
        if (currentRank == NO_RANK) {
            currentRank = isGainRank ? GAINS_FIRST_QUINTILE : LOSSES_NINTH_DECILE;
        }

        while (currentRank.hasNextRank() && !currentRank.containsInRange(ratio))
            currentRank = currentRank.getNextRank();

        return currentRank;
    }
}
