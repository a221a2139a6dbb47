/*
 * Drives the pairs trading ticket by overriding the hooks of the shared order entry manager.
 * preflight and sendOrder turn the PairsTradingEntryState into a ComplexOrderEntry and pass it to
 * the ComplexOrderEntryService, placing a new order or editing the original. To load an existing
 * order, a ComplexOrderStatus is checked with ComplexOrderManager.canEdit and converted to an
 * entry. An entry must be a PAIRS order with exactly two orders, and its legs and ratio condition
 * are then copied into the state. The state also holds the left and right quote subscriptions,
 * which setQuotes swaps and tearDown releases.
 */
package tasty.ui.orderentry.complex;

import com.dough.net.AppSession;
import com.dough.orderEntry.model.PreflightResult;
import com.dough.orderEntry.util.ComplexOrderUtil;
import com.dough.service.QuoteService;
import com.dough.trade.model.Account;
import com.dough.trade.model.ComplexOrderEntry;
import com.dough.trade.model.ComplexOrderStatus;
import com.dough.trade.model.ComplexOrderType;
import com.dough.trade.model.FuturesContractHelper;
import com.dough.trade.model.OrderEntryLeg;
import com.dough.trade.model.Quote;
import com.dough.trade.model.TradeSession;
import com.dough.trade.service.ComplexOrderEntryService;
import com.dough.ui.orderEntry.manager.OrderEntryLegHelper;
import com.dough.util.RequestState;

import javax.inject.Provider;

import tasty.runloop.RunLoop;
import tasty.ui.orderentry.AbstractOrderEntryManager;
import tasty.ui.position.UnderlyingPositionOrderViewHelper;

/**
 * The pairs ticket: two single-leg orders sent together as a PAIRS complex order once the ratio
 * of their prices meets the threshold. The screen opens it for a new pairs order ({@link
 * #duplicate}) or to replace a working one ({@link #edit}).
 */
public class PairsTradingEntryManager
    extends AbstractOrderEntryManager<ComplexOrderStatus, ComplexOrderEntry, PairsTradingEntryState> {

  private final ComplexOrderEntryService complexOrderEntryService;

  public PairsTradingEntryManager(
      RunLoop runLoop,
      AppSession appSession,
      TradeSession tradeSession,
      OrderEntryLegHelper orderEntryLegHelper,
      QuoteService quoteService,
      ComplexOrderEntryService complexOrderEntryService,
      FuturesContractHelper.Wrapped futuresContractHelper,
      Provider<UnderlyingPositionOrderViewHelper> underlyingPositionOrderViewHelperProvider,
      PairsTradingEquationListsManager equationListsManager) {
    // The state is created here and handed to the base class; the methods below reach it as
    // entryState.
    super(runLoop, appSession, tradeSession, quoteService, futuresContractHelper, new PairsTradingEntryState());
    this.complexOrderEntryService = complexOrderEntryService;
  }

  /** The ratio threshold is the user's own; unlocking leaves it as it is. */
  @Override
  protected void resetPriceToUnlockedValue() {
  }

  @Override
  protected PreflightResult preflight() {
    // Both preflight and send rebuild the entry from the current state and read the current
    // account, so an edit made between them is reflected in what is sent.
    return complexOrderEntryService.preflight(tradeSession.getCurrentAccount(), entryState.toComplexOrderEntry());
  }

  @Override
  protected RequestState sendOrder() {
    final Account account = tradeSession.getCurrentAccount();
    final ComplexOrderEntry pairsEntry = entryState.toComplexOrderEntry();
    // In edit mode the original working order is replaced instead of a second order being placed.
    if (entryState.isEdit()) {
      return complexOrderEntryService.edit(account, entryState.getOriginalOrderStatus(), pairsEntry);
    }
    return complexOrderEntryService.place(account, pairsEntry);
  }

  @Override
  protected boolean isValidOriginalOrderStatus(ComplexOrderStatus originalOrderStatus) {
    // Defers to ComplexOrderManager.canEdit, so this ticket and that manager agree on which orders
    // may be replaced.
    return ComplexOrderManager.canEdit(originalOrderStatus);
  }

  @Override
  protected boolean isValidOriginalOrderEntry(ComplexOrderEntry originalOrderEntry) {
    // Guards the indexes read during the copy, which reads orders 0 and 1. An entry of another
    // type, or with three orders, is refused here.
    return null != originalOrderEntry
        && originalOrderEntry.getType() == ComplexOrderType.PAIRS
        && originalOrderEntry.getOrders().size() == 2;
  }

  @Override
  protected void updateEntryStateWithOriginalOrderStatus(ComplexOrderStatus originalOrderStatus) {
    // The account is switched to the order's own before the copy, so later preflight and send
    // calls, which read the current account, act on that account.
    tradeSession.setCurrentAccount(originalOrderStatus.getAccount());
    // The status is converted to an entry, so both ways of loading share one copy routine.
    updateEntryStateWithOriginalOrderEntry(ComplexOrderUtil.createFrom(originalOrderStatus, false));
  }

  /**
   * The left leg is the first leg of the first order, the right leg that of the second; the ratio
   * condition is the entry's, and each leg's quote is subscribed to.
   */
  @Override
  protected void updateEntryStateWithOriginalOrderEntry(ComplexOrderEntry originalOrderEntry) {
    // Only the first leg of each order is read, and only its security, action and quantity carry
    // over; any further legs are dropped.
    copyLeg(originalOrderEntry.getOrders().get(0).getFirstLeg(), entryState.getLeftLeg());
    copyLeg(originalOrderEntry.getOrders().get(1).getFirstLeg(), entryState.getRightLeg());
    entryState.setRatioPriceThreshold(originalOrderEntry.getRatioPriceThreshold());
    entryState.setRatioPriceComparator(originalOrderEntry.getRatioPriceComparator());
    entryState.setRatioPriceIsThresholdBasedOnNotional(originalOrderEntry.doesRatioPriceIncludeNotional());
    // Reloading a second order releases the previous pair's subscriptions before storing the new
    // ones, so no old subscription is left open.
    setQuotes(quoteService.getQuote(entryState.getLeftLeg().getSecurity()),
        quoteService.getQuote(entryState.getRightLeg().getSecurity()));
  }

  private static void copyLeg(OrderEntryLeg from, OrderEntryLeg to) {
    // Writes into the state's existing leg objects instead of replacing them, so any holder of
    // those legs sees the new values.
    to.setSecurity(from.getSecurity());
    to.setAction(from.getAction());
    to.setQuantity(from.getQuantity());
  }

  /** The quotes held before are given back to the quote service. */
  private void setQuotes(Quote leftQuote, Quote rightQuote) {
    // Each side is checked on its own. On the first load both are null and nothing is
    // unsubscribed.
    if (null != entryState.getLeftQuote()) {
      quoteService.unsubscribeQuote(entryState.getLeftQuote());
    }
    if (null != entryState.getRightQuote()) {
      quoteService.unsubscribeQuote(entryState.getRightQuote());
    }
    entryState.setLeftQuote(leftQuote);
    entryState.setRightQuote(rightQuote);
  }

  @Override
  public void tearDown() {
    // Passing nulls unsubscribes both held quotes and leaves the state with none; a second call
    // finds nulls and does nothing.
    setQuotes(null, null);
  }
}
