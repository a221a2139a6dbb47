// Replacement of outside code (the core library's position statistics): sums the statistics of several positions.
package com.dough.trade.position;

import com.dough.trade.model.Cost;

/**
 * Adds up the money figures and the greek totals of the positions given to {@link #add}, then
 * writes the sums into a statistics object with {@link #apply}.
 */
public class SimplePositionStatisticsAcc {
    private double cost;
    private double currentValue;
    private double gain;
    private double dayGain;
    private double unrealizedDayGain;
    private double realizedDayGain;
    private double realizedToday;
    private double realizedGain;
    private double yearGain;
    private double unrealizedYearGain;
    private double yearlyCost;
    private double commissions;
    private double fees;
    private double marginRequirement;
    private double deltaNet;
    private double thetaNet;
    private double gammaNet;
    private double vegaNet;
    private double betaWeightedDeltaNet;
    private double extrinsicValue;
    private double beta = Double.NaN;
    private int count;

    public void add(PositionStatistics statistics) {
        cost += signed(statistics.getCost());
        currentValue += signed(statistics.getCurrentValue());
        gain += signed(statistics.getGain());
        dayGain += signed(statistics.getDayGain());
        unrealizedDayGain += signed(statistics.getUnrealizedDayGain());
        realizedDayGain += signed(statistics.getRealizedDayGain());
        realizedToday += signed(statistics.getRealizedToday());
        realizedGain += signed(statistics.getRealizedGain());
        yearGain += signed(statistics.getYearGain());
        unrealizedYearGain += signed(statistics.getUnrealizedYearGain());
        yearlyCost += signed(statistics.getYearlyCost());
        commissions += signed(statistics.getCommissions());
        fees += signed(statistics.getFees());
        marginRequirement += signed(statistics.getMarginRequirement());
        deltaNet += statistics.getDeltaNet();
        thetaNet += statistics.getThetaNet();
        gammaNet += statistics.getGammaNet();
        vegaNet += statistics.getVegaNet();
        betaWeightedDeltaNet += statistics.getBetaWeightedDeltaNet();
        extrinsicValue += statistics.getExtrinsicValue();
        // The positions' common beta; positions with different betas have none.
        if (count == 0) {
            beta = statistics.getBeta();
        } else if (Double.compare(beta, statistics.getBeta()) != 0) {
            beta = Double.NaN;
        }
        count++;
    }

    private static double signed(Cost cost) {
        return null == cost ? 0 : cost.getSignedValue();
    }

    /**
     * The beta all positions share; NaN when they differ or there are none.
     */
    public double getBeta() {
        return beta;
    }

    /**
     * Writes the sums, the gain and day gain changes computed from them, and no per-quantity
     * figures (a group has no single quantity). Pop, beta, beta weight, expiration and days are
     * left as they are.
     */
    public void apply(MutableBouleablePositionStatistics target) {
        target.setCost(Cost.fromSignedValue(cost));
        target.setCurrentValue(Cost.fromSignedValue(currentValue));
        target.setGain(Cost.fromSignedValue(gain));
        target.setGainChange(MutableBouleablePositionStatistics.changeOf(gain, cost));
        target.setDayGain(Cost.fromSignedValue(dayGain));
        target.setDayGainChange(MutableBouleablePositionStatistics.changeOf(dayGain, currentValue - dayGain));
        target.setUnrealizedDayGain(Cost.fromSignedValue(unrealizedDayGain));
        target.setRealizedDayGain(Cost.fromSignedValue(realizedDayGain));
        target.setRealizedToday(Cost.fromSignedValue(realizedToday));
        target.setRealizedGain(Cost.fromSignedValue(realizedGain));
        target.setYearGain(Cost.fromSignedValue(yearGain));
        target.setUnrealizedYearGain(Cost.fromSignedValue(unrealizedYearGain));
        target.setYearlyCost(Cost.fromSignedValue(yearlyCost));
        target.setCommissions(Cost.fromSignedValue(commissions));
        target.setFees(Cost.fromSignedValue(fees));
        target.setMarginRequirement(Cost.fromSignedValue(marginRequirement));
        target.setDeltaNet(deltaNet);
        target.setThetaNet(thetaNet);
        target.setGammaNet(gammaNet);
        target.setVegaNet(vegaNet);
        target.setBetaWeightedDeltaNet(betaWeightedDeltaNet);
        target.setExtrinsicValue(extrinsicValue);
        target.setCostPerQuantity(null);
        target.setCurrentValuePerQuantity(null);
        target.setGainPerQuantity(null);
        target.setDayGainPerQuantity(null);
        target.setDeltaPerQuantity(Double.NaN);
        target.setThetaPerQuantity(Double.NaN);
        target.setGammaPerQuantity(Double.NaN);
        target.setVegaPerQuantity(Double.NaN);
    }
}
