// Replacement of outside code (the core library's trading model): an account of the brokerage.
package com.dough.tw.model;

import com.dough.trade.model.Account;
import com.dough.tw.amargination.CapitalRequirements;

public class TwAccount extends Account {
    private CapitalRequirements capitalRequirements;

    public TwAccount(String accountNumber) {
        super(accountNumber);
    }

    /**
     * The last report the margin server sent for the account; null before any.
     */
    public CapitalRequirements getCapitalRequirements() {
        return capitalRequirements;
    }

    public void setCapitalRequirements(CapitalRequirements capitalRequirements) {
        this.capitalRequirements = capitalRequirements;
    }
}
