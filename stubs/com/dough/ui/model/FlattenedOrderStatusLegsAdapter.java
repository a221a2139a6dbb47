// Replacement of outside code (the core library's view models): the legs of a list of orders.
package com.dough.ui.model;

import com.dough.boule.BouleArray;
import com.dough.boule.util.BouleArrayObserver;
import com.dough.trade.model.OrderStatus;
import com.dough.trade.model.OrderStatusLeg;
import com.dough.util.ArrayProxy;
import com.dough.util.BouleArrayMultiMergeAdapter;

import java.util.List;

/**
 * Keeps one array holding the legs of the source's orders, following the source as orders come
 * and go and each order's legs as they change.
 */
public class FlattenedOrderStatusLegsAdapter {
    private final ArrayProxy<OrderStatusLeg> orderStatusLegs = new ArrayProxy<>();
    private final BouleArrayMultiMergeAdapter<OrderStatusLeg> legsMerge = new BouleArrayMultiMergeAdapter<>(orderStatusLegs);
    private final BouleArrayObserver<OrderStatus> sourceObserver = new BouleArrayObserver<>(new BouleArrayObserver.Callback<OrderStatus>() {
        @Override
        public void addedItems(List<OrderStatus> items, int startIndex, int endIndex) {
            items.forEach(order -> legsMerge.addSource(order.getOrderStatusLegs()));
        }

        @Override
        public void removedItems(List<OrderStatus> items, int startIndex, int endIndex) {
            items.forEach(order -> legsMerge.removeSource(order.getOrderStatusLegs()));
        }
    });

    /**
     * Follows the given orders instead of the former ones; null leaves no legs.
     */
    public void setSource(BouleArray<OrderStatus> source) {
        sourceObserver.setSource(source, true);
    }

    public BouleArray<OrderStatusLeg> getOrderStatusLegs() {
        return orderStatusLegs;
    }
}
