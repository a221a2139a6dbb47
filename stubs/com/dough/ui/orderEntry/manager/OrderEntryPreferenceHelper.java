// Replacement of outside code (the core library's order entry): stand-in of the user's order
// entry preferences, as the host sets them.
package com.dough.ui.orderEntry.manager;

import com.dough.trade.model.AssetType;
import com.dough.trade.model.Security;
import com.dough.trade.model.TimeInForce;

import java.util.EnumMap;
import java.util.Map;

import tasty.common.Percent;

/**
 * The bracket's profit target and stop loss per kind of security (NaN until set), and the time in
 * force of new orders and of brackets (DAY until set).
 */
public class OrderEntryPreferenceHelper {
    private final Map<AssetType, Percent> profitTargetPercents = new EnumMap<>(AssetType.class);
    private final Map<AssetType, Percent> stopLossPercents = new EnumMap<>(AssetType.class);
    private TimeInForce defaultOrderTimeInForce = TimeInForce.DAY;
    private TimeInForce defaultBracketOrderTimeInForce = TimeInForce.DAY;

    public Percent getProfitTargetPercentFor(AssetType assetType) {
        return profitTargetPercents.getOrDefault(assetType, Percent.NaN);
    }

    public void setProfitTargetPercent(AssetType assetType, Percent percent) {
        profitTargetPercents.put(assetType, percent);
    }

    public Percent getStopLossPercentFor(AssetType assetType) {
        return stopLossPercents.getOrDefault(assetType, Percent.NaN);
    }

    public void setStopLossPercent(AssetType assetType, Percent percent) {
        stopLossPercents.put(assetType, percent);
    }

    public TimeInForce getDefaultOrderTimeInForce(Security security) {
        return defaultOrderTimeInForce;
    }

    public void setDefaultOrderTimeInForce(TimeInForce timeInForce) {
        this.defaultOrderTimeInForce = timeInForce;
    }

    public TimeInForce getDefaultBracketOrderTimeInForce(Security security) {
        return defaultBracketOrderTimeInForce;
    }

    public void setDefaultBracketOrderTimeInForce(TimeInForce timeInForce) {
        this.defaultBracketOrderTimeInForce = timeInForce;
    }
}
