/*
 * Lets code treat order rows and leg rows alike, by the order status each row returns.
 */
package tasty.ui.position.model;

import com.dough.trade.model.OrderStatus;

/**
 * A position table row that stands for a working order, or a part of one.
 */
public interface WorkingOrderRowEntry {
  OrderStatus getOrderStatus();
}
