/*
 * Maps each OrderStatusState onto one of four display groups, each with an icon, and exposes the
 * lookups to JavaScript through JsInterop. getFrom scans the constants for the group whose state
 * set holds a given state, getFromStates repeats that over a collection, and isAcceptable tests
 * one order against a group.
 */
package tasty.ui.orderstatus;

import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusState;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;
import jsinterop.annotations.JsType;

import tasty.icon.FontIcon;
import tasty.icon.TastyworksIcon;

@JsType
public enum VisualOrderStatusState {
  OTHER(TastyworksIcon.CANCELLED, OrderStatusState.OTHER, OrderStatusState.REJECTED, OrderStatusState.REMOVED,
      OrderStatusState.PARTIALLY_REMOVED, OrderStatusState.EXPIRED),
  WORKING(TastyworksIcon.ACTIONS_WORKING, OrderStatusState.WORKING, OrderStatusState.PENDING,
      OrderStatusState.SUBMITTED),
  /**
   * FILLED overrides the state check: any order with fills counts, whatever its state, so a partly
   * filled canceled order is acceptable here as well as under CANCELED.
   */
  FILLED(TastyworksIcon.ACTIONS_FILLED, OrderStatusState.FILLED) {
    @Override
    public boolean isAcceptable(OrderStatus orderStatus) {
      return orderStatus.hasFills();
    }
  },
  CANCELED(TastyworksIcon.CANCELLED, OrderStatusState.CANCELED);

  private final FontIcon icon;
  private final Set<OrderStatusState> orderStatusStates;

  VisualOrderStatusState(FontIcon icon, OrderStatusState... states) {
    // EnumSet.of(first, rest) needs the first element apart; passing it again inside the array is
    // harmless in a set, but an empty states list would throw here.
    this.orderStatusStates = EnumSet.of(states[0], states);
    this.icon = icon;
  }

  public Set<OrderStatusState> getOrderStatusStates() {
    return orderStatusStates;
  }

  public boolean isAcceptable(OrderStatus orderStatus) {
    return orderStatusStates.contains(orderStatus.getState());
  }

  @JsMethod(name = "getFromState")
  public static VisualOrderStatusState getFrom(OrderStatusState state) {
    // Returns the first group in declaration order that holds the state, or null when none does;
    // the four sets declared above do not overlap.
    for (VisualOrderStatusState visualsState : values()) {
      if (visualsState.orderStatusStates.contains(state)) {
        return visualsState;
      }
    }

    return null;
  }

  @JsMethod(name = "getFromStates")
  public static Set<VisualOrderStatusState> getFrom(Collection<OrderStatusState> states) {
    Set<VisualOrderStatusState> visualOrderStatusStates = new HashSet<>();

    for (OrderStatusState state : states) {
      VisualOrderStatusState visualOrderStatusState = getFrom(state);
      if (visualOrderStatusState != null) {
        visualOrderStatusStates.add(visualOrderStatusState);
      }
    }

    return visualOrderStatusStates;
  }

  @JsProperty
  public FontIcon getIcon() {
    return icon;
  }
}
