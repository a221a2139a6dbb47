/*
 * Represents a curve flag for one working order leg and keeps its label and its price position
 * current. The label is recomputed through the run loop when the leg's fills or quantity change.
 * For an underlying leg with a quote, the position is also recomputed when the quote's last or mid
 * price changes. calcPricePosition uses the limit price of a single-leg limit-like order,
 * otherwise the quote's mid or last for the underlying, and the strike price for option legs.
 */
package tasty.ui.orderentry.curve;

import com.dough.runloop.RunLoopUpdater;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.OrderType;
import com.dough.trade.model.Quote;
import com.dough.ui.orderEntry.manager.OrderEntryLoadingState;

import dagger.assisted.Assisted;
import dagger.assisted.AssistedInject;

import tasty.runloop.RunLoop;
import tasty.ui.boule.CurveModeFlagUtil;

public class CurveWorkingFlag extends CurveFlag<OrderStatusLeg> {

  private final Quote quote;

  @AssistedInject
  public CurveWorkingFlag(OrderEntryLoadingState loadingState,
                          CurveTicksState curveTicksState,
                          CurveVisibleState curveVisibleState,
                          RunLoop runLoop,
                          @Assisted OrderStatusLeg orderStatusLeg) {
    super(curveTicksState,
        curveVisibleState,
        runLoop,
        orderStatusLeg);

    this.setText(CurveModeFlagUtil.working(orderStatusLeg));
    registerForTearDown(
        RunLoopUpdater.wrap(
            runLoop.scheduleOnce(() -> this.setText(CurveModeFlagUtil.working(orderStatusLeg))))
            .on(orderStatusLeg, OrderStatusLeg.Property.fills)
            .on(orderStatusLeg, OrderStatusLeg.Property.quantity));

    if (isUnderlying()) {
      // The quote is read once at construction; if it is null here, no price listener is
      // registered and the non-limit case yields NaN.
      this.quote = loadingState.getUnderlyingQuote();
      if (null != this.quote) {
        registerForTearDown(
            RunLoopUpdater.wrap(runLoop.scheduleOnce(() -> this.setPricePosition(calcPricePosition())))
                .on(quote, Quote.Property.last)
                .on(quote, Quote.Property.midPrice));
      }
    } else {
      this.quote = null;
    }

    // Runs after quote is assigned, because calcPricePosition reads this.quote for underlying
    // legs.
    this.setPricePosition(calcPricePosition());
  }

  @Override
  FlagType getFlagType() {
    return isUnderlying() ? FlagType.STOCK_WORKING : FlagType.OPTION_WORKING;
  }

  double calcPricePosition() {
    OrderStatusLeg entry = this.getSecurityEntry();
    if (null == entry) {
      // NaN means no position when the flag has no leg entry.
      return Double.NaN;
    }

    OrderStatus orderStatus = entry.getOrderStatus();
    if (isUnderlying()) {
      // Example: a single-leg limit order at 101.50 sits at 101.50. A multi-leg or non-limit-like
      // order on the underlying sits at the quote's mid or last, or at NaN without a quote.
      return (orderStatus.isSingleLeg() && OrderType.isLimitLike(orderStatus.getOrderType()))
        ? orderStatus.getLimitPrice()
        : null != this.quote
            ? this.quote.getMidOrLast()
            : Double.NaN;
    } else {
      return entry.getSecurity().getStrikePrice();
    }
  }
}
