// Replacement of outside code (the core library's streamer): stand-in of the streamer's order
// chain messages, which the host sends in.
package com.dough.tw.streamer;

import com.dough.trade.model.Security;
import com.dough.tw.orderchain.OrderChain;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tasty.common.util.Tuple;

/**
 * Hands each chain message to the delegates. A delegate's lookup says whether it knows the
 * chain's account and which chain it already holds under that id: a message of an unknown
 * account is dropped for it; a chain it holds takes the message's state and is reported as
 * updated; any other is reported as new. A deleted chain is reported as deleted, as the delegate
 * holds it.
 */
public class OrderChainMessageHandler {
    public interface Delegate {
        /**
         * First: whether the account is known; second: the chain held under the id, or null.
         */
        Tuple<Boolean, OrderChain> lookupExisting(String orderChainId, String accountNumber, Security underlyingSecurity);

        void acceptNewOrderChain(OrderChain orderChain);

        void updatedOrderChain(OrderChain orderChain);

        void deletedOrderChain(OrderChain orderChain);
    }

    private final List<Delegate> delegates = new CopyOnWriteArrayList<>();

    public Delegate addDelegate(Delegate delegate) {
        delegates.add(delegate);
        return delegate;
    }

    public void removeDelegate(Delegate delegate) {
        delegates.remove(delegate);
    }

    public void handleOrderChain(OrderChain message) {
        for (Delegate delegate : delegates) {
            final Tuple<Boolean, OrderChain> existing = lookup(delegate, message);
            if (!existing.getFirst()) {
                continue;
            }
            if (null == existing.getSecond()) {
                delegate.acceptNewOrderChain(message);
            } else {
                existing.getSecond().update(message);
                delegate.updatedOrderChain(existing.getSecond());
            }
        }
    }

    public void handleDeletedOrderChain(OrderChain message) {
        for (Delegate delegate : delegates) {
            final Tuple<Boolean, OrderChain> existing = lookup(delegate, message);
            if (existing.getFirst()) {
                delegate.deletedOrderChain(null == existing.getSecond() ? message : existing.getSecond());
            }
        }
    }

    private static Tuple<Boolean, OrderChain> lookup(Delegate delegate, OrderChain message) {
        return delegate.lookupExisting(message.getId(), message.getAccountNumber(), message.getUnderlyingSecurity());
    }
}
