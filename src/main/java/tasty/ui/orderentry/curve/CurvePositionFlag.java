/*
 * Curve flag for a held position. Its text shows the position's quantity. Its price position is
 * the average price for an underlying position and the strike price for an option. Both are set at
 * construction, then refreshed at most once per run-loop pass when the quantity changes and, for
 * underlying positions only, when the average price changes.
 */
package tasty.ui.orderentry.curve;

import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.PositionEntry;

import dagger.assisted.Assisted;
import dagger.assisted.AssistedInject;

import tasty.runloop.RunLoop;
import tasty.ui.boule.CurveModeFlagUtil;

public class CurvePositionFlag extends CurveFlag<PositionEntry> {

    @AssistedInject
    public CurvePositionFlag(
            CurveTicksState curveTicksState,
            CurveVisibleState curveVisibleState,
            RunLoop runLoop,
            @Assisted PositionEntry positionEntry
    ) {
        super(curveTicksState, curveVisibleState, runLoop, positionEntry);

        setText(CurveModeFlagUtil.quantity(positionEntry));
        registerForTearDown(
                RunLoopUpdater.wrap(runLoop.scheduleOnce(() -> setText(CurveModeFlagUtil.quantity(positionEntry))))
                    .on(positionEntry, PositionEntry.Property.quantity)
        );

        // Option flags sit at a fixed strike, so only underlying flags need to track the average
        // price.
        setPricePosition(calcPricePosition());
        if (isUnderlying()) {
            registerForTearDown(
                    RunLoopUpdater.wrap(runLoop.scheduleOnce(() -> setPricePosition(calcPricePosition())))
                            .on(positionEntry, PositionEntry.Property.averagePrice)
            );
        }
    }

    @Override
    CurveFlag.FlagType getFlagType() {
        return isUnderlying() ? CurveFlag.FlagType.STOCK_POSITION : CurveFlag.FlagType.OPTION_POSITION;
    }

    /**
     * Returns NaN when the flag has no entry.
     */
    private double calcPricePosition() {
        PositionEntry position = getSecurityEntry();
        if (null == position) {
            return Double.NaN;
        }
        return isUnderlying() ? position.getAveragePrice() : position.getSecurity().getStrikePrice();
    }
}
