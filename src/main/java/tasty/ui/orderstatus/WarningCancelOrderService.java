/*
 * Sends cancel requests for single orders, complex orders or all orders of some accounts, and adds
 * two user warnings around them. Each request gets a completion listener that shows the error
 * message when the cancel fails. Separately, right after sending, a cancel tied to a stock
 * underlying shows a warning when the current time falls in the short window before the market
 * opens.
 */
package tasty.ui.orderstatus;

import com.dough.trade.model.Account;
import com.dough.trade.model.ComplexOrderStatus;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.Security;
import com.dough.trade.service.ComplexOrderEntryService;
import com.dough.trade.service.OrderEntryService;
import com.dough.trade.util.TradeUtil;
import com.dough.util.DateHelper;
import com.dough.util.RequestState;

import dagger.Reusable;

import java.util.Collection;
import java.util.Date;

import javax.inject.Inject;

@Reusable
public class WarningCancelOrderService {
  private final OrderEntryService orderEntryService;
  private final ComplexOrderEntryService complexOrderEntryService;
  private final WarningOrderStatusHandler warningHandler;

  @Inject
  public WarningCancelOrderService(
          OrderEntryService orderEntryService,
          ComplexOrderEntryService complexOrderEntryService,
          WarningOrderStatusHandler warningHandler) {
    this.orderEntryService = orderEntryService;
    this.complexOrderEntryService = complexOrderEntryService;
    this.warningHandler = warningHandler;
  }


  public RequestState cancel(ComplexOrderStatus complexOrderStatus) {
    RequestState requestState = complexOrderEntryService.cancel(complexOrderStatus.getAccount(), complexOrderStatus.getId())
            .addCompleteListener(this::unableToCancelOrderListener);

    // Takes the underlying from the first order, so the complex order must hold at least one; the
    // warning check runs before the request completes, whatever its outcome.
    checkForPreMarketCancelWarning(complexOrderStatus.getOrders().getFirstObject().getUnderlyingSecurity());
    return requestState;
  }

  public RequestState cancel(OrderStatus orderStatus) {
    RequestState requestState = orderEntryService.cancel(orderStatus.getAccount(), orderStatus.getOrderNumber())
            .addCompleteListener(this::unableToCancelOrderListener);

    checkForPreMarketCancelWarning(orderStatus.getUnderlyingSecurity());
    return requestState;
  }

  private void unableToCancelOrderListener(RequestState requestState) {
    if (requestState.isError()) {
      String errorMessage = requestState.getErrorMessage();
      warningHandler.showUnableToCancelOrderMessage(errorMessage);
    }
  }

  private void checkForPreMarketCancelWarning(Security underlyingSecurity) {
    // Only stock underlyings can trigger the pre-market warning; any other asset type returns at
    // once.
    if (!underlyingSecurity.getAssetType().isStock()) {
      return;
    }

    if (isPremarket(new Date())) {
      warningHandler.showPreMarketCancelWarningMessage();
    }
  }

  /**
   * The window runs from minute 27, second 57 of the opening hour up to the session start for that
   * date; with a start of 9:30:00 it would span 9:27:57 to 9:30:00. The time is a parameter, so
   * any instant can be checked without reading the clock.
   */
  static boolean isPremarket(Date now) {
    Date upperBound = TradeUtil.openCloseRangeForDate(now).getStart();

    Date lowerBound = DateHelper.withDate(upperBound)
            .setMinute(27)
            .setSeconds(57)
            .toDate();

    TradeUtil.TimeRange timeRange = new TradeUtil.TimeRange(lowerBound, upperBound);
    return timeRange.isBetween(now);
  }

  /**
   * No underlying is known here, so no pre-market check is made.
   */
  public RequestState cancelAll(Collection<Account> accounts) {
    return orderEntryService.cancelAll(accounts).addCompleteListener(this::unableToCancelOrderListener);
  }

  public RequestState cancelAll(Collection<Account> accounts, Security underlying ) {
    RequestState requestState = orderEntryService.cancelAll(accounts, underlying).addCompleteListener(this::unableToCancelOrderListener);
    checkForPreMarketCancelWarning(underlying);

    return requestState;
  }
}
