// Replacement of outside code (the core library's preferences): the activity screen's saved choices.
package com.dough.preference.ui;

import com.dough.trade.model.DaysBack;
import com.dough.trade.model.OrderStatusState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The days-back option and the order states that the order list shows.
 */
public class ActivityPreferences {
    private DaysBack daysBackOption;
    private final List<OrderStatusState> orderStatusStates = new ArrayList<>();

    public DaysBack getDaysBackOption() {
        return daysBackOption;
    }

    public void setDaysBackOption(DaysBack daysBackOption) {
        this.daysBackOption = daysBackOption;
    }

    public List<OrderStatusState> getOrderStatusStateList() {
        return new ArrayList<>(orderStatusStates);
    }

    public void setOrderStatusStates(OrderStatusState... orderStatusStates) {
        this.orderStatusStates.clear();
        this.orderStatusStates.addAll(Arrays.asList(orderStatusStates));
    }
}
