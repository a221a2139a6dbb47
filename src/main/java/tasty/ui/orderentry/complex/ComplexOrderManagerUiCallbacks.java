/*
 * Hooks that ComplexOrderManager calls to open bracket and pairs-trading screens. @JsType exposes
 * the interface to JavaScript, so a JavaScript object can implement it, and each method returns a
 * RequestState for the screen it opens.
 */
package tasty.ui.orderentry.complex;

import com.dough.trade.model.ComplexOrderEntry;
import com.dough.trade.model.ComplexOrderStatus;
import com.dough.util.RequestState;

import jsinterop.annotations.JsType;

@JsType
public interface ComplexOrderManagerUiCallbacks {
  RequestState openNewBracket(ComplexOrderEntry complexOrderEntry);

  RequestState openNewPairsTrading(ComplexOrderEntry complexOrderEntry);

  RequestState openEditPairsTrading(ComplexOrderStatus complexOrderStatus);
}
