// Replacement of outside code (the core library's position statistics): the figures of a position or a group of positions.
package com.dough.trade.position;

import com.dough.boule.Key;
import com.dough.trade.model.Cost;
import com.dough.trade.model.FuturesContract;
import com.dough.trade.model.Security;

import java.util.Date;

import tasty.common.Percent;

/**
 * Money figures are costs (a credit is a gain or a value held, a debit a loss or a value owed);
 * "per quantity" figures are for one unit of the position. Greeks are totals over the position
 * (per quantity: for one unit).
 */
public interface PositionStatistics {
    enum Property implements Key {
        cost,
        costPerQuantity,
        currentValue,
        currentValuePerQuantity,
        gain,
        gainPerQuantity,
        gainChange,
        dayGain,
        dayGainPerQuantity,
        dayGainChange,
        unrealizedDayGain,
        realizedDayGain,
        realizedToday,
        realizedGain,
        yearGain,
        unrealizedYearGain,
        yearlyCost,
        commissions,
        fees,
        deltaNet,
        deltaPerQuantity,
        thetaNet,
        thetaPerQuantity,
        gammaNet,
        gammaPerQuantity,
        vegaNet,
        vegaPerQuantity,
        beta,
        betaWeight,
        betaWeightedDeltaNet,
        extrinsicValue,
        extrinsicRateOfReturn,
        pop,
        marginRequirement,
        expirationDate,
        daysToExpiration,
        daysSinceCreated,
        futuresContractDetails
    }

    /**
     * The security of a single position; null for a group.
     */
    Security getSecurity();

    Security getUnderlyingSecurity();

    Cost getCost();

    Cost getCostPerQuantity();

    Cost getCurrentValue();

    Cost getCurrentValuePerQuantity();

    Cost getGain();

    Cost getGainPerQuantity();

    /**
     * The gain over the cost paid or received.
     */
    Percent getGainChange();

    Cost getDayGain();

    Cost getDayGainPerQuantity();

    /**
     * The day gain over the value at the previous close.
     */
    Percent getDayGainChange();

    Cost getUnrealizedDayGain();

    Cost getRealizedDayGain();

    Cost getRealizedToday();

    Cost getRealizedGain();

    Cost getYearGain();

    Cost getUnrealizedYearGain();

    Cost getYearlyCost();

    Cost getCommissions();

    Cost getFees();

    double getDeltaNet();

    double getDeltaPerQuantity();

    double getThetaNet();

    double getThetaPerQuantity();

    double getGammaNet();

    double getGammaPerQuantity();

    double getVegaNet();

    double getVegaPerQuantity();

    double getBeta();

    double getBetaWeight();

    double getBetaWeightedDeltaNet();

    double getExtrinsicValue();

    Percent getExtrinsicRateOfReturn();

    /**
     * The probability of profit.
     */
    Percent getPop();

    Cost getMarginRequirement();

    Date getExpirationDate();

    /**
     * Days from today to the expiration, negative once past; -1 without an expiration.
     */
    int getDaysToExpiration();

    /**
     * Days since the position was opened; -1 when unknown.
     */
    int getDaysSinceCreated();

    /**
     * The contract details of a futures position, once the server has sent them; else null.
     */
    FuturesContract getFuturesContractDetails();
}
