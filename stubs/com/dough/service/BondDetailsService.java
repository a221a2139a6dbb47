// Replacement of outside code (the core library's services): stand-in of the brokerage server's
// bond details, holding in memory the details that the host gives it.
package com.dough.service;

import com.dough.model.BondDetails;
import com.dough.trade.model.Security;
import com.dough.util.WrappedRequestState;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tasty.runloop.RunLoop;

public class BondDetailsService {
    private final RunLoop runLoop;
    private final Map<Security, BondDetails> details = new ConcurrentHashMap<>();

    public BondDetailsService(RunLoop runLoop) {
        this.runLoop = runLoop;
    }

    public void addBondDetails(Security bond, BondDetails bondDetails) {
        details.put(bond, bondDetails);
    }

    /**
     * Completes on the run loop with the details held for the bond, or null when none are.
     */
    public WrappedRequestState<BondDetails> fetchBondDetails(Security bond) {
        final WrappedRequestState<BondDetails> state = new WrappedRequestState<>();
        runLoop.post(() -> state.complete(details.get(bond)));
        return state;
    }
}
