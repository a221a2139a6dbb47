// Replacement of outside code (the core library's services): stand-in of the brokerage server's
// option chains, holding in memory the chains that the host gives it.
package com.dough.service;

import com.dough.trade.model.OptionChain;
import com.dough.trade.model.Security;
import com.dough.util.WrappedRequestState;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tasty.runloop.RunLoop;

public class OptionChainService {
    private final RunLoop runLoop;
    private final Map<Security, OptionChain> chains = new ConcurrentHashMap<>();

    public OptionChainService(RunLoop runLoop) {
        this.runLoop = runLoop;
    }

    public void putOptionChain(Security underlying, OptionChain optionChain) {
        chains.put(underlying, optionChain);
    }

    /**
     * Completes on the run loop with the underlying's chain, or fails when none is held.
     */
    public WrappedRequestState<OptionChain> fetchOptionChain(Security underlying) {
        final WrappedRequestState<OptionChain> state = new WrappedRequestState<>();
        runLoop.post(() -> {
            final OptionChain chain = chains.get(underlying);
            if (null == chain) {
                state.fail(new IllegalStateException("No option chain for " + underlying));
            } else {
                state.complete(chain);
            }
        });
        return state;
    }
}
