// Replacement of outside code (the core library's trading model): an account of the brokerage.
package com.dough.tw.model;

import com.dough.trade.model.Account;
import com.dough.tw.amargination.CapitalRequirements;

public class TwAccount extends Account {
    private CapitalRequirements capitalRequirements;
    private String accountType;

    public TwAccount(String accountNumber) {
        super(accountNumber);
    }

    /**
     * The trading account; this one.
     */
    public Account getAccount() {
        return this;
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

    /**
     * The server's name of the account's type ("Individual", "Roth IRA", ...); null when unknown.
     */
    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }
}
