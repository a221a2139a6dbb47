/*
 * Lists the actions a user can take on an order status and decides, per constant, whether each
 * action is allowed for a given OrderStatus. Single-order actions check the order's cancel and
 * edit flags and the shape of its legs: expired, crypto, opening-only or futures calendar spread.
 * Complex-order constants defer to the complex order status or to ComplexOrderManager. The type is
 * exposed to JavaScript through JsType.
 */
package tasty.ui.orderstatus;

import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.trade.model.Security;
import com.dough.trade.util.SecurityEntriesUtil;
import com.dough.util.ArrayProxyMap;

import java.util.List;

import jsinterop.annotations.JsType;

import tasty.ui.orderentry.complex.ComplexOrderManager;

@JsType
public enum OrderStatusActions {
  CANCEL {
    @Override
    public boolean isAllowed(OrderStatus status) {
      return status.isCancelable();
    }
  },
  REPLACE {
    @Override
    public boolean isAllowed(OrderStatus status) {
      // Futures calendar spreads are excluded here and go to REPLACE_FUTURES_SPREAD, so an
      // editable order gets exactly one of the two replace actions.
      return status.isEditable()
          && !SecurityEntriesUtil.isFuturesCalendarSpread(status.getOrderStatusLegs());
    }
  },
  SIMILAR {
    @Override
    public boolean isAllowed(OrderStatus status) {
      // Crypto orders skip the expiry and spread checks; a similar order is offered only when the
      // first leg is not short.
      if (SecurityEntriesUtil.isCrypto(status.getOrderStatusLegs())) {
        return !isFirstLegShort(status);
      }
      List<OrderStatusLeg> orderStatusLegs = status.getOrderStatusLegs();
      return !SecurityEntriesUtil.isAnyExpired(orderStatusLegs)
          && !SecurityEntriesUtil.isFuturesCalendarSpread(orderStatusLegs);
    }
  },
  OPPOSITE {
    @Override
    public boolean isAllowed(OrderStatus status) {
      // This crypto test reads the entry legs, not the order status legs used by SIMILAR. For
      // crypto, the result is the mirror of SIMILAR: allowed only when the first leg is short.
      if (SecurityEntriesUtil.isCrypto(status.getEntryLegs())) {
        return isFirstLegShort(status);
      }
      ArrayProxyMap<Security, OrderStatusLeg> orderStatusLegs = status.getOrderStatusLegs();
      return !SecurityEntriesUtil.isAnyExpired(orderStatusLegs)
          && SecurityEntriesUtil.isOpeningOnly(orderStatusLegs)
          && !SecurityEntriesUtil.isFuturesCalendarSpread(orderStatusLegs);
    }
  },
  CANCEL_COMPLEX {
    @Override
    public boolean isAllowed(OrderStatus status) {
      // Membership is tested first, so getComplexOrderStatus is only consulted for orders that
      // belong to a complex order.
      return status.isPartOfComplexOrder() && status.getComplexOrderStatus().isCancelable();
    }
  },
  VIEW_COMPLEX {
    @Override
    public boolean isAllowed(OrderStatus status) {
      return status.isPartOfComplexOrder();
    }
  },
  SIMILAR_COMPLEX {
    @Override
    public boolean isAllowed(OrderStatus status) {
      return ComplexOrderManager.canDuplicate(status.getComplexOrderStatus());
    }
  },
  REPLACE_COMPLEX {
    @Override
    public boolean isAllowed(OrderStatus status) {
      return ComplexOrderManager.canEdit(status.getComplexOrderStatus());
    }
  },
  REPLACE_FUTURES_SPREAD {
    @Override
    public boolean isAllowed(OrderStatus status) {
      return status.isEditable()
          && SecurityEntriesUtil.isFuturesCalendarSpread(status.getOrderStatusLegs());
    }
  };

  public abstract boolean isAllowed(OrderStatus status);

  public static boolean showComplexActions(OrderStatus orderStatus) {
    // Returns false for a null status, while every isAllowed dereferences its argument.
    return null != orderStatus && orderStatus.isPartOfComplexOrder();
  }

  private static boolean isFirstLegShort(OrderStatus status) {
    return status.getFirstLeg().isShort();
  }
}
