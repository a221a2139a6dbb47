/*
 * Menu entry for one order status action, whose disabled flag follows the order's state. The
 * constructor registers an observer on the order's state property and triggers it once, so the
 * flag is correct from the start. After that the flag is recomputed from
 * OrderStatusActions.isAllowed on each state change. Outside code sees the flag only through a
 * read-only property.
 */
package tasty.ui.orderstatus;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleBooleanReadOnlyProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.boule.Observer;
import com.dough.boule.util.BouleUtil;
import com.dough.trade.model.OrderStatus;

import jsinterop.annotations.JsProperty;

import tasty.icon.FontIcon;
import tasty.ui.util.BouleMenuActionItem;

public class OrderStatusMenuActionItem extends BouleMenuActionItem {
  private final BouleObject bouleObject = new BouleObject();
  private final OrderStatus orderStatus;
  private final OrderStatusActions orderStatusAction;
  /**
   * The item keeps its own reference to the observer it registers through
   * addWeakObserverAndTrigger, for as long as the item exists.
   */
  private final Observer<ChangeEvent> stateObserver;
  private final BouleBooleanProperty disabled = new BouleBooleanProperty(bouleObject, Property.disabled);

  public enum Property implements Key {
      disabled;
  }

  OrderStatusMenuActionItem(OrderStatus orderStatus, OrderStatusActions orderStatusAction,
          String label, FontIcon icon, Action action) {
      super(label, icon, null, action);
      this.orderStatus = orderStatus;
      this.orderStatusAction = orderStatusAction;
      stateObserver = event -> this.updateDisabledState();
      BouleUtil.addWeakObserverAndTrigger(this.orderStatus, OrderStatus.Property.state, stateObserver);
  }

  @JsProperty
  public OrderStatus getOrderStatus() {
      return orderStatus;
  }

  protected void updateDisabledState() {
      // Only the state property is observed. Changes to other inputs of isAllowed, such as the
      // legs or the complex order status, refresh the flag only when the state next changes.
      setDisabled(!orderStatusAction.isAllowed(orderStatus));
  }

  @JsProperty
  public OrderStatusActions getOrderStatusAction() {
      return orderStatusAction;
  }

  @JsProperty
  public boolean isDisabled() {
      return disabled.getValue();
  }

  public BouleBooleanReadOnlyProperty disabledProperty() {
      return disabled.getReadOnlyProperty();
  }

  private void setDisabled(boolean disabled) {
      this.disabled.setValue(disabled);
  }
}
