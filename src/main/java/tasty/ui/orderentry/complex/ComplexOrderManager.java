/*
 * Routes actions on existing complex orders to their targets: duplicate goes to the bracket
 * manager and UI callbacks, edit to the UI callbacks, cancel to the order entry service. The
 * static canDuplicate and canEdit checks repeat the type and state tests of the matching instance
 * methods, so they can be checked before the action is attempted. Duplication waits for the order
 * status to load, copies it, and then opens a bracket or pairs screen chosen by the copy's type.
 */
package tasty.ui.orderentry.complex;

import com.dough.orderEntry.util.ComplexOrderUtil;
import com.dough.trade.model.ComplexOrder;
import com.dough.trade.model.ComplexOrderEntry;
import com.dough.trade.model.ComplexOrderStatus;
import com.dough.trade.model.ComplexOrderType;
import com.dough.trade.service.ComplexOrderEntryService;
import com.dough.util.RequestState;
import com.dough.util.WrappedRequestState;

import dagger.Reusable;

import javax.inject.Inject;

@Reusable
public class ComplexOrderManager {

  private final ComplexOrderEntryService complexOrderEntryService;
  private final ComplexOrderManagerUiCallbacks complexOrderManagerUiCallbacks;
  private final BracketOrderEntryManager bracketOrderEntryManager;

  @Inject
  public ComplexOrderManager(
      ComplexOrderEntryService complexOrderEntryService,
      ComplexOrderManagerUiCallbacks complexOrderManagerUiCallbacks,
      BracketOrderEntryManager bracketOrderEntryManager) {
    this.complexOrderEntryService = complexOrderEntryService;
    this.complexOrderManagerUiCallbacks = complexOrderManagerUiCallbacks;
    this.bracketOrderEntryManager = bracketOrderEntryManager;
  }

  /**
   * Returns true only for OCO or OTOCO orders that are brackets, and for every PAIRS order. Null
   * and every other type return false.
   */
  public static boolean canDuplicate(final ComplexOrderStatus orderStatus) {
    if (null == orderStatus) {
      return false;
    }
    switch (orderStatus.getType()) {
      case OCO:
      case OTOCO: {
        // The cast assumes the status object also implements ComplexOrder.
        if (ComplexOrderUtil.isBracket((ComplexOrder) orderStatus)) {
          return true;
        }
        return false;
      }
      case PAIRS:
        return true;
    }
    return false;
  }

  public RequestState duplicate(final ComplexOrderStatus orderStatus) {
    return duplicate(orderStatus, false);
  }

  public RequestState duplicate(final ComplexOrderStatus orderStatus, boolean opposite) {
    if (null == orderStatus) {
      return RequestState.error("null");
    }
    // A status that is not yet loaded is wrapped so that the copy is made only after its load
    // completes. Either way the actual work happens in duplicateLoaded.
    if (orderStatus.isLoaded()) {
      return duplicateLoaded(orderStatus, opposite);
    } else {
      return WrappedRequestState.wrappedLegacy(orderStatus)
          .thenComposeLegacy(ignored -> duplicateLoaded(orderStatus, opposite));
    }
  }

  private RequestState duplicateLoaded(final ComplexOrderStatus orderStatus, boolean opposite) {
    final ComplexOrderEntry duped = ComplexOrderUtil.createFrom(orderStatus, opposite);
    // The switch tests the copy's type, not the source's, so the type that createFrom produces is
    // the one that decides the path.
    switch (duped.getType()) {
      case OCO:
      case OTOCO:
        if (ComplexOrderUtil.isBracket((ComplexOrder) duped)) {
          // The bracket manager receives the copy before the callback opens the bracket screen.
          // The caller gets the callback's RequestState.
          bracketOrderEntryManager.startBracketOrder(duped);
          return complexOrderManagerUiCallbacks.openNewBracket(duped);
        }
        return RequestState.error("Not a bracket: " + duped.getType());
      case PAIRS:
        return complexOrderManagerUiCallbacks.openNewPairsTrading(duped);
      default:
        return RequestState.error("Not supported: " + duped.getType());
    }
  }

  /**
   * Only PAIRS orders that can still be cancelled are editable. edit applies the same two tests.
   */
  public static boolean canEdit(ComplexOrderStatus orderStatus) {
    return null != orderStatus
        && orderStatus.isCancelable()
        && orderStatus.getType() == ComplexOrderType.PAIRS;
  }

  public RequestState edit(final ComplexOrderStatus orderStatus) {
    if (null == orderStatus) {
      return RequestState.error(null);
    }
    if (orderStatus.getType() == ComplexOrderType.PAIRS && orderStatus.isCancelable()) {
      return complexOrderManagerUiCallbacks.openEditPairsTrading(orderStatus);
    }
    return RequestState.error("cannot edit");
  }

  public RequestState cancel(ComplexOrderStatus complexOrderStatus) {
    // Cancels by account and id. The outcome arrives through the returned RequestState.
    return complexOrderEntryService.cancel(complexOrderStatus.getAccount(), complexOrderStatus.getId());
  }
}
