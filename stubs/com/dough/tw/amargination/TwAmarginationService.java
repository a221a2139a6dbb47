// Replacement of outside code (the margin service's client): stand-in of the brokerage server's
// margin calculation, holding in memory the report groups that the host gives it per account.
package com.dough.tw.amargination;

import com.dough.tw.model.TwAccount;
import com.dough.util.WrappedRequestState;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tasty.runloop.RunLoop;

public class TwAmarginationService {
    private final RunLoop runLoop;
    private final Map<String, List<CapitalRequirementsGroup>> groupsByAccountNumber = new ConcurrentHashMap<>();

    public TwAmarginationService(RunLoop runLoop) {
        this.runLoop = runLoop;
    }

    public void setGroups(String accountNumber, List<CapitalRequirementsGroup> groups) {
        groupsByAccountNumber.put(accountNumber, List.copyOf(groups));
    }

    /**
     * On a later turn of the loop, stores a new report of the account's groups on the account and
     * completes with it; fails for an account it holds nothing for.
     */
    public WrappedRequestState<CapitalRequirements> updateCapitalRequirements(TwAccount account) {
        WrappedRequestState<CapitalRequirements> state = new WrappedRequestState<>();
        runLoop.post(() -> {
            List<CapitalRequirementsGroup> groups = groupsByAccountNumber.get(account.getAccountNumber());
            if (null == groups) {
                state.fail(new IllegalStateException("no capital requirements for " + account.getAccountNumber()));
                return;
            }
            CapitalRequirements report = new CapitalRequirements(groups);
            account.setCapitalRequirements(report);
            state.complete(report);
        });
        return state;
    }
}
